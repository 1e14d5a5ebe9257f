/*
 * Creates and versions the SQLite file that holds one row per saved login. PersonService opens the
 * file through this helper and builds its SQL from the table and column constants kept here.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the accounts that logged in on this device (table "user").
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "union_sdk_user.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * file.
     */
    private static final int DB_VERSION = 1;

    /**
     * Package-private so PersonService, in the same package, can name the table and columns
     * without repeating the strings.
     */
    static final String TABLE_USER = "user";
    static final String ID = "id";
    static final String NAME = "name";
    static final String PASS = "pass";
    static final String NORMAL_PASS = "normalPass";
    static final String STATUS = "status";
    static final String TIME = "time";
    static final String EXTRA = "extra";

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT, "
                + PASS + " TEXT, "
                + NORMAL_PASS + " TEXT, "
                + STATUS + " INTEGER, "
                + TIME + " INTEGER, "
                + EXTRA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its rows before recreating it, so saved accounts do not survive
        // a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }
}
