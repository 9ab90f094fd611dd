/*
 * Wraps the session's AppEntityDao to save app rows one at a time or in a batch, and to search
 * them by keyword. The DAO is fetched once in the constructor from EstimateService's shared
 * DaoSession, so that session must exist before an AppDao is created.
 */
package com.calneren.niceapp.db;

import com.calneren.niceapp.service.EstimateService;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AppDao {
    private AppEntityDao mAppDao;

    public AppDao() {
        mAppDao = EstimateService.getDaoSession().getAppEntityDao();
    }

    /**
     * 更新App数据库表
     *
     * @param appEntity
     */
    public void insertOrReplaceAppEntivity(final AppEntity appEntity) {
        // Replaces the row whose appId already exists, otherwise inserts a new one.
        mAppDao.insertOrReplace(appEntity);
    }

    /**
     * Writes the whole list in one transaction instead of one write per entity.
     */
    public void insertOrReplaceAppEntivity(final ArrayList<AppEntity> appEntities) {
        mAppDao.insertOrReplaceInTx(appEntities);
    }

    public List<AppEntity> queryAppEntivities(String key) {
        QueryBuilder<AppEntity> queryBuilder = mAppDao.queryBuilder();
        // A row matches when its title, subtitle or tags contain the key anywhere; with key "ab"
        // each pattern is %ab%, and an empty key gives %%, which matches every row because title
        // and subtitle are NOT NULL.
        queryBuilder.whereOr(AppEntityDao.Properties.Title.like("" +
                        "%" + key + "%")
                , AppEntityDao.Properties.SubTitle.like("" +
                        "%" + key + "%")
                , AppEntityDao.Properties.Tags.like("" +
                        "%" + key + "%"));
        queryBuilder.orderAsc(AppEntityDao.Properties.AppId);
        return queryBuilder.build().list();
    }
}
