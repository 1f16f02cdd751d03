/*
 * Tests the JavaScript bridge installed on a browser tab's WebView. Each test builds a real
 * browser presenter with fresh bookmark and history databases, calls the bridge's handlers as a
 * page would, and reads back the script the WebView evaluates. An answer arrives as a call to the
 * given callback name with a JSON string, whose result field carries the outcome, and the tests
 * pin down the codes for success, failure, bad input and unknown handlers. Answers are delivered
 * through the main looper, so each call is followed by idling it before the last evaluated script
 * is read.
 */
package jsbridge

import acr.browser.lightning.browser.tab.TabPager
import androidx.appcompat.app.AppCompatActivity
import acr.browser.lightning.AppIds
import acr.browser.lightning.browser.bookmark.BookmarkPresenter
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.fragment.app.DialogFragment
import dialog.LightningDialogBuilder
import elrevo.BookmarkFolderLoader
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
import acr.browser.lightning.player.VideoDataBean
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

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val bookmarks = BookmarkDatabase(activity.application)
    private val history = HistoryDatabase(activity.application)

    /** The bridge the current tab's WebView holds, as a page of the running screen sees it. */
    private fun pageBridge(): Pair<WebView, JsInterface> {
        val engines = SearchEngineProvider(activity)
        val home = object : VideoEventListener {
            override fun onPageHeaders(view: WebView, headers: Map<String, String>) = view.loadUrl("about:blank")
        }
        val presenter = BrowserPresenter(activity, TabPager(FrameLayout(activity)), engines, IntentExtractor(engines), null, home, EmptyTabStore, false)
        // Trampoline schedulers run database and bookmark work on the calling thread, so answers
        // are ready once the looper has been idled.
        presenter.jsHelper = JsHelper(activity, bookmarks, history, FixedBookmarks(activity.application), Schedulers.trampoline(),
            BookmarkPresenter(bookmarks, BookmarkFolderLoader(bookmarks), LightningDialogBuilder(), Schedulers.trampoline(), Schedulers.trampoline()))
        presenter.initialize()
        val webView = presenter.getCurrentTab()!!.webView
        // The bridge is fetched from the WebView's shadow by the name it was registered under.
        return webView to shadowOf(webView).getJavascriptInterface(JsInterface.NAME) as JsInterface
    }

    /**
     * Each call builds a new presenter and tab, so no tab state carries over from one call to the
     * next.
     */
    private fun call(handler: String?, data: String): String {
        val (webView, bridge) = pageBridge()
        bridge.callHandler(handler, data, "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView).lastEvaluatedJavascript
    }

    @Test
    fun deleteBookmarkAnswersEmpty() {
        // Deleting answers result 0 even though no bookmark with that URL was ever stored.
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("deleteBookmarks", "{\"url\":\"https://a.org\"}"))
    }

    @Test
    fun aWebsiteInTheTabGetsNoAnswerFromTheBridge() {
        val (webView, bridge) = pageBridge()
        webView.loadUrl("https://site.example/")
        // Once the tab shows an outside site, the handler call is ignored and nothing is
        // evaluated.
        bridge.callHandler("getBookmarks", "{}", "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun badDataGetsTheErrorCodeAndUnknownNamesTheCancelledOne() {
        // Unparseable data gives result 2, an unknown handler gives -1 with a message naming it,
        // and a null handler gets the default plain-text reply.
        assertEquals("onAnswer(\"{\\\"result\\\":2}\")", call("deleteBookmarks", "not json"))
        assertEquals("onAnswer(\"{\\\"result\\\":-1,\\\"msg\\\":\\\"nonsupport: fly\\\"}\")", call("fly", "{}"))
        assertEquals("onAnswer(\"DefaultHandler response data\")", call(null, "hi"))
    }

    @Test
    fun getBookmarksListsTheUsersBookmarksAndTheTopHistory() {
        bookmarks.addBookmark(UrlEntry.BookmarkEntry("https://b.org/", "B", 0, UrlEntry.FolderEntry.EmptyFolderEntry)).blockingAwait()
        history.insert("https://h.org/", "H", "").blockingAwait()
        // The answer is a JSON string quoted inside a JS call; wrapping it in an array lets
        // JSONArray unescape the string before the inner object is parsed.
        val answer = JSONObject(JSONArray("[" + call("getBookmarks", "{}").removePrefix("onAnswer(").removeSuffix(")") + "]").getString(0))
        assertEquals(1, answer.getInt("result"))
        val list = answer.getJSONArray("bookmarkList")
        // The user's bookmark comes last, after any fixed entries, with a position equal to its
        // index and fixed set to 0.
        val user = list.getJSONObject(list.length() - 1)
        assertEquals(listOf("https://b.org/", "B", list.length() - 1, 0), listOf(user.getString("url"), user.getString("title"), user.getInt("position"), user.getInt("fixed")))
        // The frequently visited list comes from history, so the single history row heads it.
        assertEquals("https://h.org/", answer.getJSONArray("frequentlyBookmarkList").getJSONObject(0).getString("url"))
    }

    @Test
    fun checkStatusFollowsTheSniffLimitAndStorageSyncResetsIt() {
        // With the sniff count at 5, checkStatus answers 1; storageSync answers 0 and resets the
        // count, after which checkStatus answers 0.
        PrefStore.UserPrefs.setSniffsCount(5)
        assertEquals("onAnswer(\"{\\\"result\\\":1}\")", call("checkStatus", "{}"))
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("storageSync", "{}"))
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", call("checkStatus", "{}"))
    }

    @Test
    fun getVersionAnswersTheAppVersion() {
        assertEquals("onAnswer(\"{\\\"result\\\":1,\\\"version\\\":\\\"0.8.0.8\\\"}\")", call("getVersion", ""))
    }

    @Test
    fun callFunctionAnswersEmptyAndCallsThePagesFunctionWhenThePageHasLoaded() {
        val (webView, bridge) = pageBridge()
        // callFunction answers at once but runs the named function only after onPageFinished, as a
        // javascript: URL load.
        bridge.callHandler("callFunction", "{\"funcname\":\"showList\"}", "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onAnswer(\"{\\\"result\\\":0}\")", shadowOf(webView).lastEvaluatedJavascript)
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.org/")
        assertEquals("javascript:showList()", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun openBookmarkShowsThePickerAndAnswersTheChosenBookmark() {
        val (webView, bridge) = pageBridge()
        bridge.callHandler("openBookmark", "{}", "onAnswer")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        val folders = sheet.dialog!!.findViewById<ExpandableListView>(AppIds.elv_bookmark_folder_select)
        // Measuring and laying out the list creates its rows, so the first folder row can be
        // clicked.
        folders.measure(0, 0); folders.layout(0, 0, 1000, 1000)
        folders.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking a folder opens the bookmark edit dialog, which is now the newest dialog
        // fragment.
        val edit = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!
        edit.findViewById<EditText>(AppIds.et_dialog_bookmark_edit_title).setText("Page")
        edit.findViewById<EditText>(AppIds.et_dialog_bookmark_edit_url).setText("https://page.org/")
        edit.findViewById<android.view.View>(AppIds.tv_dialog_bookmark_edit_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val answer = JSONObject(JSONArray("[" + shadowOf(webView).lastEvaluatedJavascript.removePrefix("onAnswer(").removeSuffix(")") + "]").getString(0))
        assertEquals(1, answer.getInt("result"))
        assertEquals(listOf("https://page.org/", "Page"), answer.getJSONObject("bookmark").let { listOf(it.getString("url"), it.getString("title")) })
    }

    @Test
    fun theVideoListIsCachedAndSentToThePagesGetVideoList() {
        val (webView, bridge) = pageBridge()
        val clip = VideoDataBean().apply { setTitle("Clip"); setSubtitle("https://p.org/"); setImageUrl("c.jpg"); setDuration("1:00") }
        // Before the page is ready, the list is only cached as JSON in preferences.
        bridge.videoListBridge.scheduleSendVideoList(listOf(clip))
        assertEquals(true, PrefStore.GeneralPrefs.getDiscoverList().contains("\"title\":\"Clip\""))
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.org/")
        // A null handler with the data ready marks the page ready, so the second send evaluates
        // getVideoList on the page.
        bridge.callHandler(null, "ready", "")
        shadowOf(Looper.getMainLooper()).idle()
        bridge.videoListBridge.scheduleSendVideoList(listOf(clip))
        assertEquals(true, shadowOf(webView).lastEvaluatedJavascript.startsWith("getVideoList("))
    }
}
