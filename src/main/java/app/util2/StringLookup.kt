package app.util2

import acr.browser.lightning.BrowserApp
import androidx.annotation.StringRes

/**
 * Reads string resources through the application context.
 */
object StringLookup {
    @JvmStatic
    fun getString(@StringRes id: Int): String = BrowserApp.getAppContext().getString(id)

    @JvmStatic
    fun lookup(@StringRes id: Int): String = getString(id)
}
