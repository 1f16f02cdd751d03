/*
 * A FrameLayout that shows one short-video page: a cover image, a player that renders into an
 * inner container, buffering and resetting overlays, and a guide shown once. bindData chooses what
 * to play, loads the cover and creates a player that opens paused, looping and muted.
 * activatePlayer and deactivatePlayer resume or pause that player as the page gains or loses
 * focus. The player callbacks hide the cover on the first frame and drop the player on stop. While
 * the view is attached it receives download events and maps the matching entry's state onto the
 * player's download menu, and playlist and fullscreen actions go to the parent fragment when that
 * parent is a PageGroupFragment.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.AppDimens
import acr.browser.lightning.AppDrawables
import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.guide.GuideTips
import acr.browser.lightning.player.SVideoActivity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.offline.Download
import listener.DownloadListener
import helper.ActivityExitHelper
import com.facebook.drawee.backends.pipeline.Fresco
import logging.Logger
import app.player.PlayerControl
import app.player.PlayerHost
import app.prefs.PrefStore
import resources.ResourceUtils
import app.toast.ToastUtils
import videodownload.DownloadUtils
import videodownload.VideoDownloadManager

/**
 * As a DownloadListener it only gets events between onAttachedToWindow and onDetachedFromWindow,
 * where it registers with and unregisters from VideoDownloadManager.
 */
class SVideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),DownloadListener {
    private val logger = Logger.createLogger(javaClass)
    private lateinit var videoContainer : RelativeLayout
    private lateinit var videoContainerAboveLayer : FrameLayout
    private lateinit var pictureView : SimpleDraweeView
    private lateinit var bufferingView : View
    private lateinit var bufferingProgress: TextView
    private lateinit var resettingView : View
    private lateinit var morePlaceholder : View
    private lateinit var guideContainer: View
    private lateinit var guideView: SimpleDraweeView

    /**
     * Stays null until bindData, and the download callbacks ignore every event while it is null.
     */
    private var elementData : ElementData? = null
    private lateinit var playerViewProvider: PlayerHost
    /**
     * Key derived by DownloadUtils from the bound element, used to look up and match download
     * entries.
     */
    private var uniqueId: String?= null
    /**
     * Either the element's remote video URL or the saved local file path of a finished download,
     * as chosen in bindData.
     */
    private var playUrl : String? = null
    private var title : String? = null
    private var imageUrl : String? =null
    private var time : String? = null
    /**
     * Null before bindData and after the player reports onStop; activatePlayer and rebindPlayer
     * create a new one when it is null.
     */
    private var player : PlayerControl? = null
    private var muted = false
    private var fragment: SVideoPageFragment? = null
    /**
     * Last orientation applied, so setOrientationHorizontal only does work when the value changes.
     */
    private var horizontal = false
    private lateinit var playerListener: PlayerControl.PlayerCallbacks

