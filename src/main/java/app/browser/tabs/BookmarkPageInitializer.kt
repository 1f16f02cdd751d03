package app.browser.tabs

import android.content.Context
import android.text.Html
import android.webkit.WebView
import bookmarkdb.BookmarkDatabase
import java.io.IOException

/**
 * The bookmark page initializer: writes the bookmarks as a page of links to the app's files and
 * loads it into the tab.
 */
class BookmarkPageInitializer(
    private val context: Context,
    private val bookmarkRepository: BookmarkDatabase
) : VideoEventListener {

    override fun onPageHeaders(view: WebView, headers: Map<String, String>) {
        val links = bookmarkRepository.getAllBookmarksSorted().blockingGet().joinToString("") {
            "<p><a href=\"${Html.escapeHtml(it.url)}\">${Html.escapeHtml(it.title)}</a></p>"
        }
        try {
            view.loadUrl(writeLinksPage(context.filesDir, FILE_NAME, "Bookmarks", links), headers)
        } catch (e: IOException) {
        }
    }

    companion object {
        const val FILE_NAME = "bookmarks.html"
    }
}
