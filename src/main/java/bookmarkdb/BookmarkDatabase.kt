/*
 * Stores bookmarks in one SQLite table and exposes each operation as a Completable or Single whose
 * body runs only when subscribed, on whatever scheduler the caller picks. Reads go through select,
 * which hides the empty-url placeholder rows and lists the newest first. Writes go through insert,
 * which then calls ensureFolder so the folder stays listed even after its bookmarks are deleted
 * one by one. Folder lists come from folderEntries, which groups rows by folder name and leaves
 * out the root.
 */
package bookmarkdb

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.history.UrlEntry
import app.history.UrlEntry.BookmarkEntry
import app.history.UrlEntry.FolderEntry
import app.history.createWritableDelegate
import app.history.folderOf
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The bookmark store: one table, a folder is the title its rows share ("" = root). Each folder
 * keeps one placeholder row (empty url) so an empty folder exists.
 */
@Singleton
class BookmarkDatabase @Inject constructor(
    application: Application
) : SQLiteOpenHelper(application, DATABASE_NAME, null, DATABASE_VERSION) {

    private val database: SQLiteDatabase by createWritableDelegate()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, " +
                "title TEXT NOT NULL, folder TEXT NOT NULL, position INTEGER NOT NULL, time INTEGER NOT NULL)"
        )
    }

    /**
     * Any version change drops the table and recreates it empty, so stored bookmarks are not
     * carried over.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * Indexes follow select's projection: 0 url, 1 title, 2 folder, 3 position; use closes the
     * cursor even when reading throws.
     */
    private fun Cursor.toEntries(): List<BookmarkEntry> = use {
        val list = ArrayList<BookmarkEntry>()
        while (moveToNext()) {
            list.add(BookmarkEntry(getString(0), getString(1), getInt(3), folderOf(getString(2))))
        }
        list
    }

    /**
     * The extra clause is wrapped in parentheses so an OR inside it stays under the placeholder
     * filter: searchBookmarks becomes url != '' AND (title LIKE ? OR url LIKE ?).
     */
    private fun select(where: String?, args: Array<String>?): List<BookmarkEntry> =
        database.query(TABLE, arrayOf("url", "title", "folder", "position"),
            if (where == null) "url != ''" else "url != '' AND ($where)", args,
            null, null, "id DESC").toEntries()

    private fun insert(entry: BookmarkEntry) {
        database.insert(TABLE, null, ContentValues().apply {
            put("url", entry.url)
            put("title", entry.title)
            put("folder", entry.folder.title)
            put("position", entry.position)
            put("time", System.currentTimeMillis())
        })
        ensureFolder(entry.folder.title)
    }

    private fun ensureFolder(folder: String) {
        if (folder.isEmpty()) return
        val count = database.query(TABLE, arrayOf("id"), "folder = ? AND url = ''", arrayOf(folder),
            null, null, null).use { it.count }
        // At most one placeholder is added here per folder; an existing one is left as is.
        if (count == 0) {
            database.insert(TABLE, null, ContentValues().apply {
                put("url", "")
                put("title", "")
                put("folder", folder)
                put("position", 0)
                put("time", System.currentTimeMillis())
            })
        }
    }

    fun addBookmark(entry: BookmarkEntry): Completable = Completable.fromAction { insert(entry) }

    /**
     * Removes every row with this url in this folder, duplicates included; the folder's
     * placeholder stays unless the url is empty.
     */
    fun deleteBookmark(entry: BookmarkEntry): Completable = Completable.fromAction {
        database.delete(TABLE, "url = ? AND folder = ?", arrayOf(entry.url, entry.folder.title))
    }

    fun deleteBookmark(url: String): Single<Boolean> = Single.fromCallable {
        // The url != '' guard keeps an empty url from wiping placeholders; the result is true when
        // at least one row in any folder was removed.
        database.delete(TABLE, "url = ? AND url != ''", arrayOf(url)) > 0
    }

    fun replaceBookmark(old: BookmarkEntry, new: BookmarkEntry): Completable = Completable.fromAction {
        // The new row gets a fresh id and time, so it comes first in select's newest-first order.
        database.delete(TABLE, "url = ? AND folder = ?", arrayOf(old.url, old.folder.title))
        insert(new)
    }

    fun renameFolder(old: String, new: String): Completable = Completable.fromAction {
        // Every row of the folder moves, placeholder included, so the folder keeps existing under
        // the new name.
        database.update(TABLE, ContentValues().apply { put("folder", new) }, "folder = ?", arrayOf(old))
    }

    /** Removes a folder with every bookmark in it. */
    fun deleteFolder(folder: String): Completable = Completable.fromAction {
        // Given "" this removes every root bookmark.
        database.delete(TABLE, "folder = ?", arrayOf(folder))
    }

    /** Creates the folder when it is missing. */
    fun folderExists(folder: String): Completable = Completable.fromAction { ensureFolder(folder) }

    /** Folder names, for the pickers. */
    fun getFolders(): Single<List<String>> = Single.fromCallable { folderEntries().map { it.title } }

    /** Folders with the number of their rows (the placeholder included). */
    fun getFolderEntries(): Single<List<FolderEntry>> = Single.fromCallable { folderEntries() }

    private fun folderEntries(): List<FolderEntry> =
        database.rawQuery(
            "SELECT folder, COUNT(*) FROM $TABLE WHERE folder != '' GROUP BY folder ORDER BY MIN(id)", null
        ).use {
            val list = ArrayList<FolderEntry>()
            while (it.moveToNext()) {
                val title = it.getString(0)
                list.add(FolderEntry.Entry("folder://$title", title, it.getInt(1)))
            }
            list
        }

    fun getAllBookmarks(): Single<List<BookmarkEntry>> = Single.fromCallable { select(null, null) }

    fun bookmarks(): Single<List<BookmarkEntry>> = getAllBookmarks()

    /**
     * sortedBy is stable, so bookmarks with the same title keep the newest-first order from
     * select.
     */
    fun getAllBookmarksSorted(): Single<List<BookmarkEntry>> =
        Single.fromCallable { select(null, null).sortedBy { it.title.lowercase() } }

    fun getBookmarksFromFolder(folder: String?): Single<List<UrlEntry>> =
        Single.fromCallable { select("folder = ?", arrayOf(folder ?: "")) }

    fun searchBookmarks(query: String): Single<List<BookmarkEntry>> = Single.fromCallable {
        // % and _ typed in the query keep their LIKE meaning; an empty query matches every
        // bookmark.
        val like = "%$query%"
        select("title LIKE ? OR url LIKE ?", arrayOf(like, like))
    }

    fun searchFolders(query: String): Single<List<FolderEntry>> =
        Single.fromCallable { folderEntries().filter { it.title.contains(query, ignoreCase = true) } }

    /** Adds the given bookmarks, skipping those already in their folder. */
    fun save(list: List<BookmarkEntry>): Completable = Completable.fromAction {
        // All inserts commit together; if one throws, endTransaction runs without success and
        // every insert of this call is rolled back.
        database.beginTransaction()
        try {
            for (entry in list) {
                // Runs inside the transaction, so a second copy of the same url and folder later
                // in the list sees the first and is skipped.
                val exists = database.query(TABLE, arrayOf("id"), "url = ? AND folder = ?",
                    arrayOf(entry.url, entry.folder.title), null, null, null).use { it.count > 0 }
                if (!exists) insert(entry)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Bookmarks added at or after the given time (ms). */
    fun loadSince(time: Long): Single<List<BookmarkEntry>> =
        Single.fromCallable { select("time >= ?", arrayOf(time.toString())) }

    companion object {
        private const val DATABASE_NAME = "bookmarkManager"
        private const val DATABASE_VERSION = 1
        private const val TABLE = "bookmark"
    }
}
