/*
 * Callback contract for video and page events raised by a tab. Every member has an empty default
 * except onPageHeaders, so implementers override only what they need but must always supply header
 * handling.
 */
package app.browser.tabs

import acr.browser.lightning.player.VideoDataBean
import android.webkit.WebView

interface VideoEventListener {
    val videoTitle: String get() = ""
    fun onVideoDetected(id: Int, url: String, imgSrc: String, title: String, videoInfoUrl: String, videoId: String) {}
    fun onVideoSelected(id: Int, videoBean: VideoDataBean, position: Int) {}
    fun onVideoJson(id: Int, json: String) {}
    fun onVideoProgress(id: Int, progress: Int) {}
    fun onVideoUrl(id: Int, url: String, position: Int) {}
    fun onVideoDownload(id: Int, videoBean: VideoDataBean, position: Int, size: Int) {}
    fun onFullscreenChanged(fullscreen: Boolean) {}
    fun onLogMessage(msg: String, level: Int) {}
    fun onPageHeaders(view: WebView, headers: Map<String, String>)
}
