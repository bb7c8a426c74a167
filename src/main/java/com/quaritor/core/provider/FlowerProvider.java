/*
 * Stores reward records in a local SQLite table and exposes them through a content provider at one
 * authority. URIs are matched either as the whole table or as one row by numeric id, and query,
 * update and delete act accordingly. Insert, update and delete each notify observers of the URI
 * they were given. The static helpers save, getFirst and deleteFlower wrap a ContentResolver, so
 * callers work with plain values or Flower objects instead of cursors.
 */
package com.quaritor.core.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;

/**
 * 奖励
 */
public class FlowerProvider extends ContentProvider {

    private final static String TAG = "FlowerProvider";

    /**
     * database info
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "flowers";
    public static final String TABLE_NAME = DB_NAME;

    public static final String SCHEME = "content://";
    public static final String AUTHORITY = "com.quaritor.core.flower.provider";

    /**
     * MIME types returned by getType for the collection URI and the single-row URI.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY;

    private static final String PATH_FLOWERS = "/flowers";
    private static final String PATH_FLOWERS_ID = "/flowers/";
    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_FLOWERS);
    /**
     * The trailing slash means appending an id gives flowers/<id>, which is the form matched as
     * FLOWERS_ID.
     */
    public static final Uri CONTENT_ID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_FLOWERS_ID);

    /**
     * Match codes returned by URI_MATCHER. An unmatched URI gives NO_MATCH and falls to the
     * default branches, which throw.
     */
    private static final int FLOWERS = 1;
    private static final int FLOWERS_ID = 2;

    private static final UriMatcher URI_MATCHER;

    private DatabaseHelper dbHelper;

    static {
        // The path is the table name, so URIs must use "flowers". "#" matches digits only, so
        // flowers/abc is an unknown URI.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, DB_NAME, FLOWERS);
        URI_MATCHER.addURI(AUTHORITY, DB_NAME + "/#", FLOWERS_ID);
    }

    /**
     * Column names. _ID comes from BaseColumns and is the autoincrement primary key.
     */
    private interface Flowers extends BaseColumns {
        String TIME = "_time";
        String TEACHER_ID = "_teacher_id";
        String BABY_ID = "_baby_id";
        String FLOWER_TYPE = "_flower_type";
    }

    /**
     * Maps each allowed column to itself. A query with a null projection returns these columns.
     */
    private static final HashMap<String, String> projectMap;

    static {
        projectMap = new HashMap<>();
        projectMap.put(Flowers._ID, Flowers._ID);
        projectMap.put(Flowers.BABY_ID, Flowers.BABY_ID);
        projectMap.put(Flowers.FLOWER_TYPE, Flowers.FLOWER_TYPE);
        projectMap.put(Flowers.TEACHER_ID, Flowers.TEACHER_ID);
        projectMap.put(Flowers.TIME, Flowers.TIME);
    }


    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened later, on the first get*Database
        // call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        switch (URI_MATCHER.match(uri)) {
            case FLOWERS:
                qb.setProjectionMap(projectMap);
                break;
            case FLOWERS_ID:
                qb.setProjectionMap(projectMap);
                // Path segment 1 is the id, so flowers/7 adds _id=7, which is combined with any
                // selection from the caller.
                qb.appendWhere(Flowers._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the URI lets notifyChange calls from later writes reach observers of this
        // cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        String s;
        switch (URI_MATCHER.match(uri)) {
            case FLOWERS:
                s = CONTENT_TYPE;
                break;
            case FLOWERS_ID:
                s = CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return s;
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Insert does not check the URI's match. _ID is the null-column hack, so empty values
        // still insert a row. On failure db.insert returns -1, and that value is appended to the
        // returned URI.
        long id = db.insert(TABLE_NAME, Flowers._ID, values);
        final Uri newUri = ContentUris.withAppendedId(uri, id);
        // Observers of the given URI are notified, and the new row's URI is returned.
        getContext().getContentResolver().notifyChange(uri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case FLOWERS:
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case FLOWERS_ID:
                // For one row, the id is ANDed with the caller's selection. For example, flowers/7
                // with "_baby_id=3" deletes row 7 only if its baby id is 3.
                String id = uri.getPathSegments().get(1);
                String finalWhere = Flowers._ID + " = " + id;
                if (selection != null) {
                    finalWhere = finalWhere + " AND " + selection;
                }
                count = db.delete(TABLE_NAME, finalWhere, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        // Notifies even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case FLOWERS:
                count = db.update(TABLE_NAME, values, selection, selectionArgs);
                break;
            case FLOWERS_ID:
                // Same id scoping as delete. Both return the number of rows affected.
                String id = uri.getPathSegments().get(1);
                String finalWhere = Flowers._ID + " = " + id;
                if (selection != null) {
                    finalWhere = finalWhere + " AND " + selection;
                }
                count = db.update(TABLE_NAME, values, finalWhere, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version upgrade drops the table and recreates it, discarding the stored rows.
            db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
            onCreate(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every data column is INTEGER, so the long time value fits.
            final String sql = " CREATE TABLE " + DB_NAME + " ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Flowers.TIME + " INTEGER,"
                    + Flowers.BABY_ID + " INTEGER,"
                    + Flowers.TEACHER_ID + " INTEGER,"
                    + Flowers.FLOWER_TYPE + " INTEGER"
                    + ");";
            db.execSQL(sql);
        }
    }


    /**
     * Writes through the resolver, so the insert runs in the provider and observers of CONTENT_URI
     * are notified. The resulting row URI is discarded.
     */
    public static void save(ContentResolver cr, long time, int teacherId, int babyId, int type) {
        ContentValues values = new ContentValues();
        values.put(Flowers.TIME, time);
        values.put(Flowers.TEACHER_ID, teacherId);
        values.put(Flowers.BABY_ID, babyId);
        values.put(Flowers.FLOWER_TYPE, type);
        cr.insert(CONTENT_URI, values);
    }

    @Nullable
    public static Flower getFirst(ContentResolver cr) {
        // No sort order is passed, so which row comes first is left to SQLite. The null projection
        // selects every mapped column.
        Cursor c = cr.query(CONTENT_URI, null, null, null, null);
        Flower f = null;
        if (c != null) {
            // an empty table yields no flower
            if (c.moveToFirst()) {
                // Columns are looked up by name, which works because the null projection included
                // all of them.
                f = new Flower.Builder().time(c.getLong(c.getColumnIndex(Flowers.TIME)))
                        .id(c.getInt(c.getColumnIndex(Flowers._ID)))
                        .babyId(c.getInt(c.getColumnIndex(Flowers.BABY_ID)))
                        .teacherId(c.getInt(c.getColumnIndex(Flowers.TEACHER_ID)))
                        .type(c.getInt(c.getColumnIndex(Flowers.FLOWER_TYPE)))
                        .build();
            }
            c.close();
        }
        return f;
    }

    public static void deleteFlower(ContentResolver cr, int id) {
        // Builds flowers/<id> so the FLOWERS_ID branch deletes that single row. The count, zero
        // when no such row exists, is logged at error level.
        final int count = cr.delete(Uri.withAppendedPath(CONTENT_ID_URI, String.valueOf(id)), null, null);
        Log.e(TAG, "deleteFlower: " + count);
    }
}
