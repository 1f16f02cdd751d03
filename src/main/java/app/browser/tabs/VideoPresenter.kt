/*
 * Collects video data reported for each tab and passes updates to an attached view. Detected or
 * JSON-parsed single videos go into a map keyed by tab. Downloaded items build up in per-tab
 * groups, and selected items go into one shared list. After each event the view is updated and
 * asked to preload related URLs. Until attachView is called, every view call is skipped silently.
 * Page-header events go to an initializer chosen from the current URL in the preferences.
 */
package app.browser.tabs

import acr.browser.lightning.player.VideoDataBean
import android.webkit.WebView
import app.di.BrowserPresenter
import com.alibaba.fastjson.JSON
import q1.VideoGroup
import preference.UserPreferences
import javax.inject.Inject

/**
 * 视频相关业务处理
 *
 */

class VideoPresenter @Inject constructor(
    private val preferences: UserPreferences,
    private val startPage: KeyboardUtils,
    private val bookmarkPage: BookmarkPageInitializer
) : VideoEventListener {
    /**
     * Shared by all tabs and not keyed by tab id, so items left from earlier selections count
     * toward the next total until onVideoProgress clears it with type 1.
     */
    val videos = ArrayList<VideoDataBean>()
    /**
     * Groups are created lazily by onVideoDownload on a tab's first item.
     */
    private var videoGroups = LinkedHashMap<Int, VideoGroup>()
    /**
     * Holds one video per tab, so a later detection or JSON event replaces the earlier one.
     */
    private var videosMap = LinkedHashMap<Int, VideoDataBean>()
    var view: BrowserPresenter? = null
        private set
    private var currentUrl: String = ""

    override fun onVideoDetected(
        tabId: Int,
        url: String,
        imgSrc: String,
        title: String,
        videoInfoUrl: String,
        videoId: String
    ) {
        val data = VideoDataBean()
        // The page url is stored as subtitle and the video id as pageUrl, which are the fields
        // getVideo callers read.
        data.subtitle = url
        data.imageUrl = imgSrc
        data.title = title
        data.playUrl = videoInfoUrl
        data.pageUrl = videoId
        data.isFavorite = false
        videosMap[tabId] = data
        // Uses fixed arguments with the completion flag always true, unlike onVideoDownload, which
        // computes them.
        view?.updateVideoGroup(2, 1, 2, true, tabId)
        view?.preloadImage(url)
        view?.preloadImage(imgSrc)
    }

    override val videoTitle: String
        get() = currentUrl

    override fun onVideoProgress(tabId: Int, type: Int) {
        when (type) {
            // Type 0 empties one tab's items but keeps its group and its complete flag; any other
            // type does nothing.
            0 -> videoGroups[tabId]?.videos?.clear()
            1 -> videos.clear()
        }
    }

    override fun onVideoSelected(tabId: Int, videoBean: VideoDataBean, total: Int) {
        videos.add(videoBean)
        // Uses exact equality, so the list is shown only when the shared size lands on total, for
        // example on the third add when total is 3.
        if (videos.size == total) {
            view?.showVideoList()
        }
    }

    override fun onVideoUrl(tabId: Int, url: String, position: Int) {
        // Does nothing if the tab has no group; a position outside an existing group's list
        // throws.
        videoGroups[tabId]?.videos?.get(position)?.subtitle = url
        videoGroups[tabId]?.videos?.get(position)?.timestamp = System.currentTimeMillis()
        videoGroups[tabId]?.videos?.get(position)?.let { view?.updateVideo(position, it) }
    }

    override fun onVideoDownload(tabId: Int, videoBean: VideoDataBean, position: Int, total: Int) {
        if (videoGroups[tabId] == null) {
            videoGroups[tabId] = VideoGroup().apply {
                videos = ArrayList()
            }
        }
        videoGroups[tabId]?.videos?.add(videoBean)
        // The group counts as complete only when its size after this add equals total.
        // With total 3, the third add marks it complete.
        val complete = videoGroups[tabId]?.videos?.size == total
        videoGroups[tabId]?.complete = complete
        videoGroups[tabId]?.let {
            view?.updateVideoGroup(
                1,
                it.videos.size,
                total,
                complete,
                tabId
            )
        }
        view?.preloadImage(videoBean.subtitle)
        view?.preloadImage(videoBean.imageUrl)
        view?.preloadImage(videoBean.playUrl)
    }

    override fun onVideoJson(tabId: Int, json: String) {
        // Malformed JSON throws here, and missing keys leave the matching fields null.
        val jsonObject = JSON.parseObject(json)
        val data = VideoDataBean()
        data.title = jsonObject.getString("title")
        data.playUrl = jsonObject.getString("webUrl")
        data.pageUrl = jsonObject.getString("videoId")
        data.subtitle = jsonObject.getString("videoSrc")
        data.imageUrl = jsonObject.getString("imgSrc")
        data.duration = jsonObject.getString("time")
        data.isFavorite = false
        videosMap[tabId] = data
        view?.showVideo(tabId)
        view?.preloadImage(data.subtitle)
        view?.preloadImage(data.imageUrl)
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        view?.setFullscreen(isFullscreen)
    }

    override fun onPageHeaders(webView: WebView, headers: Map<String, String>) {
        val url = preferences.currentUrl
        val pageInitializer = when {
            // Matches by exact string; any other URL gets a new CustomPageInitializer on each
            // call.
            url == "about:home" -> startPage
            url == "about:bookmarks" -> bookmarkPage
            else -> CustomPageInitializer(url)
        }
        pageInitializer.onPageHeaders(webView, headers)
    }

    override fun onLogMessage(msg: String, level: Int) {
        view?.showLogMessage(msg)
    }

    fun getVideoList(tabId: Int): ArrayList<VideoDataBean>? {
        return videoGroups[tabId]?.videos
    }

    fun getVideo(tabId: Int): VideoDataBean? {
        return videosMap[tabId]
    }

    fun attachView(view: BrowserPresenter) {
        this.view = view
    }

    fun isGroupComplete(tabId: Int): Boolean? {
        // Returns null, not false, for a tab that has no group yet.
        return videoGroups[tabId]?.complete
    }

}
