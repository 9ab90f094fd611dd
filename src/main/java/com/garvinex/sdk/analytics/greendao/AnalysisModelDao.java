package com.garvinex.sdk.analytics.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ANALYSIS_MODEL"; the first column, ID, is the key.
 */
public class AnalysisModelDao extends AbstractDao<AnalysisModel, Long> {

    public static final String TABLENAME = "ANALYSIS_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property LogJsonStr = new Property(2, String.class, "logJsonStr", false, "LOG_JSON_STR");
    }

    public AnalysisModelDao(DaoConfig config) {
        super(config);
    }

    public AnalysisModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'ANALYSIS_MODEL' (" + //
                "'ID' INTEGER PRIMARY KEY ," + //
                "'TIME' INTEGER," + //
                "'LOG_JSON_STR' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ANALYSIS_MODEL'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AnalysisModel entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getTime() != null) {
            stmt.bindLong(2, entity.getTime());
        }
        if (entity.getLogJsonStr() != null) {
            stmt.bindString(3, entity.getLogJsonStr());
        }
    }

    @Override
    public Long getKey(AnalysisModel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AnalysisModel readEntity(Cursor cursor, int offset) {
        return new AnalysisModel(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, AnalysisModel entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLogJsonStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(AnalysisModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
}
