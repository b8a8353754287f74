/*
 * Stores two recent-search lists in their own SQLite database through the plain Android open
 * helper. The recent table holds name/id pairs and applerecent holds apple name/id pairs, all as
 * TEXT columns with no key or uniqueness constraint. Because duplicate ids are accepted, the check
 * methods are what tell insert from update. The getAll methods hand back open cursors over a whole
 * table.
 */
package com.kr.parkinsounds.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper_Recent extends SQLiteOpenHelper {
    /**
     * Raising this version runs onUpgrade, which drops both tables and loses every stored entry.
     */
    private static final int DATA_VERSION = 1;
    private static final String DATA_BASENAME = "Recent_Database";
    static final String DATA_TABLE = "recent";
    static final String APPLE_TABLE = "applerecent";
    private static final String ID = "IDKEY";
    private static final String NAME = "NameKey";

    private static final String APPLENAME = "AppleKey";
    private static final String APPLEID = "APPLEIDKEY";


    public DBHelper_Recent(Context context) {
        super(context, DATA_BASENAME, null, DATA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No primary key or UNIQUE column, so the same id can be inserted any number of times.
        String CREATE_TABLE = "CREATE table " + DATA_TABLE + " (" + NAME + " TEXT," + ID + " TEXT)";
        sqLiteDatabase.execSQL(CREATE_TABLE);

        String CREATE_APPLE_TABLE = "CREATE table " + APPLE_TABLE + " (" + APPLENAME + " TEXT," + APPLEID + " TEXT)";
        sqLiteDatabase.execSQL(CREATE_APPLE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped and recreated empty, whatever the old and new versions are.
        sqLiteDatabase.execSQL("DROP table if exists " + DATA_TABLE);
        sqLiteDatabase.execSQL("DROP table if exists " + APPLE_TABLE);
        onCreate(sqLiteDatabase);
    }

    public boolean insertData(String name, String id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(ID, id);
        // insert returns the new row id, or -1 on error, which this method reports as false.
        long result = sqLiteDatabase.insert(DATA_TABLE, null, values);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean insertappleData(String applename, String appleID) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APPLENAME, applename);
        values.put(APPLEID, appleID);
        long result = sqLiteDatabase.insert(APPLE_TABLE, null, values);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateData(String id, String name) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(ID, id);
        // Rewrites the name of every row whose IDKEY equals id and sets IDKEY to the same id.
        // Returns true even when no row matched.
        sqLiteDatabase.update(DATA_TABLE, values, "IDKEY = ?", new String[]{id});
        return true;
    }

    public boolean updateAppleData(String appleID, String applename) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(APPLENAME, applename);
        values.put(APPLEID, appleID);
        // Same as updateData for the apple table: every row with this APPLEIDKEY gets the new
        // name, and the result is true even if nothing changed.
        sqLiteDatabase.update(APPLE_TABLE, values, "APPLEIDKEY = ?", new String[]{appleID});
        return true;
    }

    public Boolean checkuser(String id) {
        String sql = "Select * from " + DATA_TABLE + " where " + ID + " = ?";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // String.valueOf turns a null id into the text "null", so a null argument searches for
        // that literal value.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.getCount() == 0) {
            cursor.close();
            // The database is closed after each check. The next getReadableDatabase or
            // getWritableDatabase call opens it again.
            sqLiteDatabase.close();
            return false;
        } else {
            cursor.close();
            sqLiteDatabase.close();
            return true;
        }
    }

    public Boolean checkappleuser(String appleId) {
        String sql = "Select * from " + APPLE_TABLE + " where " + APPLEID + " = ?";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Same lookup as checkuser, against APPLEIDKEY in the apple table. It returns true for one
        // or more matching rows.
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(appleId)});
        if (cursor.getCount() == 0) {
            cursor.close();
            sqLiteDatabase.close();
            return false;
        } else {
            cursor.close();
            sqLiteDatabase.close();
            return true;
        }
    }

    public Cursor getAllData() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it. Rows come back in the table's
        // storage order.
        return sqLiteDatabase.rawQuery("select * from " + DATA_TABLE, null);
    }

    public Cursor getAPPLEAllData() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Same as getAllData for the apple table. The cursor must be closed by the caller.
        return sqLiteDatabase.rawQuery("select * from " + APPLE_TABLE, null);
    }
}
