/*
 * Serves as the app's local cache. A greenDAO session on the "zuimei.sqlite" database holds
 * per-article estimate rows, and shared preferences hold JSON snapshots of server responses so
 * screens can show data before their own requests return. init has to run first, because the
 * constructor sets the static context and session that every method reads. Community lists and
 * articles are stored inside an envelope whose "version" field is 1 and whose "source" field holds
 * the raw response; getCommunityAppList checks that version before decoding. Most reads of cached
 * JSON return null or an empty list instead of throwing when nothing is stored or parsing fails.
 */
package com.calneren.niceapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calneren.niceapp.activity.fragment.CardViewPagerFragment;
import com.calneren.niceapp.community.AbsCommunityBaseFragment;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.db.CommonEstimateEntity;
import com.calneren.niceapp.db.CommonEstimateEntityDao;
import com.calneren.niceapp.db.DaoMaster;
import com.calneren.niceapp.db.DaoSession;
import com.calneren.niceapp.db.DatabaseOpenHelper;
import com.calneren.niceapp.model.AlbumHolderModel;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarivo.ui.tag.enhance.TagItem;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EstimateService {
    /**
     * Set once by the constructor to the context from the first init call; getContext hands it out
     * to other code.
     */
    private static Context context;
    private static DaoSession daoSession;
    private static EstimateService instance;

    private EstimateService(Context context) {
        EstimateService.context = context;
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "zuimei.sqlite", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Builds the instance only once using double-checked locking; any call after the first is
     * ignored, including its context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EstimateService.class) {
                if (instance == null) {
                    instance = new EstimateService(context);
                }
            }
        }
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static Context getContext() {
        return context;
    }

    public static void saveCommonEstimate(CommonEstimateEntity entity) {
        CommonEstimateEntityDao dao = daoSession.getCommonEstimateEntityDao();
        // insertOrReplace overwrites a row that has the same primary key instead of failing on it.
        dao.insertOrReplace(entity);
    }

    public static void saveTagsForSearch(JSONArray jsonArray) {
        SharedPrefsHelper.getInstance(context).putString("TagsForSearch", jsonArray.toString());
    }

    /**
     * The ordinal picks the preference slot. New and Hot each have their own data key and
     * last-updated key, and any other ordinal stores nothing. The timestamp is the current
     * wall-clock time in milliseconds.
     */
    public static void saveCommunityAppList(String json, int typeOrdinal) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", 1);
        jsonObject.put("source", json);
        if (typeOrdinal == AbsCommunityBaseFragment.AppListType.Type_New.ordinal()) {
            SharedPrefsHelper.getInstance(context).putLong("CommunityAppNewLastUpdatedTime", Calendar.getInstance().getTimeInMillis());
            SharedPrefsHelper.getInstance(context).putString("CommunityAppNew", jsonObject.toString());
        } else if (typeOrdinal == AbsCommunityBaseFragment.AppListType.Type_Hot.ordinal()) {
            SharedPrefsHelper.getInstance(context).putLong("CommunityAppHotLastUpdatedTime", Calendar.getInstance().getTimeInMillis());
            SharedPrefsHelper.getInstance(context).putString("CommunityAppHot", jsonObject.toString());
        }
    }

    public static void saveCommunityMediaArticle(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", 1);
        jsonObject.put("source", json);
        SharedPrefsHelper.getInstance(context).putLong("CommunityAppMediaArticleUpdatedTime", Calendar.getInstance().getTimeInMillis());
        SharedPrefsHelper.getInstance(context).putString("CommunityAppMediaArticle", jsonObject.toString());
    }

    public static void saveMediaRecommendArticle(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", 1);
        jsonObject.put("source", json);
        SharedPrefsHelper.getInstance(context).putLong("CommunityAppMediaRecommendArticleUpdatedTime", Calendar.getInstance().getTimeInMillis());
        SharedPrefsHelper.getInstance(context).putString("CommunityAppMediaRecommendArticle", jsonObject.toString());
    }

    /**
     * Decodes the cached list for the New or Hot ordinal; any other ordinal, or an empty cache,
     * returns null. Example: a stored value with no version field gives optInt 0, which is below
     * 1, so the Gson path is abandoned and the whole stored object is handed to
     * CommunityAppModel.parseAppModels instead.
     */
    public static ArrayList<CommunityAppModel> getCommunityAppList(int typeOrdinal) {
        String inCache = "";
        if (typeOrdinal == AbsCommunityBaseFragment.AppListType.Type_New.ordinal()) {
            inCache = SharedPrefsHelper.getInstance(context).getString("CommunityAppNew", "");
        } else if (typeOrdinal == AbsCommunityBaseFragment.AppListType.Type_Hot.ordinal()) {
            inCache = SharedPrefsHelper.getInstance(context).getString("CommunityAppHot", "");
        }

        if (!TextUtils.isEmpty(inCache)) {
            Gson gson = new Gson();
            try {
                JSONObject jsonObject = new JSONObject(inCache);
                int version = jsonObject.optInt("version");
                // The thrown exception only routes control into the catch block, which holds the
                // fallback parser.
                if (version < 1) {
                    throw new Exception("Low version");
                }
                return gson.fromJson(jsonObject.optString("source"), new TypeToken<ArrayList<CommunityAppModel>>() {
                }.getType());
            } catch (Exception e) {
                //需要容错处理
                e.printStackTrace();
                try {
                    // The fallback parses the whole stored object, not its "source" field; if this
                    // parse also fails, the method goes on to return null.
                    return CommunityAppModel.parseAppModels(new JSONObject(inCache));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Matches on both article id and type. When several rows match, the first row the query
     * returns is used; null means no estimate is stored.
     */
    public static CommonEstimateEntity getCommonEstimateEntity(int article_id, int type) {
        CommonEstimateEntityDao dao = daoSession.getCommonEstimateEntityDao();
        QueryBuilder<CommonEstimateEntity> builder = dao.queryBuilder();
        builder.where(CommonEstimateEntityDao.Properties.ArticleId.eq(article_id), CommonEstimateEntityDao.Properties.Type.eq(type));
        List<CommonEstimateEntity> entityList = builder.list();
        if (entityList.size() > 0) {
            return entityList.get(0);
        }
        return null;
    }

    /**
     * Fetches the first page of daily apps and keeps it as the first-load data, so that the daily
     * card pager has apps to show before its own request answers. A failure keeps the old data.
     * Returns the first-load data kept so far (null before any).
     */
    public static JSONObject loadDailyApps() {
        RestClientFactory.createRestAdapter(context).create(NiceAppRestfulRequest.class)
                .listDailyApps(2, 1, 20, new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject json, Response response) {
                        saveFirstLoadAppsJson(json);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
        // This read happens right after the request is queued, so it returns data saved by an
        // earlier successful call; on a first run it is null even if this request later succeeds.
        return getFirstLoadAppsJson();
    }

    public static void saveFirstLoadAppsJson(JSONObject json) {
        SharedPrefsHelper.getInstance(context).putString("FirstLoadAppsJsonData", json.toString());
    }

    /**
     * Null when nothing has been saved yet or when the stored text is not valid JSON; the parse
     * error is swallowed.
     */
    public static JSONObject getFirstLoadAppsJson() {
        String json = SharedPrefsHelper.getInstance(context).getString("FirstLoadAppsJsonData", "");
        if (!json.equals("")) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static void saveTopicAppsJson(JSONObject json, int topicId) {
        // Each topic gets its own key; for example, topic 7 is kept under
        // FirstLoadTopicAppsJsonData_7.
        SharedPrefsHelper.getInstance(context).putString("FirstLoadTopicAppsJsonData_" + topicId, json.toString());
    }

    public static void saveCommonJson(JSONObject json, CardViewPagerFragment.CardType type) {
        // The enum constant's string form is appended to the key, so each card type has a separate
        // slot, which getFirstLoadCommonJson reads back using the same type.
        SharedPrefsHelper.getInstance(context).putString("FirstLoadCommonJsonData" + type, json.toString());
    }

    public static JSONObject getFirstLoadCommonJson(CardViewPagerFragment.CardType type) {
        String json = SharedPrefsHelper.getInstance(context).getString("FirstLoadCommonJsonData" + type, "");
        if (!json.equals("")) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static void saveAlbumHistory(String json) {
        SharedPrefsHelper.getInstance(context).putString("AlbumHistoryData", json);
    }

    /**
     * Returns null, not an empty list, when no history is stored or when the stored text is not a
     * valid JSON array.
     */
    public static List<AlbumHolderModel> getAlbumHistory() {
        String json = SharedPrefsHelper.getInstance(context).getString("AlbumHistoryData", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return AlbumHolderModel.parseAlbumHolderModels(new JSONArray(json));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    /**
     * Runs the delete on a new background thread and returns at once, so callers cannot tell when
     * the rows are gone.
     */
    public static void deleteOldEstimatesAsync(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EstimateService.deleteOldEstimates(type);
            }
        }).start();
    }

    // Deletes estimates of the given type last updated more than 30 days ago.
    private static void deleteOldEstimates(int type) {
        Calendar oneWeekBefore = Calendar.getInstance();
        // The cutoff is now minus 30 days, and rows whose update time in milliseconds is below it
        // are deleted; with now at day 40, anything updated before day 10 goes.
        oneWeekBefore.add(Calendar.DATE,-30);
        CommonEstimateEntityDao dao = daoSession.getCommonEstimateEntityDao();
        QueryBuilder<CommonEstimateEntity> builder = dao.queryBuilder();
        // The delete runs as a single SQL statement; entities already loaded into the session's
        // identity scope stay cached and are not detached.
        builder.where(CommonEstimateEntityDao.Properties.TimeUpdated.lt(oneWeekBefore.getTimeInMillis())
                , CommonEstimateEntityDao.Properties.Type.eq(type))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Null input gives an empty list. Each tag model becomes a TagItem titled with the model's
     * title, which keeps the model itself and passes false for the flag.
     */
    public static List<TagItem> buildTagItems(List<TagModel> tagModels) {
        List<TagItem> tagItems = new ArrayList<TagItem>();
        if (tagModels != null) {
            for (TagModel tagModel : tagModels) {
                tagItems.add(new TagItem(tagModel.getTitle(), tagModel, false));
            }
        }

        return tagItems;
    }

    /**
     * Never returns null: a missing value and malformed JSON both yield a new empty list.
     */
    public static List<TagModel> getTagsForSearch() {
        String json = SharedPrefsHelper.getInstance(context).getString("TagsForSearch", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<TagModel>();
        }
        try {
            return TagModel.parseTagModels(new JSONArray(json));
        } catch (JSONException e) {
            return new ArrayList<TagModel>();
        }
    }

    public static void saveFirstLoadCategoryJson(JSONObject json) {
        SharedPrefsHelper.getInstance(context).putString("FirstLoadCategoryJsonData", json.toString());
    }

    public static JSONObject getFirstLoadCategoryJson() {
        String json = SharedPrefsHelper.getInstance(context).getString("FirstLoadCategoryJsonData", "");
        if (!json.equals("")) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static void saveCommunityRankingApps(JSONObject jsonObject) {
        SharedPrefsHelper.getInstance(context).putString("CommunityRankingAppsCache", jsonObject.toString());
    }

    public static void saveCommunityRankingUsers(JSONObject jsonObject) {
        SharedPrefsHelper.getInstance(context).putString("CommunityRankingUsers", jsonObject.toString());
    }

    /**
     * Returns the raw cached JSON text, or an empty string when nothing has been saved.
     */
    public static String getCommunityRankingApps() {
        return SharedPrefsHelper.getInstance(context).getString("CommunityRankingAppsCache", "");
    }

    public static String getCommunityRankingUsers() {
        return SharedPrefsHelper.getInstance(context).getString("CommunityRankingUsers", "");
    }

    public static void saveAppLastVersion(int versionCode) {
        SharedPrefsHelper.getInstance(context).putInt("app_last_version", versionCode);
    }

    public static int getAppLastVersion() {
        return SharedPrefsHelper.getInstance(context).getInt("app_last_version", 0);
    }

    public static void saveVersionName(int versionCode) {
        SharedPrefsHelper.getInstance(context).putInt("version_name", versionCode);
    }
}
