package acr.browser.lightning.vpn.log

import acr.browser.lightning.BrowserApp
import config.BuildFlags
import java.io.File

/**
 * Where the log goes: the console in debug builds, else files in the app's log folder.
 */
object LoggerSpecter {
    @JvmStatic
    @Volatile
    var folder: File? = null
        private set

    @JvmStatic
    fun isConsoleLogOpen(): Boolean = BuildFlags.isDebug

    @JvmStatic
    fun setFolder() {
        folder = File(BrowserApp.getApp().filesDir, "log")
    }
}
