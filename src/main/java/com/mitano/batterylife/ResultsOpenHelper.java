/*
 * Defines the SQLite schema for stored battery test results and opens the database through
 * SQLiteOpenHelper, which calls onCreate to build the results table only when the database file
 * does not yet exist.
 */
package com.mitano.batterylife;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResultsOpenHelper extends SQLiteOpenHelper {

    // Constants
    public static final String DATABASE_NAME = "lab501_battery_test";
    public static final String DATABASE_TABLE_NAME = "results";
    public static final int DATABASE_VERSION = 1;

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_MINUTES = "minutes";
    public static final String KEY_INITIAL_BATTERY = "initial_battery";
    public static final String KEY_FINAL_BATTERY = "final_battery";
    public static final String KEY_CHARGED = "charged";
    public static final String KEY_TYPE = "type";

    /**
     * Codes stored in the type column; VideoTestActivity reports TYPE_VIDEO, that is 2, through
     * getTestType.
     */
    public static final int TYPE_BROWSING = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_GAMING = 3;

    /**
     * SQLite treats INT(3) and INT(1) as plain integer affinity, so the widths do not limit
     * values; timestamp, minutes and charged are stored as text.
     */
    public static final String SQL_CreateTable =
            "CREATE TABLE " + DATABASE_TABLE_NAME  + "(" +
            KEY_TIMESTAMP + " TEXT, " +
            KEY_MINUTES + " TEXT, " +
            KEY_INITIAL_BATTERY + " INT(3), " +
            KEY_FINAL_BATTERY + " INT(3), " +
            KEY_CHARGED + " TEXT, " +
            KEY_TYPE + " INT(1)" + ");";
    
    public ResultsOpenHelper(Context context) {
        super (context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
