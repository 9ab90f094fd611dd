/*
 * greenDAO data access object that maps CommonEstimateEntity onto the six columns of
 * COMMON_ESTIMATE_ENTITY. Three places must agree on column order: the Properties ordinals, the
 * bind indices in bindValues (ordinal plus one, as SQLite binds from 1) and the cursor offsets in
 * both readEntity methods. Nullable fields are left unbound when null so they store as NULL, and
 * come back as null through isNull checks; the NOT NULL columns are always bound and read. After
 * an insert the row id becomes the entity's id.
 */
package com.calneren.niceapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMMON_ESTIMATE_ENTITY"; the first column, ID, is the key.
 */
public class CommonEstimateEntityDao extends AbstractDao<CommonEstimateEntity, Long> {

    public static final String TABLENAME = "COMMON_ESTIMATE_ENTITY";

    /** Column ordinals match the CREATE TABLE order and the cursor offsets in readEntity. */
    public static class Properties {
        /**
         * Arguments: ordinal, Java type, field name, whether it is the primary key, column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AppID = new Property(1, long.class, "appID", false, "APP_ID");
        public final static Property ArticleId = new Property(2, int.class, "articleId", false, "ARTICLE_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        public final static Property TimeUpdated = new Property(5, Long.class, "timeUpdated", false, "TIME_UPDATED");
    }

    public CommonEstimateEntityDao(DaoConfig config) {
        super(config);
    }

    public CommonEstimateEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID as INTEGER PRIMARY KEY is SQLite's rowid, which is why updateKeyAfterInsert can copy
        // the row id into the entity; ifNotExists lets this run when the table may already exist.
        db.execSQL("CREATE TABLE " + constraint + "'COMMON_ESTIMATE_ENTITY' (" + //
                "'ID' INTEGER PRIMARY KEY ," + //
                "'APP_ID' INTEGER NOT NULL ," + //
                "'ARTICLE_ID' INTEGER NOT NULL ," + //
                "'TYPE' INTEGER NOT NULL ," + //
                "'DATA' TEXT ," + //
                "'TIME_UPDATED' INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMON_ESTIMATE_ENTITY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommonEstimateEntity entity) {
        // The statement is reused, so bindings are cleared first; otherwise a null field would
        // keep the previous entity's value instead of storing NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the next rowid on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppID());
        // The int fields are bound as longs.
        stmt.bindLong(3, entity.getArticleId());
        stmt.bindLong(4, entity.getType());
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        Long timeUpdated = entity.getTimeUpdated();
        if (timeUpdated != null) {
            stmt.bindLong(6, timeUpdated);
        }
    }

    @Override
    public Long getKey(CommonEstimateEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets the base class update rows of existing entities.
        return true;
    }

    @Override
    public CommonEstimateEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the reader works when they
        // do not start at column 0.
        return new CommonEstimateEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // appID
                cursor.getInt(offset + 2), // articleId
                cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // timeUpdated
        );
    }

    @Override
    public void readEntity(Cursor cursor, CommonEstimateEntity entity, int offset) {
        // Fills an existing instance in place, with the same offsets as the reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppID(cursor.getLong(offset + 1));
        entity.setArticleId(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeUpdated(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, null when the row has no ID.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(CommonEstimateEntity entity, long rowId) {
        // The entity takes the row id SQLite assigned, so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
}
