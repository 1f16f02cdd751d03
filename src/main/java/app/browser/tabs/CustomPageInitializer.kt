package app.browser.tabs

import android.webkit.WebView

/**
 * Loads one URL into the tab.
 */
class CustomPageInitializer(private val url: String) : VideoEventListener {
    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        view.loadUrl(url, headers)
    }
}
