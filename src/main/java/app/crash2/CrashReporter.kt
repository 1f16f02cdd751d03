/*
 * Labels crash reports in both Firebase Crashlytics and ToolKit: init starts ToolKit, records the
 * stored user id as a custom key in each, then calls syncUserId.
 */
package app.crash2

import acr.browser.lightning.BrowserApp
import app.prefs.PrefStore
import com.dalbemex.ToolKit
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import deviceid.DeviceIdManager

object CrashReporter {

    @JvmStatic
    fun init() {
        ToolKit.init()
        val crashlytics = Firebase.crashlytics
        val userPrefs = PrefStore.UserPrefs
        crashlytics.setCustomKey("userId", userPrefs.getUserId().toString())
        ToolKit.SetCustomKey("userId", userPrefs.getUserId().toString())
        syncUserId()
    }

    /**
     * Sets the user id of both reporters from getMid, not from the stored user id used for the
     * custom key.
     */
    fun syncUserId() {
        Firebase.crashlytics.setUserId(DeviceIdManager.getMid(BrowserApp.application))
        ToolKit.setUserId(DeviceIdManager.getMid(BrowserApp.application))
    }
}
