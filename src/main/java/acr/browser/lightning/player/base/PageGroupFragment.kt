/*
 * Hosts a pager of video pages and a playlist that can be shown or hidden, both fed from the
 * enterData list of one VideoDataService. initViews runs once, when the view is first inflated,
 * and wires the pager adapter, the page-change listeners and the playlist adapter. Swiping updates
 * the service's enterIndex and the playlist highlight, and tapping a playlist row moves the pager.
 * Back presses, orientation changes and the public show and hide methods all check the playlist's
 * visibility first. The current page is found by asking the adapter for the fragment at the
 * pager's current item.
 */
package acr.browser.lightning.player.base

import acr.browser.lightning.AppIds
import acr.browser.lightning.LayoutRes
import acr.browser.lightning.player.SVideoActivity
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import logging.Logger

class PageGroupFragment : DataPageFragment() {

    private var pageView: View? = null
    private var viewPager: ViewPagerContainer? = null
    private var pagerAdapter: PageAdapter? = null

    private var playlistView: RecyclerView? = null
    private var playListAdapter: PlayListAdapter? = null
    private var _gestureDragListener: ViewPagerContainer.GestureDragListener? = null

    private val logger = Logger.forClass(PageGroupFragment::class.java)

    private var label: String = ""

    private fun initViews() {
        // Each run of initViews installs a new VideoDataService and calls requestData on it;
        // enterData and enterIndex are read from it right afterwards.
        setDataService(VideoDataService())
        (getDataService() as VideoDataService).requestData()
        viewPager = pageView!!.findViewById<ViewPagerContainer>(AppIds.viewpager_container)

        pagerAdapter = PageAdapter(requireContext(), childFragmentManager)
        viewPager?.setViewPagerAdapter(pagerAdapter!!)
        // Elements are added and the pager is moved to enterIndex, without animation, only when
        // the inherited check finds the entry index valid; with no service the index falls back to
        // 0.
        if (!isEnterIndexInvalid()){
            pagerAdapter?.addElements(getDataService()?.enterData)
            viewPager?.setCurrentItem(getDataService()?.enterIndex ?: 0, false)
        }

        viewPager?.addPageChangeListener(
            AdvanceLoadPageListener(
                pagerAdapter!!
            )
        )

        viewPager?.addPageChangeListener(object :
            ViewPager.OnPageChangeListener
        {
            override fun onPageSelected(position: Int) {
                // Storing the selected page as enterIndex keeps the service, the playlist
                // highlight and the playlist scroll position in step with swipes.
                getDataService()?.enterIndex = position
                playListAdapter?.setSelectedPosition(position)
                playlistView?.scrollToPosition(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Do nothing
            }

            // Any change in scroll state, such as the start of a swipe, closes an open playlist.
            // State 1 is ViewPager's dragging state; idle and settling both report false, so a
            // fling that is still settling already counts as not dragging.
            override fun onPageScrollStateChanged(state: Int) {
                if (playlistView!=null && playlistView!!.visibility == View.VISIBLE){
                    playlistView!!.visibility=View.GONE
                }
                if (state==1){
                    _gestureDragListener?.onDragStateChanged(true)
                } else{
                    _gestureDragListener?.onDragStateChanged(false)
                }
            }

        })

        onViewsReady()
        // playlistView is only assigned here, after the listeners above are attached, which is why
        // those listeners reach it through null checks.
        playlistView = pageView?.findViewById(AppIds.playlist_video_rv)
        if (playlistView != null) {
            playlistView!!.layoutManager = LinearLayoutManager(requireContext())
        }

        // The playlist reads enterData again, so it gets the list even when the pager received no
        // elements because the entry index was invalid.
        playListAdapter = PlayListAdapter(getDataService()?.enterData)

        playlistView?.adapter = playListAdapter
        playListAdapter?.setOnItemClickListener(object : PlayListAdapter.OnItemClickListener {

            override fun onItemClick(position: Int) {
                // A position outside the adapter's count is ignored. A valid tap moves the pager
                // and closes the list, and the pager's onPageSelected then sets the highlight a
                // second time.
                if (position < playListAdapter!!.itemCount) {
                    viewPager?.jumpToItem(position)
                    playlistView?.visibility = View.GONE
                }
            }
        })
    }

    private fun onViewsReady() {
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The callback is tied to this fragment's lifecycle and enabled from the start, so back
        // presses reach handleBack while the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
    }

    /**
     * Back works in steps. For example, in landscape with the list open, the first press hides the
     * list, the second asks SVideoActivity for portrait, and the third finishes the activity.
     */
    fun handleBack() {
        if (playlistView != null && playlistView!!.visibility == View.VISIBLE) {
            playlistView!!.visibility = View.GONE
        } else if (activity is SVideoActivity && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (activity as SVideoActivity).setOrientation(Configuration.ORIENTATION_PORTRAIT)
        } else {
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A cached view is reused, and it is removed from its old parent first because a view can
        // have only one parent; adding it while still attached throws IllegalStateException.
        val rootView = pageView
        if (rootView == null) {
            pageView = inflater.inflate(LayoutRes.fragment_page_group, container, false)
            initViews()
        } else {
            val parent = rootView.parent
            if (parent is ViewGroup) {
                parent.removeView(pageView)
            }
        }
        return pageView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's elements are cleared only when the fragment is destroyed, not when its
        // view is.
        pagerAdapter?.clearElements()
    }

    /**
     * Pause and resume act only on the page currently shown; other pages keep their state.
     */
    fun pauseVideo() {
        getCurrentPage()?.unloadIfLoaded()
    }

    fun resumeVideo() {
        getCurrentPage()?.ensureLoaded()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger.debug("lyy PageGroupFragment onConfigurationChanged ${newConfig.orientation}")
        // An undefined orientation matches neither branch and leaves the pager's direction
        // unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                viewPager?.setOrientationHorizontal(true)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                viewPager?.setOrientationHorizontal(false)
            }
        }
        // 如果播放列表当前是可见的，切换屏幕后隐藏它
        if (playlistView != null && playlistView!!.visibility == View.VISIBLE) {
            playlistView!!.visibility = View.GONE
        }
    }

