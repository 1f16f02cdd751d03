package app.browser.tabs

import android.os.Bundle
import android.webkit.WebView

/**
 * Restores a tab's page from the state Bundle its WebView saved; when the WebView keeps no
 * history of it, the saved URL is loaded again.
 */
abstract class TabBase(private val bundle: Bundle) : VideoEventListener {

    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        view.restoreState(bundle)
        if (view.url == null) {
            bundle.getString(KEY_URL)?.takeIf { it.isNotEmpty() }?.let { view.loadUrl(it, headers) }
        }
    }

    companion object {
        const val KEY_URL = "tab_url"
        const val KEY_TITLE = "tab_title"
    }
}
