/*
 * Caches one estimate per app in the EstimateModels table through a plain SQLite helper rather
 * than greenDAO. updateEstimateData stores a model's source string and update time under its app
 * id, getEstimateModel reads that row back and parses it into an EstimateModel, and close prunes
 * rows older than thirty days on a background thread before closing the helper.
 */
package com.calneren.niceapp.db;

import android.content.Context;
import android.database.Cursor;

import com.calneren.niceapp.model.EstimateModel;
import com.garvinex.suite.utils.log.Logger;

import java.util.Calendar;

import org.json.JSONObject;

public class LocalCacheDao {
    private ZMDatabaseOpenHelper mDb;

    public LocalCacheDao(Context context) {
        mDb = new ZMDatabaseOpenHelper(context);
    }

    private void deleteExpiredData() {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus thirty calendar days in epoch millis, the same unit
        // updateEstimateData stores in time_updated.
        calendar.add(Calendar.DATE, -30);
        String sql = "DELETE FROM EstimateModels WHERE time_updated < " + calendar.getTimeInMillis();
        Logger.e("sql", "/" + sql);
        // Writes are synchronized on the class, so this delete and the synchronized write in
        // updateEstimateData never run at the same time, even across instances.
        synchronized (LocalCacheDao.class) {
            mDb.getWritableDatabase().execSQL(sql);
        }
        mDb.close();
    }

    public void close() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteExpiredData();
            }
        }).start();
    }

    public EstimateModel getEstimateModel(int appId) {
        // Returns null when no row exists for appId, or when reading or parsing fails, because the
        // exception is caught and only printed.
        String sql = "SELECT data, time_updated FROM EstimateModels WHERE app_id = " + appId;
        Cursor cursor = null;
        EstimateModel estimateModel = null;
        try {
            Logger.e("sql", "/" + sql);
            cursor = mDb.getReadableDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                String data = DBHelper.getString(cursor, "data");
                estimateModel = EstimateModel.parseEstimateModel(new JSONObject(data));
                estimateModel.setTimeUpdatedInMillis(DBHelper.getLong(cursor, "time_updated"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();;
            }
        }
        return estimateModel;
    }

    public void updateEstimateData(EstimateModel estimateModel) {
        // The unique index on app_id makes REPLACE overwrite the app's existing row instead of
        // adding a second one.
        String sql = "REPLACE INTO EstimateModels(app_id, data, time_updated) VALUES (?,?,?)";
        try {
            Logger.e("sql", "/" + sql + "\n" + estimateModel.getAppId() + "-" + estimateModel.getSource() + "-" + estimateModel
                    .getTimeUpdatedInMillis());
            synchronized (LocalCacheDao.class) {
                mDb.getWritableDatabase().execSQL(sql, new String[] {String.valueOf(estimateModel.getAppId()), estimateModel
                        .getSource(), String.valueOf(estimateModel.getTimeUpdatedInMillis())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
