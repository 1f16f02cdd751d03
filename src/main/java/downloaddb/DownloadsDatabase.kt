/*
 * Keeps one SQLite table of downloads and exposes it as Rx Completables and Singles. Each is
 * deferred until subscribed, so the subscriber's scheduler decides which thread touches the
 * database. Every read goes through select, which fixes the column order and the newest-first sort
 * that toEntries relies on, and writes match rows by id, the DownloadEntry key.
 */
package downloaddb

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.di3.DownloadEntry
import app.history.createWritableDelegate
import format.FileSizeFormatter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The file downloads store, keyed by the DownloadManager id.
 */
@Singleton
class DownloadsDatabase @Inject constructor(
    application: Application
) : SQLiteOpenHelper(application, DATABASE_NAME, null, DATABASE_VERSION) {

    private val database: SQLiteDatabase by createWritableDelegate()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, url TEXT NOT NULL, title TEXT NOT NULL, " +
                "fileName TEXT NOT NULL, filePath TEXT NOT NULL, mimeType TEXT NOT NULL, " +
                "size INTEGER NOT NULL, date INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table and recreates it empty, so stored downloads do not
        // survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * The column order here is what toEntries reads by index 0 to 7, so reorder both together.
     * Sorting by date DESC puts the newest download first.
     */
    private fun select(where: String?, args: Array<String>?): List<DownloadEntry> =
        database.query(TABLE, arrayOf("id", "url", "title", "fileName", "filePath", "mimeType", "size", "date"),
            where, args, null, null, "date DESC").toEntries()

    /**
     * use closes the cursor even if a row throws. Column 6 is read twice: once formatted by
     * FileSizeFormatter for display and once as the raw byte count.
     */
    private fun Cursor.toEntries(): List<DownloadEntry> = use {
        val list = ArrayList<DownloadEntry>()
        while (moveToNext()) {
            list.add(DownloadEntry(getLong(0), getString(1), getString(2), getString(3), getString(4),
                getString(5), FileSizeFormatter.formatBytes(getLong(6)), getLong(6), getLong(7)))
        }
        list
    }

    fun addDownload(entry: DownloadEntry): Completable = Completable.fromAction {
        // CONFLICT_REPLACE makes a second insert with the same key overwrite the row instead of
        // failing.
        database.insertWithOnConflict(TABLE, null, ContentValues().apply {
            put("id", entry.key)
            put("url", entry.url)
            put("title", entry.title)
            put("fileName", entry.fileName)
            put("filePath", entry.filePath)
            put("mimeType", entry.mimeType)
            put("size", entry.size)
            put("date", entry.date)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The size the DownloadManager reported (0 = failed). */
    fun updateSize(key: Long, size: Long): Single<Boolean> = Single.fromCallable {
        // Emits true only when a row with that id existed; an unknown key emits false and changes
        // nothing.
        database.update(TABLE, ContentValues().apply { put("size", size) }, "id = ?",
            arrayOf(key.toString())) > 0
    }

    val allDownloads: Single<List<DownloadEntry>>
        get() = Single.fromCallable { select(null, null) }

    fun search(query: String): Single<List<DownloadEntry>> = Single.fromCallable {
        // Wraps the query for a substring match: "pdf" becomes "%pdf%" and matches any title, file
        // name or url containing it. An empty query becomes "%%" and matches every row.
        val like = "%$query%"
        select("title LIKE ? OR fileName LIKE ? OR url LIKE ?", arrayOf(like, like, like))
    }

    fun deleteDownload(key: Long): Single<Boolean> = Single.fromCallable {
        database.delete(TABLE, "id = ?", arrayOf(key.toString())) > 0
    }

    /**
     * A null where clause deletes every row.
     */
    fun deleteAllDownloads(): Completable = Completable.fromAction { database.delete(TABLE, null, null) }

    /** Points the entry at its renamed file, with its new title and file name. */
    fun updatePath(entry: DownloadEntry, newPath: String): Single<Boolean> = Single.fromCallable {
        // The entry object changes before the write and stays changed even if no row matches.
        // title and fileName are read from the entry, so they must already hold the new values.
        entry.filePath = newPath
        database.update(TABLE, ContentValues().apply {
            put("filePath", newPath)
            put("title", entry.title)
            put("fileName", entry.fileName)
        }, "id = ?", arrayOf(entry.key.toString())) > 0
    }

    /** Downloads started at or after the given time (ms). */
    fun entriesSince(time: Long): Single<List<DownloadEntry>> =
        Single.fromCallable { select("date >= ?", arrayOf(time.toString())) }

    companion object {
        private const val DATABASE_NAME = "downloadManager"
        private const val DATABASE_VERSION = 1
        private const val TABLE = "download"
    }
}
