package feature

import androidx.webkit.WebViewFeature

/**
 * WebView feature checks, answered by androidx.webkit for the WebView installed on the device.
 */
object FeatureFlags {
    @JvmStatic
    fun isSupported(feature: String): Boolean = WebViewFeature.isFeatureSupported(feature)
}
