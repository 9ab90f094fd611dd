/*
 * Maps StatisticsEntity objects to a two-column table of an id and a JSON text. greenDAO's
 * AbstractDao calls bindValues to fill insert and update statements, updateKeyAfterInsert with the
 * row id SQLite assigns, and readEntity or readKey to rebuild objects from cursor rows. DaoMaster
 * runs the static createTable and dropTable along with the schema's other tables.
 */
package com.calneren.niceapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS_ENTITY"; the first column, ID, is the key.
 */
public class StatisticsEntityDao extends AbstractDao<StatisticsEntity, Long> {

    public static final String TABLENAME = "STATISTICS_ENTITY";

    /** Column ordinals match the CREATE TABLE order and the cursor offsets in readEntity. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Ordinal 1, read from the cursor at offset plus one.
         */
        public final static Property LogJson = new Property(1, String.class, "logJson", false, "LOG_JSON");
    }

    public StatisticsEntityDao(DaoConfig config) {
        super(config);
    }

    public StatisticsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'STATISTICS_ENTITY' (" + //
                "'ID' INTEGER PRIMARY KEY ," + //
                "'LOG_JSON' TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STATISTICS_ENTITY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StatisticsEntity entity) {
        // Clearing first matters because a skipped null field below must become NULL, not keep the
        // value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unsaved entity has a null id; leaving it unbound lets SQLite choose the row id for
        // the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String logJson = entity.getLogJson();
        if (logJson != null) {
            stmt.bindString(2, logJson);
        }
    }

    @Override
    public Long getKey(StatisticsEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public StatisticsEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding ID, and LOG_JSON is the next one; both columns allow
        // NULL, so both are checked.
        return new StatisticsEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // logJson
        );
    }

    @Override
    public void readEntity(Cursor cursor, StatisticsEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(StatisticsEntity entity, long rowId) {
        // Keeps the object in step with its row, so later updates and deletes find it by this id.
        entity.setId(rowId);
        return rowId;
    }
}
