/*
 * Reads one bookmark per non-blank line and also takes an "order" number. A line without "url"
 * throws JSONException, while a missing title or folder becomes empty and a missing order becomes
 * 0.
 */
package importer

import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import org.json.JSONObject
import java.io.InputStream
import javax.inject.Inject

/**
 * Reads the exported bookmark file: one JSON object per line with "title", "url", "folder".
 */
class JsonParser @Inject constructor() {

    /**
     * toList runs inside useLines because the lazy sequence must be consumed before the reader
     * closes.
     */
    fun parse(inputStream: InputStream): List<BookmarkEntry> =
        inputStream.bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.map { line ->
                val json = JSONObject(line)
                BookmarkEntry(
                    json.getString("url"),
                    json.optString("title"),
                    json.optInt("order"),
                    folderOf(json.optString("folder"))
                )
            }.toList()
        }
}
