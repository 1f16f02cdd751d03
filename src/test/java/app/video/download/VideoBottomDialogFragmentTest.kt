/*
 * Exercises VideoBottomDialogFragment inside a bare FragmentActivity. It is shown with a
 * do-nothing BrowserTabView proxy and a BrowserPresenter created without a constructor. One test
 * rebuilds the activity while the sheet is open and expects the sheet gone. The other covers the
 * title, free space, duration and Wi-Fi warning, the rename round trip, copying the link, and a
 * download that lands in the engine's manager.
 */
package app.video.download

import acr.browser.lightning.AppIds
import acr.browser.lightning.download.video.view.VideoDownloadRenameActivity
import acr.browser.lightning.player.VideoDataBean
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.browser.tabs.BrowserTabView
import app.di.BrowserPresenter
import app.prefs.PrefStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import videodownload.DownloadUtils
import videodownload.EngineTestSupport
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class VideoBottomDialogFragmentTest {
    /**
     * Local server from EngineTestSupport; the clip URL points at its port, and the server is shut
     * down after every test.
     */
    private val server = EngineTestSupport.server()

    // The sheet only keeps the tab and the presenter it is given.
    private val tab = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BrowserTabView::class.java)) { _, _, _ -> null } as BrowserTabView
    /**
     * Reflection reads the JVM's Unsafe singleton so that allocateInstance can build a
     * BrowserPresenter without running any constructor or supplying its dependencies.
     */
    private val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    private val presenter = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, BrowserPresenter::class.java) as BrowserPresenter

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aSheetOpenWhileTheScreenIsRebuiltClosesInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        VideoBottomDialogFragment.show(controller.get(), controller.get().supportFragmentManager, tab, presenter, VideoDataBean().apply { title = "Clip" })
        // Idling runs the pending fragment work, so the sheet is attached before the activity is
        // rebuilt.
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The rebuilt activity's fragment manager is empty, so the sheet was removed rather than
        // restored.
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
    }

    @Test
    fun sheetShowsTheVideoRenamesCopiesAndStartsTheDownload() {
        // startEngine returns the download manager that is later queried for the task entry.
        val manager = EngineTestSupport.startEngine(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bean = VideoDataBean().apply {
            title = "Clip"
            // subtitle holds the file URL on the local server and playUrl the page; the copy-link
            // check expects playUrl.
            subtitle = "http://127.0.0.1:${server.port}/v/clip.mp4"
            playUrl = "http://127.0.0.1:${server.port}/page"
        }

        // A new user on mobile data sees the Wi-Fi warning until turning it off.
        VideoBottomDialogFragment.show(activity, activity.supportFragmentManager, tab, presenter, bean)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("VideoBottomDialogFragment") as VideoBottomDialogFragment
        val dialog = sheet.dialog!!
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("Clip", text(AppIds.tv_video_title))
        // Only the prefix is fixed, because the figure depends on the test machine's free space.
        assertTrue(text(AppIds.tv_video_free_space).startsWith("Free space: "))
        // The bean has no duration set, so the sheet shows the unknown text.
        assertEquals("Unknown duration", text(AppIds.tv_video_duration))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(AppIds.ll_video_wifi_warning).visibility)
        dialog.findViewById<View>(AppIds.tv_video_hide_wifi).performClick()
        // The warning is hidden as INVISIBLE, not GONE, so it keeps its space in the layout, and
        // the choice is saved in the user prefs.
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(AppIds.ll_video_wifi_warning).visibility)
        assertFalse(PrefStore.UserPrefs.isVideoDownloadWifiTips())

        dialog.findViewById<View>(AppIds.iv_video_rename).performClick()
        // Rename starts an activity for a result and passes the current title as the "Title"
        // extra.
        val rename = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VideoDownloadRenameActivity::class.java.name, rename.intent.component!!.className)
        assertEquals("Clip", rename.intent.getStringExtra("Title"))
        // A RESULT_OK carrying a new "Title" replaces the title shown in the sheet, and the
        // download uses it too.
        shadowOf(activity).receiveResult(rename.intent, Activity.RESULT_OK, Intent().putExtra("Title", "Renamed"))
        assertEquals("Renamed", text(AppIds.tv_video_title))

        dialog.findViewById<View>(AppIds.tv_video_copy_link).performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The clip holds the play URL as a URI item, not as plain text.
        assertEquals(bean.playUrl, clip.getItemAt(0).uri.toString())

        dialog.findViewById<View>(AppIds.tv_video_download).performClick()
        assertEquals("Successfully added download task", ShadowToast.getTextOfLatestToast())
        // The entry is keyed by DownloadUtils.getUniqueId of the same bean and keeps the renamed
        // title.
        val entry = manager.getEntry(DownloadUtils.getUniqueId(bean))
        assertEquals("Renamed", entry.title)
        // The download runs in the background, so the test waits until the entry has a local file
        // path.
        EngineTestSupport.runUntil { manager.getEntry(entry.uniqueId).localFilepath != null }
        assertNotNull(manager.getEntry(entry.uniqueId).localFilepath)
    }
}
