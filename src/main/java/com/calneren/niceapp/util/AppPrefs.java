/*
 * Keeps app state in shared preferences through SharedPrefsHelper: guide-shown flags, cached
 * portal JSON, community alerts and drafts, local tags, and per-user message data. Per-user values
 * use a key prefix ending in an underscore followed by the user id, so user 42's count is stored
 * under "MessagesCount_42". When a key is missing, readers fall back to defaults: 0 for times and
 * counts, false for flags, empty lists for tags and messages, and null for portal JSON. Incoming
 * messages are merged with the cached ones before being written back, and the stored count follows
 * the merged size.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.MessageCountChangedEvent;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.userinfo.model.MessageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {

    /**
     * Captured once when the class is first loaded; methods that use it keep that context, while
     * the others ask EstimateService for a context on every call.
     */
    private static final Context appContext = EstimateService.getContext();

    private static final String KEY_GUIDE_PAGE_SETTING = "GuidePageSetting";
    private static final String KEY_GUIDE_MEIYIXIA_SETTING = "GuideMeiyixiaSetting";
    private static final String KEY_GUIDE_COMMENT_SETTING = "GuideCommentSetting";

    private static final String KEY_PORTAL_DATA = "PortalData";
    private static final String KEY_PORTAL_APP_DATA = "PortalAppData";

    private static final String KEY_COMMUNITY_SIDEBAR_NOTIFY = "CommunitySidebarNotify";
    private static final String KEY_ALERT_COMMUNITY_ARTICLE_IDS = "AlertCommunityArticleIDs";

    private static final String KEY_LOCAL_TAGS = "LocalTags";
    /**
     * These three prefixes end in "_" so that the user id can be appended directly.
     */
    private static final String KEY_MESSAGE_LAST_CHECK_TIME = "MessageLastCheckTime_";
    private static final String KEY_MESSAGES_COUNT = "MessagesCount_";
    private static final String KEY_CACHED_MESSAGES = "CachedMessages_";
    private static final String KEY_PORTAL_DATA_REQ_TIME = "PortalDataReqTime";


    private static final String KEY_COMMUNITY_PENDING_PUBLISH_DATA = "CommunityPendingPublishData";

    /**
     * Public and static, so every caller shares one set; no method in this class reads or writes
     * it.
     */
    public static HashSet<Integer> messageIdSet = new HashSet<>();

    public static long getMessageLastCheckTime(int userId) {
        return SharedPrefsHelper.getInstance(EstimateService.getContext()).getLong(KEY_MESSAGE_LAST_CHECK_TIME + userId, 0L);
    }

    public static String getCommunityPendingPublishData() {
        return SharedPrefsHelper.getInstance(EstimateService.getContext()).getString(KEY_COMMUNITY_PENDING_PUBLISH_DATA, "");
    }

    public static void setMessagesCount(int userId, int messagesCount) {
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putInt(KEY_MESSAGES_COUNT + userId, messagesCount);
    }

    public static void setMessageLastCheckTime(int userId, long time) {
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putLong(KEY_MESSAGE_LAST_CHECK_TIME + userId, time);
    }

    /**
     * Parses the incoming array, merges it with the stored list for this user through
     * MessageModel.mergeModels, writes the result back as Gson JSON and stores its size as the
     * count. The count is set without posting MessageCountChangedEvent, unlike clearMessages.
     */
    public static void cacheMessages(int userId, JSONArray messagesData) {

        ArrayList<MessageModel> newMsgs = MessageModel.parse(messagesData);
        // Never null: a missing or unreadable cache yields an empty list.
        ArrayList<MessageModel> archievedMsgs = getCachedMessages(userId);

        ArrayList<MessageModel> allMsgs = MessageModel.mergeModels(newMsgs, archievedMsgs);
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putString(KEY_CACHED_MESSAGES + userId, new Gson().toJson(allMsgs));

        setMessagesCount(userId, allMsgs.size());
    }

    public static void setPortalDataReqTime(long time) {
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putLong(KEY_PORTAL_DATA_REQ_TIME, time);
    }

    /**
     * Marks the article as alerted on this device by adding the key "<deviceId>_<articleId>" with
     * an empty value to the stored JSON object. Only the key's presence matters, since
     * hasAlertCommunityArticleId checks with has().
     */
    public static void recordAlertCommunityArticleId(Context context, int articleId) {

        try {
            JSONObject articleIds = loadAlertCommunityArticleIds();
            // put on an existing key overwrites it, so recording the same article twice leaves a
            // single entry.
            articleIds.put(DeviceUtils.getDeviceId(context) + "_" +articleId, "");
            // On JSONException nothing is written and the stored object stays as it was.
            SharedPrefsHelper.getInstance(appContext).putString(KEY_ALERT_COMMUNITY_ARTICLE_IDS, articleIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setCommunityPendingPublishData(String data) {
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putString(KEY_COMMUNITY_PENDING_PUBLISH_DATA, data);
    }

    /**
     * data must be non-null; its toString form is what getPortalData parses back.
     */
    public static void setPortalData(JSONObject data) {
        SharedPrefsHelper.getInstance(appContext).putString(KEY_PORTAL_DATA, data.toString());
    }

    public static int getMessagesCount(int userId) {
        return SharedPrefsHelper.getInstance(EstimateService.getContext()).getInt(KEY_MESSAGES_COUNT+userId, 0);
    }

    public static void setLocalTags(String localTags) {
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putString(KEY_LOCAL_TAGS, localTags);
    }

    public static void setPortalAppData(JSONObject portalAppData) {
        SharedPrefsHelper.getInstance(appContext).putString(KEY_PORTAL_APP_DATA, portalAppData.toString());
    }

    public static boolean isCommunitySidebarNotify() {
        // Boolean.valueOf(false) unboxes to the default false.
        return SharedPrefsHelper.getInstance(EstimateService.getContext()).getBoolean(KEY_COMMUNITY_SIDEBAR_NOTIFY, Boolean.valueOf(false));
    }

    /**
     * Builds the key the same way as recordAlertCommunityArticleId, so a match needs the same
     * device id.
     */
    public static boolean hasAlertCommunityArticleId(Context context, int articleId) {
        return loadAlertCommunityArticleIds().has(DeviceUtils.getDeviceId(context) + "_" + articleId);
    }

    public static long getPortalDataReqTime() {
        return SharedPrefsHelper.getInstance(EstimateService.getContext()).getLong(KEY_PORTAL_DATA_REQ_TIME, 0L);
    }

    /**
     * Logs the raw JSON, then deserializes it with Gson through a TypeToken for a list of
     * MessageModel. An empty string skips parsing, and any exception or a null result becomes an
     * empty list.
     */
    public static ArrayList<MessageModel> getCachedMessages(int userId) {
        String cachedMessageJson = SharedPrefsHelper.getInstance(EstimateService.getContext()).getString(KEY_CACHED_MESSAGES + userId, "");

        Logger.log("cached message:" + cachedMessageJson);
        ArrayList<MessageModel> models = null;
        if (!TextUtils.isEmpty(cachedMessageJson)) {

            try {
                models = new Gson().fromJson(cachedMessageJson, new TypeToken<ArrayList<MessageModel>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (models == null) {
            models = new ArrayList<>();
        }

        return models;
    }

    /**
     * Parses the stored JSON array with TagModel.parseTagModels; an empty string, a JSONException
     * or a null result all give an empty list, never null.
     */
    public static List<TagModel> getLocalTags() {

        String localTagsData = SharedPrefsHelper.getInstance(EstimateService.getContext()).getString(KEY_LOCAL_TAGS, "");

        List<TagModel> localTagModels;
        if (TextUtils.isEmpty(localTagsData)) {
            localTagModels = new ArrayList<>();
        } else {

            try {
                JSONArray jsonArray = new JSONArray(localTagsData);
                localTagModels = TagModel.parseTagModels(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                localTagModels = null;
            }

            if (localTagModels == null) {
                localTagModels = new ArrayList<>();
            }
        }

        return localTagModels;
    }

    /**
     * Zeroes the count and stores "", which getCachedMessages reads back as an empty list. It then
     * posts a count-changed event with 0 so that listeners refresh.
     */
    public static void clearMessages(int userId) {

        setMessagesCount(userId, 0);
        SharedPrefsHelper.getInstance(EstimateService.getContext()).putString(KEY_CACHED_MESSAGES + userId, "");
        EventBus.getBus().post(new MessageCountChangedEvent(0));
    }

    /**
     * The three guide flags default to false, and this class only ever sets them to true, so once
     * marked they stay shown.
     */
    public static boolean isGuidePageShown() {
        return SharedPrefsHelper.getInstance(appContext).getBoolean(KEY_GUIDE_PAGE_SETTING, Boolean.valueOf(false));
    }

    public static void markGuidePageShown() {
        SharedPrefsHelper.getInstance(appContext).putBoolean(KEY_GUIDE_PAGE_SETTING, true);
    }

    public static boolean isGuideMeiyixiaShown() {
        return SharedPrefsHelper.getInstance(appContext).getBoolean(KEY_GUIDE_MEIYIXIA_SETTING, Boolean.valueOf(false));
    }

    public static void markGuideMeiyixiaShown() {
        SharedPrefsHelper.getInstance(appContext).putBoolean(KEY_GUIDE_MEIYIXIA_SETTING, true);
    }

    public static boolean isGuideCommentShown() {
        return SharedPrefsHelper.getInstance(appContext).getBoolean(KEY_GUIDE_COMMENT_SETTING, Boolean.valueOf(false));
    }

    public static void markGuideCommentShown() {
        SharedPrefsHelper.getInstance(appContext).putBoolean(KEY_GUIDE_COMMENT_SETTING, true);
    }

    /**
     * Returns null, not an empty object, when nothing is stored or the stored string is not valid
     * JSON; callers must check for it.
     */
    public static JSONObject getPortalData() {

        String dataString = SharedPrefsHelper.getInstance(appContext).getString(KEY_PORTAL_DATA, "");
        JSONObject portalData = null;
        if (!TextUtils.isEmpty(dataString)) {
            try {
                portalData = new JSONObject(dataString);
            } catch (JSONException e) {
            }
        }

        return portalData;
    }

    /**
     * Same null rules as getPortalData, applied to the app portal data under its own key.
     */
    public static JSONObject getPortalAppData() {

        String dataString = SharedPrefsHelper.getInstance(appContext).getString(KEY_PORTAL_APP_DATA, "");
        JSONObject portalData = null;
        if (!TextUtils.isEmpty(dataString)) {
            try {
                portalData = new JSONObject(dataString);
            } catch (JSONException e) {
            }
        }

        return portalData;
    }

    /**
     * Never returns null: a missing, empty or unparsable value gives a fresh empty JSONObject, so
     * a corrupt entry is replaced the next time an article is recorded.
     */
    private static JSONObject loadAlertCommunityArticleIds() {

        String alertArticleIdsData = SharedPrefsHelper.getInstance(EstimateService.getContext()).getString(KEY_ALERT_COMMUNITY_ARTICLE_IDS, "");

        JSONObject alertArticleIds;
        if (TextUtils.isEmpty(alertArticleIdsData)) {
            alertArticleIds = new JSONObject();
        } else {

            try {
                alertArticleIds = new JSONObject(alertArticleIdsData);
            } catch (JSONException e) {
                e.printStackTrace();
                alertArticleIds = null;
            }

            if (alertArticleIds == null) {
                alertArticleIds = new JSONObject();
            }
        }

        return alertArticleIds;
    }
}
