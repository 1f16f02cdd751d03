/*
 * Drives the bookmark screen through Robolectric against a real BookmarkDatabase. Each test seeds
 * bookmarks, builds XBookmarkActivity, then clicks rows, menus and keys. It then checks the
 * rendered titles, the activity result or the database. Because the list fills asynchronously,
 * each check first polls with waitUntil until the list reaches an expected size. Row and manage
 * menus are bottom sheets found under the tag "CommonListDialog", and their option lists must be
 * laid out before an option can be clicked.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.R
import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import bookmarkdb.BookmarkDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.content.Intent
import android.net.Uri
import java.io.File
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

@RunWith(RobolectricTestRunner::class)
class XBookmarkActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls at most 300 times, idling the main looper and sleeping 10 ms between tries, so it
     * waits about three seconds. On timeout it returns quietly and leaves the next assertion to
     * report the failure.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    private fun titles(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_bookmark_list)
        // A RecyclerView only creates view holders for rows it has laid out, so the list is laid
        // out in a 1000 by 3000 box first. A row outside that box would make the !! below throw.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_item_bookmark_title).text.toString()
        }
    }

    private fun click(a: Activity, position: Int) {
        a.findViewById<RecyclerView>(R.id.rv_bookmark_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun count(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_bookmark_list).adapter!!.itemCount

    @Test
    fun browseFolderBackAndOpenBookmarkInCurrentTab() {
        val db = BookmarkDatabase(app)
        // The first bookmark sits in the root folder and the second in "Work". The root view
        // therefore shows two rows: the folder first, then "Root".
        db.addBookmark(BookmarkEntry("https://r.test/", "Root", 0, folderOf(""))).blockingAwait()
        db.addBookmark(BookmarkEntry("https://w.test/", "Inside", 0, folderOf("Work"))).blockingAwait()
        val activity = Robolectric.buildActivity(XBookmarkActivity::class.java).setup().get()
        waitUntil { count(activity) == 2 }
        assertEquals(listOf("Work", "Root"), titles(activity))

        click(activity, 0)
        waitUntil { count(activity) == 1 }
        assertEquals(listOf("Inside"), titles(activity))
        // Inside a folder, the back key returns to the parent listing instead of closing the
        // screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitUntil { count(activity) == 2 }
        assertEquals(listOf("Work", "Root"), titles(activity))

        // At the root, position 1 is the "Root" bookmark. Clicking it finishes the activity with
        // the URL and the current-tab action in its result intent.
        click(activity, 1)
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://r.test/", shadowOf(activity).resultIntent.getStringExtra("url"))
        assertEquals("OPEN_URL_ON_CURRENT_TAB", shadowOf(activity).resultIntent.getStringExtra("action"))
    }

    @Test
    fun searchShowsMatchingBookmarksThenFolders() {
        val db = BookmarkDatabase(app)
        db.addBookmark(BookmarkEntry("https://n.test/", "news site", 0, folderOf(""))).blockingAwait()
        // Before the search, the root lists the folder ahead of the bookmark.
        db.folderExists("news folder").blockingAwait()
        val activity = Robolectric.buildActivity(XBookmarkActivity::class.java).setup().get()
        waitUntil { count(activity) == 2 }
        activity.findViewById<View>(R.id.iv_bookmark_search).performClick()
        activity.findViewById<TextView>(R.id.et_bookmark_search).text = "news"
        // The list has two rows both before and after filtering, so the wait also checks that the
        // bookmark has moved ahead of the folder.
        waitUntil { count(activity) == 2 && titles(activity)[0] == "news site" }
        assertEquals(listOf("news site", "news folder"), titles(activity))
    }

    @Test
    fun rowMenuRemoveDeletesAndOpenInNewTabReturnsTheAction() {
        val db = BookmarkDatabase(app)
        db.addBookmark(BookmarkEntry("https://a.test/", "A", 0, folderOf(""))).blockingAwait()
        db.addBookmark(BookmarkEntry("https://b.test/", "B", 0, folderOf(""))).blockingAwait()
        val activity = Robolectric.buildActivity(XBookmarkActivity::class.java).setup().get()
        waitUntil { count(activity) == 2 }
        // Opens the row menu of list row `row` and clicks the option at zero-based `index`. It
        // calls titles first only to lay out the list, so the row's view holder exists.
        fun option(row: Int, index: Int) {
            titles(activity)
            activity.findViewById<RecyclerView>(R.id.rv_bookmark_list).findViewHolderForAdapterPosition(row)!!
                .itemView.findViewById<View>(R.id.iv_item_bookmark_operate).performClick()
            idle()
            val sheet = (activity.supportFragmentManager.findFragmentByTag("CommonListDialog") as DialogFragment).dialog!!
            val options = sheet.findViewById<RecyclerView>(R.id.dialog_list)
            options.measure(0, 0); options.layout(0, 0, 1000, 3000)
            options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            idle()
        }
        option(0, 6) // 7 = remove (the menu's last row)
        waitUntil { count(activity) == 1 }
        assertEquals(1, db.getAllBookmarks().blockingGet().size)

        option(0, 0) // 1 = open in new tab
        assertEquals("OPEN_NEW_TAB", shadowOf(activity).resultIntent.getStringExtra("action"))
    }

    @Test
    fun importFromAJsonFileThenExportToATextFile() {
        val dir = app.filesDir
        // The source file holds a single JSON line describing bookmark "I" in folder "F".
        val source = File(dir, "saved.txt").apply { writeText("{\"title\":\"I\",\"url\":\"https://i.test/\",\"folder\":\"F\"}\n") }
        val controller = Robolectric.buildActivity(XBookmarkActivity::class.java).setup()
        val activity = controller.get()
        // Opens the screen's manage menu, picks option `index`, and returns the intent the
        // activity started for a result. The test answers that intent through receiveResult as if
        // a picker had chosen a file.
        fun manage(index: Int): Intent {
            activity.findViewById<View>(R.id.iv_bookmark_operate_menu).performClick()
            idle()
            val sheet = (activity.supportFragmentManager.findFragmentByTag("CommonListDialog") as DialogFragment).dialog!!
            val options = sheet.findViewById<RecyclerView>(R.id.dialog_list)
            options.measure(0, 0); options.layout(0, 0, 1000, 3000)
            options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            idle()
            return shadowOf(activity).nextStartedActivityForResult.intent
        }
        shadowOf(activity).receiveResult(manage(3), Activity.RESULT_OK, Intent().setData(Uri.fromFile(source))) // 4 = import
        waitUntil { count(activity) == 1 }
        assertEquals(listOf("F"), titles(activity))

        val target = File(dir, "ExportedBookmarks.txt")
        // Clearing earlier toasts means the wait below ends only on a toast from the export.
        ShadowToast.reset()
        shadowOf(activity).receiveResult(manage(2), Activity.RESULT_OK, Intent().setData(Uri.fromFile(target))) // 3 = export
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Bookmarks saved to ExportedBookmarks.txt", ShadowToast.getTextOfLatestToast())
        // Reading the export back with the JSON parser shows it holds the same URL and folder that
        // the import read.
        assertEquals(listOf("https://i.test/" to "F"), importer.JsonParser().parse(target.inputStream()).map { it.url to it.folder.title })
    }

    @Test
    fun bookmarkDialogsOpenWhileTheScreenIsRebuiltCloseInsteadOfCrashing() {
        // Each dialog is shown on a plain FragmentActivity, which is then recreated. The assertion
        // requires that no fragment survives the rebuild.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val shows = listOf<(FragmentActivity) -> Unit>(
            { EditBookmarkDialogFragment.show(it, BookmarkEntry("https://e.test/", "E", 0, folderOf(""))) {} },
            { RenameFolderDialog.show(it, "Work") {} },
            { AddFolderDialog.show(it, "title") {} },
            { XBookmarkFolderSelectDialogFragment.show(it, it.supportFragmentManager, listOf("Work")) {} })
        for (show in shows) {
            show(controller.get())
            idle()
            controller.recreate()
            idle()
            assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
        }
    }
}
