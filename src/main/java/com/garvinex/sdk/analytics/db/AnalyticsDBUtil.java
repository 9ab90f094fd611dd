/*
 * Stores pending analytics records in a greenDAO-backed SQLite database through one shared
 * instance. The constructor opens the database writable once and keeps a single DaoSession; all
 * the data methods are synchronized on the instance, so inserts, queries and deletes from
 * different threads do not interleave.
 */
package com.garvinex.sdk.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvinex.sdk.analytics.greendao.AnalysisModel;
import com.garvinex.sdk.analytics.greendao.AnalysisModelDao;
import com.garvinex.sdk.analytics.greendao.DaoMaster;
import com.garvinex.sdk.analytics.greendao.DaoSession;
import com.garvinex.sdk.analytics.storage.SchemaOpenHelper;

import java.util.List;

/**
 * 数据库管理类
 */
public class AnalyticsDBUtil {
    private final String DATABASE_NAME = "com.drarivo.sdk.analytics.db";
    private static AnalyticsDBUtil analyticsDBUtil;

    private DaoSession mDaoSession;
    private Context mContext;

    private AnalyticsDBUtil(Context context) {
        mContext = context;
        DaoMaster.OpenHelper helper = new SchemaOpenHelper(mContext, DATABASE_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static synchronized AnalyticsDBUtil getInstance(Context context) {
        if (analyticsDBUtil == null) {
            analyticsDBUtil = new AnalyticsDBUtil(context);
        }
        return analyticsDBUtil;
    }

    public synchronized void updateAnalysisModel(AnalysisModel analysisModel) {
        // Replaces any existing row with the same key, otherwise inserts, in one transaction.
        mDaoSession.getAnalysisModelDao().insertOrReplaceInTx(analysisModel);
    }

    public synchronized List<AnalysisModel> queryList() {
        List<AnalysisModel> list = null;
        try {
            // Newest records first by Time; any query error is swallowed and null is returned, so
            // callers must handle null.
            list = mDaoSession.getAnalysisModelDao().queryBuilder().orderDesc(AnalysisModelDao.Properties.Time).list();
        } catch (Throwable e) {
        }
        return list;
    }

    public synchronized void delete(List<AnalysisModel> analysisList) {
        try {
            // Errors are swallowed, so a failed delete leaves the rows in place without notice.
            mDaoSession.getAnalysisModelDao().deleteInTx(analysisList);
        } catch (Throwable e) {

        }
    }
}
