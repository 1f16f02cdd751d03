/*
 * Fetches Firebase Remote Config and copies selected values into local preferences. fetchConfig
 * sets the fetch interval and in-app defaults, then fetches and activates. When fresh values are
 * activated, it reports every config value, stores auto_upload_log, and stores
 * server_list_interval_time only if nonzero. Each outcome is reported through StatEvents under
 * remote_config.
 */
package app.remoteconfig

import app.prefs.PrefStore
import app.stat.StatEvents
import com.alibaba.fastjson.JSONObject
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import config.BuildFlags
import logging.Logger
import java.util.HashMap

private val log = Logger.getLogger(RemoteConfigManager::class.java)

object RemoteConfigManager {
    // The default for auto_upload_log is the currently stored preference, so if no remote value
    // exists, applying it leaves the setting unchanged.
    private fun defaultValues(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["auto_upload_log"] = PrefStore.GeneralPrefs.isAutoUploadLog
        return map
    }

    private fun handleServerListInterval(time: Long) {
        log.info("handlerServerListIntervalTime time $time")
        // Zero is what getLong returns when the key has neither a remote nor a default value, so
        // the previously saved interval is kept.
        if (time != 0L) {
            PrefStore.GeneralPrefs.saveServerListInterval(time)
        }
    }

    private fun handleUploadLog(isOpenUploadLog: Boolean) {
        log.info("handlerUploadLog:$isOpenUploadLog")
        PrefStore.GeneralPrefs.isAutoUploadLog = isOpenUploadLog
    }

    private fun reportFetchResult(isSuccess: Boolean, content: String, error: String) {
        val entity = JSONObject()
        entity["isSuccess"] = isSuccess
        entity["content"] = content
        entity["error"] = error

        StatEvents.reportRawEvent("remote_config", entity)
    }

    fun fetchConfig() {
        val config = Firebase.remoteConfig
        config.setConfigSettingsAsync(remoteConfigSettings {
            // Only develop builds override the minimum fetch interval, setting it to 3600 seconds;
            // other builds keep the library's own setting.
            if (BuildFlags.IS_DEVELOP) {
                minimumFetchIntervalInSeconds = 3600
            }
        })
        config.setDefaultsAsync(defaultValues())

        config.fetchAndActivate()
            .addOnCompleteListener {
                log.info("addOnCompleteListener")
            }
            .addOnSuccessListener {
                log.info("addOnSuccessListener $it")
                // it is true only when newly fetched values were activated; false means the active
                // config was already current, which is still reported as a success.
                if (it) {
                    val content = JSONObject()
                    for (i in config.all) {
                        content[i.key] = i.value.asString()
                    }
                    reportFetchResult(true, content.toJSONString(), "")

                    val autoUploadLog = config.getBoolean("auto_upload_log")
                    handleUploadLog(autoUploadLog)

                    val serverListInterval = config.getLong("server_list_interval_time")
                    handleServerListInterval(serverListInterval)
                } else {
                    reportFetchResult(true, "", "not refresh")
                }

            }
            .addOnFailureListener {
                log.info("addOnFailureListener ${it.message}")
                reportFetchResult(false, "", it.message ?: "not message")
            }
    }
}
