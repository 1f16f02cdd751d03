/*
 * Per-upgrade state shared by the dialogs: the activity, the fetched version info and an error
 * message. It also derives the download paths, the description text and the force flag.
 */
package app.upgrade

import acr.browser.lightning.AppStrings
import acr.browser.lightning.vpn.repository.entities.http.VersionUpdateInfoBean
import android.app.Activity
import deviceid.Md5Hash
import app.util2.StringLookup
import java.io.File

class UpgradeContext(val activity: Activity) {

    lateinit var versionInfo: VersionUpdateInfoBean.VersionInfo

    var message: String = ""

    val downloadDir: File
        get() {
            // Prefers external cache and falls back to internal cache when that is null. mkdirs
            // runs on every read and its result is ignored.
            val file = File(activity.externalCacheDir ?: activity.cacheDir, "download")
            file.mkdirs()
            return file
        }

    val apkFile: File
        get() {
            return File(downloadDir, apkFileName)
        }

    val apkFileName: String
        get() {
            // Naming the APK by the MD5 of its update URL gives each URL a stable file name.
            return "${Md5Hash.stringMd5(versionInfo.updateUrl)}.apk"
        }

    /**
     * The localized default is used when no description map exists or the map has no "en"
     * entry.
     */
    fun getDescription(updateInfo: VersionUpdateInfoBean.VersionInfo): String {
        var description: String? = StringLookup.getString(AppStrings.version_update_content)
        if (updateInfo.updateDescMap != null) {
            description = updateInfo.updateDescMap!!["en"] ?: description
        }
        return description!!
    }

    fun isForceUpdate(): Boolean {
        // Only the value 2 counts as forced; any other value is treated as optional.
        return versionInfo.forceUpdate == 2
    }
}
