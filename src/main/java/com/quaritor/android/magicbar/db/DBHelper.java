/*
 * The local database of records read from the magic bar and waiting for upload. MagicBarService
 * inserts a row per record; UploadMagicDataService reads them ten at a time and deletes each row
 * once it is uploaded (or refused for good).
 */
package com.quaritor.android.magicbar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "magicbar.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE upload_data ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender_id INTEGER,"
                + "receive_id INTEGER,"
                + "data_time TEXT,"
                + "type TEXT,"
                + "code_data TEXT,"
                + "created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public int delete(String table, int id) {
        return getWritableDatabase().delete(table, "id=?", new String[]{String.valueOf(id)});
    }
}
