/*
 * Checks the browser's sniffed-video card, from a reported video to a finished download. The test
 * calls the current tab's page bridge with one video's JSON, and the card shows its title with a
 * Download button. That button opens the pre-download sheet, and the sheet's own button hands the
 * video to the engine. The card's button then shows progress, answers a second tap with a toast
 * and hides once the download finishes. The close button hides the whole card.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.tab.WebViewJSInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import videodownload.EngineTestSupport

@RunWith(RobolectricTestRunner::class)
class VideoSnifferViewTest {
    private val server = EngineTestSupport.server()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun browserCardShowsTheSniffedVideoAndFollowsItsDownload() {
        EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(DefaultBrowserActivity::class.java).setup().get()
        // Lets work posted during activity start-up finish before the current tab is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The page in the current tab reports one video through the page bridge.
        val presenter = BrowserActivity.getTabsController()
        // The bridge is the JavaScript interface on the tab's WebView. Calling it directly stands
        // in for the page script.
        val bridge = shadowOf(presenter.getCurrentTab()!!.webView).getJavascriptInterface("XFree") as WebViewJSInterface
        bridge.sniffVideoInfo("{\"title\":\"Sniffed clip\",\"webUrl\":\"http://127.0.0.1/page\",\"videoId\":\"7\"," +
            "\"videoSrc\":\"http://127.0.0.1:${server.port}/v/clip.mp4\",\"imgSrc\":\"\",\"time\":\"0:05\"}")
        shadowOf(Looper.getMainLooper()).idle()
        val card = (activity as BrowserActivity).getViewBinding().videoSnifferList
        val download = card.findViewById<TextView>(AppIds.tv_videoinfo_down)
        assertEquals("Sniffed clip", card.findViewById<TextView>(AppIds.video_name_tv).text.toString())
        assertEquals("Download", download.text.toString())

        // Download opens the pre-download sheet; its download button starts the download.
        download.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("VideoBottomDialogFragment") as DialogFragment).dialog!!
        sheet.findViewById<View>(AppIds.tv_video_download).performClick()
        // A text ending in % means the card now shows download progress.
        EngineTestSupport.runUntil { download.text.endsWith("%") }
        // A tap while it runs only says it is already downloading.
        download.performClick()
        assertEquals("Already downloading", ShadowToast.getTextOfLatestToast())
        // The button disappears once the download completes.
        EngineTestSupport.runUntil { download.visibility == View.GONE }
        assertEquals(View.GONE, download.visibility)

        card.findViewById<View>(AppIds.iv_close_video_dialog).performClick()
        assertEquals(View.GONE, card.visibility)
    }
}
