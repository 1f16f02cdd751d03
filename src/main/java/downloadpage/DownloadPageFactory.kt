/*
 * Turns the stored downloads into an HTML list of file links and writes it out as a page through
 * writeLinksPage. Nothing is read or written until the returned Single is subscribed.
 */
package downloadpage

import activitytheme.ActivityThemeResolver
import android.app.Application
import android.text.Html
import app.browser.tabs.PageFactory
import app.browser.tabs.writeLinksPage
import downloaddb.DownloadsDatabase
import io.reactivex.rxjava3.core.Single
import listpage.ListPageReader
import preference.UserPreferences
import javax.inject.Inject

/**
 * The downloads page: writes the downloaded files as a page of links to the app's files and
 * gives its URL.
 */
class DownloadPageFactory @Inject constructor(
    private val application: Application,
    private val userPreferences: UserPreferences,
    private val downloadsRepository: DownloadsDatabase,
    private val listPageReader: ListPageReader,
    private val themeProvider: ActivityThemeResolver
) : PageFactory {

    /**
     * entriesSince(0) takes every entry dated at or after 0, newest first by the database sort.
     * The path, title and size are HTML-escaped, so a quote or angle bracket in a file name can't
     * break the markup.
     */
    override fun buildPage(): Single<String> = downloadsRepository.entriesSince(0).map { entries ->
        val links = entries.joinToString("") {
            "<p><a href=\"file://${Html.escapeHtml(it.filePath)}\">${Html.escapeHtml(it.title)}</a> ${Html.escapeHtml(it.fileSize)}</p>"
        }
        writeLinksPage(application.filesDir, FILE_NAME, "Downloads", links)
    }

    companion object {
        const val FILE_NAME = "downloads.html"
    }
}
