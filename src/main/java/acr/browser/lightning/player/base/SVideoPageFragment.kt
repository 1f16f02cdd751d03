/*
 * Shows one video page inside the pager, holding an ElementData read from the "data" argument and
 * binding it into an SVideoPlayerView. Every onCreateView call, even when the cached root view is
 * reused, runs loadVideo. Data that is still valid is bound directly; expired data is first
 * refreshed through the tabs controller's requestVideoInfo, with a resetting indicator shown until
 * the callback arrives. The lazy-load hooks activate, deactivate or rebind the player, and loading
 * also registers a drag listener with the parent PageGroupFragment so swipe drags reach the
 * player.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.player.VideoDataBean
import acr.browser.lightning.utils.VideoFromType
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import logging.Logger
import app.di.BrowserPresenter

class SVideoPageFragment : BaseLazyFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var playerView: SVideoPlayerView? = null
    private var controlLayout: LinearLayout? = null
    private var controlButton: ImageView? = null
    private var videoData: ElementData? = null

    private val logger4 = Logger.forClass(SVideoPageFragment::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not an ElementData, leaves videoData null, and
        // loadVideo then does nothing.
        val elementData = arguments?.getSerializable("data") as? ElementData
        videoData = elementData
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Same reuse as the parent fragment: the cached root is detached from its old parent
        // before being returned again.
        val rootView = this.rootView
        if (rootView == null) {
            this.rootView = inflater.inflate(LayoutRes.fragment_page_video, container, false)
            setupViews()
        } else {
            val parent = rootView.parent
            if (parent is ViewGroup) {
                parent.removeView(this.rootView)
            }
        }
        loadVideo()

        return this.rootView
    }

    private fun setupViews() {
        playerView = rootView!!.findViewById<SVideoPlayerView>(AppIds.video_player_view)
        playerView?.setFragment(this)
        controlLayout?.setOnClickListener(this)
        controlButton?.setOnClickListener(this)
    }

    fun updateGestureActionScroll(type: Int, distanceY: Float) {
        playerView?.updateGestureActionScroll(type, distanceY)
    }

    override val type = VideoFromType.VIDEO.value

    override fun onClick(v: View?) {
        v?.id
    }

    /**
     * A start time of 0 or less always counts as valid. Otherwise the data expires 7100 × 1000 =
     * 7,100,000 ms after it; for example, a check 7,200,000 ms after the start returns false.
     * loadVideo checks for null first, so the !! does not fail there.
     */
    private fun isVideoValid(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (videoData?.mVideoValidStartTime!! > 0 && currentTime - videoData?.mVideoValidStartTime!! > 7100 * 1000) {
            return false
        }
        return true
    }

    private fun loadVideo() {
        if (videoData == null) return
        // 检查视频是否有效
        if (!isVideoValid()) {
            playerView?.setResettingVisible(true)
            // When the page has no position, or when the data has no info URL, loadVideo stops
            // with the resetting indicator still showing and nothing bound.
            val position = this.getPosition() ?: return

            // 通过回调获取新的视频信息
            videoData!!.mVideoInfoUrl?.let { url ->
                BrowserActivity.getTabsController().requestVideoInfo(
                    position,
                    url,
                    object : BrowserPresenter.VideoInfoCallback {
                        // The fetched fields are written into the held ElementData in place,
                        // including a new validity start time, and then the data is bound and the
                        // indicator hidden; pagePosition and state are not checked.
                        override fun onVideoInfo(
                            pagePosition: Int,
                            state: Int,
                            videoDataBean: VideoDataBean
                        ) {
                            // 在回调方法内部更新videoData的各个属性
                            videoData?.mVideoValidStartTime = videoDataBean.timestamp
                            videoData?.mVideoUrl = videoDataBean.subtitle
                            videoData?.mVideoId = videoDataBean.pageUrl
                            videoData?.mTitle = videoDataBean.title
                            videoData?.mImageUrl = videoDataBean.imageUrl
                            videoData?.mTime = videoDataBean.duration
                            videoData?.let { playerView?.bindData(it) }
                            playerView?.setResettingVisible(false)
                        }
                    }
                )
            }
        } else {
            videoData?.let { playerView?.bindData(it) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets the starting orientation; onConfigurationChanged handles later rotations.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerView?.setOrientationHorizontal(true)
        } else {
            playerView?.setOrientationHorizontal(false)
        }
    }

    /**
     * The player is activated first, and then the parent's drag listener is pointed at this page's
     * player, replacing any earlier page's listener.
     */
    override fun markLoaded() {
        super.markLoaded()
        playerView?.activatePlayer()
        // 获取父级 PageGroupFragment 并设置手势拖动监听器
        val parentFragment = this.parentFragment
        if (parentFragment != null && parentFragment is PageGroupFragment) {
            parentFragment.setGestureDragListener(object : ViewPagerContainer.GestureDragListener {
                override fun onDragStateChanged(isDragging: Boolean) {
                    playerView?.setGestureDragged(isDragging)
                }
            })
        }
    }

    /**
     * The drag listener set in markLoaded stays with the parent and still targets this player
     * until another page replaces it.
     */
    override fun markUnloaded() {
        super.markUnloaded()
        playerView?.deactivatePlayer()
    }

    override fun onPreload() {
        super.onPreload()
        playerView?.rebindPlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger4.debug("lyy SVideoPageFragment onConfigurationChanged ${newConfig.orientation}")
        // 根据屏幕方向调整播放器样式
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 支持横屏播放
                playerView?.setOrientationHorizontal(true)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                // 支持竖屏播放
                playerView?.setOrientationHorizontal(false)
            }
        }
    }
}
