package utils

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Points the browser's network stack at a local proxy (the VPN core's inbounds) and back.
 * It sets the process-wide proxy properties that the WebView network stack and URL connections read.
 */
@Singleton
class ProxyUtils @Inject constructor() {

    fun setProxy(host: String, httpPort: Int, socksPort: Int) {
        System.setProperty("http.proxyHost", host)
        System.setProperty("http.proxyPort", httpPort.toString())
        System.setProperty("https.proxyHost", host)
        System.setProperty("https.proxyPort", httpPort.toString())
        System.setProperty("socksProxyHost", host)
        System.setProperty("socksProxyPort", socksPort.toString())
    }

    fun reset() {
        for (key in KEYS) {
            System.clearProperty(key)
        }
    }

    companion object {
        private val KEYS = listOf(
            "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "socksProxyHost", "socksProxyPort"
        )
    }
}
