package bookmarkdb

import app.history.UrlEntry
import app.history.UrlEntry.BookmarkEntry
import app.history.folderOf
import elrevo.ElreVo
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
        db.addBookmark(BookmarkEntry("https://a.test/", "A", 0, folderOf(""))).blockingAwait()
        db.addBookmark(BookmarkEntry("https://w.test/", "W", 0, folderOf("Work"))).blockingAwait()
        db.folderExists("Empty").blockingAwait()
        db.close()

        val page = ElreVo(BookmarkDatabase(app))
        val root = page.loadFolder(UrlEntry.FolderEntry.EmptyFolderEntry).blockingGet()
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
        val found = ElreVo(db).search("news").blockingFirst()
        assertEquals(listOf("News", "news folder"), found.map { it.title })
    }

    @Test
    fun saveSkipsBookmarksAlreadyInTheirFolder() {
        val db = BookmarkDatabase(app)
        val entry = BookmarkEntry("https://a.test/", "A", 0, folderOf("F"))
        db.save(listOf(entry, entry)).blockingAwait()
        db.save(listOf(entry)).blockingAwait()
        assertEquals(1, db.getAllBookmarks().blockingGet().size)
        assertEquals(true, db.deleteBookmark("https://a.test/").blockingGet())
        assertEquals(listOf("F"), db.getFolders().blockingGet())
    }
}
