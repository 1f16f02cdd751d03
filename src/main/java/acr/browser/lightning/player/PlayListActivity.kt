/*
 * Runs a video screen with two modes: a scrolling thumbnail list of VideoDataBean items and a
 * full-screen player driven by an ExoPlayerController. When opened from the web it receives one
 * bean and goes straight to the player. Otherwise it receives a list, wires two adapters over the
 * same videoList, and enters the player when an item is tapped. playVideo is the central path: it
 * resolves the URL, creates the controller lazily, installs the prev/next/list/download callbacks
 * and syncs the download button. The controller is released on pause, stop and return to the list,
 * while download-manager callbacks refresh the button for the current item.
 */
package acr.browser.lightning.player

import acr.browser.lightning.R
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.ui.StyledPlayerView2 as StyledPlayerView
import com.google.android.exoplayer2.ui.VideoPlayBackExtListener
import listener.DownloadListener
import logging.Logger
import app.stat.StatFacade
import app.toast.ToastUtils
import app.util.ContextUtils
import app.util.SniffManager
import videodownload.DownloadUtils
import videodownload.VideoDownloadManager
import videoplayer.ExoPlayerController
import videoplayer.PlayerController
import videoplayer.PlayerDataSource
import videoplayer.SpaceItemDecoration

/**
 * Registers itself as a DownloadListener in onCreate and unregisters in onDestroy, so download
 * events arrive only between those calls.
 */
class PlayListActivity : BaseFragmentActivity(), DownloadListener {
    /**
     * Read from the intent once; decides whether leaving the player finishes the activity (true)
     * or returns to the thumbnail list (false).
     */
    private var fromWeb = false
    /**
     * Position in videoList of the playing item. In web mode videoList is empty and this stays 0,
     * so onPrev and onNext never move.
     */
    private var currentIndex = 0
    private var currentData: VideoDataBean? = null
    private var currentPlayUrl: String? = null
    private var currentTitle: String? = null
    private var currentSubtitle: String? = null
    /**
     * Despite its name, this holds the hasPrev flag of the last playVideo call, so onResume can
     * rebuild the player with the same navigation state.
     */
    private var pendingFullscreen: Boolean? = false
    /**
     * Holds the hasNext flag of the last playVideo call, and is replayed by onResume in the same
     * way.
     */
    private var pendingVisible: Boolean? = false
    /**
     * Autoplay mode of the last playVideo call; the web entry stores false here, and onResume
     * reuses it.
     */
    private var autoPlay = false
    private var playerDataSource: PlayerDataSource? = null

    // 视图容器
    private var rootLayout: FrameLayout? = null
    /**
     * Download id of currentData from DownloadUtils; used to look up the download entry and to
     * filter download callbacks to the playing item.
     */
    private var currentUniqueId: String? = null

    private var playlistAdapter: BigImageAdapter?=null
    private var videoListAdapter: VideoInfoAdapter? = null
    private val logger = Logger.create(PlayListActivity::class.java)

    // 使用现有控件
    private var playlistView: RecyclerView? = null
    private var videoListView: RecyclerView? = null
    private var playerContainer: FrameLayout? = null
    private var closeButton: ImageView? = null
    private var playerView: StyledPlayerView? = null
    private var playerController: PlayerController? = null
    private var orientationListener: OrientationController? = null

