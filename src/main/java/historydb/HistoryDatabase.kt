/*
 * Keeps browsing history in one SQLite table, with a single row per url that holds its title,
 * image info, last visit time and visit count. insert() first updates the url's row and adds a row
 * only when none matched, so a repeat visit raises the count instead of adding a row. The three
 * queries share select(), which pages results with an SQL offset and limit and reads rows through
 * toEntries(). Each public method returns a Single or Completable that touches the database only
 * when it is subscribed.
 */
package historydb

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.history.HistoryEntry
import app.history.createWritableDelegate
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The history store: one row per url (upsert), newest first, with a visit count.
 */
@Singleton
class HistoryDatabase @Inject constructor(
    application: Application
) : SQLiteOpenHelper(application, DATABASE_NAME, null, DATABASE_VERSION) {

    private val database: SQLiteDatabase by createWritableDelegate()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, " +
                "title TEXT NOT NULL, imageInfo TEXT NOT NULL, lastTimeVisited INTEGER NOT NULL, " +
                "visits INTEGER NOT NULL)"
        )
    }

    /**
     * Any version change drops the table, losing all stored history, and recreates it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * The limit clause is "offset,count" with offset (page - 1) × pageSize, floored at 0. Page 3
     * of size 20 gives "40,20", which is rows 41 to 60, while page 0 and page 1 both give "0,20".
     */
    private fun select(where: String?, args: Array<String>?, orderBy: String, pageSize: Int, page: Int): ArrayList<HistoryEntry> =
        database.query(TABLE, arrayOf("url", "title", "imageInfo", "lastTimeVisited"), where, args,
            null, null, orderBy, "${(page - 1).coerceAtLeast(0) * pageSize},$pageSize").toEntries()

    /**
     * Column indexes follow the projection in select(): url, title, imageInfo, lastTimeVisited.
     * use closes the cursor even when reading throws.
     */
    private fun Cursor.toEntries(): ArrayList<HistoryEntry> = use {
        val list = ArrayList<HistoryEntry>()
        while (moveToNext()) {
            list.add(HistoryEntry(getString(0), getString(1), getString(2), getLong(3)))
        }
        list
    }

    /** Page is 1-based. */
    fun queryAll(pageSize: Int, page: Int): Single<MutableList<HistoryEntry>> =
        Single.fromCallable { select(null, null, "lastTimeVisited DESC", pageSize, page) }

    fun queryByTitle(query: String, pageSize: Int, page: Int): Single<MutableList<HistoryEntry>> =
        Single.fromCallable {
            select("title LIKE ?", arrayOf("%$query%"), "lastTimeVisited DESC", pageSize, page)
        }

    /** Most visited pages first. */
    fun getFrequentHistory(pageSize: Int, page: Int): Single<List<HistoryEntry>> =
        Single.fromCallable { select(null, null, "visits DESC, lastTimeVisited DESC", pageSize, page) }

    fun deleteByUrl(url: String): Single<Int> =
        Single.fromCallable { database.delete(TABLE, "url = ?", arrayOf(url)) }

    /** Deletes the rows visited at or after [since] (0 = all). */
    fun deleteById(since: Long): Single<Int> =
        Single.fromCallable { database.delete(TABLE, "lastTimeVisited >= ?", arrayOf(since.toString())) }

    /** Adds the page, or updates its row and counts one more visit. */
    fun insert(url: String, title: String, imageInfo: String): Completable = Completable.fromAction {
        val now = System.currentTimeMillis()
        // The same imageInfo is bound to both CASE parameters, so an empty string keeps the stored
        // image info and anything else replaces it. Example: a row with 3 visits, revisited with
        // imageInfo "", gets the new title and time, 4 visits and its old image info.
        val updated = database.compileStatement(
            "UPDATE $TABLE SET title = ?, imageInfo = CASE WHEN ? = '' THEN imageInfo ELSE ? END, " +
                "lastTimeVisited = ?, visits = visits + 1 WHERE url = ?"
        ).use {
            it.bindString(1, title)
            it.bindString(2, imageInfo)
            it.bindString(3, imageInfo)
            it.bindLong(4, now)
            it.bindString(5, url)
            it.executeUpdateDelete()
        }
        // Zero changed rows means the url is not stored yet, so a fresh row starts at 1 visit.
        if (updated == 0) {
            database.insert(TABLE, null, ContentValues().apply {
                put("url", url)
                put("title", title)
                put("imageInfo", imageInfo)
                put("lastTimeVisited", now)
                put("visits", 1)
            })
        }
    }

    companion object {
        private const val DATABASE_NAME = "historyManager"
        private const val DATABASE_VERSION = 1
        private const val TABLE = "history"
    }
}
