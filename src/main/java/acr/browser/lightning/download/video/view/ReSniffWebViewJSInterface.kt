/*
 * Bridges a sniffing page's JavaScript to VideoDownloadManagerActivity: the page calls these
 * @JavascriptInterface methods with plain strings or JSON. Each method logs, and at most one call
 * reports to the activity through onSniffSuccess or postSniffFailed. Success builds a
 * VideoDataBean, hands its video source to the tabs controller's onViewScreenButtonLongClick, and
 * only then notifies the activity. @Keep stops shrinking from renaming the class, whose method
 * names the page script calls by.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.player.VideoDataBean
import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import logging.Logger

@Keep
class ReSniffWebViewJSInterface(var videoDownloadManagerActivity: VideoDownloadManagerActivity) {

    private val mLogger = Logger.getLogger(ReSniffWebViewJSInterface::class.java)

    @JavascriptInterface
    fun start(msg: String) {
        mLogger.info("start: $msg")
    }

    @JavascriptInterface
    fun end(msg: String) {
        mLogger.info("end: $msg")
    }

    @JavascriptInterface
    fun error(msg: String) {
        mLogger.info("error: $msg")
        val jsonObject: JSONObject = JSON.parseObject(msg)
        val funName: String? = jsonObject.getString("errorFunName")
        // Every error counts as a failed sniff except one whose errorFunName is exactly
        // "parserSingleM3u8 videoSingle". A missing key gives null, which also counts as a
        // failure.
        if ("parserSingleM3u8 videoSingle" != funName) {
            videoDownloadManagerActivity.postSniffFailed()
        }
    }

    @JavascriptInterface
    fun javascriptDebugInfo(msg: String) {
        mLogger.info("javascriptDebugInfo: $msg")
    }

    // Receives the sniffed video as a JSON object; without a video source the sniff counts as failed
    @JavascriptInterface
    fun sniffVideoInfo(videoInfo: String) {

        mLogger.info("videoInfo: $videoInfo")

        // Absent keys become empty strings. The mapping is as written: webUrl goes to playUrl,
        // videoId to pageUrl and videoSrc to subtitle, and subtitle is the field the success check
        // reads.
        val jsonObject: JSONObject = JSON.parseObject(videoInfo)
        val videoDataBean = VideoDataBean()
        videoDataBean.title = jsonObject.getString("title") ?: ""
        videoDataBean.playUrl = jsonObject.getString("webUrl") ?: ""
        videoDataBean.pageUrl = jsonObject.getString("videoId") ?: ""
        videoDataBean.subtitle = jsonObject.getString("videoSrc") ?: "" // 视频真实地址
        videoDataBean.imageUrl = jsonObject.getString("imgSrc") ?: ""
        videoDataBean.duration = jsonObject.getString("time") ?: ""
        videoDataBean.isFavorite = false
        if (!TextUtils.isEmpty(videoDataBean.subtitle)) {
            BrowserActivity.getTabsController().onViewScreenButtonLongClick(videoDataBean.subtitle)
            videoDownloadManagerActivity.onSniffSuccess(videoDataBean)
        } else {
            videoDownloadManagerActivity.postSniffFailed()
        }
    }

    @JavascriptInterface
    fun sniffVideoStart(isStart: Boolean) {
        mLogger.info("sniffVideoStart $isStart")
        // Only false reports a failure. A true start leaves the outcome to a later sniffVideoInfo
        // or error call.
        if (!isStart) {
            videoDownloadManagerActivity.postSniffFailed()
        }
    }

    @JavascriptInterface
    fun videoSingleV2(
        url: String, imgSrc: String, title: String, videoInfoUrl: String, videoId: String
    ) {
        "url: $url imgSrc: $imgSrc title: $title videoInfoUrl: $videoInfoUrl videoId: $videoId"

        // Nothing here checks that url is non-empty, so this path always reports success.
        val videoDataBean = VideoDataBean()
        videoDataBean.subtitle = url // 视频真实地址
        videoDataBean.imageUrl = imgSrc
        videoDataBean.title = title
        videoDataBean.playUrl = videoInfoUrl
        videoDataBean.pageUrl = videoId
        videoDataBean.isFavorite = false
        BrowserActivity.getTabsController().onViewScreenButtonLongClick(videoDataBean.subtitle)
        videoDownloadManagerActivity.onSniffSuccess(videoDataBean)
    }


}
