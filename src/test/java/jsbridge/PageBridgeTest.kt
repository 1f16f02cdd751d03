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
import app.bookmark.BookmarkRepository as FixedBookmarks
import historydb.HistoryDatabase
import home.IntentExtractor
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import app.history.UrlEntry
import app.prefs.PrefStore
import org.json.JSONArray
import org.json.JSONObject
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
        presenter.jsHelper = JsHelper(activity, bookmarks, history, FixedBookmarks(activity.application), Schedulers.trampoline())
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

    @Test
    fun getBookmarksListsTheUsersBookmarksAndTheTopHistory() {
        bookmarks.addBookmark(UrlEntry.BookmarkEntry("https://b.org/", "B", 0, UrlEntry.FolderEntry.EmptyFolderEntry)).blockingAwait()
        history.insert("https://h.org/", "H", "").blockingAwait()
        val answer = JSONObject(JSONArray("[" + call("getBookmarks", "{}").removePrefix("onAnswer(").removeSuffix(")") + "]").getString(0))
        assertEquals(1, answer.getInt("result"))
        val list = answer.getJSONArray("bookmarkList")
        val user = list.getJSONObject(list.length() - 1)
        assertEquals(listOf("https://b.org/", "B", list.length() - 1, 0), listOf(user.getString("url"), user.getString("title"), user.getInt("position"), user.getInt("fixed")))
        assertEquals("https://h.org/", answer.getJSONArray("frequentlyBookmarkList").getJSONObject(0).getString("url"))
    }

    @Test
    fun checkStatusFollowsTheSniffLimitAndStorageSyncResetsIt() {
        PrefStore.UserPrefs.setSniffsCount(5)
        assertEquals("onAnswer(\"{\\\"result\\\":1}\")", call("checkStatus", "{}"))
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("storageSync", "{}"))
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("checkStatus", "{}"))
    }

    @Test
    fun getVersionAnswersTheAppVersion() {
        val answer = call("getVersion", "")
        assertEquals(true, answer.startsWith("onAnswer(\"{\\\"result\\\":1,\\\"version\\\":"))
    }

    @Test
    fun callFunctionAnswersEmptyAndCallsThePagesFunctionWhenThePageHasLoaded() {
        val (webView, bridge) = pageBridge()
        bridge.callHandler("callFunction", "{\"funcname\":\"showList\"}", "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.org/")
        assertEquals("javascript:showList()", shadowOf(webView).lastLoadedUrl)
    }
}
