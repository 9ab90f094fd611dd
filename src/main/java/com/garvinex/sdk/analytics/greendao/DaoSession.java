package com.garvinex.sdk.analytics.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the analytics DAO, bound to one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final AnalysisModelDao analysisModelDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        DaoConfig config = daoConfigMap.get(AnalysisModelDao.class).clone();
        config.initIdentityScope(type);
        analysisModelDao = new AnalysisModelDao(config, this);
        registerDao(AnalysisModel.class, analysisModelDao);
    }

    public AnalysisModelDao getAnalysisModelDao() {
        return analysisModelDao;
    }
}
