/*
 * Sends download log records to the server and keeps any that fail in a local table so they can be
 * resent later. logInfo sends a record and stores it through addFailedLog if the request fails.
 * Later, getAllFailedLogs supplies the stored rows to logFailedInfo, which deletes each row once
 * it is sent. initialize must run first, because it sets the context and the DAO that every other
 * method uses.
 */
package com.calneren.niceapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calneren.niceapp.db.DaoMaster;
import com.calneren.niceapp.db.DaoSession;
import com.calneren.niceapp.db.DatabaseOpenHelper;
import com.calneren.niceapp.db.StatisticsEntity;
import com.calneren.niceapp.db.StatisticsEntityDao;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.service.adapter.ReqRestAdapter;
import com.calneren.niceapp.service.restful.StatisticsRestfulRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StatisticsService {

    private static StatisticsService mInstance;
    private static Context mContext;

    private static DaoSession mDaoSession;
    private static StatisticsEntityDao statisticsEntityDao;

    /**
     * Opens the same database file name that AppService uses, but through its own session.
     */
    private StatisticsService(Context context) {
        mContext = context;

        DaoMaster.OpenHelper openHelper = new DatabaseOpenHelper(mContext, "zuimei.sqlite", null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();

        statisticsEntityDao = mDaoSession.getStatisticsEntityDao();
    }

    public static void initialize(Context context) {
        if (mInstance == null) {
            synchronized (StatisticsService.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsService(context);
                }
            }
        }
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * The request is asynchronous, so this returns before the outcome is known. token supplies the
     * time, count and text sent alongside the log.
     */
    public static void logInfo(final String logInfo, TimedCountModel token) {
        StatisticsRestfulRequest mLogRestfulRequest =
                ReqRestAdapter.niceAppAdapter(mContext).create(StatisticsRestfulRequest.class);

        mLogRestfulRequest.logDownload(logInfo, token.getTimeInMillis(), token.getCount(), token.getText(), new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonObj, Response response) {
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Only the log text is stored; the token values are not kept with it.
                addFailedLog(logInfo);
            }
        });
    }

    /**
     * On success the row is deleted by its id. On failure nothing happens, so the row stays and
     * can be retried.
     */
    public static void logFailedInfo(final StatisticsEntity statisticsEntity, TimedCountModel token) {
        StatisticsRestfulRequest mLogRestfulRequest =
                ReqRestAdapter.niceAppAdapter(mContext).create(StatisticsRestfulRequest.class);

        mLogRestfulRequest.logDownload(statisticsEntity.getLogJson(), token.getTimeInMillis(), token.getCount(), token.getText(), new Callback<JSONObject>() {

            @Override
            public void success(JSONObject jsonObj, Response response) {
                //remove from db

                removeFailedLog(statisticsEntity.getId());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Raises an analytics event and inserts a row holding the log text, returning the key of the
     * inserted row.
     */
    public static long addFailedLog(String statisticsInfo) {
        MobclickAgent.onEvent(mContext, "ZMLogSendFailed");

        StatisticsEntity entity = new StatisticsEntity();
        entity.setLogJson(statisticsInfo);
        return statisticsEntityDao.insert(entity);
    }

    public static void removeFailedLog(long key) {
        statisticsEntityDao.deleteByKey(key);

    }

    public static List<StatisticsEntity> getAllFailedLogs(){
        return statisticsEntityDao.queryBuilder().list();
    }
}
