/*
 * Ties the schema's five DAO classes together. The static methods create or drop all their tables,
 * OpenHelper builds them when Android first creates the database file, and a DaoMaster built on an
 * open database registers each DAO's config in a map that it hands to every session it opens.
 */
package com.calneren.niceapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the greenDAO schema (version 1): creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to SQLiteOpenHelper, so raising it makes Android call the subclass's onUpgrade on
     * opening a file stored at an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates every table of the schema. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AppEntityDao.createTable(db, ifNotExists);
        EstimateEntityDao.createTable(db, ifNotExists);
        CommunityEstimateEntityDao.createTable(db, ifNotExists);
        CommonEstimateEntityDao.createTable(db, ifNotExists);
        StatisticsEntityDao.createTable(db, ifNotExists);
    }

    /** Drops every table of the schema. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AppEntityDao.dropTable(db, ifExists);
        EstimateEntityDao.dropTable(db, ifExists);
        CommunityEstimateEntityDao.dropTable(db, ifExists);
        CommonEstimateEntityDao.dropTable(db, ifExists);
        StatisticsEntityDao.dropTable(db, ifExists);
    }

    /** Creates the tables when the database is first made; upgrades are the subclass's. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false, because onCreate runs only on a new, empty database where none of the tables
            // can exist yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds that DAO's DaoConfig to daoConfigMap, and the sessions below are
        // built from that map.
        registerDaoClass(AppEntityDao.class);
        registerDaoClass(EstimateEntityDao.class);
        registerDaoClass(CommunityEstimateEntityDao.class);
        registerDaoClass(CommonEstimateEntityDao.class);
        registerDaoClass(StatisticsEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per loaded key for the session's life, so loading the
        // same row twice gives the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
