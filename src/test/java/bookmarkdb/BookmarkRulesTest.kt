/*
 * Covers BookmarkDatabase rules as seen through BookmarkFolderLoader. The root listing shows
 * folders, then root bookmarks, and it survives closing and reopening the database. Search puts
 * bookmarks before folders, and saving skips duplicates. JSON export round-trips through
 * JsonParser, and HtmlParser keeps folders from nested Netscape bookmark HTML.
 */
package bookmarkdb

import app.history.UrlEntry
import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import elrevo.BookmarkFolderLoader
import importer.HtmlParser
import importer.JsonParser
import storage.BookmarkExporter
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookmarkRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun rootListsFoldersThenRootBookmarksAndSurvivesRestart() {
        val db = BookmarkDatabase(app)
        // folderOf("") is the root folder.
        db.addBookmark(BookmarkEntry("https://a.test/", "A", 0, folderOf(""))).blockingAwait()
        db.addBookmark(BookmarkEntry("https://w.test/", "W", 0, folderOf("Work"))).blockingAwait()
        // folderExists creates the folder even with no bookmarks in it, so "Empty" shows up in the
        // root listing.
        db.folderExists("Empty").blockingAwait()
        db.close()

        // A new database object over the same storage, after close, shows the rows persisted.
        val page = BookmarkFolderLoader(BookmarkDatabase(app))
        val root = page.loadFolder(UrlEntry.FolderEntry.EmptyFolderEntry).blockingGet()
        // Order is folders first, in creation order rather than alphabetical, since Work precedes
        // Empty; the root bookmark comes last.
        assertEquals(listOf("Work", "Empty", "A"), root.map { it.title })
        // the count holds the folder's placeholder row
        assertEquals(2, (root[0] as UrlEntry.FolderEntry.Entry).count)
        assertEquals(listOf("https://w.test/"), page.loadFolder(folderOf("Work")).blockingGet().map { it.url })
    }

    @Test
    fun searchPutsBookmarksBeforeFolders() {
        val db = BookmarkDatabase(app)
        db.addBookmark(BookmarkEntry("https://news.test/", "News", 0, folderOf(""))).blockingAwait()
        db.folderExists("news folder").blockingAwait()
        db.addBookmark(BookmarkEntry("https://x.test/", "Other", 0, folderOf(""))).blockingAwait()
        // search returns a stream of result lists, and blockingFirst takes the first one.
        val found = BookmarkFolderLoader(db).search("news").blockingFirst()
        // Matching ignores case, since "News" matches "news", and the bookmark is listed before
        // the folder.
        assertEquals(listOf("News", "news folder"), found.map { it.title })
    }

    @Test
    fun saveSkipsBookmarksAlreadyInTheirFolder() {
        val db = BookmarkDatabase(app)
        val entry = BookmarkEntry("https://a.test/", "A", 0, folderOf("F"))
        // A duplicate within one save and a repeat in a later save both collapse to one row for
        // the same URL and folder.
        db.save(listOf(entry, entry)).blockingAwait()
        db.save(listOf(entry)).blockingAwait()
        assertEquals(1, db.getAllBookmarks().blockingGet().size)
        // deleteBookmark reports true when a row was removed, yet the folder is still listed with
        // no bookmarks left in it.
        assertEquals(true, db.deleteBookmark("https://a.test/").blockingGet())
        assertEquals(listOf("F"), db.getFolders().blockingGet())
    }

    @Test
    fun exportedFileImportsBackAndNetscapeHtmlKeepsFolders() {
        val list = listOf(BookmarkEntry("https://a.test/", "A", 0, folderOf("")), BookmarkEntry("https://b.test/", "B", 0, folderOf("F")))
        val out = ByteArrayOutputStream()
        BookmarkExporter.export(list, out).blockingAwait()
        // The round trip gives an equal list, so export keeps each entry's URL, title, position
        // and folder.
        assertEquals(list, JsonParser().parse(out.toByteArray().inputStream()))

        val html = "<DL><p><DT><H3>Work</H3><DL><p><DT><A HREF=\"https://w.test/\">W</A></DL><p><DT><A HREF=\"https://r.test/\">R</A></DL>"
        val parsed = HtmlParser().parse(html.byteInputStream())
        // A link inside an H3's nested DL takes that heading as its folder, while a link at top
        // level gets the root folder, whose title is empty.
        assertEquals(listOf("W" to "Work", "R" to ""), parsed.map { it.title to it.folder.title })
    }
}
