package historypage

import activitytheme.ActivityThemeResolver
import android.app.Application
import android.text.Html
import app.browser.tabs.PageFactory
import historydb.HistoryDatabase
import io.reactivex.rxjava3.core.Single
import listpage.ListPageReader
import java.io.File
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

    override fun buildPage(): Single<String> = historyRepository.queryAll(PAGE_SIZE, 0).map { entries ->
        val file = File(application.filesDir, FILE_NAME)
        val links = entries.joinToString("") {
            "<p><a href=\"${Html.escapeHtml(it.url)}\">${Html.escapeHtml(it.title)}</a></p>"
        }
        file.writeText(
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>History</title></head>" +
                "<body>$links</body></html>"
        )
        "file://" + file.absolutePath
    }

    companion object {
        const val FILE_NAME = "history.html"
        private const val PAGE_SIZE = 100
    }
}
