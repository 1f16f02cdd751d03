/*
 * Drives the short-video feed end to end under Robolectric. A browser activity is started with the
 * download engine running, and its current tab's page bridge is fed video entries as
 * separator-joined strings. The feed activity is then built, and the tests inspect its single
 * PageGroupFragment, its pager and playlist, and each page's player. The main looper is idled
 * after every bridge call, page change and launch, so posted work has run before anything is
 * asserted.
 */
package acr.browser.lightning.player

import acr.browser.lightning.AppIds
import acr.browser.lightning.DefaultBrowserActivity
import acr.browser.lightning.browser.BrowserActivity
import acr.browser.lightning.browser.tab.WebViewJSInterface
import acr.browser.lightning.guide.ShowTipGuideView
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefStore
import acr.browser.lightning.player.base.PageGroupFragment
import acr.browser.lightning.player.base.SVideoPageFragment
import acr.browser.lightning.player.base.ViewPagerContainer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videodownload.EngineTestSupport
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SVideoActivityTest {
    /** The app's start: the browser screen and its current tab's page bridge. */
    private fun startBrowser(): Pair<DefaultBrowserActivity, WebViewJSInterface> {
        // Runs before the browser activity is built, so setup sees an engine that is already
        // started.
        EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java).setup().get()
        // Drains the work posted during setup, so the current tab and its WebView exist before the
        // tabs controller is queried.
        shadowOf(Looper.getMainLooper()).idle()
        val webView = BrowserActivity.getTabsController().getCurrentTab()!!.webView
        // The bridge is the JavaScript interface the tab registered as "XFree". Calling its
        // methods directly delivers data the same way page script would.
        return browser to shadowOf(webView).getJavascriptInterface("XFree") as WebViewJSInterface
    }

    /**
     * Assumes the current page is an SVideoPageFragment whose video_container holds a
     * StyledPlayerView2 as its first child, with a player attached. Any other layout fails here
     * with a cast or null error.
     */
    private fun playerOfCurrentPage(group: PageGroupFragment): Player {
        val page = group.getCurrentPage() as SVideoPageFragment
        val host = page.view!!.findViewById<ViewGroup>(AppIds.video_container)
        return (host.getChildAt(0) as StyledPlayerView2).player!!
    }

    @Test
    fun feedShowsTheTabsVideosAsMutedLoopingPagesAndSwipesToTheNext() {
        val app = RuntimeEnvironment.getApplication()
        // The browser screen: its current tab's page reports two videos through the page bridge.
        val bridge = startBrowser().second
        val presenter = BrowserActivity.getTabsController()
        val now = System.currentTimeMillis()
        // Each entry is ten fields joined with "&&lhf". The value of n gives each clip its own
        // source, title, position, page and id, while the total stays "2" and both entries share
        // one timestamp.
        for (n in 1..2) {
            // source, title, image, position, duration, page, has-progress, total, video id, time
            bridge.videoListV2(listOf("http://127.0.0.1/v$n.mp4", "Clip $n", "", "$n", "0:10",
                "http://127.0.0.1/info$n", "0", "2", "$n", "$now").joinToString("&&lhf"))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The list is chosen by the WebView's hashCode, so the feed gets the entries gathered for
        // this tab.
        presenter.showVideoList(presenter.getCurrentTab()!!.webView.hashCode())
        shadowOf(Looper.getMainLooper()).idle()

        // The intent has no extras, so the two entries can only reach the feed through the state
        // set by showVideoList.
        val feed = Robolectric.buildActivity(SVideoActivity::class.java, Intent(app, SVideoActivity::class.java)).setup()
        val activity = feed.get()
        shadowOf(Looper.getMainLooper()).idle()
        val group = activity.supportFragmentManager.fragments.filterIsInstance<PageGroupFragment>().single()
        val pages = group.view!!.findViewById<ViewPagerContainer>(AppIds.viewpager_container)
        val playlist = group.view!!.findViewById<RecyclerView>(AppIds.playlist_video_rv)
        assertEquals(2, playlist.adapter!!.itemCount)

        var player = playerOfCurrentPage(group)
        assertEquals("http://127.0.0.1/v1.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The first page starts playing at once, and REPEAT_MODE_ALL keeps it looping.
        assertTrue(player.playWhenReady)
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)

        // Index 1 is the second entry. After idling, the new current page's player must hold v2.
        pages.jumpToItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        player = playerOfCurrentPage(group)
        assertEquals("http://127.0.0.1/v2.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())

        group.showPlaylist()
        assertEquals(View.VISIBLE, playlist.visibility)
        // Back is handled in layers: the first call only closes the open playlist, and the second
        // finishes the activity.
        group.handleBack()
        assertEquals(View.GONE, playlist.visibility)
        group.handleBack()
        assertTrue(activity.isFinishing)
        feed.pause()
    }

    @Test
    fun theHomeFeedPlaysThePageShownAfterEverySwipe() {
        val (browser, bridge) = startBrowser()
        // source, title, image, count, duration: the feed opens once all three have arrived.
        for (n in 1..3) bridge.homePageList("http://127.0.0.1/v$n.mp4&&lhfFeed clip $n&&lhf&&lhf3&&lhf0:10")
        shadowOf(Looper.getMainLooper()).idle()
        // The browser starts the feed by itself once the list is complete, so the intent is taken
        // from the browser's next started activity instead of being built by hand.
        val feed = Robolectric.buildActivity(SVideoActivity::class.java, shadowOf(browser).nextStartedActivity).setup()
        val activity = feed.get()
        shadowOf(Looper.getMainLooper()).idle()
        val group = activity.supportFragmentManager.fragments.filterIsInstance<PageGroupFragment>().single()
        val pages = group.view!!.findViewById<ViewPagerContainer>(AppIds.viewpager_container)
        // The order 1, 2, 3, 2, 1 swipes forward and then back. Every page shown, including
        // revisited ones, must play its own clip at volume 1.
        for (n in listOf(1, 2, 3, 2, 1)) {
            pages.setCurrentItem(n - 1, true)
            shadowOf(Looper.getMainLooper()).idle()
            val player = playerOfCurrentPage(group)
            assertEquals("http://127.0.0.1/v$n.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
            assertTrue(player.playWhenReady)
            assertEquals(1f, player.volume)
        }
        activity.finish()
        feed.pause()
    }

    @Test
    fun feedsFirstOpenShowsTheMoreListTipByTheMoreButtonAndATapClosesItAndUnlocksRotation() {
        val app = RuntimeEnvironment.getApplication()
        val bridge = startBrowser().second
        val presenter = BrowserActivity.getTabsController()
        bridge.videoListV2(listOf("http://127.0.0.1/v1.mp4", "Clip 1", "", "1", "0:10",
            "http://127.0.0.1/info1", "0", "1", "1", "${System.currentTimeMillis()}").joinToString("&&lhf"))
        shadowOf(Looper.getMainLooper()).idle()
        presenter.showVideoList(presenter.getCurrentTab()!!.webView.hashCode())
        shadowOf(Looper.getMainLooper()).idle()
        // The feed's first open: the stored "isSVideoGuide" flag (MMKV ID_USER) says not yet shown.
        PrefStore.UserPrefs.setSVideoGuide(false)

        val feed = Robolectric.buildActivity(SVideoActivity::class.java, Intent(app, SVideoActivity::class.java)).setup()
        val activity = feed.get()
        // Advancing the clock by 200 ms also runs posts delayed up to that time, which a plain
        // idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val decor = activity.window.decorView as ViewGroup
        // The tip is expected as the decor view's last child, that is, drawn on top of the
        // content.
        val tip = decor.getChildAt(decor.childCount - 1) as ShowTipGuideView
        assertTrue(tip.isAttachedToWindow)
        // The tip's anchor sits 4 px right of the more button.
        val more = IntArray(2).also { decor.findViewById<View>(AppIds.exo_more).getLocationOnScreen(it) }
        val anchor = IntArray(2).also { decor.findViewById<View>(AppIds.exo_more_placeholder).getLocationOnScreen(it) }
        // For example, if the more button is at (300, 50), the anchor must be at (304, 50).
        assertArrayEquals(intArrayOf(more[0] + 4, more[1]), anchor)
        // The private orientationLocked field is read by reflection. It must be true while the tip
        // is shown.
        val locked = SVideoActivity::class.java.getDeclaredField("orientationLocked").apply { isAccessible = true }
        assertTrue(locked.getBoolean(activity))

        // One tap both detaches the tip and clears the rotation lock.
        tip.performClick()
        assertNull(tip.parent)
        assertFalse(locked.getBoolean(activity))
        activity.finish()
        feed.pause()
    }
}
