/*
 * Checks the bridge between a page's script and the browser UI for video sniffing. pageScript
 * builds a real BrowserPresenter on a Robolectric activity, wires in a VideoPresenter and attaches
 * a stub view. It then fetches the object registered on the current tab's WebView under "XFree".
 * Tests call that object's methods as page script would, idle the main looper, and compare what
 * the stub recorded in screen or which activity was started. The stub records only download
 * status, sniffed videos and messages; every other view call does nothing.
 */
package acr.browser.lightning.browser.tab

import acr.browser.lightning.browser.download.DownloadIconStatus
import acr.browser.lightning.browser.view.targetUrl.LongPress
import acr.browser.lightning.device.ScreenSize
import acr.browser.lightning.player.VideoDataBean
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.browser.tabs.BookmarkPageInitializer
import app.browser.tabs.KeyboardUtils
import app.browser.tabs.TabViewState
import app.browser.tabs.VideoPresenter
import app.di.BrowserPresenter
import app.factory0.EmptyTabStore
import bookmarkdb.BookmarkDatabase
import browser.BrowserViewState
import home.IntentExtractor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preference.UserPreferences
import suggestions.SearchEngineProvider

@RunWith(RobolectricTestRunner::class)
class VideoBridgeTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each recorded callback is one string in call order, so assertions check both content and
     * sequence.
     */
    private val screen = ArrayList<String>()

    private val view = object : BrowserPresenter.View {
        override fun renderState(viewState: BrowserViewState) {}
        override fun renderTabs(tabListState: List<TabViewState>) {}
        override fun setSearchEngineIcon(drawableId: Int) {}
        override fun clearSearchFocus() {}
        override fun showCloseTabDialog(tabToDelete: Int) {}
        override fun showLinkLongPressDialog(longPress: LongPress) {}
        override fun showImageLongPressDialog(longPress: LongPress) {}
        override fun showCustomView(view: View) {}
        override fun hideCustomView() {}
        override fun launchFontSizeSettings() {}
        override fun clearTabPager() {}
        override fun closeBrowser() {}
        override fun launchIntent(intent: Intent) {}
        override fun showRenameFolderDialog(folderTitle: String) {}
        override fun showSslDialog(navigation: app.ssl.PageNavigation) {}
        // Records the status and badge count but leaves out the third argument.
        override fun setDownloadStatus(status: DownloadIconStatus, badgeCount: Int, count: Int) { screen.add("download $status $badgeCount") }
        override fun showSniffedVideo(bean: VideoDataBean) { screen.add("sniffer ${bean.title}") }
        override fun setMessage(message: String) { screen.add("message $message") }
        override fun setConnectState(connected: Boolean, state: Int) {}
        override fun showProxyDialog() {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The sniffing bridge the current tab's WebView holds, as the page's script sees it. */
    private fun pageScript(): Pair<BrowserPresenter, WebViewJSInterface> {
        val engines = SearchEngineProvider(activity)
        val prefs = UserPreferences(activity.getSharedPreferences("settings", Context.MODE_PRIVATE), ScreenSize(activity))
        val home = KeyboardUtils(activity, engines)
        val presenter = BrowserPresenter(activity, TabPager(FrameLayout(activity)), engines, IntentExtractor(engines),
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")), home, EmptyTabStore, false)
        // The video presenter is assigned before initialize. The recording view is attached after
        // it, so callbacks from then on land in screen.
        presenter.videoPresenter = VideoPresenter(prefs, home, BookmarkPageInitializer(activity, BookmarkDatabase(activity.application)))
        presenter.initialize()
        presenter.onViewAttached(view)
        val webView: WebView = presenter.getCurrentTab()!!.webView
        // ShadowWebView keeps the objects passed to addJavascriptInterface, so the bridge is read
        // back by its name and cast.
        return presenter to shadowOf(webView).getJavascriptInterface("XFree") as WebViewJSInterface
    }

    @Test
    fun aSniffedVideoShowsInTheSnifferBarAndCountsOnTheDownloadButton() {
        val (_, script) = pageScript()
        // One sniffed video both fills the sniffer bar and marks the download button complete with
        // a badge of 1.
        script.sniffVideoInfo("{\"title\":\"Clip\",\"webUrl\":\"https://v.org/info\",\"videoId\":\"7\",\"videoSrc\":\"https://v.org/a.mp4\",\"imgSrc\":\"\",\"time\":\"1:00\"}")
        idle()
        assertEquals(listOf("sniffer Clip", "download SNIFFING_COMPLETE 1"), screen)
    }

    @Test
    fun aPagesVideoListCountsUntilCompleteAndOpensInThePlayer() {
        val (presenter, script) = pageScript()
        script.videoListV2("https://v.org/1,One,img,1,1:00,info1,0,2,page1")
        script.videoListV2("https://v.org/2,Two,img,2,2:00,info2,0,2,page2")
        idle()
        // After the first of the two entries the button shows SNIFFING with 1; the second entry
        // completes it with 2.
        assertEquals(listOf("download SNIFFING 1", "download SNIFFING_COMPLETE 2"), screen)
        // The list is looked up by the WebView's hash code and handed to the player as the
        // "videolist" extra.
        presenter.showVideoList(presenter.getCurrentTab()!!.webView.hashCode())
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("acr.browser.lightning.player.PlayListActivity", started.component!!.className)
        assertEquals(listOf("One", "Two"), started.getParcelableArrayListExtra<VideoDataBean>("videolist")!!.map { it.title })
    }

    @Test
    fun aBadListEntryAndAScriptErrorReachTheScreensMessage() {
        val (_, script) = pageScript()
        script.error("oops")
        // In valid entries the fourth field holds a number. Here it cannot be parsed, and the
        // failure reaches setMessage as JSON whose errorFunName is videoList.
        script.videoListV2("a,b,c,notanumber,e,f,g,h,i")
        idle()
        assertEquals("message oops", screen[0])
        assertEquals(true, screen[1].contains("\"errorFunName\":\"videoList\""))
    }

    @Test
    fun theHomePagesVideoListOpensTheFeedOnceComplete() {
        val (presenter, script) = pageScript()
        script.homePageList("https://v.org/1&&lhfOne&&lhfimg&&lhf2&&lhf1:00")
        idle()
        // After one entry nothing opens. The second call starts the video feed, and the presenter
        // keeps both entries.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        script.homePageList("https://v.org/2&&lhfTwo&&lhfimg&&lhf2&&lhf2:00")
        idle()
        assertEquals("acr.browser.lightning.player.SVideoActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(listOf("One", "Two"), presenter.getVideoList()!!.map { it.title })
    }
}
