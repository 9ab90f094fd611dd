/*
 * Holds one greenDAO DAO for each of the five entity types over a single SQLiteDatabase. The
 * constructor copies each DAO's configuration from the supplied map, gives each copy an identity
 * scope of the requested type, builds the DAOs on those copies and registers them by entity class;
 * the getters then return those same DAO instances for the session's lifetime. clear empties every
 * identity scope so objects loaded later come fresh from the database.
 */
package com.calneren.niceapp.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appEntityDaoConfig;
    private final DaoConfig estimateEntityDaoConfig;
    private final DaoConfig communityEstimateEntityDaoConfig;
    private final DaoConfig commonEstimateEntityDaoConfig;
    private final DaoConfig statisticsEntityDaoConfig;

    private final AppEntityDao appEntityDao;
    private final EstimateEntityDao estimateEntityDao;
    private final CommunityEstimateEntityDao communityEstimateEntityDao;
    private final CommonEstimateEntityDao commonEstimateEntityDao;
    private final StatisticsEntityDao statisticsEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set, so the map's own entry is not
        // changed; the map needs an entry for every DAO class, since a missing one makes get
        // return null and clone throw a NullPointerException.
        appEntityDaoConfig = daoConfigMap.get(AppEntityDao.class).clone();
        appEntityDaoConfig.initIdentityScope(type);

        estimateEntityDaoConfig = daoConfigMap.get(EstimateEntityDao.class).clone();
        estimateEntityDaoConfig.initIdentityScope(type);

        communityEstimateEntityDaoConfig = daoConfigMap.get(CommunityEstimateEntityDao.class).clone();
        communityEstimateEntityDaoConfig.initIdentityScope(type);

        commonEstimateEntityDaoConfig = daoConfigMap.get(CommonEstimateEntityDao.class).clone();
        commonEstimateEntityDaoConfig.initIdentityScope(type);

        statisticsEntityDaoConfig = daoConfigMap.get(StatisticsEntityDao.class).clone();
        statisticsEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs have their identity scopes, so each DAO is created
        // on a fully prepared config and tied to this session.
        appEntityDao = new AppEntityDao(appEntityDaoConfig, this);
        estimateEntityDao = new EstimateEntityDao(estimateEntityDaoConfig, this);
        communityEstimateEntityDao = new CommunityEstimateEntityDao(communityEstimateEntityDaoConfig, this);
        commonEstimateEntityDao = new CommonEstimateEntityDao(commonEstimateEntityDaoConfig, this);
        statisticsEntityDao = new StatisticsEntityDao(statisticsEntityDaoConfig, this);

        // Registering by entity class lets the base session's generic calls, such as insert of an
        // arbitrary entity, find the DAO that matches the object's class.
        registerDao(AppEntity.class, appEntityDao);
        registerDao(EstimateEntity.class, estimateEntityDao);
        registerDao(CommunityEstimateEntity.class, communityEstimateEntityDao);
        registerDao(CommonEstimateEntity.class, commonEstimateEntityDao);
        registerDao(StatisticsEntity.class, statisticsEntityDao);
    }

    /**
     * Drops only the cached objects of all five DAOs; stored rows are untouched, and later loads
     * build new objects from the database.
     */
    public void clear() {
        appEntityDaoConfig.getIdentityScope().clear();
        estimateEntityDaoConfig.getIdentityScope().clear();
        communityEstimateEntityDaoConfig.getIdentityScope().clear();
        commonEstimateEntityDaoConfig.getIdentityScope().clear();
        statisticsEntityDaoConfig.getIdentityScope().clear();
    }

    public AppEntityDao getAppEntityDao() {
        return appEntityDao;
    }

    public CommonEstimateEntityDao getCommonEstimateEntityDao() {
        return commonEstimateEntityDao;
    }

    public CommunityEstimateEntityDao getCommunityEstimateEntityDao() {
        return communityEstimateEntityDao;
    }

    public EstimateEntityDao getEstimateEntityDao() {
        return estimateEntityDao;
    }

    public StatisticsEntityDao getStatisticsEntityDao() {
        return statisticsEntityDao;
    }

}
