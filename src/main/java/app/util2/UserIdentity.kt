/*
 * Reads user and device identifiers from PrefStore, maps a zero user id to -1, and falls back to
 * DeviceIdManager when no token id is stored.
 */
package app.util2

import acr.browser.lightning.BrowserApp
import app.prefs.PrefStore
import deviceid.DeviceIdManager

object UserIdentity {
    fun getStoredLong(): Long {
        val value = PrefStore.UserPrefs.getUserId()
        return if (value == 0L) -1L else value
    }

    fun getDeviceId(): String {
        var uniqueId = PrefStore.UserPrefs.getTokenId()
        if (uniqueId.isEmpty()) {
            uniqueId = DeviceIdManager.getMid(BrowserApp.getApplicationLink())
        }
        return uniqueId
    }
}
