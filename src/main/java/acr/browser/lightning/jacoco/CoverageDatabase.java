/*
 * Keeps one SQLite row per coverage dump until it is deleted. Each CoverageConfig field goes into
 * a fixed column whose name does not match the field. queryAllGroupedByBuild reads rows back
 * through the same mapping and groups them by branch and commit. deleteRecord removes one such
 * whole group at once, which is the unit the upload step sends together.
 */
package acr.browser.lightning.jacoco;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverageDatabase extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "coverage_file_record";

    private static final String TABLE_COLUMN_ID = "id";

    private static final String TABLE_COLUMN_FILE_PATH = "file_path";

    private static final String TABLE_COLUMN_DESC = "desc";

    private static final String TABLE_COLUMN_USER_ID = "user_id";

    private static final String TABLE_COLUMN_BUILD_TYPE = "build_type";

    private static final String TABLE_COLUMN_BRANCH = "branch";

    private static final String TABLE_COLUMN_BUILD_NUMBER = "build_number";

    private static final String TABLE_COLUMN_LAST_COMMIT_ID = "last_commit_id";

    private static final String TABLE_COLUMN_APP_NAME = "app_name";


    /**
     * id is an autoincrement key and every other column is TEXT, app_name included. A newly
     * created table therefore already has the column that onUpgrade adds.
     */
    public static final String CREATE_TABLE_SQL = String.format(
            "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT," +
                    "%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT)", TABLE_NAME,
            TABLE_COLUMN_ID, TABLE_COLUMN_FILE_PATH, TABLE_COLUMN_DESC, TABLE_COLUMN_USER_ID,
            TABLE_COLUMN_BUILD_TYPE, TABLE_COLUMN_BRANCH, TABLE_COLUMN_BUILD_NUMBER,
            TABLE_COLUMN_LAST_COMMIT_ID,
            TABLE_COLUMN_APP_NAME);


    /**
     * dbPath is handed to SQLiteOpenHelper as the database name with schema version 2. A new file
     * gets onCreate, and a file created at version 1 gets onUpgrade on first open.
     */
    public CoverageDatabase(Context context, String dbPath) {
        super(context, dbPath, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade to version 2 or higher adds app_name with a null default, so rows written
        // before the upgrade read back a null version.
        if (newVersion > 1) {
            db.execSQL(String.format(
                    "Alter TABLE %s add Column %s default null", TABLE_NAME,
                    TABLE_COLUMN_APP_NAME));
        }
    }

    //删除记录是根据branch和commit号进行删除；
    public void deleteRecord(CoverageConfig bean) {
        SQLiteDatabase db = getWritableDatabase();
        // This matches on branch and build_number, the column that insertRecord fills from
        // getCommit. Every row of one branch_commit group is removed at once, not only the given
        // record.
        String whereClause = "branch=? AND build_number=?";
        String[] whereArgs = new String[]{bean.getBranch(), bean.getCommit()};

        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    public void insertRecord(CoverageConfig bean) {
        // The query must mirror this mapping: appId to file_path, deviceId to desc, token to
        // user_id, accountId to build_type, branch to branch, commit to build_number, serverUrl to
        // last_commit_id and version to app_name.
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_FILE_PATH, bean.getAppId());
        values.put(TABLE_COLUMN_DESC, bean.getDeviceId());
        values.put(TABLE_COLUMN_USER_ID, bean.getToken());
        values.put(TABLE_COLUMN_BUILD_TYPE, bean.getAccountId());
        values.put(TABLE_COLUMN_BRANCH, bean.getBranch());
        values.put(TABLE_COLUMN_BUILD_NUMBER, bean.getCommit());
        values.put(TABLE_COLUMN_LAST_COMMIT_ID, bean.getServerUrl());
        values.put(TABLE_COLUMN_APP_NAME, bean.getVersion());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Reads every row with no filter or order and keys each one by branch, an underscore and
     * commit, so branch main and commit 8 give main_8. Null values concatenate as the text null,
     * so rows lacking both share null_null. An empty table gives an empty map, not null.
     */
    public Map<String, List<CoverageConfig>> queryAllGroupedByBuild() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        Map<String, List<CoverageConfig>> resultMap = new HashMap<>();
        while (cursor.moveToNext()) {
            CoverageConfig item = new CoverageConfig();
            item.setAppId(
                    cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_FILE_PATH)));
            item.setDeviceId(cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_DESC)));
            item.setToken(cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_USER_ID)));
            item.setAccountId(
                    cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_BUILD_TYPE)));

            item.setBranch(cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_BRANCH)));
            item.setCommit(
                    cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_BUILD_NUMBER)));
            item.setServerUrl(
                    cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_LAST_COMMIT_ID)));
            item.setVersion(
                    cursor.getString(cursor.getColumnIndex(TABLE_COLUMN_APP_NAME)));
            String code = item.getBranch() + "_" + item.getCommit();
            List<CoverageConfig> value = resultMap.get(code);
            if (value == null) {
                List<CoverageConfig> list = new ArrayList<>();
                list.add(item);
                resultMap.put(code, list);
            } else {
                value.add(item);
            }
        }
        cursor.close();
        return resultMap;
    }
}
