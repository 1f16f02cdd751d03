/*
 * Drives the video download list screen through its user actions, against a real download engine
 * fed by a local server. EngineTestSupport starts the engine and serves the clip files. Entries
 * either finish before the activity is built or change state while it is open, and each check
 * reads back the adapter's entries or the manager's stored entry. Bottom sheets are
 * DialogFragments found by tag, and confirm dialogs are the latest shadow dialog. Every
 * RecyclerView is measured and laid out by hand so that its view holders exist to be clicked.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppIds
import acr.browser.lightning.download.video.ipc.VideoDownloadEntry
import acr.browser.lightning.player.PlayListActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefStore
import app.video.download.VideoDownloadAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import videodownload.EngineTestSupport
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoDownloadManagerActivityTest {
    private val server = EngineTestSupport.server()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds an entry whose title doubles as page path, video id and uniqueId suffix. All entries
     * point at the same clip on the test server, and the seventh argument sets their order in the
     * list.
     */
    private fun entry(title: String, time: Long) = VideoDownloadEntry(title, "http://127.0.0.1/$title", title,
        "http://127.0.0.1:${server.port}/v/clip.mp4", null, null, time, "id-$title", null, null, null)

    @Test
    fun listSearchSortPauseRenameShareDeleteAndPlay() {
        val app = RuntimeEnvironment.getApplication()
        val manager = EngineTestSupport.startEngine(app)
        val alpha = entry("Alpha", 1)
        val beta = entry("Beta", 2)
        manager.startVideoDownload(alpha)
        manager.startVideoDownload(beta)
        // Waits until both downloads have a local file, so every row offers the finished-file
        // actions.
        EngineTestSupport.runUntil { manager.getEntries().values.all { it.localFilepath != null } }

        val activity = Robolectric.buildActivity(VideoDownloadManagerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(AppIds.rv_list)
        fun titles() = (list.adapter as VideoDownloadAdapter).getEntries().map { it.title }
        fun row(i: Int): View {
            // Robolectric runs no layout pass by itself. Without measure and layout, the view
            // holder lookup returns null.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        fun pickInSheet(tag: String, index: Int) {
            // Lets the fragment transaction that shows the sheet commit before its dialog is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
            val rows = sheet.findViewById<RecyclerView>(AppIds.dialog_list)
            rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
            rows.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            // Runs whatever the picked item posted, such as opening a follow-up dialog.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // At first the larger seventh argument comes first: Beta (2) before Alpha (1).
        assertEquals(listOf("Beta", "Alpha"), titles())

        // Search filters on each keystroke; closing the search shows everything again.
        activity.findViewById<View>(AppIds.iv_search).performClick()
        // Each text change filters at once, and "Alp" matches only Alpha.
        activity.findViewById<EditText>(AppIds.et_search).setText("Alp")
        assertEquals(listOf("Alpha"), titles())
        activity.findViewById<View>(AppIds.iv_close).performClick()
        assertEquals(2, titles().size)

        // Sort by title (A-Z) from the top menu; the order is remembered.
        activity.findViewById<View>(AppIds.iv_operate_menu).performClick()
        // Item 1 of the top menu opens the sort choice. rb_type_2 is the title order and is stored
        // as 2 in the user prefs.
        pickInSheet("CommonListDialog", 1)
        ShadowDialog.getLatestDialog().findViewById<RadioButton>(AppIds.rb_type_2).performClick()
        assertEquals(listOf("Alpha", "Beta"), titles())
        assertEquals(2, PrefStore.UserPrefs.getVideoListSort())

        // Rename through the row menu (first item: rename).
        row(0).findViewById<View>(AppIds.iv_download_more_action).performClick()
        // After the title sort, row 0 is Alpha. Item 0 of the row sheet opens the rename dialog,
        // and saving writes the new title to the manager's entry.
        pickInSheet("DownloadBottomDialog", 0)
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(AppIds.download_dialog_edit).setText("Gamma")
        rename.findViewById<View>(AppIds.download_dialog_save).performClick()
        assertEquals("Gamma", manager.getEntry(alpha.uniqueId).title)

        // Share a finished file (third item).
        row(0).findViewById<View>(AppIds.iv_download_more_action).performClick()
        pickInSheet("DownloadBottomDialog", 2)
        // Sharing a finished file starts a system chooser rather than a direct target.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Delete one (second item), after confirming.
        val alphaDir = File(manager.getEntry(alpha.uniqueId).localFilepath!!).parentFile!!
        row(0).findViewById<View>(AppIds.iv_download_more_action).performClick()
        pickInSheet("DownloadBottomDialog", 1)
        ShadowDialog.getLatestDialog().findViewById<View>(AppIds.download_confirm_dialog_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only Beta remains and Alpha's folder is gone, so the row acted on was the renamed Alpha
        // entry; it kept its place after the rename.
        assertEquals(listOf("Beta"), titles())
        assertFalse(alphaDir.exists())

        // Tapping a row plays it.
        row(0).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayListActivity::class.java.name, play.component!!.className)
        // The play intent carries fromWeb=true.
        assertEquals(true, play.getBooleanExtra("fromWeb", false))

        // Delete all from the top menu.
        activity.findViewById<View>(AppIds.iv_operate_menu).performClick()
        // Item 0 of the top menu deletes every entry once confirmed, after which the empty-state
        // layout shows.
        pickInSheet("CommonListDialog", 0)
        ShadowDialog.getLatestDialog().findViewById<View>(AppIds.download_confirm_dialog_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, titles().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(AppIds.ll_empty_layout).visibility)
    }

    @Test
    fun aFailedDownloadIsDownloadedAgainThroughReSniffing() {
        val app = RuntimeEnvironment.getApplication()
        val manager = EngineTestSupport.startEngine(app)
        // The download list is opened from the browser screen.
        Robolectric.buildActivity(acr.browser.lightning.DefaultBrowserActivity::class.java).setup()
        // With no retries allowed, the first error on the expired address moves the entry to
        // STATE_FAILED instead of waiting through retries.
        videodownload.DownloadUtils.getDownloadManager(app).minRetryCount = 0
        // Built from a VideoDataBean: playUrl becomes the page address that the re-sniff reloads,
        // and subtitle becomes the video address that fails.
        val stale = videodownload.DownloadUtils.toVideoDownloadEntry(acr.browser.lightning.player.VideoDataBean().apply {
            title = "Old"; playUrl = "http://127.0.0.1:${server.port}/page"; pageUrl = "v9"
            subtitle = "http://127.0.0.1:${server.port}/v/expired.mp4"
        })
        manager.startVideoDownload(stale)
        EngineTestSupport.runUntil { manager.getEntry(stale.uniqueId).state == com.google.android.exoplayer2.offline.Download.STATE_FAILED }

        val activity = Robolectric.buildActivity(VideoDownloadManagerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(AppIds.rv_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(AppIds.iv_download_more_action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("DownloadBottomDialog") as DialogFragment).dialog!!
        val rows = sheet.findViewById<RecyclerView>(AppIds.dialog_list)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // Re-sniff is the last item in a failed entry's row sheet, and its confirm dialog starts
        // the reload.
        rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(AppIds.download_confirm_dialog_ok).performClick()

        // The hidden page is loaded again and its script reports the fresh video address.
        val page = activity.findViewById<android.webkit.WebView>(AppIds.wv_sniff)
        assertEquals(stale.videoInfoUrl, shadowOf(page).lastLoadedUrl)
        // This is the interface the activity registers on the hidden page. Calling it directly
        // stands in for the page's script reporting what it found.
        val script = shadowOf(page).getJavascriptInterface("XFree") as ReSniffWebViewJSInterface
        script.sniffVideoInfo("{\"title\":\"Old\",\"webUrl\":\"${stale.videoInfoUrl}\",\"videoId\":\"v9\"," +
            "\"videoSrc\":\"http://127.0.0.1:${server.port}/v/clip.mp4\",\"imgSrc\":\"\",\"time\":\"\"}")
        shadowOf(Looper.getMainLooper()).idle()
        EngineTestSupport.runUntil { manager.getEntries().values.any { it.localFilepath != null } }
        // single() shows that the re-sniffed download replaced the stale one rather than being
        // added beside it. It keeps the same uniqueId and carries the fresh address.
        val fresh = manager.getEntries().values.single()
        assertEquals("http://127.0.0.1:${server.port}/v/clip.mp4", fresh.videoUrl)
        assertEquals(stale.uniqueId, fresh.uniqueId)
        org.junit.Assert.assertNotNull(fresh.localFilepath)
    }

    @Test
    fun theRowButtonPausesAndResumesADownload() {
        val app = RuntimeEnvironment.getApplication()
        val manager = EngineTestSupport.startEngine(app)
        val slow = VideoDownloadEntry("Slow", "http://127.0.0.1/slow", "s", "http://127.0.0.1:${server.port}/v/slow.mp4",
            null, null, 1, "id-slow", null, null, null)
        // The activity opens before the download starts, so the row reaches the list through the
        // manager's updates.
        val activity = Robolectric.buildActivity(VideoDownloadManagerActivity::class.java).setup().get()
        manager.startVideoDownload(slow)
        val state = { manager.getEntry("id-slow").download?.state }
        // Waits for STATE_DOWNLOADING so the first tap lands on a running download.
        EngineTestSupport.runUntil { state() == com.google.android.exoplayer2.offline.Download.STATE_DOWNLOADING }
        val list = activity.findViewById<RecyclerView>(AppIds.rv_list)
        fun action(): View {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(AppIds.iv_download_action)
        }
        // The first tap stops the download. The second resumes it, and it then runs to completion
        // with a local file.
        action().performClick()
        EngineTestSupport.runUntil { state() == com.google.android.exoplayer2.offline.Download.STATE_STOPPED }
        assertEquals(com.google.android.exoplayer2.offline.Download.STATE_STOPPED, state())
        action().performClick()
        EngineTestSupport.runUntil { manager.getEntry("id-slow").localFilepath != null }
        org.junit.Assert.assertNotNull(manager.getEntry("id-slow").localFilepath)
    }
}
