package dialog

import acr.browser.lightning.browser.bookmark.AddFolderDialog
import acr.browser.lightning.browser.bookmark.BookmarkActions
import acr.browser.lightning.browser.bookmark.EditBookmarkDialogFragment
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import app.history.UrlEntry.BookmarkEntry
import app.history.UrlEntry.FolderEntry
import app.history.folderOf
import javax.inject.Inject

/**
 * (title, url, folder, favicon, onAdded): stores a bookmark made in a dialog.
 */
typealias BookmarkConfirm = (String, String, String, Bitmap?, ((BookmarkEntry) -> Unit)?) -> Unit

/**
 * Opens the bookmark dialogs: edit, move (folder sheet), new folder, add.
 */
class LightningDialogBuilder @Inject constructor() {

    fun showEditBookmarkDialog(
        activity: FragmentActivity,
        entry: BookmarkEntry,
        onEdited: (BookmarkEntry, BookmarkEntry) -> Unit
    ) {
        EditBookmarkDialogFragment.show(activity, entry) { newEntry -> onEdited(entry, newEntry) }
    }

    fun showMoveDialog(
        activity: FragmentActivity,
        entry: BookmarkEntry,
        folders: List<String>,
        onMoved: (BookmarkEntry, BookmarkEntry) -> Unit
    ) {
        XBookmarkFolderSelectDialogFragment.show(activity, activity.supportFragmentManager, folders) { folder ->
            BookmarkActions.logBookmarkMoved(entry, folder, activity)
            onMoved(entry, entry.copy(folder = folderOf(folder)))
        }
    }

    fun showFolderDialog(activity: FragmentActivity, onCreate: (String) -> Unit) {
        AddFolderDialog.show(activity, "bookmark", onCreate)
    }

    /** The add/edit dialog for a bookmark that is stored on confirm (e.g. from history). */
    fun showEditBookmark(
        activity: FragmentActivity,
        folders: List<String>,
        bookmark: BookmarkEntry,
        confirmReference: BookmarkConfirm,
        onBookmarkChanged: ((BookmarkEntry) -> Unit)?
    ) {
        EditBookmarkDialogFragment.show(activity, bookmark) { newEntry ->
            confirmReference(newEntry.title, newEntry.url, newEntry.folder.title, newEntry.favicon, onBookmarkChanged)
        }
    }

    /** Adds into the given folder. */
    fun showAddBookmark(
        activity: FragmentActivity,
        defaultRootFolder: FolderEntry,
        bookmarkModel: BookmarkEntry,
        confirmReference: BookmarkConfirm,
        onBookmarkChanged: ((BookmarkEntry) -> Unit)?
    ) {
        showEditBookmark(activity, emptyList(), bookmarkModel.copy(folder = defaultRootFolder),
            confirmReference, onBookmarkChanged)
    }

    /** Picks the folder in the folder sheet first (root, a folder, or a new one). */
    fun showAddBookmark(
        activity: FragmentActivity,
        folders: List<String>,
        bookmarkModel: BookmarkEntry,
        confirmReference: BookmarkConfirm,
        onBookmarkChanged: ((BookmarkEntry) -> Unit)?
    ) {
        XBookmarkFolderSelectDialogFragment.show(activity, activity.supportFragmentManager, folders) { folder ->
            showEditBookmark(activity, folders, bookmarkModel.copy(folder = folderOf(folder)),
                confirmReference, onBookmarkChanged)
        }
    }
}
