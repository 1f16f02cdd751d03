/*
 * Exercises the downloads screen under Robolectric against a real DownloadsDatabase and real files
 * in the app's external "Download" folder. Each test writes files, stores entries pointing at them
 * and builds DownloadManagerActivity. It then works rows, the per-row "DownloadBottomDialog"
 * sheet, the screen's "CommonListDialog" menu and the confirm dialogs. Finally it checks the
 * started intents, the files on disk and the database.
 */
package acr.browser.lightning.browser.download

import acr.browser.lightning.R
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di3.DownloadEntry
import downloaddb.DownloadsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.RadioGroup
import org.robolectric.shadows.ShadowDialog
import androidx.fragment.app.DialogFragment
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertFalse
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** FileProvider caches its roots per authority across tests; each test has new folders. */
    @org.junit.Before
    fun clearFileProviderCache() {
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Bounded poll: at most 300 rounds of main-looper idling plus a 10 ms sleep, returning without
     * error on timeout.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /**
     * Native graphics mode makes Bitmap encoding and decoding real, so the PNG written below
     * decodes to an actual 3 by 2 image.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun gridListsDownloadsAndTapOpensTheFileThroughTheFileProvider() {
        // an image row shows the file itself as its icon
        val file = File(app.getExternalFilesDir("Download"), "a.png").apply { parentFile!!.mkdirs() }
        // The later icon check expects width 3, which holds only if the row's icon was decoded
        // from this file.
        android.graphics.Bitmap.createBitmap(3, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, file.outputStream())
        DownloadsDatabase(app).addDownload(DownloadEntry(1, "https://s.test/a.png", "a.png", "a.png", file.path, "image/png", "", 1, 1)).blockingAwait()
        val activity = Robolectric.buildActivity(DownloadManagerActivity::class.java, Intent().putExtra("from_page", 1)).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.download_list)
        waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(1, rv.adapter!!.itemCount)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals(3, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.ImageView>(R.id.download_item_icon).drawable.intrinsicWidth)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap must start an ACTION_VIEW whose data is a content URI under the app's
        // FileProvider authority, not a raw file path.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("content", started.data!!.scheme)
        assertEquals("acr.browser.lightning.fileprovider", started.data!!.authority)
        assertTrue(activity.findViewById<View>(R.id.download_empty_layout).visibility != View.VISIBLE)
    }

    @Test
    fun tapOnAFileNoAppOpensDoesNotCrash() {
        val file = File(app.getExternalFilesDir("Download"), "a.xyz").apply { parentFile!!.mkdirs(); writeText("x") }
        DownloadsDatabase(app).addDownload(DownloadEntry(1, "https://s.test/a.xyz", "a.xyz", "a.xyz", file.path, "application/x-xyz", "", 1, 1)).blockingAwait()
        val activity = Robolectric.buildActivity(DownloadManagerActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.download_list)
        waitUntil { rv.adapter!!.itemCount == 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The test passes only if the activity copes with that and records
        // no started activity.
        shadowOf(app).checkActivities(true)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /**
     * Opens the more menu of row 0, lays out the sheet's option list and clicks the option at
     * zero-based `index`. Row 0 is the only row in the tests that use this helper.
     */
    private fun moreOption(activity: DownloadManagerActivity, rv: RecyclerView, index: Int) {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.download_item_more).performClick()
        idle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("DownloadBottomDialog") as DialogFragment).dialog!!
        val options = sheet.findViewById<RecyclerView>(R.id.dialog_list)
        options.measure(0, 0); options.layout(0, 0, 1000, 2000)
        options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    @Test
    fun renameTheFileThenDeleteItWithTheEntry() {
        val dir = app.getExternalFilesDir("Download")!!.apply { mkdirs() }
        val file = File(dir, "a.txt").apply { writeText("x") }
        val db = DownloadsDatabase(app)
        db.addDownload(DownloadEntry(1, "https://s.test/a.txt", "a.txt", "a.txt", file.path, "text/plain", "", 1, 1)).blockingAwait()
        val activity = Robolectric.buildActivity(DownloadManagerActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.download_list)
        waitUntil { rv.adapter!!.itemCount == 1 }

        moreOption(activity, rv, 1) // 2 = rename
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.download_dialog_edit).setText("b")
        // Saving "b" renames a.txt to b.txt, keeping the extension. The wait watches the stored
        // path, which changes once the rename reaches the database.
        rename.findViewById<TextView>(R.id.download_dialog_save).performClick()
        val renamed = File(dir, "b.txt")
        waitUntil { db.allDownloads.blockingGet()[0].filePath == renamed.path }
        assertTrue(renamed.exists())
        assertFalse(file.exists())

        moreOption(activity, rv, 3) // 4 = delete
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.download_delete_confirm), confirm.findViewById<TextView>(R.id.download_confirm_dialog_message).text.toString())
        // Ticking the check box makes the delete remove the file along with its entry, which the
        // asserts below check on disk.
        confirm.findViewById<View>(R.id.delete_file_dialog_check_box).performClick()
        confirm.findViewById<TextView>(R.id.download_confirm_dialog_ok).performClick()
        waitUntil { rv.adapter!!.itemCount == 0 }
        assertFalse(renamed.exists())
        assertEquals(0, db.allDownloads.blockingGet().size)
    }

    @Test
    fun sortOrderIsRememberedAndDeleteAllKeepsFilesUnlessAsked() {
        val dir = app.getExternalFilesDir("Download")!!.apply { mkdirs() }
        val db = DownloadsDatabase(app)
        for ((key, name) in listOf(1L to "a.txt", 2L to "b.txt")) {
            val file = File(dir, name).apply { writeText(name) }
            // The loop values 1 and 2 fill the id and the last two numeric fields, so b.txt
            // carries the larger value in each.
            db.addDownload(DownloadEntry(key, "https://s.test/$name", name, name, file.path, "text/plain", "", key, key)).blockingAwait()
        }
        val activity = Robolectric.buildActivity(DownloadManagerActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.download_list)
        waitUntil { rv.adapter!!.itemCount == 2 }
        fun menu(index: Int) {
            activity.findViewById<View>(R.id.download_menu).performClick()
            idle()
            val sheet = (activity.supportFragmentManager.findFragmentByTag("CommonListDialog") as DialogFragment).dialog!!
            val options = sheet.findViewById<RecyclerView>(R.id.dialog_list)
            options.measure(0, 0); options.layout(0, 0, 1000, 2000)
            options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            idle()
        }
        menu(1) // 6 = sort
        // Checking the second radio button stores 2 as downloadSortType and puts b.txt at the top.
        ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.rg_sort_type).check(R.id.rb_type_2) // newest first
        assertEquals(2, activity.userPreferences.downloadSortType)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals("b.txt", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.download_item_title).text)

        menu(0) // 5 = delete all, files kept
        // The check box is left unticked here, so the entries are deleted but a.txt stays on disk.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.download_confirm_dialog_ok).performClick()
        waitUntil { rv.adapter!!.itemCount == 0 }
        assertEquals(0, db.allDownloads.blockingGet().size)
        assertTrue(File(dir, "a.txt").exists())
    }
}
