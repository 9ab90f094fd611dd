/*
 * Maps AppEntity objects to the APP_ENTITY SQLite table for greenDAO, keyed by the appId column.
 * createTable and dropTable manage the schema, bindValues writes an entity's five fields into a
 * prepared statement in column order, and readEntity and readKey rebuild entities and keys from a
 * cursor starting at a given column offset. The Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind positions and the 0-based cursor offsets all have to agree; changing one
 * without the others shifts every field.
 */
package com.calneren.niceapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APP_ENTITY".
 */
public class AppEntityDao extends AbstractDao<AppEntity, Long> {

    public static final String TABLENAME = "APP_ENTITY";

    /**
     * Properties of entity AppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks APP_ID as the key column; each ordinal
         * equals the cursor offset that readEntity uses for that field.
         */
        public final static Property AppId = new Property(0, Long.class, "appId", true, "APP_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SubTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property Tags = new Property(3, String.class, "tags", false, "TAGS");
        public final static Property Json = new Property(4, String.class,
                "json", false, "JSON");
    }

    public AppEntityDao(DaoConfig config) {
        super(config);
    }

    public AppEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_ENTITY' (" + //
                "'APP_ID' INTEGER PRIMARY KEY ," + // 0: appId
                "'TITLE' TEXT NOT NULL ," + // 1: title
                "'SUB_TITLE' TEXT NOT NULL ," + // 2: subTitle
                "'TAGS' TEXT," + // 3: tags
                "'JSON' TEXT NOT NULL );"); // 4: json
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppEntity entity) {
        // Clears earlier bindings so that a null appId or tags, which are skipped below, goes in
        // as NULL rather than keeping the value of the entity previously bound to this reused
        // statement.
        stmt.clearBindings();

        Long appId = entity.getAppId();
        // A null appId leaves column 1 NULL, which SQLite fills with a new rowid for an INTEGER
        // PRIMARY KEY; updateKeyAfterInsert then copies that id back.
        if (appId != null) {
            stmt.bindLong(1, appId);
        }
        // Title, subtitle and json are bound without a null check, matching their NOT NULL
        // columns, so an entity must carry values for all three.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getSubTitle());

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(4, tags);
        }
        stmt.bindString(5, entity.getJson());
    }

    @Override
    public Long getKey(AppEntity entity) {
        if (entity != null) {
            return entity.getAppId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }

    @Override
    public AppEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read from a row that holds other columns before it: with
        // offset 2, appId comes from cursor column 2 and json from column 6. Only appId and tags
        // are null-checked, the two nullable columns.
        AppEntity entity = new AppEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // appId
                cursor.getString(offset + 1), // title
                cursor.getString(offset + 2), // subTitle
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tags
                cursor.getString(offset + 4) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppEntity entity, int offset) {
        entity.setAppId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setSubTitle(cursor.getString(offset + 2));
        entity.setTags(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJson(cursor.getString(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(AppEntity entity, long rowId) {
        // The rowid SQLite assigned on insert becomes the entity's appId, so the object in memory
        // matches its stored row.
        entity.setAppId(rowId);
        return rowId;
    }
}
