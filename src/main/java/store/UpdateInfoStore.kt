package store

import acr.browser.lightning.vpn.repository.entities.http.VersionUpdateInfoBean
import app.prefs.PrefStore


/**
 * Keeps the latest version info fetched from the server (and when it was fetched).
 */
object UpdateInfoStore {
    @Volatile
    var latest: VersionUpdateInfoBean.VersionInfo? = null
        private set

    @JvmStatic
    fun save(info: VersionUpdateInfoBean.VersionInfo) {
        latest = info
        PrefStore.GeneralPrefs.saveVersionUpdateTime()
    }

}
