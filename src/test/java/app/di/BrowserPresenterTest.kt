/*
 * Drives BrowserPresenter directly, with no browser activity. A fake View records the URL, tabs,
 * engine icon and launched intent, a TabPager shows tabs in a plain FrameLayout, and
 * DefaultTabStore or EmptyTabStore supplies saved tabs. Each test calls initialize before
 * onViewAttached, then reads what the current tab loaded from its shadow WebView. The tests cover
 * intents, address-bar input, tab handling, restore after a restart, find in page, file choosing,
 * history and ad interception.
 */
package app.di

import acr.browser.lightning.browser.tab.TabPager
import acr.browser.lightning.browser.view.targetUrl.LongPress
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import adblock.AdBlocker
import acr.browser.lightning.browser.download.DownloadIconStatus
import acr.browser.lightning.player.VideoDataBean
import androidx.activity.result.ActivityResult
import android.widget.FrameLayout
import app.browser.tabs.TabViewState
import app.browser.tabs.VideoEventListener
import app.factory0.DefaultTabStore
import app.factory0.EmptyTabStore
import app.history2.DatabaseHistoryRecorder
import historydb.HistoryDatabase
import io.reactivex.rxjava3.schedulers.Schedulers
import browser.BrowserViewState
import home.IntentExtractor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import suggestions.SearchEngineProvider

@RunWith(RobolectricTestRunner::class)
class BrowserPresenterTest {

    /**
     * A closed subclass for plain use. ScreenBase stays open so a test can override renderState.
     */
    private class Screen : ScreenBase()

    open class ScreenBase : BrowserPresenter.View {
        var url: String? = null
        var tabs: List<TabViewState> = emptyList()
        var engineIcon = 0
        var launched: Intent? = null
        /**
         * Keeps the last non-null display URL, so a state without a URL leaves the recorded one in
         * place.
         */
        open override fun renderState(viewState: BrowserViewState) { viewState.displayUrl?.let { url = it } }
        override fun renderTabs(tabListState: List<TabViewState>) { tabs = tabListState }
        override fun setSearchEngineIcon(drawableId: Int) { engineIcon = drawableId }
        override fun clearSearchFocus() {}
        override fun showCloseTabDialog(tabToDelete: Int) {}
        override fun showLinkLongPressDialog(longPress: LongPress) {}
        override fun showImageLongPressDialog(longPress: LongPress) {}
        override fun showCustomView(view: View) {}
        override fun hideCustomView() {}
        override fun launchFontSizeSettings() {}
        override fun clearTabPager() {}
        override fun closeBrowser() {}
        override fun launchIntent(intent: Intent) { launched = intent }
        override fun showRenameFolderDialog(folderTitle: String) {}
        override fun showSslDialog(navigation: app.ssl.PageNavigation) {}
        override fun setDownloadStatus(status: DownloadIconStatus, badgeCount: Int, count: Int) {}
        override fun showSniffedVideo(bean: VideoDataBean) {}
        override fun setMessage(message: String) {}
        override fun setConnectState(connected: Boolean, state: Int) {}
        override fun showProxyDialog() {}
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val frame = FrameLayout(activity)
    private val engines = SearchEngineProvider(activity)
    private val home = object : VideoEventListener {
        // Any page headers it receives make that view load about:blank.
        override fun onPageHeaders(view: WebView, headers: Map<String, String>) = view.loadUrl("about:blank")
    }

    /**
     * Shared by every presenter in a test, which lets a restarted presenter read back the tabs an
     * earlier one saved.
     */
    private val store = DefaultTabStore(activity.application)

    private fun presenter(intent: Intent?) =
        BrowserPresenter(activity, TabPager(frame), engines, IntentExtractor(engines), intent, home, store, false)

    /**
     * The most recent URL given to the current tab's WebView.
     */
    private fun loaded(p: BrowserPresenter) = shadowOf(p.getCurrentTab()!!.webView).lastLoadedUrl

