/*
 * Drives the browser screens under Robolectric through their views, dialogs and bottom menu. It
 * checks the results on the shadow of the current tab's WebView: loaded URLs, back and reload
 * counts, text zoom and JavaScript bridges. start builds an activity from a VIEW intent and drains
 * the main looper. The tab controller comes from a static accessor on BrowserActivity rather than
 * from the activity. History, download and suggestion checks poll with waitUntil because those
 * results appear later. Lists inside dialogs are measured and laid out by hand so that their view
 * holders exist before a row is clicked.
 */
package acr.browser.lightning.browser

import acr.browser.lightning.AppIds
import acr.browser.lightning.AppStrings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.IncognitoBrowserActivity
import acr.browser.lightning.browser.bookmark.XBookmarkActivity
import acr.browser.lightning.browser.history.BrowsingHistoryActivity
import acr.browser.lightning.browser.view.targetUrl.LongPress
import acr.browser.lightning.settings.activity.FontSizeActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.browser.tabs.WebViewTab
import acr.browser.lightning.browser.tab.WebViewJSInterface
import acr.browser.lightning.player.PlayListActivity
import acr.browser.lightning.player.VideoDataBean
import org.junit.Assert.assertEquals
import suggestions.SuggestionsAdapter
import app.history.BaseEntry
import app.util.BitmapUtils
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import acr.browser.lightning.R
import acr.browser.lightning.settings.activity.SettingsActivity
import acr.browser.lightning.download.video.view.VideoDownloadManagerActivity

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    /**
     * A null url gives an intent with no data; the first test shows that this opens the home page.
     * Idling after setup runs the work the screen posted while starting.
     */
    private fun <T : BrowserActivity> start(cls: Class<T>, url: String?): T {
        val intent = Intent(Intent.ACTION_VIEW, url?.let { Uri.parse(it) })
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun start(url: String?) = start(DefaultBrowserActivity::class.java, url)

    private fun presenter() = BrowserActivity.getTabsController()
    /**
     * The current tab is looked up again on every call, so once a new tab becomes current these
     * helpers read that tab's WebView.
     */
    private fun webView() = presenter().getCurrentTab()!!.webView
    /**
     * This is the shadow's record of the last loadUrl call, or null if none was made, hence the !!
     * in the callers.
     */
    private fun loadedUrl() = shadowOf(webView()).lastLoadedUrl
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks up to 200 times, sleeping 10 ms and draining the main looper between checks, which is
     * about two seconds at most. Once done is true, the remaining rounds skip the wait. It never
     * fails by itself; the assertion that follows does.
     */
    private fun waitUntil(done: () -> Boolean) = repeat(200) { if (!done()) { Thread.sleep(10); idle() } }

    @Test
    fun aViewIntentUrlLoadsInTheCurrentTabAndTheAddressBarWithoutOneTheHomePage() {
        val activity = start("https://example.org/page")
        assertEquals("https://example.org/page", loadedUrl())
        assertEquals("https://example.org/page", activity.getViewBinding().searchView.text.toString())
        // the page's scripts reach the app through the tab's bridges
        assertNotNull(shadowOf(webView()).getJavascriptInterface("XFree"))
        assertNotNull(shadowOf(webView()).getJavascriptInterface("JsBridge"))
        // Starting again without a URL falls back to the bundled home page.
        start(null)
        assertEquals(true, loadedUrl()!!.endsWith("homepage.html"))
    }

    @Test
    fun enterInTheAddressBarLoadsUrlsAndSearchesWords() {
        val activity = start(null)
        val search = activity.getViewBinding().searchView
        // A bare host is completed to an http URL with a trailing slash. Text containing a space
        // becomes a search query, with the space encoded as %20.
        search.setText("example.com")
        search.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("http://example.com/", loadedUrl())
        search.setText("two words")
        search.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals(true, loadedUrl()!!.endsWith("q=two%20words"))
    }

    @Test
    fun theTabScreenAddsATabAndTheTabsButtonCountsThem() {
        val activity = start("https://example.org/")
        val binding = activity.getViewBinding()
        // The tabs button opens the tab screen, whose add button makes a second tab, so the bottom
        // count reads 2.
        binding.newTabButton.performClick()
        idle()
        activity.findViewById<View>(AppIds.iv_add_new_tab).performClick()
        idle()
        assertEquals("2", binding.bottomTabCountText.text.toString())
        assertEquals(2, presenter().getTabs().size)
        // On the reopened tab screen, picking the second bottom tab starts the incognito screen
        // instead of switching tabs in place.
        binding.newTabButton.performClick()
        idle()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(AppIds.bottom_tab_layout)
        tabs.getTabAt(1)!!.customView!!.performClick()
        assertEquals(IncognitoBrowserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun findInPageOpensTheFindBarAndQuitClosesIt() {
        val activity = start("https://example.org/")
        val binding = activity.getViewBinding()
        // The find bar is opened through the controller directly, and the quit button must hide it
        // even with a query typed.
        presenter().showFindInPage()
        assertEquals(View.VISIBLE, binding.findBar.visibility)
        binding.findQueryInput.setText("word")
        binding.findQuitButton.performClick()
        assertEquals(View.GONE, binding.findBar.visibility)
    }

    @Test
    fun aLinksLongPressDialogOpensItInANewTab() {
        start("https://example.org/")
        // A link long press on tab 0 opens the option dialog. Its first row opens the link in a
        // new tab, which becomes current, so loadedUrl reads the new tab's WebView.
        presenter().onPageLongPress(0, LongPress("https://example.org/link", null, LongPress.Category.LINK))
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(AppIds.dialog_list)
        // The dialog is never drawn, so measuring and laying out its list by hand is what creates
        // the view holders clicked below.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://example.org/link", loadedUrl())
        assertEquals(2, presenter().getTabs().size)
    }

    /** Taps the bottom menu's item with this title. */
    private fun tapMenuItem(activity: BrowserActivity, title: Int) {
        activity.getViewBinding().moreButton.performClick()
        idle()
        // The bottom menu is a DialogFragment found by its tag. Its list is sized 1000 px wide and
        // up to 2000 px tall so all items are laid out. The item is then picked by its label
        // rather than by its position.
        val menu = activity.supportFragmentManager.findFragmentByTag("BottomMenuDialogFragment") as DialogFragment
        val list = menu.dialog!!.findViewById<RecyclerView>(AppIds.rv_dialog_main_menu)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(AppIds.tv_item_bottom_menu_text).text == activity.getString(title) }
            .performClick()
        idle()
    }

    @Test
    fun theBottomMenuOpenWhileTheScreenIsRebuiltClosesInsteadOfCrashing() {
        // The screen is recreated while the menu is open. Afterwards the new activity must hold no
        // fragment under the menu's tag.
        val controller = Robolectric.buildActivity(DefaultBrowserActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"))).setup()
        controller.get().getViewBinding().moreButton.performClick()
        idle()
        controller.recreate()
        idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("BottomMenuDialogFragment"))
    }

    @Test
    fun theBottomMenuOpensHistoryAndBookmarksAndTheirResultsOpenTheUrl() {
        val activity = start("https://example.org/")
        tapMenuItem(activity, AppStrings.more_menu_history)
        val history = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BrowsingHistoryActivity::class.java.name, history.intent.component!!.className)
        // receiveResult hands back a url extra, as the picked screen would, and the current tab
        // loads it.
        shadowOf(activity).receiveResult(history.intent, Activity.RESULT_OK, Intent().putExtra("url", "https://example.org/history"))
        assertEquals("https://example.org/history", loadedUrl())
        tapMenuItem(activity, AppStrings.more_menu_bookmark)
        val bookmarks = shadowOf(activity).nextStartedActivityForResult
        assertEquals(XBookmarkActivity::class.java.name, bookmarks.intent.component!!.className)
        // With the OPEN_NEW_TAB action, the bookmark result opens a second tab instead of reusing
        // the current one.
        shadowOf(activity).receiveResult(bookmarks.intent, Activity.RESULT_OK,
            Intent().putExtra("url", "https://example.org/new").putExtra("action", "OPEN_NEW_TAB"))
        assertEquals("https://example.org/new", loadedUrl())
        assertEquals(2, presenter().getTabs().size)
    }

    @Test
    fun theBottomMenusFontSizeItemOpensTheFontSizeScreenWhoseResultChangesTheTextSize() {
        val activity = start("https://example.org/")
        tapMenuItem(activity, AppStrings.more_menu_font_size)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FontSizeActivity::class.java.name, started.intent.component!!.className)
        // A returned browserTextSize of 75 sets textZoom to 150, so the value is doubled on the
        // way in.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("browserTextSize", 75))
        assertEquals(150, webView().settings.textZoom)
        // opened again, the screen starts at the pages' size and hands it back on back
        tapMenuItem(activity, AppStrings.more_menu_font_size)
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        // The real font size screen is built from the second intent and backed out of. The intent
        // it set before finishing is then fed back as the result.
        val screen = Robolectric.buildActivity(FontSizeActivity::class.java, again).setup().get()
        screen.onBackPressedDispatcher.onBackPressed()
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        assertEquals(150, webView().settings.textZoom)
    }

    /**
     * Sniffer JSON for one clip. The card test checks its title on the screen, and the play test
     * checks the same title in the player's list.
     */
    private val seaClip = "{\"title\":\"Sea clip\",\"webUrl\":\"https://v.org/info\",\"videoId\":\"7\",\"videoSrc\":\"https://v.org/a.mp4\",\"imgSrc\":\"\",\"time\":\"1:00\"}"

    @Test
    fun thePagesSnifferCallsFromTheBridgeThreadShowTheVideoOnTheCard() {
        val activity = start("https://example.org/")
        val script = shadowOf(webView()).getJavascriptInterface("XFree") as WebViewJSInterface
        var error: Throwable? = null
        // The sniffer calls run on their own thread, as the WebView's bridge thread would run
        // them. Anything thrown there is stored and checked after join, and idle then runs what
        // the calls posted to the main thread.
        Thread { try { script.sniffVideoStart(true); script.sniffVideoInfo(seaClip); script.sniffVideoStart(false) } catch (e: Throwable) { error = e } }
            .apply { start(); join() }
        idle()
        assertEquals(null, error)
        assertEquals("Sea clip", activity.findViewById<TextView>(AppIds.video_name_tv).text.toString())
    }

    @Test
    fun theSnifferCardsPlayOpensTheSniffedVideoInThePlayer() {
        val activity = start("https://example.org/")
        (shadowOf(webView()).getJavascriptInterface("XFree") as WebViewJSInterface).sniffVideoInfo(seaClip)
        idle()
        activity.findViewById<View>(AppIds.tv_videoinfo_play).performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayListActivity::class.java.name, started.component!!.className)
        // Play starts the player screen with a videolist of exactly one entry built from the
        // sniffed info.
        assertEquals(listOf("Sea clip"), started.getParcelableArrayListExtra<VideoDataBean>("videolist")!!.map { it.title })
    }

    @Test
    fun aPagesFullscreenVideoEntersAndLeavesFullscreen() {
        val activity = start("https://example.org/")
        val video = FrameLayout(activity)
        // The custom view must be attached to the screen's root view while shown and detached on
        // hide. The lambda is an empty custom-view callback.
        shadowOf(webView()).webChromeClient.onShowCustomView(video) {}
        assertEquals(activity.getViewBinding().root, video.parent)
        shadowOf(webView()).webChromeClient.onHideCustomView()
        assertEquals(null, video.parent)
    }

    @Test
    fun incognitoPagesAreNotRecordedInHistory() {
        // An incognito page is reported fully loaded first, then a normal page. History must then
        // hold only the normal page's URL.
        start(IncognitoBrowserActivity::class.java, "https://example.org/secret")
        shadowOf(webView()).webChromeClient.onProgressChanged(webView(), 100)
        start("https://example.org/seen")
        shadowOf(webView()).webChromeClient.onProgressChanged(webView(), 100)
        val history = presenter().historyRepository!!
        waitUntil { history.queryAll(10, 1).blockingGet().isNotEmpty() }
        assertEquals(listOf("https://example.org/seen"), history.queryAll(10, 1).blockingGet().map { it.url })
    }

    @Test
    fun aVisitedPageIsRecordedInHistoryWithItsTabsIcon() {
        start("https://example.org/seen")
        // The icon arrives before the page finishes, so the history entry stores it. imageInfo
        // holds base64 that decodes back to the 16 px bitmap.
        shadowOf(webView()).webChromeClient.onReceivedIcon(webView(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))
        shadowOf(webView()).webChromeClient.onProgressChanged(webView(), 100)
        val history = presenter().historyRepository!!
        waitUntil { history.queryAll(10, 1).blockingGet().isNotEmpty() }
        assertEquals(16, BitmapUtils.decodeBase64(history.queryAll(10, 1).blockingGet()[0].imageInfo)!!.width)
    }

    @Test
    fun theToolbarGoesBackRefreshesGoesHomeAndShowsTheSslDialog() {
        val activity = start("https://example.org/")
        val binding = activity.getViewBinding()
        val page = webView()
        // With setCanGoBack, the back button goes back within the page, counted as one goBack
        // call.
        shadowOf(page).setCanGoBack(true)
        binding.backButton.performClick()
        assertEquals(1, shadowOf(page).goBackInvocations)
        binding.searchRefreshButton.performClick()
        assertEquals(1, shadowOf(page).reloadInvocations)
        // The page start is reported before the icon is tapped so the dialog has an https page to
        // judge, for which it shows the secure title.
        shadowOf(page).webViewClient.onPageStarted(page, "https://example.org/", null)
        binding.searchSslStatusIcon.performClick()
        val ssl = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(activity.getString(R.string.ssl_title_secure), ssl.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        binding.homeButton.performClick()
        assertEquals(true, loadedUrl()!!.endsWith("homepage.html"))
    }

    @Test
    fun theCloseTabDialogClosesTheOtherTabs() {
        start("https://example.org/")
        // This makes three tabs in all. Long-pressing tab 0 opens its dialog, whose second row
        // closes every other tab and leaves the first tab on its original URL.
        presenter().onNewTabClick()
        presenter().onNewTabClick()
        presenter().onTabLongClick(0)
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(AppIds.dialog_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, presenter().getTabs().size)
        assertEquals("https://example.org/", loadedUrl())
    }

    @Test
    fun theBottomMenusFindDesktopSettingsAndDownloadsItems() {
        val activity = start("https://example.org/")
        tapMenuItem(activity, AppStrings.more_menu_search_on_page)
        assertEquals(View.VISIBLE, activity.getViewBinding().findBar.visibility)
        tapMenuItem(activity, AppStrings.more_menu_desktop)
        // Desktop mode switches to a user agent containing Macintosh.
        assertEquals(true, webView().settings.userAgentString!!.contains("Macintosh"))
        tapMenuItem(activity, AppStrings.more_menu_setting)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        tapMenuItem(activity, AppStrings.more_menu_download)
        assertEquals(VideoDownloadManagerActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun anImagesLongPressDialogDownloadsTheImage() {
        start("https://example.org/")
        presenter().onPageLongPress(0, LongPress("https://example.org/a.png", null, LongPress.Category.IMAGE))
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(AppIds.dialog_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Row 5 of the image dialog starts the download. The entry is stored asynchronously, so
        // the test polls for it and then expects image/png for this .png URL.
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val downloads = presenter().downloadRepository!!
        waitUntil { downloads.entriesSince(0).blockingGet().isNotEmpty() }
        assertEquals(listOf("https://example.org/a.png"), downloads.entriesSince(0).blockingGet().map { it.url })
        assertEquals("image/png", downloads.entriesSince(0).blockingGet()[0].mimeType)
    }

    @Test
    fun typingSuggestsASearchAndTheMatchingHistory() {
        val activity = start("https://example.org/")
        // The history insert completes before filtering. The adapter lists the typed text as a
        // search first and the matching history title second, so at least two entries are awaited.
        presenter().historyRepository!!.insert("https://example.org/kittens", "Kittens", "").blockingAwait()
        val adapter = activity.getViewBinding().searchView.adapter as SuggestionsAdapter
        adapter.filter.filter("kit")
        waitUntil { adapter.count >= 2 }
        assertEquals(listOf("kit", "Kittens"), (0 until adapter.count).map { (adapter.getItem(it) as BaseEntry).title })
    }

    @Test
    fun backClosesTheFindBarThenTheTabScreenThenGoesBackInThePage() {
        val activity = start("https://example.org/")
        val binding = activity.getViewBinding()
        presenter().showFindInPage()
        // Each back press closes one layer: first the find bar, then the tab screen fragment in
        // view_screen_content. Only then does back go back in the page.
        activity.onBackPressed()
        assertEquals(View.GONE, binding.findBar.visibility)
        binding.newTabButton.performClick()
        idle()
        activity.onBackPressed()
        idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentById(AppIds.view_screen_content))
        shadowOf(webView()).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView()).goBackInvocations)
    }
}
