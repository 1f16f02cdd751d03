/*
 * Stores allowed hosts in a SQLite table keyed by domain, each with a creation time, and exposes
 * reads and writes as RxJava sources. Each source does its database work only when subscribed, on
 * the scheduler the subscriber picks, so a caller such as AllowListModel chooses the thread. The
 * table is created on the database's first open through onCreate, and a version change drops and
 * recreates it.
 */
package allowlistdb

import allowlist.AllowListEntry
import allowlist.AllowListSource
import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The sites on which ads are allowed, kept in a database.
 */
@Singleton
class AllowListRepository @Inject constructor(application: Application) :
    SQLiteOpenHelper(application, DATABASE_NAME, null, DATABASE_VERSION), AllowListSource {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_ALLOW_LIST ($KEY_DOMAIN TEXT PRIMARY KEY, $KEY_CREATED INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade discards every stored entry rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_ALLOW_LIST")
        onCreate(db)
    }

    override fun fetchEntries(): Single<List<AllowListEntry>> = Single.fromCallable {
        readableDatabase.query(TABLE_ALLOW_LIST, arrayOf(KEY_DOMAIN, KEY_CREATED), null, null, null, null, null)
            .use { cursor ->
                ArrayList<AllowListEntry>().apply {
                    // Columns are read by position in projection order: domain at 0, created time
                    // at 1.
                    while (cursor.moveToNext()) add(AllowListEntry(cursor.getString(0), cursor.getLong(1)))
                }
            }
    }

    fun addAllowListItem(entry: AllowListEntry): Completable = Completable.fromAction {
        // CONFLICT_REPLACE makes adding an existing domain overwrite its row, so the newer created
        // time is kept and the primary key never causes a failure.
        writableDatabase.insertWithOnConflict(TABLE_ALLOW_LIST, null, ContentValues().apply {
            put(KEY_DOMAIN, entry.domain)
            put(KEY_CREATED, entry.timeCreated)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun removeAllowListItem(entry: AllowListEntry): Completable = Completable.fromAction {
        // Matches by domain only and ignores the entry's created time. A domain that is not stored
        // deletes no rows and raises no error.
        writableDatabase.delete(TABLE_ALLOW_LIST, "$KEY_DOMAIN = ?", arrayOf(entry.domain))
    }

    companion object {
        private const val DATABASE_NAME = "allowListManager"
        private const val DATABASE_VERSION = 1
        private const val TABLE_ALLOW_LIST = "allowList"
        private const val KEY_DOMAIN = "domain"
        private const val KEY_CREATED = "created"
    }
}
