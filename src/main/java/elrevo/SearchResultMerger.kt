/*
 * Concatenates bookmark matches ahead of folder matches as an RxJava BiFunction, so Observable.zip
 * gives one combined search result list.
 */
package elrevo

import app.history.UrlEntry
import io.reactivex.rxjava3.functions.BiFunction

internal object SearchResultMerger :
  BiFunction<List<UrlEntry.BookmarkEntry>, List<UrlEntry.FolderEntry>, List<UrlEntry>> {

  fun merge(
    bookmarkEntries: List<UrlEntry.BookmarkEntry>,
    folderEntries: List<UrlEntry.FolderEntry>
  ): List<UrlEntry> {
    // List plus creates a new list, so neither input is modified.
    return bookmarkEntries + folderEntries
  }

  override fun apply(
    bookmarkEntries: List<UrlEntry.BookmarkEntry>,
    folderEntries: List<UrlEntry.FolderEntry>
  ): List<UrlEntry> {
    return merge(bookmarkEntries, folderEntries)
  }
}
