/*
 * Stores video download records in one SQLite table named "video", where rows are found by the
 * unique_id column rather than the autoincrement id. readEntry and toContentValues convert between
 * rows and VideoDownloadEntry in both directions. The public methods insert, update, list and
 * delete rows through the delegated database property. upsertEntry first runs an existence query
 * on the unique id and then either updates or inserts, so callers can save an entry without
 * knowing whether it is already stored. The schema is at version 1.
 */
package acr.browser.lightning.download.video.database

import acr.browser.lightning.download.video.ipc.VideoDownloadEntry

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import app.history.createWritableDelegate

class VideoDownloadDatabase(application: Context) : SQLiteOpenHelper(application, "VideoDownload.db", null, 1) {

    private val databaseDelegate = createWritableDelegate()

    private val database by databaseDelegate


    /**
     * Columns are looked up by name, so their order in the table does not matter. state and
     * percentDownloaded are not stored and always come back null.
     */
    private fun readEntry(cursor: Cursor): VideoDownloadEntry {
        val title = cursor.getString(cursor.getColumnIndex("title"))
        val videoInfoUrl = cursor.getString(cursor.getColumnIndex("web_url"))
        val videoId = cursor.getString(cursor.getColumnIndex("video_id"))
        val videoUrl = cursor.getString(cursor.getColumnIndex("video_url"))
        val imageUrl = cursor.getString(cursor.getColumnIndex("image_url"))
        val duration = cursor.getString(cursor.getColumnIndex("duration"))
        val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
        val uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"))
        val localFilepathColumn = cursor.getColumnIndex("single_file_path")
        // Only the file path gets an explicit null check, so a download without a local file keeps
        // a null path.
        val localFilepath = if (cursor.isNull(localFilepathColumn)) null else cursor.getString(localFilepathColumn)

        return VideoDownloadEntry(
            title = title,
            videoInfoUrl = videoInfoUrl,
            videoId = videoId,
            videoUrl = videoUrl,
            imageUrl = imageUrl,
            duration = duration,
            createTime = createTime,
            uniqueId = uniqueId,
            localFilepath = localFilepath,
            state = null,
            percentDownloaded = null
        )
    }

    /**
     * Writes the same nine columns that readEntry reads, and leaves id to AUTOINCREMENT. state,
     * percentDownloaded and download are never persisted.
     */
    private fun VideoDownloadEntry.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("title", title)
            put("web_url", videoInfoUrl)
            put("video_id", videoId)
            put("video_url", videoUrl)
            put("image_url", imageUrl)
            put("duration", duration)
            put("create_time", createTime)
            put("unique_id", uniqueId)
            put("single_file_path", localFilepath)
        }
    }

    /**
     * The limit of "1" caps the result at one row, which is enough for upsertEntry's existence
     * check.
     */
    private fun queryByUniqueId(uniqueId: String): Cursor {
        return database.query(
            "video",
            null,
            "unique_id=?",
            arrayOf(uniqueId),
            null, null, null, "1"
        )
    }

    /**
     * The meaning of the result depends on the branch: after an update it is the number of rows
     * changed, and after an insert it is the new row id, or -1 if the insert fails. A result of 1
     * can therefore mean either one updated row or row id 1.
     */
    fun upsertEntry(entry: VideoDownloadEntry): Long {
        val uniqueId = entry.uniqueId
        var updateResult = false
        // use closes the cursor before the write runs, whichever branch is taken.
        queryByUniqueId(uniqueId).use {
            if (it.moveToFirst()) {
                updateResult = true
            }
        }

        if (updateResult) {
            return updateEntry(entry).toLong()
        }

        return database.insert("video", null, entry.toContentValues())
    }

    /**
     * Gets the list of entries, oldest created first.
     *
     * @return a list of type [VideoDownloadEntry].
     */
    fun getEntries() = ArrayList<VideoDownloadEntry>().also { entries ->
        database.query(
            "video",
            null, null, null, null, null, "create_time ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows arrive in create_time order and each becomes a new entry; an empty table
                // yields an empty list.
                entries.add(readEntry(cursor))
            }
            cursor.close()
        }
    }

    /**
     * A null where clause matches every row, so this empties the table and returns how many rows
     * were removed.
     */
    fun deleteAll(): Int {
        return database.delete("video", null, null)
    }


    /**
     * Delete a [VideoDownloadEntry] from the database.
     *
     * @param entry the entry to delete
     * @return the number of rows deleted
     */
    fun deleteEntry(entry: VideoDownloadEntry): Int {
        // Returns 0 when no row has this unique id, so callers can tell nothing was deleted.
        return database.delete(
            "video",
            "unique_id=?",
            arrayOf(entry.uniqueId)
        )
    }

    /**
     * Overwrites all nine mapped columns of every row whose unique_id matches, and returns 0 when
     * there is no match.
     */
    fun updateEntry(entry: VideoDownloadEntry): Int {
        return database.update(
            "video",
            entry.toContentValues(),
            "unique_id=?",
            arrayOf(entry.uniqueId)
        )
    }

    override fun onCreate(db: android.database.sqlite.SQLiteDatabase?) {
        // The column names here must match the names used in readEntry and toContentValues.
        // unique_id has no UNIQUE constraint, so keeping it unique relies on callers going through
        // upsertEntry.
        val CREATE_BOOKMARK_TABLE = ("CREATE TABLE " +
                DatabaseUtils.sqlEscapeString("video") + "("
                + DatabaseUtils.sqlEscapeString("id") + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DatabaseUtils.sqlEscapeString("title") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("web_url") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("video_url") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("image_url") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("video_id") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("duration") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("create_time") + " INTEGER,"
                + DatabaseUtils.sqlEscapeString("unique_id") + " TEXT,"
                + DatabaseUtils.sqlEscapeString("single_file_path") + " TEXT"
                + ")")
        // The database argument is nullable here, so a null db silently creates nothing.
        db?.execSQL(CREATE_BOOKMARK_TABLE)
    }

    /**
     * Empty because the version passed to the constructor is 1, so no schema migration exists.
     */
    override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
