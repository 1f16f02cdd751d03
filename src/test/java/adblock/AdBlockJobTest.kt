/*
 * Starts the real browser with ad blocking switched on in the stored preferences, then sends
 * requests straight to the current tab's WebViewClient. A listed host must get an empty response,
 * and an unlisted one must get null so the WebView loads it normally.
 */
package adblock

import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.device.ScreenSize
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preference.UserPreferences

@RunWith(RobolectricTestRunner::class)
class AdBlockJobTest {
    /**
     * A minimal sub-frame GET request with no headers. Only its URL differs between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun withAdBlockingOnATabsRequestToAListedHostGetsAnEmptyAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Written before the browser activity is built, so the tab's client sees blocking enabled.
        UserPreferences(app.getSharedPreferences("settings", 0), ScreenSize(app)).isAdBlockEnabled = true
        Robolectric.buildActivity(DefaultBrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"))).setup()
        val webView = BrowserActivity.getTabsController().getCurrentTab()!!.webView
        val client = shadowOf(webView).webViewClient

        var blocked: WebResourceResponse? = null
        // The host list loads in the background, so the request is retried up to 100 times, 20 ms
        // apart, idling the looper between tries. That gives about 2 seconds. Once a response
        // arrives, the remaining iterations do nothing.
        repeat(100) {
            if (blocked == null) {
                shadowOf(Looper.getMainLooper()).idle()
                blocked = client.shouldInterceptRequest(webView, request("https://ads.example.com/banner.js"))
                if (blocked == null) Thread.sleep(20)
            }
        }
        // A non-null response with nothing to read is the block answer.
        assertEquals(0, blocked!!.data.available())
        assertNull(client.shouldInterceptRequest(webView, request("https://www.example.org/app.js")))
    }
}
