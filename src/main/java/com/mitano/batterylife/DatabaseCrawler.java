/*
 * Reads and writes rows of the results table through a ResultsOpenHelper, one row per test run,
 * keyed by its start-time string. Each method opens the database, runs its query and closes it
 * again, so no connection is held between calls.
 */
package com.mitano.batterylife;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class DatabaseCrawler {

    Context mContext;
    ResultsOpenHelper mHelper;

    public DatabaseCrawler(Context context) {
        mContext = context;
        mHelper = new ResultsOpenHelper(mContext);
    }

    /**
     * Returns the row of the given type with the greatest timestamp as a map, or null if no such
     * row exists. Minutes, timestamp and charged come back as strings; the two battery levels come
     * back as integers.
     */
    Map<String, Object> getLatestResultOfType(int type) {
    	Map<String, Object> ret = new HashMap<String, Object>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String query = "SELECT * FROM results WHERE type = ? ORDER BY timestamp DESC LIMIT 1";
        Cursor c = db.rawQuery(query, new String[] { Integer.toString(type) });

        if (c.moveToFirst()) {
        	ret.put("timestamp", c.getString(c.getColumnIndex("timestamp")));
        	ret.put("minutes", c.getString(c.getColumnIndex("minutes")));
        	ret.put("initial_battery", c.getInt(c.getColumnIndex("initial_battery")));
        	ret.put("final_battery", c.getInt(c.getColumnIndex("final_battery")));
        	ret.put("charged", c.getString(c.getColumnIndex("charged")));
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
            ret = null;
        }
        
        return ret;
    }

    /**
     * Inserts a row the first time a start time is seen and returns true. Later calls only
     * overwrite minutes, final_battery and charged and return false, so initial_battery and type
     * stay as first written. Example: a first call with minutes 0 and levels 87 and 87 inserts a
     * row, and a later call with minutes 5 and final 85 updates that same row.
     */
    public boolean addOrUpdateResult(String startTime, int minutesElapsed, int initialBattery, int finalBattery, int type, Boolean charged) {

        SQLiteDatabase db = mHelper.getReadableDatabase();
        // check for time string in db
        String query = "SELECT timestamp FROM results WHERE timestamp = ?";

        Cursor c = db.rawQuery(query, new String[] {startTime});
        
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            // didn't find result in db, add new one
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            
            values.put("timestamp", startTime);
            values.put("minutes", Integer.toString(minutesElapsed));
            values.put("initial_battery", initialBattery);
            values.put("final_battery", finalBattery);
            // Stored as the text true or false, which readers parse back with Boolean.valueOf.
            values.put("charged", charged.toString());
            values.put("type", Integer.toString(type));
            
            db.insert("results", null, values);
            db.close();
            return true;
        } else {
            c.close();
            db.close();
            // result found, overwrite
            db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("minutes", Integer.toString(minutesElapsed));
            values.put("final_battery", finalBattery);
            values.put("charged", charged.toString());
            
            db.update("results", values, "timestamp=?", new String[] {startTime});

            db.close();
            return false;
        }
    }
}
