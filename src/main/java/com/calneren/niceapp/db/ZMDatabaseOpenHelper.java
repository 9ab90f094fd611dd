/*
 * Creates and opens the local SQLite file that LocalCacheDao uses for its EstimateModels cache.
 */
package com.calneren.niceapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZMDatabaseOpenHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "zuimei.db";
    private final static int DB_VERSION = 1;

    public ZMDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder sb = new StringBuilder();
        // time_updated holds epoch millis written by LocalCacheDao, and the unique index created
        // next limits each app_id to one row, which the REPLACE writes rely on.
        sb.append("CREATE TABLE IF NOT EXISTS EstimateModels ")
                .append("( ")
                .append("   _id INTEGER PRIMARY KEY AUTOINCREMENT ")
                .append(" , app_id INT NOT NULL ")
                .append(" , data TEXT ")
                .append(" , time_updated DATETIME ")
                .append(")");
        db.execSQL(sb.toString());
        // Empties the builder so it can be reused for the index statement.
        sb.setLength(0);
        sb.append("CREATE UNIQUE INDEX IF NOT EXISTS est_idx ON EstimateModels(app_id)");
        db.execSQL(sb.toString());
    }

    /**
     * Upgrades do nothing, so raising DB_VERSION leaves the existing table and index as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
