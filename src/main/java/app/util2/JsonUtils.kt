/*
 * Checks and parses JSON strings, turning null, empty or malformed input into false or null
 * instead of an exception.
 */
package app.util2

import com.alibaba.fastjson.JSON
import logging.Logger
import org.json.JSONObject

object JsonUtils {
    private val logger = Logger.getLogger(JsonUtils::class.java)

    fun isJsonObject(json: String?): Boolean {
        // Only a top-level object passes; an array string such as "[1]" fails JSONObject
        // construction and returns false.
        if (json == null || json.isEmpty()) return false
        return try {
            JSONObject(json)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun <T> parseJson(json: String?, clazz: Class<T>): T? {
        if (json == null || json.isEmpty()) return null
        return try {
            JSON.parseObject(json, clazz)
        } catch (e: Exception) {
            logger.error(Logger.getStackTraceString(e))
            null
        }
    }


}
