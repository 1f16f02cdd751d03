/*
 * Gives callers the writable-database delegate typed only as a read-only property.
 */
package app.history

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlin.properties.ReadOnlyProperty

fun createWritableDelegate(): ReadOnlyProperty<SQLiteOpenHelper, SQLiteDatabase> =
    WritableDatabaseDelegate()
