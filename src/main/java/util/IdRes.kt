package util

import acr.browser.lightning.BrowserApp
import java.io.File

/**
 * Where the app keeps its id files: the "config" folder of the app's external files (internal
 * files when there is no external storage).
 */
object IdRes {
    @JvmStatic
    fun configPath(): String {
        val app = BrowserApp.getApp()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "config")
        dir.mkdirs()
        return dir.absolutePath
    }
}
