package importer

import android.app.Application
import app.history.UrlEntry.BookmarkEntry
import java.io.FileNotFoundException

/**
 * The bundled bookmarks (assets/bookmarks.txt, the export format); none when the app ships no file.
 */
fun importBookmarksFromAssets(application: Application): List<BookmarkEntry> =
    try {
        application.assets.open("bookmarks.txt").use { JsonParser().parse(it) }
    } catch (e: FileNotFoundException) {
        emptyList()
    }
