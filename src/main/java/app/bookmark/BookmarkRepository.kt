/*
 * Loads the bookmark list lazily as an RxJava Single and picks the source from InitMainHttp's
 * audit state at the time of subscription. In the NON_AUDIT state it reads the bookmarks stored in
 * PrefStore, falling back to the bundled asset bookmarks when none are stored. In every other
 * state it uses the assets directly.
 */
package app.bookmark

import acr.browser.lightning.vpn.InitMainHttp
import android.app.Application
import app.history.UrlEntry
import importer.importBookmarksFromAssets
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import app.prefs.PrefStore

class BookmarkRepository @Inject constructor(
    private val application: Application
) {

    private fun loadAssetBookmarks(): List<UrlEntry.BookmarkEntry> {
        return importBookmarksFromAssets(application)
    }

    private fun loadConfigBookmarks(): List<UrlEntry.BookmarkEntry> {
        val bookmarks = PrefStore.GeneralPrefs.loadBookmarks()
        if (bookmarks.isNullOrEmpty()) {
            return loadAssetBookmarks()
        }
        // Stored entries keep only their url and title; each one is placed in EmptyFolderEntry
        // with 0 as the third argument and no favicon.
        return bookmarks.map { UrlEntry.BookmarkEntry(it.url, it.title, 0, UrlEntry.FolderEntry.EmptyFolderEntry, null) }
    }

    fun getBookmarks(): Single<List<UrlEntry.BookmarkEntry>> {
        return Single.fromCallable {
            if (InitMainHttp.getAuditState() == InitMainHttp.AuditState.NON_AUDIT) {
                loadConfigBookmarks()
            } else {
                loadAssetBookmarks()
            }
        }
    }

    fun getFixedBookmarks(): Single<List<UrlEntry.BookmarkEntry>> = getBookmarks()
}
