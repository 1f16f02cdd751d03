package importer

import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import java.io.InputStream
import javax.inject.Inject

/**
 * Reads a Netscape bookmark file (the HTML that browsers export). A bookmark inside a folder
 * (H3 heading followed by its DL list) goes into that folder; nested folders keep the innermost name.
 */
class HtmlParser @Inject constructor() {

    fun parse(inputStream: InputStream): List<BookmarkEntry> {
        val document = Jsoup.parse(inputStream, "UTF-8", "")
        return document.select("a[href]").map { link ->
            BookmarkEntry(link.attr("href"), link.text(), 0, folderOf(folderTitle(link)))
        }
    }

    private fun folderTitle(link: Element): String {
        var node: Element? = link.parent()
        while (node != null) {
            if (node.tagName() == "dl") {
                val heading = node.previousElementSibling()?.let { if (it.tagName() == "h3") it else it.selectFirst("h3") }
                    ?: node.parent()?.children()?.firstOrNull { it.tagName() == "h3" }
                if (heading != null) return heading.text()
            }
            node = node.parent()
        }
        return ""
    }
}
