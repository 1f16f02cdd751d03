/*
 * Concatenates folder entries ahead of child entries, exposed as an RxJava BiFunction so
 * Single.zip can combine the two result lists.
 */
package elrevo

import app.history.UrlEntry
import io.reactivex.rxjava3.functions.BiFunction

internal object FolderMerger : BiFunction<List<UrlEntry.FolderEntry>, List<UrlEntry>, List<UrlEntry>> {

  fun merge(folders: List<UrlEntry.FolderEntry>, children: List<UrlEntry>): List<UrlEntry> {
    return folders + children
  }

  override fun apply(folders: List<UrlEntry.FolderEntry>, children: List<UrlEntry>): List<UrlEntry> {
    return merge(folders, children)
  }
}
