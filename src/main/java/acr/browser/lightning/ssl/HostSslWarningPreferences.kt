/*
 * Remembers SSL warning decisions in memory, keyed only by the URL's host, so one decision covers
 * every path and port on that host. Nothing is persisted, and a single instance is shared.
 */
package acr.browser.lightning.ssl

import android.net.Uri

import java.util.HashMap

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HostSslWarningPreferences @Inject constructor() : SslWarningPreferences {

    private val behaviors = HashMap<String, SslWarningPreferences.Behavior>()

    /**
     * URLs without a host are ignored here and return null from getBehavior.
     */
    override fun setBehavior(url: String, behavior: SslWarningPreferences.Behavior) {
        val uri = Uri.parse(url)
        val domain = uri.host
        if (domain != null) {
            behaviors.put(domain, behavior)
        }

    }

    override fun getBehavior(url: String?): SslWarningPreferences.Behavior? {
        if (url != null) {
            val uri = Uri.parse(url)
            val domain = uri.host
            if (domain != null) {
                return behaviors[domain]
            }
        }
        return null
    }

}
