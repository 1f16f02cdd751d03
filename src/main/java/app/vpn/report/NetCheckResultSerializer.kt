/*
 * Turns a NetCheckResult into JSON text with a new Gson instance, then parses that text back into
 * an org.json JSONObject so callers can nest it inside another org.json object.
 */
package app.vpn.report

import acr.browser.lightning.vpn.repository.entities.NetCheckResult
import com.google.gson.Gson

/**
 * 网络检查结果序列化器
 */
object NetCheckResultSerializer {
    /**
     * 将NetCheckResult转换为JSON字符串
     */
    fun toJson(netCheckResult: NetCheckResult): String {
        val gson = Gson()
        return gson.toJson(netCheckResult)
    }

    /**
     * 将NetCheckResult转换为JSONObject
     */
    fun toJsonObject(netCheckResult: NetCheckResult): org.json.JSONObject {
        val json = toJson(netCheckResult)
        return org.json.JSONObject(json)
    }
}
