/*
 * Builds the history page by reading the newest history entries, turning each into an HTML
 * paragraph link and handing them to writeLinksPage. Its result is the page's URL, which
 * buildPage() emits.
 */
package historypage

import activitytheme.ActivityThemeResolver
import android.app.Application
import android.text.Html
import app.browser.tabs.PageFactory
import app.browser.tabs.writeLinksPage
import historydb.HistoryDatabase
import io.reactivex.rxjava3.core.Single
import listpage.ListPageReader
import javax.inject.Inject

/**
 * The history page: writes the visited pages as a page of links to the app's files and gives
 * its URL.
 */
class HistoryPageFactory @Inject constructor(
    private val listPageReader: ListPageReader,
    private val application: Application,
    private val historyRepository: HistoryDatabase,
    private val themeProvider: ActivityThemeResolver
) : PageFactory {

    /**
     * The database floors page 0 to offset 0, so this reads the 100 most recent visits. url and
     * title are HTML-escaped before they go into the anchor.
     */
    override fun buildPage(): Single<String> = historyRepository.queryAll(PAGE_SIZE, 0).map { entries ->
        val links = entries.joinToString("") {
            "<p><a href=\"${Html.escapeHtml(it.url)}\">${Html.escapeHtml(it.title)}</a></p>"
        }
        writeLinksPage(application.filesDir, FILE_NAME, "History", links)
    }

    companion object {
        const val FILE_NAME = "history.html"
        private const val PAGE_SIZE = 100
    }
}
