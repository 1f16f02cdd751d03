/*
 * Caches a helper's writable database for a delegated property, and fetches it again through
 * writableDatabase when nothing is cached or the cached one is closed.
 */
package app.history

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class WritableDatabaseDelegate : ReadOnlyProperty<SQLiteOpenHelper, SQLiteDatabase> {

    private var database: SQLiteDatabase? = null

    override fun getValue(thisRef: SQLiteOpenHelper, property: KProperty<*>): SQLiteDatabase {
        // Read once into a local so the null and isOpen checks see the same value.
        val db = database
        return if (db == null || !db.isOpen) {
            thisRef.writableDatabase.also {
                database = it
            }
        } else {
            db
        }
    }

}
