/*
 * Forwards bookmark and folder actions to StatEvents as statistics events, one companion method
 * per action. Most methods also pass the flag from isBookmarkActivity, so each of those events
 * records whether it came from the bookmark screen with its search showing. The methods without
 * the flag cover creation, clearing, import, export, keyword search and the startup bookmark JSON.
 * It holds no state, so calls may come in any order.
 */
package acr.browser.lightning.browser.bookmark

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.history.UrlEntry
import app.stat.StatEvents

class BookmarkActions {
    companion object BookmarkActionsCompanion {
        /**
         * True only when the activity is an XBookmarkActivity whose isSearchVisible() returns
         * true; a null activity, or any other activity, fails the type check and gives false.
         */
        private fun isBookmarkActivity(activity: Activity?): Boolean {
            return activity is XBookmarkActivity && activity.isSearchVisible()
        }

        /**
         * Sends the title, URL and owning folder's title as separate values rather than the entry
         * itself, with the caller's source label.
         */
        fun logBookmarkCreated(bookmark: UrlEntry.BookmarkEntry, from: String) {
            StatEvents.bookmarkAddBookmark(bookmark.title, bookmark.url, bookmark.folder.title, from)
        }

        fun logFolderCreated(folder: String, from: String) {
            StatEvents.bookmarkAddBookmarkFrom(folder, from)
        }

        /**
         * Takes a nullable FragmentActivity, so a dialog that is no longer attached still logs,
         * with the flag false.
         */
        fun logBookmarkEdited(
            oldBookMark: UrlEntry, newBookmark: UrlEntry, activity: FragmentActivity?
        ) {
            StatEvents.bookmarkEditBookmark(oldBookMark, newBookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkShared(bookmark: UrlEntry.BookmarkEntry, activity: Activity) {
            StatEvents.bookmarkShareBookmark(bookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkOpenedInBackgroundTab(bookmark: UrlEntry, activity: Activity) {
            StatEvents.bookmarkOpenInBackgroundTab(bookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkOpenedInIncognitoTab(bookmark: UrlEntry, activity: Activity) {
            StatEvents.bookmarkOpenInIncognitoTab(bookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkOpened(bookmark: UrlEntry, activity: Activity?) {
            StatEvents.bookmarkOpenWebPage(bookmark, isBookmarkActivity(activity))
        }

        fun logFolderDeleted(bookmark: UrlEntry.FolderEntry, activity: Activity) {
            StatEvents.bookmarkDeleteFolder(bookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkOpenedInNewTab(bookmark: UrlEntry, activity: Activity?) {
            StatEvents.bookmarkOpenInNewTab(bookmark, isBookmarkActivity(activity))
        }

        fun logBookmarkDeleted(bookmark: UrlEntry.BookmarkEntry, activity: Activity) {
            StatEvents.bookmarkDeleteBookmark(bookmark, isBookmarkActivity(activity))
        }

        fun logFolderRenamed(oldName: String, newName: String, activity: Activity) {
            StatEvents.bookmarkRenameBookmark(oldName, newName, isBookmarkActivity(activity))
        }

        fun logBookmarksCleared() {
            StatEvents.bookmarkTitleMoreOperateClick()
        }

        fun logBookmarkExport() {
            StatEvents.bookmarkExport()
        }

        fun logBookmarkImport() {
            StatEvents.bookmarkImport()
        }

        /**
         * The source folder is read from the entry itself, so the caller must pass the entry as it
         * was before the move for the old and new folder names to differ.
         */
        fun logBookmarkMoved(
            bookmark: UrlEntry.BookmarkEntry, newFolder: String, activity: Activity
        ) {
            StatEvents.bookmarkMoveBookmark(
                bookmark.url,
                bookmark.folder.title,
                newFolder,
                isBookmarkActivity(activity)
            )
        }

        fun logBookmarkSearchKeyWord(keyword: String) {
            StatEvents.bookmarkSearchKeyWord(keyword)
        }

        /**
         * Sends the whole bookmark JSON string as one event without reading its contents.
         */
        fun logBookmarkJsonImported(bookmarkJson: String) {
            StatEvents.bookmarkAllWhenAppStart(bookmarkJson)
        }
    }
}
