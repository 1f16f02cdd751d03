/*
 * Loads bookmark data from the bookmark database as Rx streams. A search runs a bookmark query and
 * a folder query, then zips them so each result lists bookmarks before folders. Loading a folder
 * returns its bookmarks, with the folder list placed first when the folder is the empty root
 * entry.
 */
package elrevo

import app.history.UrlEntry
import bookmarkdb.BookmarkDatabase as BookmarkRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class BookmarkFolderLoader @Inject constructor(
  private val bookmarkModel: BookmarkRepository
) {

  fun search(query: String): Observable<List<UrlEntry>> {
    val bookmarkEntries = queryBookmarks(query)
    val folderEntries = bookmarkModel.searchFolders(query).toObservable()

    return Observable.zip(bookmarkEntries, folderEntries, SearchResultMerger)
  }

  fun loadFolder(folder: UrlEntry.FolderEntry): Single<List<UrlEntry>> {

    val listSingle = bookmarkModel.getBookmarksFromFolder(folder.title)

    // The empty folder entry stands for the top level, so the folder list is zipped in ahead of
    // that level's bookmarks and emitted once both Singles succeed.
    return if (folder == UrlEntry.FolderEntry.EmptyFolderEntry) {
      val parentFolder = bookmarkModel.getFolderEntries()
      Single.zip(parentFolder, listSingle, FolderMerger)
    } else {
      bookmarkModel.getBookmarksFromFolder(folder.title)
    }
  }

  private fun queryBookmarks(query: String): Observable<List<UrlEntry.BookmarkEntry>> {
    return bookmarkModel.searchBookmarks(query).toObservable()
  }

}
