package app.config

import acr.browser.lightning.BrowserApp
import acr.browser.lightning.config.ConfigBean
import com.google.gson.Gson
import java.io.File

/**
 * The resource config: the bundled default (asset config.json) and the last one fetched, saved as
 * JSON in the resource config folder.
 */
object ConfigManager {
    private const val DEFAULT_ASSET = "config.json"

    private fun configFile(): File =
        File(BrowserApp.getAppContext().filesDir, "resource/config/config.json")

    /** The bundled config, or null when the app ships none. */
    @JvmStatic
    fun loadDefaultConfig(): ConfigBean? {
        val assets = BrowserApp.getAppContext().assets
        if (assets.list("")?.contains(DEFAULT_ASSET) != true) return null
        val json = assets.open(DEFAULT_ASSET).bufferedReader().use { it.readText() }
        return Gson().fromJson(json, ConfigBean::class.java)
    }

    /** The last saved config, or null when none was saved. */
    @JvmStatic
    fun loadConfig(): ConfigBean? {
        val file = configFile()
        if (!file.exists()) return null
        return Gson().fromJson(file.readText(), ConfigBean::class.java)
    }

    @JvmStatic
    fun saveConfig(config: ConfigBean) {
        val file = configFile()
        file.parentFile?.mkdirs()
        file.writeText(Gson().toJson(config))
    }
}
