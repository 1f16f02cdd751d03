/*
 * Turns bookmark, folder, history and download actions into dialogs and hands the user's choice
 * back through callbacks; the class keeps no state, so each call stands alone. Moving, and adding
 * with a folder list, go through the folder sheet first, and folderOf wraps the picked folder
 * string into the entry's folder. The add paths funnel into showEditBookmark, which spreads the
 * edited entry into the BookmarkConfirm arguments. The option menus map each list item to one
 * value of the matching BrowserContract event enum.
 */
package dialog

import acr.browser.lightning.browser.bookmark.AddFolderDialog
import acr.browser.lightning.browser.bookmark.BookmarkActions
import acr.browser.lightning.browser.bookmark.EditBookmarkDialogFragment
import acr.browser.lightning.browser.bookmark.RenameFolderDialog
import acr.browser.lightning.browser.bookmark.XBookmarkFolderSelectDialogFragment
import acr.browser.lightning.AppStrings
import acr.browser.lightning.browser.BrowserContract.DownloadOptionEvent
import acr.browser.lightning.browser.BrowserContract.FolderOptionEvent
import acr.browser.lightning.browser.BrowserContract.HistoryOptionEvent
import app.dialog.DialogHelper
import app.dialog.DialogItem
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
        // The callback gets the entry as it was shown next to the edited one, so the caller has
        // the old entry beside its replacement.
        EditBookmarkDialogFragment.show(activity, entry) { newEntry -> onEdited(entry, newEntry) }
    }

    fun showMoveDialog(
        activity: FragmentActivity,
        entry: BookmarkEntry,
        folders: List<String>,
        onMoved: (BookmarkEntry, BookmarkEntry) -> Unit
    ) {
        // The picked folder name is logged with the entry before the callback runs.
        XBookmarkFolderSelectDialogFragment.show(activity, activity.supportFragmentManager, folders) { folder ->
            BookmarkActions.logBookmarkMoved(entry, folder, activity)
            // copy leaves entry untouched: onMoved gets the original and a copy whose folder is
            // folderOf of the picked name.
            onMoved(entry, entry.copy(folder = folderOf(folder)))
        }
    }

    fun showFolderDialog(activity: FragmentActivity, onCreate: (String) -> Unit) {
        // Forwards onCreate to the folder dialog unchanged; this builder adds nothing to what it
        // reports.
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
        // Spreads the edited entry into BookmarkConfirm's argument order: title, url, folder
        // title, favicon, then onBookmarkChanged, which is handed on as given, null included.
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
        // Kotlin picks this overload over the list one by the FolderEntry type of the second
        // argument. The folder is fixed to defaultRootFolder, so no folder sheet is shown and an
        // empty folder list is passed on.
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
        // Two steps: the edit dialog opens only after a folder is picked, with the model copied
        // into that folder; bookmarkModel itself stays unchanged.
        XBookmarkFolderSelectDialogFragment.show(activity, activity.supportFragmentManager, folders) { folder ->
            showEditBookmark(activity, folders, bookmarkModel.copy(folder = folderOf(folder)),
                confirmReference, onBookmarkChanged)
        }
    }

    /** The browser screen's "add bookmark": pick the folder, then confirm title and url. */
    fun showAddBookmarkDialog(
        activity: FragmentActivity,
        title: String,
        url: String,
        folders: List<String>,
        onConfirm: (String, String, String) -> Unit
    ) {
        // The entry is built with url passed first and title second, the reverse of this method's
        // parameters; onConfirm gets them back as title, url, then the folder's title.
        XBookmarkFolderSelectDialogFragment.show(activity, activity.supportFragmentManager, folders) { folder ->
            EditBookmarkDialogFragment.show(activity, BookmarkEntry(url, title, 0, folderOf(folder))) { entry ->
                onConfirm(entry.title, entry.url, entry.folder.title)
            }
        }
    }

    fun showRenameFolderDialog(
        activity: FragmentActivity,
        oldTitle: String,
        onRename: (String, String) -> Unit,
        onDone: (() -> Unit)?
    ) {
        // onRename gets the old title beside the new one. onDone runs only after it, and a null
        // onDone is skipped.
        RenameFolderDialog.show(activity, oldTitle) { newTitle ->
            onRename(oldTitle, newTitle)
            onDone?.invoke()
        }
    }

    fun showFolderOptionsDialog(activity: FragmentActivity, onOption: (FolderOptionEvent) -> Unit) {
        // Two items in menu order: rename maps to RENAME and remove maps to REMOVE.
        DialogHelper.showListDialogById(activity, AppStrings.x_bookmark_action_menu_title,
            DialogItem(titleRes = AppStrings.dialog_rename_folder) { onOption(FolderOptionEvent.RENAME) },
            DialogItem(titleRes = AppStrings.dialog_remove_folder) { onOption(FolderOptionEvent.REMOVE) })
    }

    fun showHistoryOptionsDialog(activity: FragmentActivity, onOption: (HistoryOptionEvent) -> Unit) {
        // Six items, each bound to one HistoryOptionEvent in this order: new tab, background tab,
        // incognito tab, share, copy link, then remove.
        DialogHelper.showListDialogById(activity, AppStrings.history_operate_title,
            DialogItem(titleRes = AppStrings.dialog_open_new_tab) { onOption(HistoryOptionEvent.NEW_TAB) },
            DialogItem(titleRes = AppStrings.dialog_open_background_tab) { onOption(HistoryOptionEvent.BACKGROUND_TAB) },
            DialogItem(titleRes = AppStrings.dialog_open_incognito_tab) { onOption(HistoryOptionEvent.INCOGNITO_TAB) },
            DialogItem(titleRes = AppStrings.dialog_share) { onOption(HistoryOptionEvent.SHARE) },
            DialogItem(titleRes = AppStrings.dialog_copy_link) { onOption(HistoryOptionEvent.COPY_LINK) },
            DialogItem(titleRes = AppStrings.history_operate_delete) { onOption(HistoryOptionEvent.REMOVE) })
    }

    fun showDownloadOptionsDialog(activity: FragmentActivity, onOption: (DownloadOptionEvent) -> Unit) {
        // Maps the two items to DELETE and DELETE_ALL, in that order.
        DialogHelper.showListDialogById(activity, AppStrings.x_bookmark_action_menu_title,
            DialogItem(titleRes = AppStrings.download_delete) { onOption(DownloadOptionEvent.DELETE) },
            DialogItem(titleRes = AppStrings.download_delete_all) { onOption(DownloadOptionEvent.DELETE_ALL) })
    }
}
