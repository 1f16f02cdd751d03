package jsbridge

import acr.browser.lightning.browser.tab.TabPager
import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import app.di.BrowserPresenter
import app.browser.tabs.VideoEventListener
import app.factory0.EmptyTabStore
import bookmarkdb.BookmarkDatabase
import historydb.HistoryDatabase
import home.IntentExtractor
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import suggestions.SearchEngineProvider

@RunWith(RobolectricTestRunner::class)
class PageBridgeTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bookmarks = BookmarkDatabase(activity.application)
    private val history = HistoryDatabase(activity.application)

    /** The bridge the current tab's WebView holds, as a page of the running screen sees it. */
    private fun pageBridge(): Pair<WebView, JsInterface> {
        val engines = SearchEngineProvider(activity)
        val home = object : VideoEventListener {
            override fun onPageHeaders(view: WebView, headers: Map<String, String>) = view.loadUrl("about:blank")
        }
        val presenter = BrowserPresenter(activity, TabPager(FrameLayout(activity)), engines, IntentExtractor(engines), null, home, EmptyTabStore, false)
        presenter.jsHelper = JsHelper(activity, bookmarks, history, Schedulers.trampoline())
        presenter.initialize()
        val webView = presenter.getCurrentTab()!!.webView
        return webView to shadowOf(webView).getJavascriptInterface(JsInterface.NAME) as JsInterface
    }

    private fun call(handler: String?, data: String): String {
        val (webView, bridge) = pageBridge()
        bridge.callHandler(handler, data, "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun deleteBookmarkAnswersEmpty() {
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("deleteBookmarks", "{\"url\":\"https://a.org\"}"))
    }

    @Test
    fun badDataGetsTheErrorCodeAndUnknownNamesTheCancelledOne() {
        assertEquals("onAnswer(\"{\\\"result\\\":2}\")", call("deleteBookmarks", "not json"))
        assertEquals("onAnswer(\"{\\\"result\\\":-1,\\\"msg\\\":\\\"nonsupport: fly\\\"}\")", call("fly", "{}"))
        assertEquals("onAnswer(\"DefaultHandler response data\")", call(null, "hi"))
    }
}
