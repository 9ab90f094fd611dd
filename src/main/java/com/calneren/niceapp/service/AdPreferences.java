/*
 * Keeps ad settings as key/value pairs in shared preferences, and keeps statistics logs that
 * failed to upload in a greenDAO table of the "zuimei.sqlite" database. init must run before any
 * other method, because it sets the static context and DAO that every accessor reads.
 * uploadLogJson sends a log and stores it with saveFailedLog if the request fails. Stored rows can
 * later be read with loadFailedLogs and resent one by one with uploadLog, which removes each row
 * through deleteLog once the server accepts it.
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
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.StatisticsRestfulRequest;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdPreferences {

    /**
     * Set only by the constructor, so it holds the context from the first init call; every
     * preference accessor reads through it.
     */
    private static Context context;

    private static AdPreferences instance;

    private static DaoSession daoSession;

    /**
     * DAO for the failed-log table; it is null until init runs, so deleteLog, saveFailedLog and
     * loadFailedLogs depend on init having been called.
     */
    private static StatisticsEntityDao statisticsDao;

    private AdPreferences(Context context) {
        AdPreferences.context = context;
        DatabaseOpenHelper helper = new DatabaseOpenHelper(AdPreferences.context, "zuimei.sqlite", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        statisticsDao = daoSession.getStatisticsEntityDao();
    }

    /**
     * Creates the single instance once with double-checked locking; later calls, even with a
     * different context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AdPreferences.class) {
                if (instance == null) {
                    instance = new AdPreferences(context);
                }
            }
        }
    }

    /** The advertised app's id. */
    public static void setDownloadAppTitleCode(int code) {
        SharedPrefsHelper.getInstance(context).putInt("download_app_title_code", code);
    }

    /** The int that setDownloadAppTitleCode stored: the advertised app's id. */
    public static int getDownloadAppTitleCode() {
        // Returns 0 when no code has been stored yet.
        return SharedPrefsHelper.getInstance(context).getInt("download_app_title_code", 0);
    }

    /**
     * The string getters below fall back to an empty string when their key has not been written.
     */
    public static String getSplashLink() {
        return SharedPrefsHelper.getInstance(context).getString("ad_splash_link", "");
    }

    public static void setSplashLink(String link) {
        SharedPrefsHelper.getInstance(context).putString("ad_splash_link", link);
    }

    public static String getAdType() {
        return SharedPrefsHelper.getInstance(context).getString("ad_type", "");
    }

    public static void setAdType(String adType) {
        SharedPrefsHelper.getInstance(context).putString("ad_type", adType);
    }

    public static String getAdWxId() {
        return SharedPrefsHelper.getInstance(context).getString("ad_wx_id", "");
    }

    public static void setAdWxId(String wxId) {
        SharedPrefsHelper.getInstance(context).putString("ad_wx_id", wxId);
    }

    public static String getPackageName() {
        return SharedPrefsHelper.getInstance(context).getString("package_name", "");
    }

    public static void setPackageName(String packageName) {
        SharedPrefsHelper.getInstance(context).putString("package_name", packageName);
    }

    public static String getDownloadPriority() {
        return SharedPrefsHelper.getInstance(context).getString("download_priority", "");
    }

    public static void setDownloadPriority(String downloadPriority) {
        SharedPrefsHelper.getInstance(context).putString("download_priority", downloadPriority);
    }

    public static String getDownloadUrl() {
        return SharedPrefsHelper.getInstance(context).getString("download_url", "");
    }

    public static void setDownloadUrl(String downloadUrl) {
        SharedPrefsHelper.getInstance(context).putString("download_url", downloadUrl);
    }

    public static String getDownloadAppTitle() {
        return SharedPrefsHelper.getInstance(context).getString("download_app_title", "");
    }

    public static void setDownloadAppTitle(String downloadAppTitle) {
        SharedPrefsHelper.getInstance(context).putString("download_app_title", downloadAppTitle);
    }

    public static String getDownloadAppTitleValue() {
        return SharedPrefsHelper.getInstance(context).getString("download_app_title", "");
    }

    public static void deleteLog(long id) {
        statisticsDao.deleteByKey(id);
    }

    public static void uploadLogJson(String logJson, TimedCountModel model) {
        // A new REST adapter and proxy are built on every call; the JSON goes out together with
        // the model's time in milliseconds, its count and its text.
        StatisticsRestfulRequest request = RestClientFactory.createRestAdapter(context).create(StatisticsRestfulRequest.class);
        final String finalJson = logJson;
        request.logDownload(logJson, model.getTimeInMillis(), model.getCount(), model.getText(), new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                saveFailedLog(finalJson);
            }
        });
    }

    /**
     * Resends a row read back from the failed-log table; the row is deleted by its key only after
     * a successful response, and a failed attempt leaves it in place for the next retry.
     */
    public static void uploadLog(final StatisticsEntity entity, TimedCountModel model) {
        StatisticsRestfulRequest request = RestClientFactory.createRestAdapter(context).create(StatisticsRestfulRequest.class);
        request.logDownload(entity.getLogJson(), model.getTimeInMillis(), model.getCount(), model.getText(), new Callback<JSONObject>() {
            @Override
            public void success(JSONObject json, Response response) {
                deleteLog(entity.getId());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Records an analytics event for the failure, then inserts a new row holding only the JSON;
     * the returned value is the row id assigned by the insert, which is the key deleteLog takes.
     */
    public static long saveFailedLog(String json) {
        MobclickAgent.onEvent(context, "ZMLogSendFailed");
        StatisticsEntity entity = new StatisticsEntity();
        entity.setLogJson(json);
        return statisticsDao.insert(entity);
    }

    /**
     * Returns every stored failed log, with no filter or ordering added.
     */
    public static List<StatisticsEntity> loadFailedLogs() {
        QueryBuilder<StatisticsEntity> builder = statisticsDao.queryBuilder();
        return builder.list();
    }
}
