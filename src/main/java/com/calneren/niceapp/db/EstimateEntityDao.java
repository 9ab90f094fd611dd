/*
 * Maps EstimateEntity objects to the columns ID, APP_ID, DATA and TIME_UPDATED, laid out like the
 * community estimate table. greenDAO's AbstractDao calls bindValues to fill insert and update
 * statements in column order, updateKeyAfterInsert with the row id SQLite assigns, and readEntity
 * or readKey to rebuild objects from cursor rows. The static createTable and dropTable run from
 * DaoMaster along with the schema's other tables.
 */
package com.calneren.niceapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ESTIMATE_ENTITY"; the first column, ID, is the key.
 */
public class EstimateEntityDao extends AbstractDao<EstimateEntity, Long> {

    /**
     * The CREATE and DROP statements below write this name out again, so the two must be kept
     * equal.
     */
    public static final String TABLENAME = "ESTIMATE_ENTITY";

    /** Column ordinals match the CREATE TABLE order and the cursor offsets in readEntity. */
    public static class Properties {
        /**
         * A Long rather than long so an unsaved entity can hold null and receive the SQLite row id
         * on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AppID = new Property(1, long.class, "appID", false, "APP_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property TimeUpdated = new Property(3, Long.class, "timeUpdated", false, "TIME_UPDATED");
    }

    public EstimateEntityDao(DaoConfig config) {
        super(config);
    }

    public EstimateEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'ESTIMATE_ENTITY' (" + //
                "'ID' INTEGER PRIMARY KEY ," + //
                "'APP_ID' INTEGER NOT NULL ," + //
                "'DATA' TEXT ," + //
                "'TIME_UPDATED' INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ESTIMATE_ENTITY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EstimateEntity entity) {
        // The statement can be reused from one entity to the next and keeps its bindings until
        // cleared; this stops a null field from inheriting the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving a null id unbound stores NULL in the INTEGER PRIMARY KEY column, which makes
        // SQLite pick the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppID());
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
        Long timeUpdated = entity.getTimeUpdated();
        if (timeUpdated != null) {
            stmt.bindLong(4, timeUpdated);
        }
    }

    @Override
    public Long getKey(EstimateEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public EstimateEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order; for offset 0, ID is column 0 and
        // TIME_UPDATED column 3. APP_ID is NOT NULL, so it is read without a null check.
        return new EstimateEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // appID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timeUpdated
        );
    }

    @Override
    public void readEntity(Cursor cursor, EstimateEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppID(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeUpdated(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(EstimateEntity entity, long rowId) {
        // Copies the new row id into the object, so the same object can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
}
