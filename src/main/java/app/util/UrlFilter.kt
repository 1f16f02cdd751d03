package app.util

import android.net.Uri

/**
 * URLs that are never proxied: anything that is not a web page on a named remote host (about:,
 * file:, data:, the app's own pages, localhost).
 */
object UrlFilter {
    @JvmStatic
    fun isExcluded(url: String?): Boolean {
        if (url.isNullOrBlank()) return true
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase() ?: return true
        if (scheme != "http" && scheme != "https") return true
        val host = uri.host ?: return true
        return host.isEmpty() || host == "localhost" || host == "127.0.0.1"
    }
}
