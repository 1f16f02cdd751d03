package app.browser.tabs

import android.content.Context
import android.text.Html
import android.webkit.WebView
import app.util.UrlUtils
import suggestions.SearchEngineProvider
import java.io.File

/**
 * The home page initializer: writes the home page (a search box for the chosen engine) to the
 * app's files and loads it into the tab.
 */
class KeyboardUtils(
    private val context: Context,
    private val searchEngineProvider: SearchEngineProvider
) : VideoEventListener {

    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        val file = File(context.filesDir, UrlUtils.HOME_FILE)
        val engine = searchEngineProvider.provideSearchEngine()
        val action = Html.escapeHtml(engine.queryUrl.substringBefore('?'))
        val param = Html.escapeHtml(engine.queryUrl.substringAfter('?').substringBefore('='))
        file.writeText(
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Home</title></head>" +
                "<body><form method=\"get\" action=\"$action\"><input type=\"search\" name=\"$param\"></form></body></html>"
        )
        view.loadUrl("file://" + file.absolutePath, headers)
    }
}
