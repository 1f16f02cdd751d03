/*
 * Robolectric tests that seed bookmarks through BookmarkDatabase, drive the bookmark screen's
 * dialogs through their fragment tags, and read the database back to check the outcome.
 * startScreens adds two bookmarks, one of them in a Work folder, then builds a browser screen and
 * the bookmark screen. The tests address the folder row at position 0 and the bookmark row for A
 * at position 1. Each step waits with waitUntil, which drains the main looper between checks,
 * because database writes and dialog fragments appear asynchronously.
 */
package acr.browser.lightning.browser.bookmark

import acr.browser.lightning.AppStrings
import acr.browser.lightning.DefaultBrowserActivity
import android.net.Uri
import acr.browser.lightning.R
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import bookmarkdb.BookmarkDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bookmark screen's row and folder menus, whose jobs go through the running browser's presenter. */
@RunWith(RobolectricTestRunner::class)
class BookmarkRowMenuTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The test's own handle on the bookmark data, used both to seed entries and to check the
     * screens' changes.
     */
    private val db = BookmarkDatabase(app)

    /**
     * Runs up to 300 rounds of 10 ms, about three seconds. It returns quietly on timeout and
     * leaves the failure to the assertion after it.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /**
     * The list is measured and laid out at 1000 by 3000 px on every call so its rows have view
     * holders.
     */
    private fun rows(a: Activity): RecyclerView = a.findViewById<RecyclerView>(R.id.rv_bookmark_list).apply {
        measure(0, 0); layout(0, 0, 1000, 3000)
    }

    private fun dialog(a: XBookmarkActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    /** Opens a row's menu and picks the option at [index]. */
    private fun option(a: XBookmarkActivity, row: Int, index: Int) {
        rows(a).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_item_bookmark_operate).performClick()
        waitUntil { a.supportFragmentManager.findFragmentByTag("CommonListDialog") != null }
        val options = dialog(a, "CommonListDialog").findViewById<RecyclerView>(R.id.dialog_list)
        options.measure(0, 0); options.layout(0, 0, 1000, 3000)
        options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // A constant true condition just runs the main-thread work the click posted.
        waitUntil { true }
    }

    private fun editAndConfirm(a: androidx.fragment.app.FragmentActivity, text: String) {
        val d = (a.supportFragmentManager.findFragmentByTag("XBookmarkEditDialog") as DialogFragment).dialog!!
        d.findViewById<EditText>(R.id.et_dialog_bookmark_edit_title).setText(text)
        d.findViewById<TextView>(R.id.tv_dialog_bookmark_edit_confirm).performClick()
    }

    private fun startScreens(): Pair<DefaultBrowserActivity, XBookmarkActivity> {
        // blockingAwait makes both inserts finish before either screen reads the database.
        db.addBookmark(BookmarkEntry("https://a.test/", "A", 0, folderOf(""))).blockingAwait()
        db.addBookmark(BookmarkEntry("https://w.test/", "W", 0, folderOf("Work"))).blockingAwait()
        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val screen = Robolectric.buildActivity(XBookmarkActivity::class.java).setup().get()
        // The menus are used only after both seeded entries show up as rows.
        waitUntil { rows(screen).adapter!!.itemCount == 2 }
        return browser to screen
    }

    @Test
    fun bookmarkRowMenuSharesEditsAndMoves() {
        val (browser, screen) = startScreens()
        option(screen, 1, 5) // 6 = share, through the browser
        // The share goes through the browser screen, so the chooser is read from the browser's
        // started activities. It wraps a text intent carrying the bookmark's URL.
        val chooser = shadowOf(browser).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://a.test/", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        option(screen, 1, 3) // 4 = edit
        editAndConfirm(screen, "A2")
        waitUntil { db.getAllBookmarks().blockingGet().any { it.title == "A2" } }
        // Only row 1's title changes, to A2, and W stays as it was. The titles are sorted, so row
        // order does not matter.
        assertEquals(listOf("A2", "W"), db.getAllBookmarks().blockingGet().map { it.title }.sorted())

        option(screen, 1, 4) // 5 = move, into the folder picked in the folder sheet
        waitUntil { screen.supportFragmentManager.findFragmentByTag("BottomMenuDialogFragment") != null }
        val list = dialog(screen, "BottomMenuDialogFragment").findViewById<ExpandableListView>(R.id.elv_bookmark_folder_select)
        // Group 0 of the folder sheet lists folder names. The Work child is found by its value and
        // its view clicked, which moves A there, so both bookmarks end up in Work.
        val work = (0 until list.expandableListAdapter.getChildrenCount(0)).first { list.expandableListAdapter.getChild(0, it) == "Work" }
        list.expandableListAdapter.getChildView(0, work, false, null, list).performClick()
        waitUntil { db.getAllBookmarks().blockingGet().map { it.folder.title } == listOf("Work", "Work") }
        assertEquals(listOf("Work", "Work"), db.getAllBookmarks().blockingGet().map { it.folder.title })
    }

    @Test
    fun folderRowMenuRenamesThenRemoves() {
        val (_, screen) = startScreens()
        option(screen, 0, 0) // 1 = rename
        editAndConfirm(screen, "Play")
        // Renaming the only folder leaves exactly one folder name, Play.
        waitUntil { db.getFolders().blockingGet() == listOf("Play") }
        assertEquals(listOf("Play"), db.getFolders().blockingGet())

        // The row must show the new name before its menu is reopened, so that remove acts on the
        // refreshed row.
        waitUntil { rows(screen).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_item_bookmark_title)?.text == "Play" }
        option(screen, 0, 1) // 2 = remove
        waitUntil { db.getFolders().blockingGet().isEmpty() }
        assertEquals(emptyList<String>(), db.getFolders().blockingGet())
    }

    @Test
    fun theBrowsersAddToMenuAddsTheCurrentPageToFavorites() {
        val browser = Robolectric.buildActivity(DefaultBrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))).setup().get()
        // Drains the main looper so the work posted during setup runs before the menu is opened.
        waitUntil { true }
        browser.getViewBinding().moreButton.performClick()
        waitUntil { true }
        val menu = (browser.supportFragmentManager.findFragmentByTag("BottomMenuDialogFragment") as DialogFragment).dialog!!
        val items = menu.findViewById<RecyclerView>(R.id.rv_dialog_main_menu)
        items.measure(0, 0); items.layout(0, 0, 1000, 2000)
        (0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_bottom_menu_text).text == browser.getString(AppStrings.more_menu_add_to) }
            .performClick()
        waitUntil { browser.supportFragmentManager.findFragmentByTag("CommonListDialog") != null }
        val options = (browser.supportFragmentManager.findFragmentByTag("CommonListDialog") as DialogFragment).dialog!!.findViewById<RecyclerView>(R.id.dialog_list)
        options.measure(0, 0); options.layout(0, 0, 1000, 3000)
        val labels = (0..1).map { options.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.dialog_item_title).text.toString() }
        // The first two option labels must differ, so that two distinct choices are shown before
        // the second one is picked.
        assertNotEquals(labels[0], labels[1])
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 2 = add to favorites
        waitUntil { browser.supportFragmentManager.findFragmentByTag("XBookmarkEditDialog") != null }
        editAndConfirm(browser, "Page")
        waitUntil { db.getAllBookmarks().blockingGet().isNotEmpty() }
        // The saved bookmark takes the current page's URL, the title typed in the edit dialog and
        // the favourites folder's title.
        assertEquals(listOf(Triple("https://example.org/page", "Page", "Favorites folder")),
            db.getAllBookmarks().blockingGet().map { Triple(it.url, it.title, it.folder.title) })
    }
}
