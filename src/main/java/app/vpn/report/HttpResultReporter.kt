/*
 * Builds one flat analytics record for the outcome of an HTTP request and sends it as the "http"
 * key-value event. The message body is inspected first. If it contains a brace, it is parsed as
 * JSON to pull out a return code, a return message and toast text, each from whichever of several
 * keys is present. Otherwise the raw text, cut to 2048 characters, is appended to the flag. The
 * URL is then split into host and path, and both are merged with the response metadata into the
 * record.
 */
package app.vpn.report

import acr.browser.lightning.vpn.net.HttpResultCallback
import acr.browser.lightning.vpn.net.XfreeHttpClient
import android.net.Uri
import logging.Logger
import app.stat.StatEvents
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.Locale

object HttpResultReporter {
    private val logger = Logger.create(HttpResultReporter::class.java)

    /**
     * 上报HTTP下载结果
     * @param flag HTTP标志
     * @param url 请求URL
     * @param result 下载结果
     * @param msg 返回消息
     * @param error 错误信息
     * @param time 耗时
     * @param responseInfo 响应信息
     */
    fun reportHttpResult(
        flag: Int,
        url: String,
        result: HttpResultCallback.HttpDownloaderResult,
        msg: String,
        error: String,
        time: Long,
        responseInfo: XfreeHttpClient.ResponseInfo
    ) {
        var code: String = flag.toString()
        var toastMsg = ""
        var msgNew = msg
        var retMsg = "null"
        var retCode: Long = -1
        // Any '{' anywhere in the text selects the JSON branch. If parsing then throws, the error
        // is logged and retCode stays -1, but the retCode suffix is still appended to code.
        if (msg.contains("{")) {
            //兼容json
            try {
                val jsonObject = JSON.parseObject(msg)
                // Key order sets precedence: retCode wins over result, retMsg over resMsg, and
                // toatMsg over resToast over toastMsg. A later key is read only when the earlier
                // ones are absent.
                if (jsonObject.containsKey("retCode")) {
                    retCode = jsonObject.getIntValue("retCode").toLong()
                } else if (jsonObject.containsKey("result")) {
                    retCode = jsonObject.getIntValue("result").toLong()
                }
                if (jsonObject.containsKey("retMsg")) {
                    retMsg = jsonObject.getString("retMsg")
                } else if (jsonObject.containsKey("resMsg")) {
                    retMsg = jsonObject.getString("resMsg")
                }
                if (jsonObject.containsKey("toatMsg")) {
                    toastMsg = jsonObject.getString("toatMsg")
                } else if (jsonObject.containsKey("resToast")) {
                    toastMsg = jsonObject.getString("resToast")
                } else if (jsonObject.containsKey("toastMsg")) {
                    toastMsg = jsonObject.getString("toastMsg")
                }
            } catch (e: Exception) {
                logger.error(e, "handleBaseStaHttpData" + "")
            }
            // Example: flag 200 and retCode 5 give code "200 \"retCode\":5". Locale.US keeps the
            // digits in ASCII form.
            val codeStr = String.format(Locale.US, " \"retCode\":%d", retCode)
            code += codeStr
        } else {
            retMsg = "null"
            // Non-JSON text longer than 2048 characters is truncated. A 5000-character body
            // therefore adds only its first 2048 characters, after a space.
            if (msg.length > 2 * 1024) {
                msgNew = msg.substring(0, 2 * 1024)
            }
            code += " $msgNew"
        }

        val uri = Uri.parse(url)
        // A URL without a host or path yields empty strings here, so the domain and path fields
        // are never null.
        val domain = uri.host ?: ""
        val path = uri.path ?: ""
        val json = JSONObject()
        json["url"] = url
        json["code"] = code
        json["result"] = result.name
        json["flag"] = flag
        json["retMsg"] = retMsg
        json["toastMsg"] = toastMsg
        json["msgLength"] = 0L

        json["time"] = time
        json["ip"] = responseInfo.url
        json["protocol"] = responseInfo.protocol
        json["x-server-addr"] = responseInfo.serverAddr
        json["X-REQID"] = responseInfo.requestId
        json["hasToken"] = responseInfo.hasToken

        json["domain"] = domain
        json["path"] = path
        json["httpCode"] = responseInfo.statusCode
        json["retCode"] = retCode
        json["error"] = error

        // The whole record is serialized to one string and sent under the single key "http".
        StatEvents.reportKeyValue("http", json.toString())
    }
}
