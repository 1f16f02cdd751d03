/*
 * Turns screen events into StatEvents calls: plain names become click key/value events, and richer
 * events are sent raw as JSON objects built here.
 */
package app.stat

import app.di3.DownloadEntry
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * The screens' event names, forwarded to StatEvents as key/value events.
 */
object Analytics {

    @JvmStatic
    fun reportEvent(name: String) {
        // logEvent and logClick land here too, so all three report under click.
        StatEvents.reportKeyValue("click", name)
    }

    @JvmStatic
    fun logEvent(name: String) = reportEvent(name)

    @JvmStatic
    fun logClick(name: String) = reportEvent(name)

    @JvmStatic
    fun logSelect(url: String) {
        StatEvents.reportRawEvent("select", JSONObject().apply { put("url", url) })
    }

    @JvmStatic
    fun logDelete(range: Int) {
        StatEvents.reportRawEvent("delete", JSONObject().apply { put("range", range) })
    }

    @JvmStatic
    fun logToggle(name: String, on: Boolean) {
        // The toggle's name is the event name itself, with its on state as the payload.
        StatEvents.reportRawEvent(name, JSONObject().apply { put("on", on) })
    }

    @JvmStatic
    fun reportDownloadAction(event: String, key: Long, url: String) {
        StatEvents.reportRawEvent(event, JSONObject().apply {
            put("key", key)
            put("url", url)
        })
    }

    @JvmStatic
    fun reportDownloadRename(event: String, oldName: String, newName: String) {
        StatEvents.reportRawEvent(event, JSONObject().apply {
            put("old", oldName)
            put("new", newName)
        })
    }

    @JvmStatic
    fun reportDownloadList(entries: List<DownloadEntry>) {
        // Only the url, mimeType and size of each entry are sent; an empty list sends an empty
        // array.
        val list = JSONArray()
        for (entry in entries) {
            list.add(JSONObject().apply {
                put("url", entry.url)
                put("mimeType", entry.mimeType)
                put("size", entry.size)
            })
        }
        StatEvents.reportRawEvent("download_list", JSONObject().apply { put("list", list) })
    }
}
