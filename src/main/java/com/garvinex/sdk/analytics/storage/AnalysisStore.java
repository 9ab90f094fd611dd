/*
 * Process-wide singleton giving synchronized access to the analytics table through a greenDAO
 * session over a SQLite database opened by SchemaOpenHelper. Every data method locks the same
 * instance, so loads, saves and deletes never interleave.
 */
package com.garvinex.sdk.analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvinex.sdk.analytics.greendao.AnalysisModel;
import com.garvinex.sdk.analytics.greendao.AnalysisModelDao;
import com.garvinex.sdk.analytics.greendao.DaoMaster;
import com.garvinex.sdk.analytics.greendao.DaoSession;

import java.util.List;

public class AnalysisStore {

    private Context context;
    private static AnalysisStore instance;
    private DaoSession session;
    final private String dbName = "com.drarivo.sdk.analytics.db";


    private AnalysisStore(Context context) {
        this.context = context;

        // Opening the writable database here runs SchemaOpenHelper's create or upgrade, so the
        // first getInstance call can be slow.
        SQLiteDatabase db = new SchemaOpenHelper(context, dbName, null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        session = daoMaster.newSession();
    }

    /**
     * The first caller's context is kept for the life of the process; later contexts are ignored.
     */
    public static synchronized AnalysisStore getInstance(Context context) {
        if (instance == null) {
            instance = new AnalysisStore(context);
        }
        return instance;
    }

    public synchronized List<AnalysisModel> loadAll() {
        List<AnalysisModel> list = null;
        try {
            // Ordered newest first by Time; any failure leaves the result null rather than empty.
            list = session.getAnalysisModelDao().queryBuilder().orderDesc(AnalysisModelDao.Properties.Time).list();
        } catch (Throwable e) {

        }
        return list;
    }

    public synchronized void save(AnalysisModel m) {
        // Unlike the other methods, failures here are not caught and reach the caller.
        session.getAnalysisModelDao().insertOrReplaceInTx(m);
    }

    public synchronized void deleteModels(List<AnalysisModel> modelList) {
        try {
            // Errors are swallowed, so the caller cannot tell whether rows were removed.
            session.getAnalysisModelDao().deleteInTx(modelList);
        } catch (Throwable e) {

        }
    }
}
