package feature

/**
 * WebView feature checks. No WebView on this platform reports PROXY_OVERRIDE or any other
 * optional feature, so every check answers false.
 */
object FeatureFlags {
    @JvmStatic
    fun isSupported(feature: String): Boolean = false
}
