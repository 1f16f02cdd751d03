/*
 * Stores blocked host names in a one-column SQLite table whose primary key is the name, so each
 * host appears at most once. addHosts() and removeAllHosts() return Completables that write when
 * subscribed. containsHost(), hasHosts() and allHosts() query synchronously on the caller's
 * thread.
 */
package hostsdb

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.model.HostEntry
import io.reactivex.rxjava3.core.Completable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The blocked hosts, kept in a database so they survive a restart.
 */
@Singleton
class HostsRepository @Inject constructor(application: Application) :
    SQLiteOpenHelper(application, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_HOSTS ($KEY_NAME TEXT PRIMARY KEY)")
    }

    /**
     * A version change drops every stored host and recreates the empty table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_HOSTS")
        onCreate(db)
    }

    fun addHosts(hosts: List<HostEntry>): Completable = Completable.fromAction {
        val db = writableDatabase
        // All inserts share one transaction. If any insert throws, endTransaction runs without
        // setTransactionSuccessful and none of the batch is kept.
        db.beginTransaction()
        try {
            for (host in hosts) {
                // CONFLICT_IGNORE skips a host that is already stored, so duplicates in the list
                // or from earlier loads are dropped without error.
                db.insertWithOnConflict(TABLE_HOSTS, null, ContentValues().apply { put(KEY_NAME, host.name) },
                    SQLiteDatabase.CONFLICT_IGNORE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun removeAllHosts(): Completable = Completable.fromAction {
        writableDatabase.delete(TABLE_HOSTS, null, null)
    }

    fun containsHost(host: HostEntry): Boolean =
        readableDatabase.query(TABLE_HOSTS, arrayOf(KEY_NAME), "$KEY_NAME = ?", arrayOf(host.name), null, null, null, "1")
            .use { it.moveToFirst() }

    fun hasHosts(): Boolean =
        readableDatabase.query(TABLE_HOSTS, arrayOf(KEY_NAME), null, null, null, null, null, "1").use { it.moveToFirst() }

    fun allHosts(): List<HostEntry> =
        readableDatabase.query(TABLE_HOSTS, arrayOf(KEY_NAME), null, null, null, null, null).use { cursor ->
            ArrayList<HostEntry>(cursor.count).apply { while (cursor.moveToNext()) add(HostEntry(cursor.getString(0))) }
        }

    companion object {
        private const val DATABASE_NAME = "hostsDatabase"
        private const val DATABASE_VERSION = 1
        private const val TABLE_HOSTS = "hosts"
        private const val KEY_NAME = "url"
    }
}
