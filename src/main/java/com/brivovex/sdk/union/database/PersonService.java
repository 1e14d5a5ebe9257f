/*
 * Runs one query and two writes on the saved-account rows through DBOpenHelper. Each method opens
 * its own database and closes it before returning, so no connection is held between calls. In
 * checkUserInfo the table and column names go into the SQL text as given; only the compared value
 * is passed as a bound argument.
 */
package com.brivovex.sdk.union.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the saved accounts kept by DBOpenHelper.
 */
public class PersonService {

    private final DBOpenHelper dbOpenHelper;

    public PersonService(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * Rows of the table whose column equals value, or every row when column is null, newest first.
     * Each row maps column name to its text; an empty column gives "".
     */
    public List<Map<String, String>> checkUserInfo(String table, String column, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "SELECT * FROM " + table;
        String[] args = null;
        if (column != null) {
            sql += " WHERE " + column + " = ?";
            args = new String[]{value};
        }
        // Rows with equal time are ordered by id descending, so between two rows saved with the
        // same time the later insert comes first.
        sql += " ORDER BY " + DBOpenHelper.TIME + " DESC, " + DBOpenHelper.ID + " DESC";
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String text = cursor.getString(i);
                    row.put(cursor.getColumnName(i), text == null ? "" : text);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return rows;
    }

    public void delete(String name) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Removes every row whose name matches exactly, including duplicates left by repeated save
        // calls.
        db.delete(DBOpenHelper.TABLE_USER, DBOpenHelper.NAME + " = ?", new String[]{name});
        db.close();
    }

    public void save(String name, String pass, int status, long time, String extra) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBOpenHelper.NAME, name);
        values.put(DBOpenHelper.PASS, pass);
        values.put(DBOpenHelper.STATUS, status);
        values.put(DBOpenHelper.TIME, time);
        values.put(DBOpenHelper.EXTRA, extra);
        // insert always adds a new row and leaves any earlier row with the same name in place,
        // which is why checkUserInfo can return several rows for one name. normalPass is not set
        // here, so it stays NULL and reads back as "".
        db.insert(DBOpenHelper.TABLE_USER, null, values);
        db.close();
    }
}
