package app.browser.tabs

import android.content.Context
import android.text.Html
import android.webkit.WebView
import bookmarkdb.BookmarkDatabase
import java.io.File

/**
 * The bookmark page initializer: writes the bookmarks as a page of links to the app's files and
 * loads it into the tab.
 */
class BookmarkPageInitializer(
    private val context: Context,
    private val bookmarkRepository: BookmarkDatabase
) : VideoEventListener {

    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        val file = File(context.filesDir, FILE_NAME)
        val links = bookmarkRepository.getAllBookmarksSorted().blockingGet().joinToString("") {
            "<p><a href=\"${Html.escapeHtml(it.url)}\">${Html.escapeHtml(it.title)}</a></p>"
        }
        file.writeText(
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Bookmarks</title></head>" +
                "<body>$links</body></html>"
        )
        view.loadUrl("file://" + file.absolutePath, headers)
    }

    companion object {
        const val FILE_NAME = "bookmarks.html"
    }
}
