/*
 * Holds static access to two kinds of local storage. The first is JSON snapshots of server
 * responses, kept as strings in shared preferences. The second is a greenDAO session holding
 * per-app, per-community-app and per-article estimate records. initialize must run before any
 * other method, because the constructor is the only place mContext and mDaoSession are set.
 * Callers cache a snapshot after a fetch and read it back on the next start, getting null or an
 * empty list when nothing usable is stored. Estimate rows are read by id, written with
 * insert-or-replace, and pruned on background threads once they are more than 30 days old.
 */
package com.calneren.niceapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calneren.niceapp.activity.fragment.CardViewPagerFragment;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.db.AppEntityDao;
import com.calneren.niceapp.db.CommonEstimateEntity;
import com.calneren.niceapp.db.CommonEstimateEntityDao;
import com.calneren.niceapp.db.CommunityEstimateEntity;
import com.calneren.niceapp.db.CommunityEstimateEntityDao;
import com.calneren.niceapp.db.DaoMaster;
import com.calneren.niceapp.db.DaoSession;
import com.calneren.niceapp.db.DatabaseOpenHelper;
import com.calneren.niceapp.db.EstimateEntity;
import com.calneren.niceapp.db.EstimateEntityDao;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.TagModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.drarivo.ui.tag.enhance.EnhanceTagModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppService {

    /**
     * Keys of the wrapper object written by cacheCommunityAppModelsData and the two media-article
     * cache methods; the readers check "version" before they read "source".
     */
    private static final String             KEY_VERSION                             = "version";
    private static final String             KEY_SOURCE                              = "source";
    /**
     * Wrappers whose stored version is lower than this are rejected on read, so raising it stops
     * older cached data from being used. A wrapper with no version reads as 0 and is rejected too.
     */
    private static final int                COMMUNITY_APP_MODELS_VERSION            = 1;

    private static AppService               mInstance;
    private static Context                  mContext;

    private static DaoSession               mDaoSession;

    /**
     * Opens a writable database and creates the single DaoSession that every DAO call in this
     * class shares.
     */
    private AppService(Context context) {
        mContext = context;

        DaoMaster.OpenHelper openHelper = new DatabaseOpenHelper(mContext, "zuimei.sqlite", null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Double-checked creation: only the first call builds the instance, and any later context
     * argument is ignored.
     */
    public static void initialize(Context context) {
        if (mInstance == null) {
            synchronized (AppService.class) {
                if (mInstance == null) {
                    mInstance = new AppService(context);
                }
            }
        }
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void cacheAppModelsJsonData(JSONObject jsonObj)
    {
        SharedPrefsHelper.getInstance(mContext).putString("FirstLoadAppsJsonData", jsonObj.toString());
    }

    public static void cacheTopicAppModelsJsonData(JSONObject jsonObj, int topicId)
    {
        SharedPrefsHelper.getInstance(mContext).putString("FirstLoadTopicAppsJsonData_" + topicId, jsonObj.toString());
    }

    public static void cacheTopicModelsJsonData(JSONObject jsonObj)
    {
        SharedPrefsHelper.getInstance(mContext).putString("FirstLoadTopicJsonData", jsonObj.toString());
    }

    public static void cacheCategoryAppsJsonData(JSONObject jsonObj)
    {
        SharedPrefsHelper.getInstance(mContext).putString("FirstLoadCategoryJsonData", jsonObj.toString());
    }

    public static void cacheCommunityRankingAppsJsonData(JSONObject jsonObj)
    {
        SharedPrefsHelper.getInstance(mContext).putString("CommunityRankingAppsCache", jsonObj.toString());
    }

    public static void cacheCommunityRankingUsersJsonData(JSONObject jsonObj)
    {
        SharedPrefsHelper.getInstance(mContext).putString("CommunityRankingUsers", jsonObj.toString());
    }

    /**
     * Stored as the raw array text; getCachedTagsForSearch parses it back.
     */
    public static void cacheTagsForSearch(JSONArray jsonArray)
    {
        SharedPrefsHelper.getInstance(mContext).putString("TagsForSearch", jsonArray.toString());
    }


    /**
     * Gives an empty list, not null, when nothing is cached or the stored text is not a valid JSON
     * array.
     */
    public static List<TagModel> getCachedTagsForSearch()
    {
        List<TagModel> tagModels;

        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("TagsForSearch", "");
        if (TextUtils.isEmpty(jsonStringData)) {
            tagModels = new ArrayList<TagModel>();
        } else {
            try {
                JSONArray array = new JSONArray(jsonStringData);
                tagModels = TagModel.parseTagModels(array);
            } catch (JSONException je) {
                tagModels = new ArrayList<>();
            }
        }
        return tagModels;
    }

    /**
     * Each tag is wrapped using its title as the label, with the tag itself attached and false as
     * the third argument. A null input gives an empty list.
     */
    public static List<EnhanceTagModel> convertToEnhanceTagModels(List<TagModel> tagModels)
    {
        List<EnhanceTagModel> enhanceTagModels = new ArrayList<>();

        if (tagModels != null) {
            for (TagModel tagModel :tagModels) {
                EnhanceTagModel enhanceTagModel = new EnhanceTagModel(tagModel.getTitle(), tagModel, false);

                enhanceTagModels.add(enhanceTagModel);
            }
        }
        return enhanceTagModels;
    }

    /**
     * Gives null when nothing is cached or the stored text fails to parse; callers must check for
     * null before use.
     */
    public static JSONObject getCachedAppModelsJsonData()
    {
        JSONObject result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("FirstLoadAppsJsonData", "");
        if (!jsonStringData.equals("")) {
            try {
                result = new JSONObject(jsonStringData);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    /**
     * Stores dataSource inside a wrapper such as {"version":1,"source":"..."} and records the
     * write time in epoch milliseconds. appListType is compared with enum ordinals, so a value
     * that matches neither Hot nor New writes nothing.
     */
    public static void cacheCommunityAppModelsData(String dataSource, int appListType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppService.KEY_VERSION, AppService.COMMUNITY_APP_MODELS_VERSION);
        jsonObject.put(AppService.KEY_SOURCE, dataSource);

        if (appListType == AbsCommunityBaseFragment.AppListType.Type_Hot.ordinal()) {
            SharedPrefsHelper.getInstance(mContext).putLong("CommunityAppHotLastUpdatedTime", Calendar.getInstance().getTimeInMillis());
            SharedPrefsHelper.getInstance(mContext).putString("CommunityAppHot", jsonObject.toString());
        } else if (appListType == AbsCommunityBaseFragment.AppListType.Type_New.ordinal()) {
            SharedPrefsHelper.getInstance(mContext).putLong("CommunityAppNewLastUpdatedTime", Calendar.getInstance().getTimeInMillis());
            SharedPrefsHelper.getInstance(mContext).putString("CommunityAppNew", jsonObject.toString());
        }
    }

    /**
     * Same wrapper format as the community cache, read back through jsonToApps by
     * getCacheMediaArticleData.
     */
    public static void cacheMediaArticleData(String dataSource) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppService.KEY_VERSION, AppService.COMMUNITY_APP_MODELS_VERSION);
        jsonObject.put(AppService.KEY_SOURCE, dataSource);

        SharedPrefsHelper.getInstance(mContext).putLong("CommunityAppMediaArticleUpdatedTime", Calendar.getInstance().getTimeInMillis());
        SharedPrefsHelper.getInstance(mContext).putString("CommunityAppMediaArticle", jsonObject.toString());
    }

    /**
     * Same wrapper format, under separate keys so that recommended articles and plain media
     * articles do not overwrite each other.
     */
    public static void cacheRecommendMediaArticleData(String dataSource) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppService.KEY_VERSION, AppService.COMMUNITY_APP_MODELS_VERSION);
        jsonObject.put(AppService.KEY_SOURCE, dataSource);

        SharedPrefsHelper.getInstance(mContext).putLong("CommunityAppMediaRecommendArticleUpdatedTime", Calendar.getInstance().getTimeInMillis());
        SharedPrefsHelper.getInstance(mContext).putString("CommunityAppMediaRecommendArticle", jsonObject.toString());
    }

    public static ArrayList<AppModel> getCacheMediaArticleData() {
        String jsonString = SharedPrefsHelper.getInstance(mContext).getString("CommunityAppMediaArticle", "");
        ArrayList<AppModel> appModels = AppService.jsonToApps(jsonString);
        return appModels;
    }

    public static ArrayList<AppModel> getCacheRecommendMediaArticleData() {
        String jsonString = SharedPrefsHelper.getInstance(mContext).getString("CommunityAppMediaRecommendArticle", "");
        ArrayList<AppModel> appModels = AppService.jsonToApps(jsonString);
        return appModels;
    }

    /**
     * Parses a versioned wrapper and deserialises its "source" string with Gson. Empty input, a
     * version below the current one, and any parse failure all leave the empty list as the result.
     * On these paths it never returns null, but the value Gson hands back is passed on unchanged.
     */
    private static ArrayList<AppModel> jsonToApps(String jsonString) {
        ArrayList<AppModel> appModels = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int version = jsonObject.optInt(KEY_VERSION);
                // A deliberate throw, so that the low-version case takes the same catch path as a
                // malformed payload.
                if (version < AppService.COMMUNITY_APP_MODELS_VERSION) {
                    throw new Exception("Low version");
                }
                appModels = gson.fromJson(jsonObject.optString(KEY_SOURCE),
                        new TypeToken<ArrayList<AppModel>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appModels;
    }

    /**
     * Gives null when appListType is neither New nor Hot, or when nothing is cached for it.
     */
    public static ArrayList<CommunityAppModel> getCachedCommunityAppModelsJsonData(int appListType) {
        String jsonStringData = "";
        if (appListType == AbsCommunityBaseFragment.AppListType.Type_New.ordinal()) {
            jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("CommunityAppNew", "");
        } else if (appListType == AbsCommunityBaseFragment.AppListType.Type_Hot.ordinal()) {
            jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("CommunityAppHot", "");
        }
        ArrayList<CommunityAppModel> appModels = null;
        if (!TextUtils.isEmpty(jsonStringData)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(jsonStringData);
                int version = jsonObject.optInt(KEY_VERSION);
                if (version < AppService.COMMUNITY_APP_MODELS_VERSION) {
                    throw new Exception("Low version");
                }
                appModels = gson.fromJson(jsonObject.optString(KEY_SOURCE),
                        new TypeToken<ArrayList<CommunityAppModel>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    appModels = CommunityAppModel.parseAppModels(new JSONObject(jsonStringData));
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
        return appModels;
    }

    /**
     * The key carries the topic id, so each topic has its own snapshot; an id never cached gives
     * null.
     */
    public static JSONObject getCachedTopicAppModelsJsonData(int topicId)
    {
        JSONObject result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("FirstLoadTopicAppsJsonData_" + topicId, "");
        if (!jsonStringData.equals("")) {
            try {
                result = new JSONObject(jsonStringData);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    public static JSONObject getCachedTopicModelsJsonData()
    {
        JSONObject result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("FirstLoadTopicJsonData", "");
        if (!jsonStringData.equals("")) {
            try {
                result = new JSONObject(jsonStringData);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    public static JSONObject getCachedCategoryModelsJsonData()
    {
        JSONObject result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("FirstLoadCategoryJsonData", "");
        if (!jsonStringData.equals("")) {
            try {
                result = new JSONObject(jsonStringData);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    /**
     * True when the app table holds at least one row.
     */
    public static boolean isLocalAppModelExisted(Context context) {
        AppEntityDao appEntityDao = mDaoSession.getAppEntityDao();
        return appEntityDao.count() > 0;
    }

    /**
     * 0 when no sync time has been stored.
     */
    public static long getLastSyncDate(){
        return SharedPrefsHelper.getInstance(mContext).getLong("LastSyncDate", 0l);
    }

    public static long getCommunityNewAppsLastUpdatedTime() {
        long result = SharedPrefsHelper.getInstance(mContext).getLong("CommunityAppNewLastUpdatedTime", 0l);
        return result;
    }

    public static long getCommunityMediaArticleLastUpdatedTime() {
        long result = SharedPrefsHelper.getInstance(mContext).getLong("CommunityAppMediaArticleUpdatedTime", 0l);
        return result;
    }

    public static long getCommunityHotAppsLastUpdatedTime() {
        long result = SharedPrefsHelper.getInstance(mContext).getLong("CommunityAppHotLastUpdatedTime", 0l);
        return result;
    }

    public static String getCachedCommunityRankingApps()
    {
        return SharedPrefsHelper.getInstance(mContext).getString("CommunityRankingAppsCache", "");
    }

    public static String getCachedCommunityRankingUsers()
    {
        return SharedPrefsHelper.getInstance(mContext).getString("CommunityRankingUsers", "");
    }

    public static void cacheAlbumHistory(String jsonStringData)
    {
        SharedPrefsHelper.getInstance(mContext).putString("AlbumHistoryData", jsonStringData);
    }

    /**
     * Unlike the tag cache, this gives null rather than an empty list when nothing is cached or
     * parsing fails.
     */
    public static List<AlbumHolderModel> getCachedAlbumHistoryModel()
    {
        List<AlbumHolderModel> result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("AlbumHistoryData", "");
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONArray Array = new JSONArray(jsonStringData);
                result = AlbumHolderModel.parseAlbumHolderModels(Array);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Each call starts a new thread and returns at once, so a read made just afterwards may still
     * see the expired rows.
     */
    public static void clearEstimate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteExpiredData();
            }
        }).start();
    }

    /**
     * The cutoff is now minus 30 days, in epoch milliseconds. A row updated 31 days ago falls
     * below it and is deleted, while one updated 29 days ago stays. The delete runs as SQL and
     * leaves entity objects already loaded into the session attached.
     */
    private static void deleteExpiredData() {
        Calendar curTime = Calendar.getInstance();
        curTime.add(Calendar.DAY_OF_MONTH, -30);
        EstimateEntityDao dao = mDaoSession.getEstimateEntityDao();
        dao.queryBuilder()
                .where(EstimateEntityDao.Properties.TimeUpdated.lt(curTime.getTimeInMillis()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Gives the first row matching appID, or null when there is none; if several rows share the
     * id, only the first is returned.
     */
    public static EstimateEntity getEstimateEntity(int appID) {
        EstimateEntityDao dao = mDaoSession.getEstimateEntityDao();
        QueryBuilder<EstimateEntity> qb = dao.queryBuilder();
        List<EstimateEntity> estimateEntityList = qb.where(EstimateEntityDao.Properties.AppID.eq(appID))
                .list();
        EstimateEntity entity = null;
        if (estimateEntityList.size() > 0) {
            entity = estimateEntityList.get(0);
        }
        return entity;
    }

    /**
     * A row with the same primary key is overwritten, so repeated saves update the row instead of
     * adding copies.
     */
    public static void insertOrReplaceEstimate(EstimateEntity entity) {
        EstimateEntityDao dao = mDaoSession.getEstimateEntityDao();

        dao.insertOrReplace(entity);
    }

    public static void clearCommunityEstimate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteCommunityExpiredData();
            }
        }).start();
    }

    private static void deleteCommunityExpiredData() {
        Calendar curTime = Calendar.getInstance();
        curTime.add(Calendar.DAY_OF_MONTH, -30);
        CommunityEstimateEntityDao dao = mDaoSession.getCommunityEstimateEntityDao();
        dao.queryBuilder()
                .where(CommunityEstimateEntityDao.Properties.TimeUpdated.lt(curTime.getTimeInMillis()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static CommunityEstimateEntity getCommunityEstimateEntity(int appID) {
        CommunityEstimateEntityDao dao = mDaoSession.getCommunityEstimateEntityDao();
        QueryBuilder<CommunityEstimateEntity> qb = dao.queryBuilder();
        List<CommunityEstimateEntity> estimateEntityList = qb.where(CommunityEstimateEntityDao.Properties.AppID.eq(appID))
                .list();
        CommunityEstimateEntity entity = null;
        if (estimateEntityList.size() > 0) {
            entity = estimateEntityList.get(0);
        }
        return entity;
    }

    public static void insertOrReplaceCommunityEstimate(CommunityEstimateEntity entity) {
        CommunityEstimateEntityDao dao = mDaoSession.getCommunityEstimateEntityDao();

        dao.insertOrReplace(entity);
    }

    /**
     * The key is the prefix followed by the string form of type, so each card type keeps its own
     * snapshot.
     */
    public static void cacheCommonJsonData(JSONObject jsonObj, CardViewPagerFragment.CardType type) {
        SharedPrefsHelper.getInstance(mContext).putString("FirstLoadCommonJsonData" + type, jsonObj.toString());
    }

    public static JSONObject getCachedCommonJsonData(CardViewPagerFragment.CardType type) {
        JSONObject result = null;
        String jsonStringData = SharedPrefsHelper.getInstance(mContext).getString("FirstLoadCommonJsonData" + type, "");
        if (!jsonStringData.equals("")) {
            try {
                result = new JSONObject(jsonStringData);
            } catch (JSONException je) {
            }
        }
        return result;
    }

    /**
     * Both conditions must match, so the same articleId can hold a separate row for each type.
     */
    public static CommonEstimateEntity getCommonEstimateEntity(int articleId, int type) {
        CommonEstimateEntityDao dao = mDaoSession.getCommonEstimateEntityDao();
        QueryBuilder<CommonEstimateEntity> qb = dao.queryBuilder();
        qb.where(
                CommonEstimateEntityDao.Properties.ArticleId.eq(articleId),
                CommonEstimateEntityDao.Properties.Type.eq(type));
        List<CommonEstimateEntity> estimateEntityList = qb.list();
        CommonEstimateEntity entity = null;
        if (estimateEntityList.size() > 0) {
            entity = estimateEntityList.get(0);
        }
        return entity;
    }

    public static void insertOrReplaceCommonEstimate(CommonEstimateEntity entity) {
        CommonEstimateEntityDao dao = mDaoSession.getCommonEstimateEntityDao();

        dao.insertOrReplace(entity);
    }

    public static void clearCommonEstimate(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteCommonExpiredData(type);
            }
        }).start();
    }

    /**
     * Only rows of the given type that are older than 30 days are removed; rows of other types are
     * kept whatever their age.
     */
    private static void deleteCommonExpiredData(int type) {
        Calendar curTime = Calendar.getInstance();
        curTime.add(Calendar.DAY_OF_MONTH, -30);
        CommonEstimateEntityDao dao = mDaoSession.getCommonEstimateEntityDao();
        dao.queryBuilder()
                .where(CommonEstimateEntityDao.Properties.TimeUpdated.lt(curTime.getTimeInMillis()),
                        CommonEstimateEntityDao.Properties.Type.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