    /**
     * Returns true only when it actually hid the list, so a caller can tell whether the event was
     * consumed.
     */
    fun hidePlaylist(): Boolean {
        return if (playlistView != null && playlistView!!.visibility == View.VISIBLE) {
            playlistView!!.visibility = View.GONE
            true
        } else false
    }

    /**
     * Does nothing unless hosted by SVideoActivity; otherwise it forces landscape and switches the
     * pager to horizontal.
     */
    fun enterFullscreen() {
        if (activity is SVideoActivity) {
            (activity as SVideoActivity).setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            viewPager?.setOrientationHorizontal(true)
        }
    }

    /**
     * Returns null when the adapter has not been created yet, or when the fragment at the current
     * item is not a BaseLazyFragment. If there is no pager, item 0 is used.
     */
    open fun getCurrentPage(): BaseLazyFragment? {
        val adapter = pagerAdapter ?: return null
        val currentItem = viewPager?.getCurrentItem() ?: 0
        return adapter.getFragment(currentItem) as? BaseLazyFragment

    }

    /**
     * The listener is kept here for onPageScrollStateChanged and also handed to the container.
     * Each loaded page calls this, so the most recently loaded page replaces the one before it.
     */
    fun setGestureDragListener(listener: ViewPagerContainer.GestureDragListener) {
        this._gestureDragListener = listener
        viewPager?.setGestureDragListener(listener)
    }

    fun showPlaylist() {
        if (playlistView != null && playlistView!!.visibility == View.GONE) {
            playlistView!!.visibility = View.VISIBLE
        }
    }

    fun hidePlaylistIfShown() {
        if (playlistView != null && playlistView!!.visibility == View.VISIBLE) {
            playlistView!!.visibility = View.GONE
        }
    }

    private var clickListener: View.OnClickListener?=null

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }
}
