package storage

import app.history.UrlEntry.BookmarkEntry
import io.reactivex.rxjava3.core.Completable
import org.json.JSONObject
import java.io.OutputStream

/**
 * Writes bookmarks in the format importer.JsonParser reads: one JSON object per line.
 */
object BookmarkExporter {

    @JvmStatic
    fun export(bookmarks: List<BookmarkEntry>, outputStream: OutputStream): Completable =
        Completable.fromAction {
            outputStream.bufferedWriter().use { writer ->
                for (bookmark in bookmarks) {
                    val json = JSONObject()
                    json.put("title", bookmark.title)
                    json.put("url", bookmark.url)
                    json.put("folder", bookmark.folder.title)
                    json.put("order", bookmark.position)
                    writer.write(json.toString())
                    writer.newLine()
                }
            }
        }
}
