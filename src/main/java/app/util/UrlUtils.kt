package app.util

import android.util.Patterns
import android.webkit.URLUtil

/**
 * URL checks used by the browser screen and its menus.
 */
object UrlUtils {
    const val HOME_URL = "about:home"

    /**
     * The file name of the home page the app writes (see KeyboardUtils).
     */
    const val HOME_FILE = "homepage.html"

    private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

    @JvmStatic
    fun hasScheme(url: String?): Boolean = url != null && SCHEME.containsMatchIn(url)

    @JvmStatic
    fun isHomeUrl(url: String?): Boolean =
        url.isNullOrEmpty() || url == HOME_URL || url == "about:blank" || (url.startsWith("file:") && url.endsWith("/$HOME_FILE"))

    /**
     * Pages the app makes itself (home, blank, file and data pages).
     */
    @JvmStatic
    fun isSpecialUrl(url: String?): Boolean =
        isHomeUrl(url) || url!!.startsWith("file:") || url.startsWith("about:") || url.startsWith("data:")

    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val candidate = if (hasScheme(url)) url else "http://$url"
        return URLUtil.isValidUrl(candidate) && Patterns.WEB_URL.matcher(candidate).matches()
    }

    /**
     * Returns the URL to load for what the user typed: the text itself when it is a URL (with
     * http:// added when it has no scheme), else the search URL with the text as the query.
     */
    @JvmStatic
    fun smartUrlFilter(text: String, searchUrl: String): String {
        val query = text.trim()
        val inUrl = !query.contains(' ')
        if (inUrl && hasScheme(query) && (query.contains("://") || query.startsWith("about:") || query.startsWith("data:") || query.startsWith("javascript:"))) {
            return query
        }
        if (inUrl && Patterns.WEB_URL.matcher(query).matches()) {
            return URLUtil.guessUrl(query)
        }
        return searchUrl.replace("%s", android.net.Uri.encode(query))
    }
}
