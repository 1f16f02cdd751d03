/*
 * Turns an HttpPingResult into JSON text with a new Gson instance, then parses that text back into
 * an org.json JSONObject so callers can nest it inside another org.json object.
 */
package app.vpn.report

import acr.browser.lightning.vpn.repository.entities.HttpPingResult
import com.google.gson.Gson

/**
 * HTTP Ping结果序列化器
 */
object HttpPingResultSerializer {
    /**
     * 将HttpPingResult转换为JSON字符串
     */
    fun toJson(httpPingResult: HttpPingResult): String {
        val gson = Gson()
        return gson.toJson(httpPingResult)
    }

    /**
     * 将HttpPingResult转换为JSONObject
     */
    fun toJsonObject(httpPingResult: HttpPingResult): org.json.JSONObject {
        val json = toJson(httpPingResult)
        return org.json.JSONObject(json)
    }
}
