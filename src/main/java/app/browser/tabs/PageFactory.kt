package app.browser.tabs

import io.reactivex.rxjava3.core.Single
import java.io.File

/** Builds one of the browser's own pages and gives the URL to load. */
interface PageFactory {
    fun buildPage(): Single<String>
}

/**
 * Writes a page of [links] (HTML paragraphs) titled [title] to [fileName] in [dir] and gives its
 * file URL: the bookmark, history and downloads pages.
 */
fun writeLinksPage(dir: File, fileName: String, title: String, links: String): String {
    val file = File(dir, fileName)
    file.writeText(
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>$title</title></head>" +
            "<body>$links</body></html>"
    )
    return "file://" + file.absolutePath
}