    @Test
    fun viewIntentUrlLoadsInTheShownTabAndTheAddressBar() {
        val p = presenter(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")))
        p.initialize()
        val screen = Screen()
        p.onViewAttached(screen)
        assertEquals("https://example.org/a", loaded(p))
        // The shown tab's WebView is the first child of the pager's frame.
        assertEquals(p.getCurrentTab()!!.webView, frame.getChildAt(0))
        assertEquals("https://example.org/a", screen.url)
    }

    @Test
    fun addressBarLoadsUrlsAndSearchesWordsWithTheChosenEngine() {
        val p = presenter(null)
        p.initialize()
        val screen = Screen()
        p.onViewAttached(screen)
        // With no intent, the first tab opens about:blank.
        assertEquals("about:blank", loaded(p))
        p.onSearch("example.com")
        assertEquals("http://example.com/", loaded(p))
        // After the engine at index 2 is chosen, its icon is shown and word queries go to it, with
        // the space encoded as %20.
        val engine = engines.engines[2]
        p.onSearchEngineSelected(engine)
        assertEquals(engine.iconRes, screen.engineIcon)
        p.onSearch("two words")
        assertEquals("https://duckduckgo.com/?q=two%20words", loaded(p))
    }

    @Test
    fun tabsOpenSwitchAndClose() {
        val p = presenter(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        p.initialize()
        val screen = Screen()
        p.onViewAttached(screen)
        p.onNewTabClick()
        // The new tab is appended and selected, so the flags read false, true.
        assertEquals(2, screen.tabs.size)
        assertEquals(listOf(false, true), screen.tabs.map { it.isSelected })
        p.onTabClick(0)
        assertEquals("https://example.org/", loaded(p))
        assertEquals(listOf(true, false), screen.tabs.map { it.isSelected })
        // Closing the selected first tab leaves only the blank one, and the frame holds a single
        // WebView.
        p.onTabClose(0)
        assertEquals(1, screen.tabs.size)
        assertEquals("about:blank", loaded(p))
        assertEquals(1, frame.childCount)
    }

    @Test
    fun tabsComeBackAfterARestart() {
        val p = presenter(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/one")))
        p.initialize()
        p.onViewAttached(Screen())
        p.onLinkLongPressEvent(LongPress("https://example.org/two", null, LongPress.Category.LINK),
            acr.browser.lightning.browser.BrowserContract.LinkLongPressEvent.BACKGROUND_TAB)
        // The view is hidden and then detached before a new presenter, sharing the same store,
        // restores the tabs.
        p.onViewHidden()
        p.onViewDetached()
        val restarted = presenter(null)
        restarted.initialize()
        val screen = Screen()
        restarted.onViewAttached(screen)
        // Both tabs come back in their order, and the current tab loads the second URL.
        assertEquals(listOf("https://example.org/one", "https://example.org/two"), screen.tabs.map { it.url })
        assertEquals("https://example.org/two", loaded(restarted))
    }

    @Test
    fun findInPageOpensSearchesAndCloses() {
        val p = presenter(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        p.initialize()
        val states = ArrayList<BrowserViewState>()
        p.onViewAttached(object : BrowserPresenterTest.ScreenBase() {
            override fun renderState(viewState: BrowserViewState) { states.add(viewState) }
        })
        p.showFindInPage()
        p.findInPage("word")
        p.onFindNext()
        p.onFindDismiss()
        // Only flags after the first non-null one are compared. They must be exactly one true from
        // showing and one false from dismissing.
        assertEquals(listOf(true, false), states.mapNotNull { it.isFindInPageShown }.drop(1))
    }

    @Test
    fun aPagesFileInputGetsTheChosenFile() {
        val p = presenter(null)
        p.initialize()
        val screen = Screen()
        p.onViewAttached(screen)
        val chooser = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        var chosen: Array<Uri>? = null
        // The tab's chrome client shows the chooser by handing the params' intent to launchIntent.
        // The result given later to onFileChooserResult must reach this callback.
        shadowOf(p.getCurrentTab()!!.webView).webChromeClient.onShowFileChooser(p.getCurrentTab()!!.webView, { chosen = it },
            object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf("image/*")
                override fun isCaptureEnabled() = false
                override fun getTitle(): CharSequence? = null
                override fun getFilenameHint(): String? = null
                override fun createIntent() = chooser
            })
        assertEquals(chooser, screen.launched)
        // A single data URI in the result becomes a one-element array for the page.
        p.onFileChooserResult(ActivityResult(Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1"))))
        assertEquals(listOf(Uri.parse("content://files/1")), chosen?.toList())
    }

    @Test
    fun normalTabsRecordHistoryIncognitoTabsDoNot() {
        val history = HistoryDatabase(activity.application)
        fun visit(privateMode: Boolean, url: String) {
            // Each visit uses its own presenter and EmptyTabStore, so no tab carries over. The
            // trampoline scheduler writes history at once.
            val p = BrowserPresenter(activity, TabPager(frame), engines, IntentExtractor(engines),
                Intent(Intent.ACTION_VIEW, Uri.parse(url)), home, EmptyTabStore, privateMode)
            p.historyRecorder = DatabaseHistoryRecorder(history, Schedulers.trampoline())
            p.initialize()
            val webView = p.getCurrentTab()!!.webView
            shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
            // A page start followed by progress 100 goes through a full load, which must record
            // the visit only for the normal tab.
            shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        }
        visit(false, "https://example.org/seen")
        visit(true, "https://example.org/secret")
        assertEquals(listOf("https://example.org/seen"), history.queryAll(10, 1).blockingGet().map { it.url })
    }

    @Test
    fun adRequestsGetAnEmptyAnswerExceptOnAllowedSites() {
        val p = presenter(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        p.adBlocker = { object : AdBlocker { override fun isAd(url: String) = url.startsWith("https://ads.") } }
        p.initialize()
        val webView = p.getCurrentTab()!!.webView
        fun request(url: String) = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A flagged request gets an empty response, and any other request gets null and loads
        // normally.
        assertEquals(0, request("https://ads.example.net/a.js")!!.data.available())
        assertEquals(null, request("https://cdn.example.net/a.js"))
    }
}