    init {
        LayoutInflater.from(context).inflate(LayoutRes.view_svideo_player, this)

        videoContainer = findViewById(AppIds.video_container)
        videoContainerAboveLayer = findViewById(AppIds.video_container_above_layer)
        pictureView = findViewById(AppIds.video_picture_iv)
        bufferingView = findViewById(AppIds.exo_buffering)
        bufferingView.visibility = View.GONE
        bufferingProgress = findViewById(AppIds.exo_buffering_progress)
        resettingView = findViewById(AppIds.exo_video_resetting)
        morePlaceholder = findViewById(AppIds.exo_more_placeholder)
        guideContainer = findViewById(AppIds.svideo_guide_container)
        guideView = findViewById(AppIds.svideo_guide)

        // Gives the player the container to render into and a fixed page id; the source URL is
        // read from playUrl each time it is asked for, so it follows later bindData calls.
        playerViewProvider = object :PlayerHost {
            override fun getView(): View {
                return videoContainer
            }

            override fun getPageId(): String = "SVideoPage"

            override fun getSourceUrl(): String? = playUrl
        }

        playerListener = object : DefaultPlayerListener(){
            // A pause reported by the player is passed on as a back action to the parent page
            // group, if there is one.
            override fun onPause() {
                (fragment?.parentFragment as? PageGroupFragment)?.handleBack()
            }

            // Drops the reference and shows the cover again, so the next activatePlayer takes its
            // create-and-open path.
            override fun onStop() {
                super.onStop()
                logger.debug("unBindPlayer")
                this@SVideoPlayerView.player = null
                pictureView.visibility = View.VISIBLE
            }

            override fun downloadClick() {
                handleDownload()
            }

            override fun fullscreenClick() {
                (fragment?.parentFragment as? PageGroupFragment)?.enterFullscreen()
            }

            override fun hideVideoList() {
                (fragment?.parentFragment as? PageGroupFragment)?.hidePlaylistIfShown()
            }

            // When buffering ends the text is reset to 0%, so the next buffering spell does not
            // start from the old percentage.
            override fun onBufferIng(isBuffering: Boolean) {
                bufferingView.visibility = if (isBuffering) View.VISIBLE else View.GONE
                if (!isBuffering){
                    bufferingProgress.text = String.format("%d%%", 0)
                }
            }

            override fun onBufferPercent(percent: Long?) {
                bufferingProgress.text = String.format("%d%%", percent)
            }

            // The first frame replaces the cover; if this page is not the activated one, the
            // player is paused at once, so pages off screen show a still frame and do not play.
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                logger.debug("onRenderedFirstFrame")
                if (pictureView.visibility == View.VISIBLE){
                    pictureView.visibility = View.INVISIBLE
                }
                if (!(player?.isActivated == true)) player?.setPaused(true)
            }

            override fun showVideoList() {
                (fragment?.parentFragment as? PageGroupFragment)?.showPlaylist()
            }

            // Returns whether the parent page group hid its playlist, and false when there is no
            // such parent.
            override fun toggleClick(): Boolean {
                return (fragment?.parentFragment as? PageGroupFragment)?.hidePlaylist() ?: false
            }

        }
        // Any touch dismisses the guide, and returning false lets the same touch go on to the
        // views below.
        guideContainer.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                guideContainer.visibility = View.GONE
                return false
            }
        })
    }

    // Waits until the "more" button has been laid out, then shows the guide next to it.
    private val moreRunnable = object : Runnable {
        override fun run() {
            moreButton?:return
            val x = moreButton!!.x
            val y = moreButton!!.y
            logger.info("jdoe x = $x, y = $y")
            // A position of (0, 0) is taken to mean the button is not laid out yet, so the check
            // repeats every 100 ms until a coordinate is non-zero.
            if (x != 0f && y != 0f) {
                morePlaceholder.x = x  + 4
                morePlaceholder.y = y
                // Everything below runs only inside SVideoActivity; the orientation is locked
                // while the guide is visible and unlocked in the guide's callback.
                if (context is SVideoActivity){
                    val activity = context as SVideoActivity
                    activity.setOrientationLocked(true)
                    showGuide()
                    GuideTips.showSvideoMoreListGuide(context, (activity.window.decorView as ViewGroup), morePlaceholder){
                        activity.setOrientationLocked(false)
                    }
                }
            }else{
                moreButton!!.postDelayed(this, 100)
            }
        }
    }

    private var moreButton: ImageView?=null
    /**
     * Looks up the more button inside the video container; post defers the first position check
     * until after a layout pass.
     */
    private fun findMoreButton(){
        moreButton = videoContainer.findViewById<View>(AppIds.exo_more) as ImageView?
        moreButton?.post(moreRunnable)
    }

    private fun showGuide(){
        guideContainer.visibility = View.VISIBLE
        val uri = ResourceUtils.getResourceUri(AppDrawables.svideo_guide_anim)
        // The animated guide drawable is loaded through Fresco with autoplay, so it starts as soon
        // as the controller is set.
        val controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
        guideView.controller = controller
    }

    private fun setPlayerMute(mute: Boolean){
        // Muting is done through the volume: 0 when muted, 1 otherwise.
        player?.setVolume(if (mute) 0f else 1f)
    }

    override fun onDownloadStart(entry: VideoDownloadEntry) {
        super.onDownloadStart(entry)
        // Events only count when the current source is downloadable, data is bound and the entry's
        // uniqueId matches this page; events for other videos are ignored.
        if (!TextUtils.isEmpty(playUrl)
            && elementData != null && uniqueId != null
            && DownloadUtils.isDownloadable(Uri.parse(playUrl))
            && entry.uniqueId == uniqueId){
        refreshView(uniqueId)
        }
    }

    override fun onDownloadUpdated(entry: VideoDownloadEntry) {
        super.onDownloadUpdated(entry)
        if (!TextUtils.isEmpty(playUrl)
            && elementData != null && uniqueId != null
            && DownloadUtils.isDownloadable(Uri.parse(playUrl))
            && entry.uniqueId == uniqueId){
            refreshView(uniqueId)
        }
    }

    override fun onDownloadRemoved(entry: VideoDownloadEntry) {
        super.onDownloadRemoved(entry)
        if (!TextUtils.isEmpty(playUrl)
            && elementData != null && uniqueId != null
            && DownloadUtils.isDownloadable(Uri.parse(playUrl))
            && entry.uniqueId == uniqueId){
            refreshView(uniqueId)
        }
    }

    private fun handleDownload(){
        // A source that is not downloadable gets only a toast. Otherwise a completed entry
        // refreshes the menu, a stopped, failed or removing one is restarted, an active or queued
        // one gets a toast, an entry without a Download object is started, and a missing entry is
        // created from elementData and started.
        if (!DownloadUtils.isDownloadable(Uri.parse(playUrl))){
            ToastUtils.makeToast(context, "Local files do not require downloading", Toast.LENGTH_SHORT).show()
        }else{
            val downloadInfo= VideoDownloadManager.getInstance().getEntry(uniqueId)
            if (downloadInfo != null) {
                val status = downloadInfo.download?.state
                if (status == Download.STATE_COMPLETED) {
                    refreshView(uniqueId)
                } else if (status == Download.STATE_STOPPED || status == Download.STATE_FAILED || status == Download.STATE_REMOVING) {
                    VideoDownloadManager.getInstance().startVideoDownload(downloadInfo)
                    ToastUtils.makeToast(context, "Start downloading", Toast.LENGTH_SHORT).show()
                } else if (status == Download.STATE_DOWNLOADING || status == Download.STATE_QUEUED || status == Download.STATE_RESTARTING) {
                    ToastUtils.makeToast(context, "File download in progress", Toast.LENGTH_SHORT).show()
                }else{
                    // Only an entry that has no Download object yet is started here; other states
                    // get no action.
                    if (downloadInfo.download == null) VideoDownloadManager.getInstance().startVideoDownload(downloadInfo)
                }
            } else {
                val downloadEntry = DownloadUtils.createEntry(elementData)
                VideoDownloadManager.getInstance().startVideoDownload(downloadEntry)
                ToastUtils.makeToast(context, "Successfully added download task", Toast.LENGTH_SHORT).show()
            }
        }
    }


    private fun createPlayer(){
        logger.debug("initPlayer")
        // Opens the source from position 0, looping, paused and muted, and then sets up the
        // download menu; it is used both by bindData and by rebindPlayer.
        player = ActivityExitHelper.createPlayer(context, playerViewProvider, playerListener)
        player?.apply {
            setLooping(true)
            pause()
            open(playUrl, title, 0)
            setPlayerMute(true)
            initOnce()
            refreshView(uniqueId)
        }
    }

    /**
     * setDownMenu mapping: local playUrl or saved localFilepath gives (false, true, 0). A completed
     * download gives (false, true, 100). Stopped, failed, removing, downloading, queued or
     * restarting gives (true, false, percent). No entry, or an entry without a Download, gives
     * (true, true, 0).
     */
    private fun refreshView(uniqueID: String?){
        if (!DownloadUtils.isDownloadable(Uri.parse(playUrl))){
            player?.setDownMenu(false, true, 0)
        }else{
            logger.info("refreshView $uniqueID")
            val downloadInfo= VideoDownloadManager.getInstance().getEntry(uniqueID)
            logger.info("refreshView downloadItem ${downloadInfo?.title} " )
            if (downloadInfo!= null){
                if (TextUtils.isEmpty(downloadInfo.localFilepath)){
                    if (downloadInfo.download != null){
                        val status = downloadInfo.download?.state
                        val progress = downloadInfo.download?.percentDownloaded
                        if (status == Download.STATE_COMPLETED){
                            player?.setDownMenu(false, true, 100)
                        }else if (status == Download.STATE_STOPPED || status == Download.STATE_FAILED || status == Download.STATE_REMOVING){
                            // percentDownloaded is truncated, so 37.9 shows as 37 in the menu.
                            player?.setDownMenu(true, false, progress!!.toInt())
                        } else if (status == Download.STATE_DOWNLOADING || status == Download.STATE_QUEUED || status == Download.STATE_RESTARTING) {
                            player?.setDownMenu(true, false, progress!!.toInt())
                        }
                    }else{
                        player?.setDownMenu(true, true, 0)
                    }
                }else{
                    player?.setDownMenu(false, true, 0)
                }
            }else{
                player?.setDownMenu(true, true, 0)
            }
        }
    }


    /**
     * The flag is saved before the button is searched for, so the guide is tried at most once per
     * stored preference, even if it never ends up on screen.
     */
    fun initOnce(){
        if (PrefStore.UserPrefs.isSVideoGuide()){
            return
        }
        PrefStore.UserPrefs.setSVideoGuide(true)
        findMoreButton()
    }

    fun setResettingVisible(visible : Boolean){
        resettingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Call after setFragment if the player's playlist and fullscreen actions should reach the page
     * group. If a download entry with a local path exists, that path is played instead of
     * mVideoUrl.
     */
    fun bindData(data : ElementData){
        this.elementData = data
        this.uniqueId = DownloadUtils.getUniqueId(data)
        val downloadInfo = VideoDownloadManager.getInstance().getEntry(uniqueId)
        playUrl = if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.localFilepath)){
            elementData?.mVideoUrl
        }else{
            downloadInfo.localFilepath
        }
        title = elementData?.mTitle
        imageUrl = elementData?.mImageUrl
        time = elementData?.mTime
        pictureView.visibility = View.VISIBLE
        // An empty image URL leaves the cover with whatever image it already had.
        if (!TextUtils.isEmpty(elementData?.mImageUrl)){
            pictureView.setImageURI(Uri.parse(elementData?.mImageUrl))
        }
        createPlayer()
    }

    fun updateGestureActionScroll(type: Int, distanceY: Float){
        player?.updateGestureActionScroll(type, distanceY)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VideoDownloadManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoDownloadManager.getInstance().removeListener(this)
    }

    fun setFragment(fragment: SVideoPageFragment){
        this.fragment = fragment
    }

    fun setOrientationHorizontal(isHorizontal : Boolean){
        // This acts only on a change. Horizontal sets the player horizontal and drops the bottom margin.
        // Vertical restores the dimen margin.
        if (horizontal != isHorizontal){
            horizontal = isHorizontal
            player?.setOrientationHorizontal(isHorizontal)
            videoContainerAboveLayer.layoutParams.apply {
                (this as FrameLayout.LayoutParams).bottomMargin = if (isHorizontal) 0 else resources.getDimensionPixelSize(AppDimens.svideo_margin_bottom_vertical)
                videoContainerAboveLayer.layoutParams = this
            }
        }
    }

    /**
     * A player that already existed and is on playUrl just resumes. A newly created player, or one
     * on a different URL, reopens the source from 0. For example, after onStop the player is null,
     * so created becomes false and the source is opened again.
     */
    fun activatePlayer(){
        var created = true
        if (player == null){
            created = false
            player = ActivityExitHelper.createPlayer(context, playerViewProvider, playerListener)
        }
        player?.apply {
            setActivated(true)
            if (currentUrl == playUrl && created){
                logger.debug("activate player resume")
                setPaused(false)
            }else{
                logger.debug("activate player start")
                setLooping(true)
                pause()
                open(playUrl, title, 0)
                refreshView(uniqueId)
            }
            // An activated page takes its mute state from the element, with false as the default,
            // unlike the muted start in createPlayer.
            this@SVideoPlayerView.muted = elementData?.isMute ?: false
            setPlayerMute(this@SVideoPlayerView.muted)
        }
    }

    fun deactivatePlayer(){
        logger.debug("deactivate player")
        player?.apply {
            // The player is kept, so the next activatePlayer can resume it without reopening.
            setActivated(false)
            setPaused(true)
        }
    }

    fun setGestureDragged(dragged: Boolean){
        player?.setGestureDragged(dragged)
    }

    fun rebindPlayer(){
        // A new player is made only when there is none or when it is playing a URL other than
        // playUrl.
        if (player == null || player?.currentUrl != playUrl){
            logger.debug("scrollToBinderPlayer")
            createPlayer()
        }
    }

}
