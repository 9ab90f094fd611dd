/*
 * Static wrapper over a shared-preferences helper that persists community state. It covers view
 * and notify flags, the auth code and status, guide-screen flags, per-user messages and counts,
 * tags, alerted article ids, and cached portal JSON with its request time. Per-user values go
 * under keys suffixed with "_" plus the uid. Missing keys read back as false, "", -1 or 0. The
 * tag, message and alert readers turn empty or unparsable JSON into empty collections, while the
 * portal readers return null. setMessages reads the current cache before writing, so it merges
 * into stored messages rather than replacing them.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.MessageNotifyEvent;
import com.calneren.niceapp.model.TagModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.userinfo.model.MessageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;
import com.garvinex.suite.utils.device.DeviceUtils;
import com.garvinex.suite.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCacheUtils {
    /**
     * This field is captured once, when the class loads, from AppService. That application context
     * must already exist before this class is first used. The guide, alert and portal methods use
     * this field.
     */
    private static final Context mContext = AppService.getApplicationContext();

    /* provide to save flag that identify whether the authed community was viewed
     *
     */
    public static void setCommunityViewed() {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putBoolean("CommunityViewedFlag", true);
    }

    public static boolean isCommunityViewed() {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getBoolean("CommunityViewedFlag", false);
    }

    public static void savePendingPublishData(String data) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putString("CommunityPendingPublishData", data);
    }

    public static String getPendingPublishData() {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext()).getString("CommunityPendingPublishData", "");
    }

    public static void setShowMenuNotify(boolean showCommunityMenuNotify) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putBoolean("MenuNotifySetting", showCommunityMenuNotify);
    }

    public static boolean isShowMenuNotify() {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getBoolean("MenuNotifySetting", false);
    }

    public static void setShowCommunitySideBarNotify(boolean showCommunitySideBarNotify) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putBoolean("CommunitySidebarNotify", showCommunitySideBarNotify);
    }

    public static boolean isShowCommunitySidebarNotify() {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getBoolean("CommunitySidebarNotify", false);
    }

    public static void setAuthCode(String authCode) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putString("CommunityAuthCode", authCode);
    }

    public static String getAuthCode() {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext()).getString("CommunityAuthCode", "");
    }

    public static void setAuthStatus(int status) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putInt("CommunityAuthStatus", status);
    }

    public static int getAuthStatus() {
        // A result of -1 means no status has been saved yet.
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getInt("CommunityAuthStatus", -1);
    }

    public static long getPortalDataLastReqTime() {
        // The key is a compile-time constant declared further down, so using it here is legal. A
        // return of 0 means no request time has been stored.
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext()).getLong(PORTAL_DATA_REQ_TIME, 0l);
    }

    public static void setPortalDataLastReqTime(long reqTime) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext()).putLong(PORTAL_DATA_REQ_TIME, reqTime);
    }

    public static void setMessageLastCheckTime(int uid, long msgTime) {
        // Each user gets a separate key; for example, uid 42 writes "MessageLastCheckTime_42".
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putLong("MessageLastCheckTime_" + uid, msgTime);
    }

    public static long getMessageLastCheckTime(int uid) {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getLong("MessageLastCheckTime_" + uid, 0l);
    }

    public static void setMessagesCount(int uid, int unreadCount) {
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putInt("MessagesCount_" + uid, unreadCount);
    }

    public static int getMessageCount(int uid) {
        return SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getInt("MessagesCount_" + uid, 0);
    }

    public static void setMessages(int uid, JSONArray msgsJson) {
        // Newly parsed messages are merged with the ones already cached for this uid before
        // saving.
        ArrayList<MessageModel> mergedMessages = MessageModel.mergeModels(MessageModel.parse(msgsJson), getMessages(uid));
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putString("CachedMessages_" + uid, (new Gson()).toJson(mergedMessages));
        // The stored count is the size of the merged list, so it covers every cached message for
        // the user.
        setMessagesCount(uid, mergedMessages.size());
    }

    public static ArrayList<MessageModel> getMessages(int uid) {
        // This method never returns null. Empty text, a parse error or a null result from Gson all
        // become an empty list.
        ArrayList<MessageModel> msgs = null;
        final String json = SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getString("CachedMessages_" + uid, "");
        Logger.i("cached message:" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // MessageModel elements.
                msgs = gson.fromJson(json, new TypeToken<ArrayList<MessageModel>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msgs == null) {
            msgs = new ArrayList<MessageModel>();
        }

        return msgs;
    }

    public static void clearMessages(int uid) {
        // The count and the cached JSON are both cleared. Blank JSON reads back as an empty list,
        // and the posted event carries 0 for subscribers.
        setMessagesCount(uid, 0);
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putString("CachedMessages_" + uid, "");
        EventBus.getBus().post(new MessageNotifyEvent(0));
    }

    private static final String LOCAL_TAGS = "LocalTags";

    public static void setLocalTagModels(String tagsJsonStr) {
        // The string is stored without parsing; getLocalTagModels parses it on read.
        SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .putString(LOCAL_TAGS, tagsJsonStr);
    }

    public static List<TagModel> getLocalTagModels() {
        List<TagModel> tags = null;

        String tagsString = SharedPrefsHelper.getInstance(AppService.getApplicationContext())
                .getString(LOCAL_TAGS, "");
        // Empty text, a JSONException or a null result from parseTagModels all produce an empty
        // list.
        if (TextUtils.isEmpty(tagsString)) {
            tags = new ArrayList<TagModel>();
        } else {
            try {
                JSONArray arr = new JSONArray(tagsString);
                tags = TagModel.parseTagModels(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (tags == null) {
                tags = new ArrayList<TagModel>();
            }
        }

        return tags;
    }

    public static void addAlertCommunityArticleId(Context context, int articleID) {
        try {
            // The whole JSON object is read, changed and written back on every call.
            JSONObject alertArticleIDs = getAlertCommunityArticleIds();
            // The key joins the device id and the article id with '_', for example "<deviceId>_7".
            // The value is an empty string, because only the key's presence is checked.
            alertArticleIDs.put(DeviceUtils.getDeviceId(context) + '_' + articleID, "");
            SharedPrefsHelper.getInstance(mContext).putString(ALERT_COMMUNITY_ARTICLE_IDS, alertArticleIDs.toString());
        } catch (JSONException e) {
            // If a JSONException occurs, nothing is written.
            e.printStackTrace();
        }
    }

    public static boolean isAlertCommunityArticle(Context context, int articleID) {
        // Only whether the key exists is tested; the stored value is ignored.
        return getAlertCommunityArticleIds().has(DeviceUtils.getDeviceId(context) + '_' + articleID);
    }

    private static final String ALERT_COMMUNITY_ARTICLE_IDS = "AlertCommunityArticleIDs";

    private static JSONObject getAlertCommunityArticleIds() {
        final String json = SharedPrefsHelper.getInstance(AppService.getApplicationContext()).getString(ALERT_COMMUNITY_ARTICLE_IDS, "");
        JSONObject alertArticleIds = null;
        // This never returns null: empty or unparsable stored text produces an empty JSONObject.
        if (TextUtils.isEmpty(json)) {
            alertArticleIds = new JSONObject();
        } else {
            try {
                alertArticleIds = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (alertArticleIds == null) {
                alertArticleIds = new JSONObject();
            }
        }

        return alertArticleIds;
    }

    /**
     * This set lives in memory only and is never saved to preferences, so it starts empty in every
     * process.
     */
    public static HashSet<Integer> ViewedCommunityAppsSet = new HashSet<Integer>();

    private static final String GUIDE_PAGE_SETTING = "GuidePageSetting";
    private static final String GUIDE_SIDE_MENU_COMMUNITY_SETTING = "GuideSideMenuCommunitySetting";
    private static final String GUIDE_MEIYIXIA_SETTING = "GuideMeiyixiaSetting";
    private static final String GUIDE_COMMENT_SETTING = "GuideCommentSetting";

    /**
     * The guide flags default to false, and their setters only ever write true.
     */
    public static boolean isGuidePageViewed() {
        return SharedPrefsHelper.getInstance(mContext).getBoolean(GUIDE_PAGE_SETTING, false);
    }

    public static void setGuidePageViewed() {
        SharedPrefsHelper.getInstance(mContext).putBoolean(GUIDE_PAGE_SETTING, true);
    }

    public static boolean isGuideSideMenuViewed() {
        return SharedPrefsHelper.getInstance(mContext).getBoolean(GUIDE_SIDE_MENU_COMMUNITY_SETTING, false);
    }

    public static void setGuideSideMenuViewed() {
        SharedPrefsHelper.getInstance(mContext).putBoolean(GUIDE_SIDE_MENU_COMMUNITY_SETTING, true);
    }

    public static boolean isGuideMeiyixiaViewed() {
        return SharedPrefsHelper.getInstance(mContext).getBoolean(GUIDE_MEIYIXIA_SETTING, false);
    }

    public static void setGuideMeiyixiaViewed() {
        SharedPrefsHelper.getInstance(mContext).putBoolean(GUIDE_MEIYIXIA_SETTING, true);
    }

    public static boolean isGuideCommentViewed() {
        return SharedPrefsHelper.getInstance(mContext).getBoolean(GUIDE_COMMENT_SETTING, false);
    }

    public static void setGuideCommentViewed() {
        SharedPrefsHelper.getInstance(mContext).putBoolean(GUIDE_COMMENT_SETTING, true);
    }

    private static final String PORTAL_DATA = "PortalData";
    private static final String PORTAL_DATA_REQ_TIME = "PortalDataReqTime";
    private static final String PORTAL_APP_DATA = "PortalAppData";

    public static void setPortalData(JSONObject portalDataStr) {
        // The object is stored as its JSON text; a null argument throws NullPointerException when
        // toString is called.
        SharedPrefsHelper.getInstance(mContext).putString(PORTAL_DATA, portalDataStr.toString());
    }

    public static JSONObject getPortalData() {
        JSONObject portalData = null;
        final String cachedData = SharedPrefsHelper.getInstance(mContext).getString(PORTAL_DATA, "");
        // Unlike the tag and alert readers, this returns null when nothing is stored or the text
        // cannot be parsed, so callers must check for null.
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                portalData = new JSONObject(cachedData);
            } catch (JSONException ignored) {
            }
        }

        return portalData;
    }

    public static void setPortalAppData(JSONObject portalAppDataStr) {
        SharedPrefsHelper.getInstance(mContext).putString(PORTAL_APP_DATA, portalAppDataStr.toString());
    }

    public static JSONObject getPortalAppData() {
        JSONObject portalData = null;
        final String cachedData = SharedPrefsHelper.getInstance(mContext).getString(PORTAL_APP_DATA, "");
        // Just like getPortalData, this returns null when the text is empty or unparsable.
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                portalData = new JSONObject(cachedData);
            } catch (JSONException ignored) {
            }
        }

        return portalData;
    }
}
