/*
 * Exposes methods that page JavaScript calls to report video sniffing, and forwards most of them
 * to a VideoEventListener tagged with this WebView's hash code so the listener can tell which tab
 * sent them. Delimited strings from the page are first split on "&&lhf". If that gives too few
 * pieces, they are split on commas instead, and the fields are then mapped by position into a
 * VideoDataBean. Sniffing start, end and count reports go to StatFacade rather than the listener.
 */
package acr.browser.lightning.browser.tab

import acr.browser.lightning.player.VideoDataBean
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import app.stat.StatFacade
import app.browser.tabs.VideoEventListener

/**
 * js接口
 */
@Keep
class WebViewJSInterface constructor(
    private val webViewHasCode: Int,
    private val tabInitializer: VideoEventListener,
) {

    /**
     * The page's aboutBlank flag is passed through unchanged as the fullscreen state.
     */
    @JavascriptInterface
    fun sniffVideoStart(aboutBlank: Boolean) {
        "sniffVideoStart $aboutBlank".toString()
        tabInitializer.onFullscreenChanged(aboutBlank)
    }

    // error 发生错误
    // start、end 开始、结束
    @JavascriptInterface
    fun error(msg: String) {
        "error: $msg".toString()
        // Errors go out as log messages with level 0, the same channel videoListV2 uses for its
        // parse failures.
        tabInitializer.onLogMessage(msg, 0)
    }

    @JavascriptInterface
    fun start(msg: String) {
        "start: $msg".toString()
        StatFacade.reportSniffingInfo(msg)
    }

    @JavascriptInterface
    fun end(msg: String) {
        "end: $msg".toString()
        StatFacade.reportSniffingInfo(msg)
    }

    @JavascriptInterface
    fun resetM3u8Url(url: String, type: Int) {
        "url: $url index=$type".toString()
        tabInitializer.onVideoUrl(webViewHasCode, url, type)
    }

    @JavascriptInterface
    fun updateCounts(msg: String) {
        "updateCounts: $msg".toString()
        runCatching {
            // runCatching swallows malformed JSON, and fastjson's getIntValue yields 0 when the
            // key is absent, so neither case reports anything.
            val count = JSON.parseObject(msg).getIntValue("conuts")
            if (count == 5) {
                StatFacade.reportSniffingInfo(msg)
            }
        }
    }

    @JavascriptInterface
    fun sniffVideoInfo(videoInfo: String) {
        "videoInfo: $videoInfo".toString()
        tabInitializer.onVideoJson(webViewHasCode, videoInfo)
    }

    @JavascriptInterface
    fun javascriptDebugInfo(msg: String) {
        "javascriptDebugInfo: $msg".toString()

    }

    /**
     * 首页视频列表
     * @param linkList 以 "&&lhf" 或 "," 分隔的字段 空就是没有拿到数据
     */
    @JavascriptInterface
    fun homePageList(linkList: String) {
        // An empty string means the page found no data, so progress 1 is sent instead of a video.
        if (linkList.isEmpty()) {
            tabInitializer.onVideoProgress(webViewHasCode, 1)
            return
        }
        var dataList = linkList.split("&&lhf")
        // A comma-delimited string gives one piece when split on "&&lhf", which falls below 4, so
        // it is split again on commas.
        if (dataList.size < 4) {
            dataList = linkList.split(",")
        }
        if (dataList.size >= 5) {
            // Field 3 is the list index and is trimmed before parsing, so in "s,t,img, 2 ,03:10"
            // it becomes 2. A non-numeric index drops the entry without notice.
            val index = dataList[3].trim().toIntOrNull() ?: return
            val videoData = VideoDataBean()
            videoData.setSubtitle(dataList[0])
            videoData.setTitle(dataList[1])
            videoData.setImageUrl(dataList[2])
            videoData.setDuration(dataList[4])
            tabInitializer.onVideoSelected(webViewHasCode, videoData, index)
        }
    }

    /**
     * 视频列表
     *
     * @param videoInfo 以 "&&lhf" 或 "," 分隔的字段 解析失败时回报错误信息
     */
    @JavascriptInterface
    fun videoListV2(videoInfo: String) {
        try {
            "videoList:  $videoInfo".toString()
            var dataList = videoInfo.split("&&lhf")
            // Fewer than 8 pieces switches to comma splitting, and at least 9 fields are needed
            // before anything is sent.
            if (dataList.size < 8) {
                dataList = videoInfo.split(",")
            }
            if (dataList.size >= 9) {

                val videoData = VideoDataBean()
                videoData.setSubtitle(dataList[0])
                videoData.setTitle(dataList[1])
                videoData.setImageUrl(dataList[2])
                videoData.setDuration(dataList[4])

                videoData.setPlayUrl(dataList[5])
                videoData.setPageUrl(dataList[8])
                // Field 9, the timestamp, is optional; if it is not numeric it throws and ends in
                // the catch below.
                if (dataList.size > 9) {
                    videoData.setTimestamp(dataList[9].toLong())
                }
                // When field 6 is "1", field 7 is reported as progress before the download event.
                // Fields 3 and 7 must be integers, or the catch runs.
                if (dataList[6] == "1") {
                    tabInitializer.onVideoProgress(webViewHasCode, dataList[7].toInt())
                }
                tabInitializer.onVideoDownload(
                    webViewHasCode,
                    videoData,
                    dataList[3].toInt(),
                    dataList[7].toInt()
                )
            }
        } catch (e: Throwable) {
            // Any exception, including a failed number parse, is reported as JSON-like text naming
            // videoList and quoting the raw input.
            val jsCallErrorJson = "{\n" +
                "            \"type\":-1, \n" +
                "            \"errorFunName\":\"videoList\", \n" +
                "            \"message\":\"$videoInfo\",\n" +
                "            \"reqCode\": 200\n" +
                "         };"
            tabInitializer.onLogMessage(jsCallErrorJson, 0)
        }

    }

    /**
     * 单个视频的信息 交给本地处理
     *
     * @param url
     * @param title
     */
    @JavascriptInterface
    fun videoSingleV2(
        url: String,
        imgSrc: String,
        title: String,
        videoInfoUrl: String,
        videoId: String
    ) {
        "webViewHasCode: $webViewHasCode url: $url imgSrc: $imgSrc title: $title videoInfoUrl: $videoInfoUrl videoId: $videoId".toString()
        // All five page values reach the listener unchanged, tagged with this WebView's hash code.
        this.tabInitializer.onVideoDetected(
            webViewHasCode,
            url,
            imgSrc,
            title,
            videoInfoUrl,
            videoId
        )
    }
}
