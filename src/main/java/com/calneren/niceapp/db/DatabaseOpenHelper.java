package com.calneren.niceapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Opens the app's greenDAO database; an upgrade drops the tables and makes them anew, since they
 * hold only caches and logs still to send.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when an older database lacks one of these tables.
        // Every row is lost on any version change.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