    /**
     * Starts empty and is replaced by the intent list only outside web mode; both adapters hold
     * this same instance.
     */
    private  var videoList = ArrayList<VideoDataBean>()

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_list)
        bindViews()
        fromWeb = intent.getBooleanExtra("fromWeb", false)
        if (fromWeb) {
            // If the extra is absent, currentData stays null and the play block below is skipped.
            currentData = intent.getParcelableExtra<VideoDataBean>("videobean")
        } else {
            // The caller must supply "videolist" when fromWeb is false, because the !! throws on a
            // missing extra.
            videoList = intent.getParcelableArrayListExtra<VideoDataBean>("videolist")!!
        }

        // Adapters are wired only for a non-empty list, so in web mode both adapter fields stay
        // null and every ?. call on them does nothing.
        if (videoList.size > 0)
            setupLists()
        if (fromWeb &&
            null != currentData
        ) {
            // The web entry passes autoPlay false and no prev/next, then enters the full-screen
            // layout.
            playVideo(currentData!!, false, false, false)
            switchLayout(true)

        }
        // Paired with removeListener in onDestroy.
        VideoDownloadManager.getInstance().addListener(this)
    }

    private fun bindViews() {
        rootLayout = findViewById<FrameLayout>(R.id.fl_player_list_root)
        playlistView = findViewById<RecyclerView>(R.id.playlist_rv)
        videoListView = findViewById<RecyclerView>(R.id.playlist_video_rv)
        playerContainer = findViewById<FrameLayout>(R.id.fl_player_view)
        closeButton = findViewById<ImageView>(R.id.iv_videolist_close)
        playerView = findViewById<StyledPlayerView>(R.id.sv_player_view)


        // Close only stops playback before finishing; the controller itself is released by
        // onPause/onStop.
        closeButton?.setOnClickListener {
            playerController?.stop()
            finish()
        }

        // 初始化方向监听
        orientationListener = OrientationController(this, object : OrientationController.OrientationCallback {
            override fun onRotationChanged(rotation: Int) {
                // Rotation is ignored in list mode, so the list keeps the unspecified orientation
                // set by switchLayout(false).
                if (playerContainer?.visibility == View.GONE)
                    return
                // 优先处理播放器事件（如剧集列表开关）
                if (playerController?.handleBackPress() == true) {
                    return // 如果播放器处理了返回事件，不改变方向
                }

                when (rotation) {
                    0 -> { // 自然方向（0度）
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        playerView?.setIsUserFuncTouch(false)
                        // Portrait turns off the player's user touch functions and hides the side
                        // video list, which is only kept in landscape.
                        if (videoListView?.visibility == View.VISIBLE) videoListView?.visibility = View.GONE
                    }
                    270 -> { // 横屏左转（270度）
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        playerView?.setIsUserFuncTouch(true)
                    }
                    90 -> { // 横屏右转（90度）
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        playerView?.setIsUserFuncTouch(true)

                    }
                    180 -> { // 反向纵向（180度）
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        playerView?.setIsUserFuncTouch(false)
                        if (videoListView?.visibility == View.VISIBLE) videoListView?.visibility = View.GONE
                    }
                }
                // Reapplied on each rotation because orientation changes can bring the system bars
                // back.
                rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        })
    }

    /**
     * Called once from onCreate; each call adds another 8dp spacing decoration (dp converted to
     * pixels), so calling it again would double the gaps.
     */
    private fun setupLists() {

        val llm = LinearLayoutManager(this)
        playlistView?.setLayoutManager(llm)
        playlistView?.addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(this, 8f).toInt()))

        val llmVideo = LinearLayoutManager(this)
        videoListView?.setLayoutManager(llmVideo)
        videoListView?.addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(this, 8f).toInt()))

        // Both adapters index into the same list, so a position from either one maps to the same
        // videoList entry.
        playlistAdapter = BigImageAdapter(videoList)
        videoListAdapter = VideoInfoAdapter(videoList)

        playlistView?.setAdapter(playlistAdapter)
        videoListView?.setAdapter(videoListAdapter)
        // A thumbnail tap plays the item, mirrors the selection into the side list and enters full
        // screen, even when the position is out of range.
        playlistAdapter?.setOnItemClickListener(object : BigImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (position < videoList.size) {
                    currentIndex = position
                    // With 3 items, tapping position 0 gives hasPrev false and hasNext true, and
                    // position 2 gives true and false.
                    val data = videoList.get(currentIndex)
                    playVideo(
                        data,
                        (currentIndex > 0),
                        (currentIndex < videoList.size - 1)
                    )
                    videoListAdapter?.setSelectedPosition(currentIndex)
                    videoListView?.scrollToPosition(currentIndex)
                }
                switchLayout(true)
            }
        })
        // The side list is opened from inside the player, so the layout is already full screen;
        // the current controller is released first so playVideo builds a new one for the new URL.
        videoListAdapter?.setOnItemClickListener(object : VideoInfoAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (position < videoList.size) {
                    currentIndex = position
                    releasePlayer()
                    currentData = videoList.get(currentIndex)
                    playVideo(
                        currentData!!,
                        (currentIndex > 0),
                        (currentIndex < videoList.size - 1)
                    )
                }

            }
        })


    }

    /**
     * toggleClick in ext
     */
    private fun toggleAllowed(): Boolean = false
    /**
     * Resolves the play URL, ensures a controller exists, starts playback, then installs callbacks
     * and refreshes the download button. Prev, next and side-list callers release the old
     * controller first.
     */
    private fun playVideo(
        data: VideoDataBean,
        hasPrev: Boolean,
        hasNext: Boolean,
        autoPlay: Boolean = true
    ) {
        currentData = data
        currentUniqueId = DownloadUtils.getUniqueId(data)
        val downloadItem =
            VideoDownloadManager.getInstance().getEntry(currentUniqueId)
        // A finished download with a non-empty localFilepath is played from disk; otherwise the
        // bean's subtitle field is the URL, which must be non-null because of the !!.
        val playUrl = if (null != downloadItem && !TextUtils.isEmpty(downloadItem.localFilepath)) {
            downloadItem.localFilepath
        } else {
            data.subtitle!!
        }
        currentPlayUrl = playUrl
        // A controller is built only when none exists; an existing one is reused and only receives
        // the new URI through play() below.
        if (null == playerController) {
            playerController = ExoPlayerController()
            playerDataSource = PlayerDataSource(currentPlayUrl!!)
            if (null != playerContainer) {
                val playerView = findViewById<StyledPlayerView>(R.id.sv_player_view)
                playerController?.initPlayer(this, playerView, playerDataSource!!)
            }
        }
        currentTitle = data.title
        currentSubtitle = data.imageUrl


        this.autoPlay = autoPlay
        // Saved for onResume, which replays playVideo with these flags after the controller was
        // released.
        pendingFullscreen = hasPrev
        pendingVisible = hasNext
        playerController?.play(
            Uri.parse(playUrl),
            currentTitle,
            hasPrev,
            hasNext
        )

        // 设置播放模式
        playerController?.setAutoPlay(autoPlay)
        // 设置播放事件监听
        playerController?.setPlayBackListener(object : VideoPlayBackExtListener {
            // In web mode back ends the activity; in list mode it returns to the thumbnails and
            // frees the player.
            override fun onBack() {
                if (fromWeb) {
                    playerController?.stop()
                    finish()
                } else {
                    switchLayout(false)
                    releasePlayer()
                }
            }

            // Steps back one item and returns whether another previous item remains. For example,
            // index 1 of 3 moves to 0 and returns false; at index 0 nothing happens and it returns
            // false.
            override fun onPrev(): Boolean {
                if (currentIndex > 0) {
                    // Forces playVideo to build a fresh controller whose data source matches the
                    // new URL.
                    currentIndex--
                    releasePlayer()
                    currentData = videoList.get(currentIndex)
                    playVideo(
                        currentData!!,
                        (currentIndex > 0),
                        (currentIndex < videoList.size - 1)
                    )
                    videoListAdapter?.setSelectedPosition(currentIndex)
                    videoListView?.scrollToPosition(currentIndex)
                }
                return (currentIndex > 0)
            }

            // Steps forward and returns whether another next item remains. For example, with 3
            // items index 0 moves to 1 and returns true, and index 1 moves to 2 and returns false.
            override fun onNext(): Boolean {
                if (currentIndex < videoList.size - 1) {
                    currentIndex++
                    releasePlayer()
                    currentData = videoList.get(currentIndex)
                    playVideo(
                        currentData!!,
                        (currentIndex > 0),
                        (currentIndex < videoList.size - 1)
                    )
                    videoListAdapter?.setSelectedPosition(currentIndex)
                    videoListView?.scrollToPosition(currentIndex)
                }
                return (currentIndex < videoList.size - 1)
            }

            // Acts as a toggle: GONE becomes VISIBLE and VISIBLE becomes GONE, while INVISIBLE is
            // left unchanged.
            override fun showVideoList() {
                val status = videoListView?.visibility
                if (status != null) {
                    if (status != View.VISIBLE) {
                        if (status == View.GONE) {
                            videoListView?.visibility = View.VISIBLE
                        }
                    } else videoListView?.visibility = View.GONE
                }
            }

            override fun downloadClick() {
                startDownload()
            }

            override fun hideVideoList() {
                if (videoListView?.visibility == View.VISIBLE)
                    videoListView?.visibility = View.GONE
            }

            override fun fullscreenClick() {
            }

            override fun toggleClick(): Boolean {
                return toggleAllowed()
            }
        })
        val uniqueId =
            DownloadUtils.getUniqueId(data)
        // Syncs the download button with the newly selected item's download state.
        refreshDownloadView(uniqueId)
        // Reports the resolved URL, which may be a local file path.
        StatFacade.reportPlay("PlayerPage",currentPlayUrl)
    }
    /**
     * refresh download view
     * @param uniqueId
     */
    private fun refreshDownloadView(uniqueId: String?) {

        // Maps download state to setDownloadState: a non-downloadable URI or a local file gives
        // (false,true,0), and COMPLETED gives (false,true,100). Queued, active, failed, removing
        // or stopped downloads give (true,false,percent), and no entry or no Download gives
        // (true,true,0).
        if (DownloadUtils.isDownloadable(Uri.parse(currentPlayUrl))) {
            val downloadItem =
                VideoDownloadManager.getInstance()
                    .getEntry(uniqueId)
            logger.log("refreshView downloadItem " + downloadItem?.title)
            if (null != downloadItem) {
                //判断下载文件是否可被播放
                if (!TextUtils.isEmpty(downloadItem.localFilepath)) {
                    playerController?.setDownloadState( false,true,0)
                } else {
                    val download: Download? = downloadItem.download
                    if (null != download) {
                        when (download.state) {
                            Download.STATE_COMPLETED -> {
                                playerController?.setDownloadState( false,true,100)
                            }
                            Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> {
                                // The float percentage is truncated, so 42.9 becomes 42.
                                playerController?.setDownloadState( true,false, download.getPercentDownloaded().toInt() )
                            }
                            Download.STATE_FAILED, Download.STATE_REMOVING, Download.STATE_STOPPED -> {
                                playerController?.setDownloadState( true,false,download.getPercentDownloaded().toInt())
                            }
                        }
                    } else {
                        playerController?.setDownloadState( true,true,0)
                    }
                }
            } else {
                playerController?.setDownloadState( true,true,0)
            }
        }else
        {
            playerController?.setDownloadState( false,true,0)
        }
    }

    /**
     * Acts on the current item by download state. Stopped, failed or removing downloads restart; a
     * completed one only refreshes the button; an active one shows a toast; an entry without a
     * Download starts silently. A missing entry is built from currentData.
     */
    private fun startDownload()
    {
        if (DownloadUtils.isDownloadable(Uri.parse(currentPlayUrl))) {
            var downloadItem =
                VideoDownloadManager.getInstance().getEntry(currentUniqueId)
            if (null != downloadItem) {
                val download: Download? = downloadItem.download
                if (null != download) {
                    when (download.state) {
                        Download.STATE_STOPPED, Download.STATE_FAILED, Download.STATE_REMOVING -> {
                            VideoDownloadManager.getInstance().startVideoDownload(downloadItem)
                            ToastUtils.makeText(this, "Start downloading", Toast.LENGTH_SHORT).show()
                        }
                        Download.STATE_COMPLETED -> {
                            refreshDownloadView(currentUniqueId)
                        }
                        Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> {
                            ToastUtils.makeText(this, "File download in progress", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    VideoDownloadManager.getInstance().startVideoDownload(downloadItem)
                }
            } else {
                downloadItem = DownloadUtils.toVideoDownloadEntry(currentData)
                // The boolean from startVideoDownload decides which toast appears.
                if (VideoDownloadManager.getInstance().startVideoDownload(downloadItem)) {
                    ToastUtils.makeText(this, "Successfully added download task", Toast.LENGTH_SHORT).show()
                } else {
                    ToastUtils.makeText(this, "Failed to start download task", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            ToastUtils.makeText(this, "Local files do not require downloading", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 释放播放器
     */
    private fun releasePlayer() {
        playerController?.stop()
        playerController?.release()
        playerController?.destroy()
        playerController = null
        playerView?.setPlayer(null)
    }

    /**
     * true hides the thumbnails, shows the player, forces landscape, hides system bars and calls
     * SniffManager.notifySniff. false restores the list with unspecified orientation and visible
     * system UI. Both set user touch on.
     */
    private fun switchLayout(fullscreen: Boolean) {
        if (fullscreen) {
            playlistView?.visibility = View.GONE
            playerContainer?.visibility = View.VISIBLE

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            playerView?.setIsUserFuncTouch(true)
            rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            SniffManager.notifySniff()
        } else {
            playlistView?.visibility = View.VISIBLE
            playerContainer?.visibility = View.GONE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            playerView?.setIsUserFuncTouch(true)
            rootLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }


    /**
     * Back is consumed in order: player first, then the open side list, then player mode, and only
     * then the default back.
     */
    override fun onBackPressed() {
        if (playerController?.handleBackPress()==true) return
        if (videoListView?.visibility == View.VISIBLE) {
            videoListView?.visibility = View.GONE
            return
        }

        // A hidden thumbnail list means the player layout is showing, since only
        // switchLayout(true) hides it.
        if (playlistView?.visibility == View.GONE) {
            // 如果播放器全屏，返回到列表
            if (fromWeb) {
                playerController?.stop()
                super.onBackPressed()
            } else {
                switchLayout(false)
                releasePlayer()
            }
            return
        }

        super.onBackPressed()
    }

    /**
     * The player is torn down here and rebuilt by onResume; the second release in onStop then
     * finds a null controller.
     */
    override fun onPause() {
        super.onPause()
        playerView?.onPause()
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoDownloadManager.getInstance().removeListener(this)
        // Stops rotation callbacks once the activity is gone.
        orientationListener?.disable()
    }

    override fun onResume() {
        super.onResume()
        // onPause and onStop release the player and null the controller, so resume rebuilds it by
        // replaying currentData with the saved prev/next flags and autoPlay mode, but only while the
        // player shows.
        if (null == playerController && null != currentData && playerContainer?.visibility == View.VISIBLE &&
            pendingFullscreen != null && pendingVisible != null)
            playVideo(currentData!!, pendingFullscreen!!, pendingVisible!!, autoPlay)
        playerView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        playerView?.onPause()
        releasePlayer()
    }

    /**
     * Returns null in web mode or before setupLists has run.
     */
    fun getVideoListAdapter(): VideoInfoAdapter? {
        return videoListAdapter
    }

    /**
     * Refreshes only while something is playing from a downloadable URI and the event concerns the
     * current item.
     */
    override fun onDownloadUpdated(entry: VideoDownloadEntry) {
        super.onDownloadUpdated(entry)
        if (!TextUtils.isEmpty(currentPlayUrl) &&
            null != currentData && null != currentUniqueId) {
            if (DownloadUtils.isDownloadable(Uri.parse(currentPlayUrl)) && entry.uniqueId == currentUniqueId) {
                refreshDownloadView(currentUniqueId)
            }
        }

    }

    /**
     * A removed entry makes refreshDownloadView find no entry, so the button falls back to the
     * (true,true,0) state.
     */
    override fun onDownloadRemoved(entry: VideoDownloadEntry) {
        super.onDownloadRemoved(entry)
        if (!TextUtils.isEmpty(currentPlayUrl) &&
            null != currentData && null != currentUniqueId) {
            if (DownloadUtils.isDownloadable(Uri.parse(currentPlayUrl))) {
                if (entry.uniqueId == currentUniqueId) {
                    refreshDownloadView(currentUniqueId)
                }
            }
        }
    }

    /**
     * Lets the button switch to the in-progress state as soon as the current item's download
     * begins.
     */
    override fun onDownloadStart(entry: VideoDownloadEntry) {
        super.onDownloadStart(entry)
        if (!TextUtils.isEmpty(currentPlayUrl) &&
            null != currentData && null != currentUniqueId) {
            if (DownloadUtils.isDownloadable(Uri.parse(currentPlayUrl))&& entry.uniqueId == currentUniqueId ) {
                refreshDownloadView(currentUniqueId)
            }
        }
    }


}
