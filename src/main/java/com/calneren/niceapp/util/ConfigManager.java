/*
 * Stores server-pushed configuration in shared preferences and reads it back with defaults.
 * applyConfig is the entry point: it splits one config object into sections and hands each section
 * that is present to a saver. A saver writes plain keys, JSON strings or per-name key groups. The
 * getters later read those same keys and fall back to string or array resources when nothing
 * usable is stored, so a getter called before any config arrives still returns a resource default,
 * or null for the side-menu setting and the promotion models. Every access goes through one
 * application context captured when the class loads.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.AppStoreOpenOrderModel;
import com.calneren.niceapp.model.TitledValueModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.service.UserService;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * Captured once at class load from EstimateService; every read and write below goes through
     * this single context rather than one passed in by a caller.
     */
    private static final Context appContext = EstimateService.getContext();

    public static final String[] moduleNames = {"zuimei.neice","zuimei.game"};

    /**
     * Reads the list saved by setPersonalBgColors as a JSON array string and converts each element
     * with optString, so non-string entries become their string form. If nothing is stored, the
     * string fails to parse, or the array is empty, the resource array personal_bg_colors is
     * returned instead. That fallback comes from Arrays.asList and is fixed-size, so callers must
     * not add or remove items.
     */
    public static List<String> getPersonalBgColors() {
        String json = SharedPrefsHelper.getInstance(appContext).getString("PersonalBgColors", "");
        List<String> colors = null;
        if (!TextUtils.isEmpty(json)) {
            colors = new ArrayList<String>();
            try {
                JSONArray array = new JSONArray(json);
                colors = new ArrayList<String>();
                for (int i=0; i<array.length(); i++) {
                    colors.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // colors is still null when nothing was stored, and empty when the JSON failed to parse or
        // had no elements; both cases take the resource fallback.
        if (colors == null || colors.size() == 0) {
            return Arrays.asList(appContext.getResources().getStringArray(R.array.personal_bg_colors));
        } else {
            return colors;
        }
    }

    public static void setNiceGoodsName(String niceGoodsName) {
        SharedPrefsHelper.getInstance(appContext).putString("NiceGoodsName", niceGoodsName);
    }

    /**
     * Each array element names its own preference key, so an entry with key
     * zuimei.daily.comment.hint overrides the default read by getDailyCommentHint. Entries with an
     * empty key are skipped. A missing hint is stored as an empty string, which the matching
     * getter then returns in place of its resource default.
     */
    public static void saveDefaultHints(JSONArray array) {
        for (int i=0; i<array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String key = object.optString("key");
            String hint = object.optString("hint");
            if (!TextUtils.isEmpty(key)) {
                SharedPrefsHelper.getInstance(appContext).putString(key, hint);
            }
        }
    }

    /**
     * Each section is optional and is handled only when present with the expected JSON type; an
     * absent section leaves the previously stored values untouched. Every section is written
     * synchronously except app_recommend, which goes through a background thread, so a
     * getAppPromote call made right after this method may still read the earlier promotion.
     */
    public static void applyConfig(JSONObject object) {
        JSONArray colors = object.optJSONArray("colors");
        if (colors != null) {
            setPersonalBgColors(colors.toString());
        }
        JSONObject user = object.optJSONObject("user");
        if (user != null) {
            UserService.saveUser(user);
        }
        JSONArray config = object.optJSONArray("config");
        if (config != null) {
            applyModuleConfig(config);
        }
        JSONObject about_config = object.optJSONObject("about_config");
        if (about_config != null) {
            saveSideMenuItem(about_config);
        }
        JSONObject sideMenu = object.optJSONObject("side_menu");
        if(sideMenu != null){
        	saveLatestMenuData(sideMenu);
        }

        JSONArray default_hints = object.optJSONArray("default_hints");
        if (default_hints != null) {
            saveDefaultHints(default_hints);
        }
        
        JSONObject appPromote = object.optJSONObject("app_recommend");
        if (appPromote != null) {
            saveAppPromoteAsync(appPromote);
        }
    }

    public static void setNiceGoodsVisibility(boolean niceGoodsVisibility) {
        SharedPrefsHelper.getInstance(appContext).putBoolean("NiceGoodsVisibility", niceGoodsVisibility);
    }

    public static void setNiceTestName(String niceTestName) {
        SharedPrefsHelper.getInstance(appContext).putString("NiceTestName", niceTestName);
    }

    /**
     * The module field of each entry, compared case-insensitively, picks which name and visibility
     * pair to update; entries for other modules are ignored. Visibility comes from
     * isVersionMatched, so a disabled or non-matching entry switches the module off rather than
     * leaving it unchanged.
     */
    private static void applyModuleConfig(JSONArray config) {
        if (config != null && config.length()>0) {
            for (int i=0; i<config.length(); i++) {
                JSONObject moduleItem = config.optJSONObject(i);
                if ("nicegoods".equalsIgnoreCase(moduleItem.optString("module"))) {
                    setNiceGoodsName(moduleItem.optString("name"));
                    setNiceGoodsVisibility(isVersionMatched(moduleItem));
                } else if ("neice".equalsIgnoreCase(moduleItem.optString("module"))) {
                    setNiceTestName(moduleItem.optString("name"));
                    setNiceTestVisibility(isVersionMatched(moduleItem));
                } else if ("game".equalsIgnoreCase(moduleItem.optString("module"))) {
                    setNiceGameName(moduleItem.optString("name"));
                    setNiceGameVisibility(isVersionMatched(moduleItem));
                }
            }
        }
    }
    
    /**
     * 侧滑栏最新数据
     * @param sideMenu
     */
    public static void saveLatestMenuData(JSONObject sideMenu){
    	// Each menu_list entry writes three keys prefixed by its name, so a later entry with the
    	// same name overwrites the latest time and cover of an earlier one.
    	JSONArray jsonArray = sideMenu.optJSONArray("menu_list");
    	for(int i=0;i<jsonArray.length();i++){
    		JSONObject obj = jsonArray.optJSONObject(i);

    		String name = obj.optString("name");
    		long latest_data_time = obj.optLong("latest_data_time");
    		String cover_url = obj.optString("cover_url");

    		// The .prev key is written only the first time a name is seen, while .latest is
    		// overwritten on every call. For example, a first call with time 100 stores prev 100
    		// and latest 100; a later call with 150 keeps prev at 100 and sets latest to 150, so
    		// the two keys differ once newer data arrives.
    		if (!SharedPrefsHelper.getInstance(appContext).contains(name + ".prev")) {
    			// 第一次得到数据，上一次显示标志位赋上最新数据值
    			SharedPrefsHelper.getInstance(appContext).putLong(name + ".prev", latest_data_time);
    		}
    		SharedPrefsHelper.getInstance(appContext).putLong(name + ".latest", latest_data_time);
    		SharedPrefsHelper.getInstance(appContext).putString(name + ".cover_url", cover_url);
    	}
    }

    public static void setNiceTestVisibility(boolean niceTestVisibility) {
        SharedPrefsHelper.getInstance(appContext).putBoolean("NiceTestVisibility", niceTestVisibility);
    }

    /**
     * Defaults to true, so push counts as enabled until setPushEnabled(false) has been stored.
     */
    public static boolean isPushEnabled() {
        return SharedPrefsHelper.getInstance(appContext).getBoolean("PushSetting", true);
    }

    public static void setNiceGameName(String gameName) {
        SharedPrefsHelper.getInstance(appContext).putString("NiceGameName", gameName);
    }


    /**
     * The preference write runs on a new thread and the method returns at once. The stored value
     * is the whole app_recommend object as a string, which both getAppPromote and
     * getAppStoreOpenOrder parse later.
     */
    public static void saveAppPromoteAsync(final JSONObject appPromote) {
        new Thread() {
            @Override
            public void run() {
                SharedPrefsHelper.getInstance(appContext).putString("ConfigAppPromote",
                        appPromote.toString());
            }
        }.start();
    }

    public static void setNiceGameVisibility(boolean niceGoodsVisibility) {
        SharedPrefsHelper.getInstance(appContext).putBoolean("NiceGameVisibility",
                niceGoodsVisibility);
    }

    /**
     * Defaults to true, as isPushEnabled does; setVideoPlayEnabled stores the override.
     */
    public static boolean isVideoPlayEnabled() {
        return SharedPrefsHelper.getInstance(appContext).getBoolean("VideoPlaySetting", true);
    }

    /**
     * Parses the item saved by saveSideMenuItem into a TitledValueModel, using type as the value,
     * title as the title and detail as the subtitle. Returns null when nothing is stored, the JSON
     * fails to parse, type is zero, negative or missing, or title is empty. For example, an object
     * with type 2 and a title but no detail yields value 2 with an empty subtitle.
     */
    public static TitledValueModel getSideMenuSetting() {
        String json = SharedPrefsHelper.getInstance(appContext).getString("SideMenuSetting", "");
        TitledValueModel sideMenuSetting = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.optInt("type") > 0 && !TextUtils.isEmpty(object.optString("title"))) {
                    sideMenuSetting = new TitledValueModel();
                    sideMenuSetting.setValue(object.optInt("type"));
                    sideMenuSetting.setTitle(object.optString("title"));
                    sideMenuSetting.setSubtitle(object.optString("detail"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sideMenuSetting;
    }

    public static void setPersonalBgColors(String personalBgColors) {
        SharedPrefsHelper.getInstance(appContext).putString("PersonalBgColors", personalBgColors);
    }

    public static void setPushEnabled(boolean pushEnabled) {
        SharedPrefsHelper.getInstance(appContext).putBoolean("PushSetting", pushEnabled);
    }

    /**
     * A module is shown only when status equals 1 and the installed version code satisfies the
     * operator against the configured version: eq means equal, lt means installed below it, gt
     * means installed above it. With version 120 and installed 118, lt gives true while eq and gt
     * give false. An unknown or missing operator always gives false.
     */
    private static boolean isVersionMatched(JSONObject object) {
        if (object.optInt("status") == 1) {
            int version = object.optInt("version");
            int versionCode = AppInfoUtils.getVersionCode(appContext);
            String operator = object.optString("operator");
            if (("eq".equalsIgnoreCase(operator) && versionCode == version)
                    || ("lt".equalsIgnoreCase(operator) && versionCode < version)
                    || ("gt".equalsIgnoreCase(operator) && versionCode > version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the first recommended app whose package is not installed on the device; if every one
     * is installed, the first entry is returned anyway. Returns null when nothing is stored, the
     * JSON fails to parse, or the parser yields null or an empty list.
     */
    public static AppRecommendModel getAppPromote() {
        String json = SharedPrefsHelper.getInstance(appContext).getString("ConfigAppPromote", "");
        AppRecommendModel promote = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                List<AppRecommendModel> promotes = AppRecommendModel.parseAppRecommendModel(new JSONObject(json));
                if (promotes != null && !promotes.isEmpty()) {
                    for (int i=0; i<promotes.size(); i++) {
                        promote = promotes.get(i);
                        if (!AppInfoUtils.isPackageInstalled(appContext, promote.packageName)) {
                            return promote;
                        }
                    }
                    return promotes.get(0);
                }

            } catch (JSONException e) {
            }
        }
        return promote;
    }

    /**
     * Only the item_on_sidebar object is kept, stored as a JSON string under SideMenuSetting for
     * getSideMenuSetting; if it is absent, the previous setting stays.
     */
    private static void saveSideMenuItem(JSONObject about_config) {
        if (about_config != null) {
            JSONObject item = about_config.optJSONObject("item_on_sidebar");
            if (item != null) {
                SharedPrefsHelper.getInstance(appContext).putString("SideMenuSetting",
                        item.toString());
            }
        }
    }

    public static void setVideoPlayEnabled(boolean videoPlayEnabled) {
        SharedPrefsHelper.getInstance(appContext).putBoolean("VideoPlaySetting", videoPlayEnabled);
    }

    /**
     * Reads the same ConfigAppPromote JSON as getAppPromote and lets AppStoreOpenOrderModel
     * extract its own fields; returns null when nothing is stored or parsing throws.
     */
    public static AppStoreOpenOrderModel getAppStoreOpenOrder() {
        String json = SharedPrefsHelper.getInstance(appContext).getString("ConfigAppPromote", "");
        AppStoreOpenOrderModel openOrder = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                openOrder = AppStoreOpenOrderModel.parseAppStoreOpenOrderModel(new JSONObject(json));
            } catch (JSONException e) {
            }
        }
        return openOrder;
    }

    /**
     * Each hint getter returns the value saveDefaultHints stored under its fixed key, or the named
     * string resource when that key has never been written. The resource string is loaded on every
     * call, even when the stored value is the one returned.
     */
    public static String getDailyDetailCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.daily.detail.comment.hint", defaultHint);
    }

    public static String getDailyCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.daily.comment.hint", defaultHint);
    }

    public static String getAllCommentReplyHint() {
        String defaultHint = appContext.getString(R.string.comment_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.all.comment.reply.hint", defaultHint);
    }

    public static String getAllCommentDetailToolbarHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.all.comment.detail.toolbar.hint", defaultHint);
    }

    public static String getGameDetailCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.game.detail.comment.hint", defaultHint);
    }

    public static String getGameCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.game.comment.hint", defaultHint);
    }

    public static String getNeiceDetailCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.neice.detail.comment.hint", defaultHint);
    }

    public static String getNeiceCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.neice.comment.hint", defaultHint);
    }

    public static String getCommunityDetailCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.detail.comment.hint", defaultHint);
    }

    public static String getCommunityCommentHint() {
        String defaultHint = appContext.getString(R.string.comment_toolbar_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.comment.hint", defaultHint);
    }

    public static String getCommunityPublishAppHint() {
        String defaultHint = appContext.getString(R.string.select_app);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.publish.app.hint", defaultHint);
    }

    public static String getCommunityPublishTagHint() {
        String defaultHint = appContext.getString(R.string.add_tag);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.publish.tag.hint", defaultHint);
    }

    public static String getCommunityPublishPhotoHint() {
        String defaultHint = appContext.getString(R.string.add_picture);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.publish.photo.hint", defaultHint);
    }

    public static String getCommunityPublishSubtitleHint() {
        String defaultHint = appContext.getString(R.string.publish_subtitle_hint);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.community.publish.content.subtitle.hint", defaultHint);
    }

    public static String getSignonSideMenuHint() {
        String defaultHint = appContext.getString(R.string.login_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.sidemenu.hint", defaultHint);
    }

    public static String getSignonPublishAppHint() {
        String defaultHint = appContext.getString(R.string.login_pub_app_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.publish.app.hint", defaultHint);
    }

    public static String getSignonMeiyixiaHint() {
        String defaultHint = appContext.getString(R.string.login_meiyixia_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.meiyixia.hint", defaultHint);
    }

    public static String getSignonFavorHint() {
        String defaultHint = appContext.getString(R.string.login_favor_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.favor.hint", defaultHint);
    }

    public static String getSignonCommentHint() {
        String defaultHint = appContext.getString(R.string.login_comment_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.comment.hint", defaultHint);
    }

    public static String getSignonCommentReplyHint() {
        String defaultHint = appContext.getString(R.string.login_comment_reply_tips);
        return SharedPrefsHelper.getInstance(appContext).getString("zuimei.signon.comment.reply.hint", defaultHint);
    }
}
