/*
 * Saves the settings payload from the server into shared preferences and reads it back, with local
 * fallbacks. parseSettings splits the JSON into optional sections and hands each to a parser that
 * writes preference keys. The getters read those keys back and fall back to string or array
 * resources. Module names and visibility come from the config array, where visibility depends on
 * comparing the installed version code with a server version. Side menu update flags come from two
 * timestamps per menu name: prev, written once, and latest, overwritten on each sync.
 * setMenuVisited then brings prev up to latest.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.AppRecommendModel;
import com.calneren.niceapp.model.AppStoreOpenOrderModel;
import com.calneren.niceapp.model.TitledValueModel;
import com.calneren.niceapp.service.AppService;
import com.calneren.niceapp.service.UserService;
import com.garvinex.suite.utils.market.AppInfoUtils;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingUtils {

  /**
   * Fetched once, when the class is first loaded, and used by every preference read and resource
   * lookup below.
   */
  private static final Context mContext = AppService.getApplicationContext();

  public static final String CONFIG_APP_PROMOTE = "ConfigAppPromote";

  public static final String MENU_APP_TEST = "zuimei.neice";
  public static final String MENU_APP_GAME = "zuimei.game";
  public static final String MENU_APP_COMMNUNITY = "zuimei.community";
  public static final String MENU_APP_DAILY = "zuimei.daily";
  public static final String MENU_APP_PROMOTE = "zuimei.promote";

  /**
   * Only the test and game menu keys are in this array; the daily, community and promote keys are
   * left out.
   */
  public static final String[] menus = new String[] { MENU_APP_TEST, MENU_APP_GAME };

  public static final String NICE_GOODS_VISIBILITY = "NiceGoodsVisibility";
  public static final String NICE_TEST_VISIBILITY = "NiceTestVisibility";
  /**
   * Unlike the goods and test keys, the game keys are private, so other code reaches them only
   * through the game getters and setters.
   */
  private static final String NICE_GAME_VISIBILITY = "NiceGameVisibility";

  public static final String NICE_GOODS_NAME = "NiceGoodsName";
  public static final String NICE_TEST_NAME = "NiceTestName";
  private static final String NICE_GAME_NAME = "NiceGameName";

  public static final String PERSONAL_BG_COLORS = "PersonalBgColors";

  public static final String PUSH_SETTING = "PushSetting";

  public static final String VIDEO_PLAY_SETTING = "VideoPlaySetting";

  public static final String SIDE_MENU_SETTING = "SideMenuSetting";

  public static final String CURRENT_VERSION_CODE = "currentVersionCode";

  public static final String LAST_VERSION_CODE = "lastVersionCode";

  public static final String FLAG_NEW_USER = "flagNewUser";

  /*
   * parse settings
   */
  public static void parseSettings(JSONObject joSetting) {
    /*
     * parse colors
     */
    JSONArray colors = joSetting.optJSONArray("colors");

    // The colors array is stored as raw JSON text; getPersonalBgColors parses it back when read.
    if (colors != null) {
      setPersonalBgColors(colors.toString());
    }

    /*
    * parse user
    */
    JSONObject userJsonObject = joSetting.optJSONObject("user");

    // The user object is passed to UserService as is; no preference is written for it here.
    if (userJsonObject != null) {
      UserService.saveUser(userJsonObject);
    }

    /*
     * Modules Visibility & Module Name
     */
    JSONArray settings = joSetting.optJSONArray("config");

    // Each section is read with an opt call and handled only when present. A payload missing a
    // section leaves that section's stored values as they were.
    if (settings != null) {
      parseConfig(settings);
    }

    /*
    * About Config
    */
    JSONObject jo = joSetting.optJSONObject("about_config");

    // Only the nested item_on_sidebar object of about_config is kept.
    if (jo != null) {
      parseSideMenuSetting(jo);
    }

    /*
     * Module Update Status
     */
    JSONObject menuLatestJson = joSetting.optJSONObject("side_menu");

    // Records per-menu update times and cover URLs, which isMenuHasUpdates, setMenuVisited and
    // getMenuCoverUrl read back.
    if (menuLatestJson != null) {
      parseMenuList(menuLatestJson);
    }

    /*
     * Default Hints
     */

    JSONArray defaultHints = joSetting.optJSONArray("default_hints");

    // Hints are stored under whatever keys the server sends, so only keys equal to the
    // CONFIG_HINT_ strings below reach a hint getter.
    if (defaultHints != null) {
      parseDefaultHints(defaultHints);
    }

    /*
     *
     * Promote
     */
    JSONObject appPromoteJo = joSetting.optJSONObject("app_recommend");

    // The whole app_recommend object is saved as text. parseAppRecommendModel and
    // parseAppStoreOpenOrderModel both parse it later from this one key.
    if (appPromoteJo != null) {
      storeAppRecommend(appPromoteJo);
    }
  }

  /*
  * config
  */
  private static void parseConfig(JSONArray settings) {

    // Entries are matched on their module field, ignoring case. Modules other than nicegoods,
    // neice and game are skipped, and if a module repeats, the later entry wins.
    if (settings != null && settings.length() > 0) {
      for (int i = 0; i < settings.length(); i++) {
        JSONObject setting = settings.optJSONObject(i);

        if ("nicegoods".equalsIgnoreCase(setting.optString("module"))) {
          // optString gives an empty string when name is missing; the name getters treat an empty
          // value as unset and fall back to the resource string.
          setNiceGoodsName(setting.optString("name"));
          setNiceGoodsVisible(isModuleVisiable(setting));
        } else if ("neice".equalsIgnoreCase(setting.optString("module"))) {
          setNiceTestName(setting.optString("name"));
          setNiceTestVisible(isModuleVisiable(setting));
        } else if ("game".equalsIgnoreCase(setting.optString("module"))) {
          setNiceGameName(setting.optString("name"));
          setNiceGameVisible(isModuleVisiable(setting));
        }
      }
    }
  }

  /**
   * Returns true only when status is 1 and the installed version code meets the operator against
   * the entry's version. For example, version 120 with operator lt shows the module on app version
   * 118 but not on 120. A missing or unknown operator hides it.
   */
  private static boolean isModuleVisiable(final JSONObject setting) {

    boolean visiable;

    visiable = false;

    if (setting.optInt("status") == 1) {  //status  1：开通 0 关闭
      int versionCode = setting.optInt("version");

      // The result is stored as a boolean, so after an app update the stored flag still reflects
      // the old version code until settings are parsed again.
      int appVersionCode = AppInfoUtils.getVersionCode(mContext);

      String operator = setting.optString("operator");

      if ("eq".equalsIgnoreCase(operator)) {
        if (appVersionCode == versionCode) {
          visiable = true;
        }
      } else if ("lt".equalsIgnoreCase(operator)) {
        if (appVersionCode < versionCode) {
          visiable = true;
        }
      } else if ("gt".equalsIgnoreCase(operator)) {
        if (appVersionCode > versionCode) {
          visiable = true;
        }
      }
    }

    return visiable;
  }

  /**
   * Hidden by default until a config entry for this module has been parsed.
   */
  public static boolean niceGoodsVisible() {
    return SharedPrefsHelper.getInstance(mContext).getBoolean(NICE_GOODS_VISIBILITY, false);
  }

  public static void setNiceGoodsVisible(boolean visible) {
    SharedPrefsHelper.getInstance(mContext).putBoolean(NICE_GOODS_VISIBILITY, visible);
  }

  public static String getNiceGoodsName() {
    String name =
        SharedPrefsHelper.getInstance(mContext).getString(NICE_GOODS_NAME, mContext.getString(R.string.nice_goods));

    // The resource default covers a missing key; this check covers an empty name stored from a
    // config entry that had none.
    if (TextUtils.isEmpty(name)) {
      name = mContext.getString(R.string.nice_goods);
    }

    return name;
  }

  public static void setNiceGoodsName(String name) {
    SharedPrefsHelper.getInstance(mContext).putString(NICE_GOODS_NAME, name);
  }

  public static boolean niceTestVisible() {
    return SharedPrefsHelper.getInstance(mContext).getBoolean(NICE_TEST_VISIBILITY, false);
  }

  public static void setNiceTestVisible(boolean visible) {
    SharedPrefsHelper.getInstance(mContext).putBoolean(NICE_TEST_VISIBILITY, visible);
  }

  public static String getNiceTestName() {
    String name =
        SharedPrefsHelper.getInstance(mContext).getString(NICE_TEST_NAME, mContext.getString(R.string.nice_test));

    if (TextUtils.isEmpty(name)) {
      name = mContext.getString(R.string.nice_test);
    }

    return name;
  }

  public static void setNiceTestName(String name) {
    SharedPrefsHelper.getInstance(mContext).putString(NICE_TEST_NAME, name);
  }

  public static boolean niceGameVisible() {
    return SharedPrefsHelper.getInstance(mContext).getBoolean(NICE_GAME_VISIBILITY, false);
  }

  public static void setNiceGameVisible(boolean visible) {
    SharedPrefsHelper.getInstance(mContext).putBoolean(NICE_GAME_VISIBILITY, visible);
  }

  public static String getNiceGameName() {
    String name =
        SharedPrefsHelper.getInstance(mContext).getString(NICE_GAME_NAME, mContext.getString(R.string.nice_game));

    if (TextUtils.isEmpty(name)) {
      name = mContext.getString(R.string.nice_game);
    }

    return name;
  }

  public static void setNiceGameName(String name) {
    SharedPrefsHelper.getInstance(mContext).putString(NICE_GAME_NAME, name);
  }

  public static void setPersonalBgColors(String strColors) {
    SharedPrefsHelper.getInstance(mContext).putString(PERSONAL_BG_COLORS, strColors);
  }

  /**
   * Parses the stored JSON array into strings. Falls back to the personal_bg_colors resource array
   * when nothing is stored, the text fails to parse, or the array is empty, so the result is never
   * null.
   */
  public static List<String> getPersonalBgColors() {
    List<String> list = null;
    String str = SharedPrefsHelper.getInstance(mContext).getString(PERSONAL_BG_COLORS, "");

    if (!TextUtils.isEmpty(str)) {
      list = new ArrayList<String>();
      try {
        JSONArray ja = new JSONArray(str);

        list = new ArrayList<String>();

        for (int i = 0; i < ja.length(); i++) {

          list.add(ja.optString(i));
        }
      } catch (JSONException e) {
        // A parse failure leaves the list empty, and the fallback below then replaces it.
        e.printStackTrace();
      }
    }

    if (list == null || list.size() == 0) {
      final String[] arr = mContext.getResources().getStringArray(R.array.personal_bg_colors);
      // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from the
      // fallback result.
      list = Arrays.asList(arr);
    }

    return list;
  }

  public static void setPushEnable(boolean enabled) {
    SharedPrefsHelper.getInstance(mContext).putBoolean(PUSH_SETTING, enabled);
  }

  /**
   * Push is on by default until the user changes it.
   */
  public static boolean isPushEnable() {
    return SharedPrefsHelper.getInstance(mContext).getBoolean(PUSH_SETTING, true);
  }

  public static void setVideoPlayOnlyWifiEnable(boolean enabled) {
    SharedPrefsHelper.getInstance(mContext).putBoolean(VIDEO_PLAY_SETTING, enabled);
  }

  /**
   * Wifi-only video playback is also on by default.
   */
  public static boolean isVideoPlayOnlyWifiEnable() {
    return SharedPrefsHelper.getInstance(mContext).getBoolean(VIDEO_PLAY_SETTING, true);
  }

  /*
   * 解析side menu配置
   */
  private static void parseSideMenuSetting(final JSONObject jo) {

    // Stores item_on_sidebar as JSON text; an about_config without it leaves the earlier stored
    // value in place.
    if (jo != null) {
      JSONObject joSetting = jo.optJSONObject("item_on_sidebar");

      if (joSetting != null) {
        SharedPrefsHelper.getInstance(mContext).putString(SIDE_MENU_SETTING, joSetting.toString());
      }
    }
  }

  /**
   * Rebuilds the side menu entry from the stored text: value from type, title from title, subtitle
   * from detail. Returns null unless type is positive and title is non-empty, and also when
   * nothing is stored or the text does not parse.
   */
  public static TitledValueModel getMenuSettingModel() {
    TitledValueModel setting = null;
    String str = SharedPrefsHelper.getInstance(mContext).getString(SIDE_MENU_SETTING, "");

    if (!TextUtils.isEmpty(str)) {
      try {
        JSONObject joSetting = new JSONObject(str);

        if (joSetting.optInt("type") > 0 && !TextUtils.isEmpty(joSetting.optString("title"))) {

          setting = new TitledValueModel();

          setting.setValue(joSetting.optInt("type"));

          setting.setTitle(joSetting.optString("title"));

          setting.setSubtitle(joSetting.optString("detail"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return setting;
  }

  /**
   * Suffixes added to a menu name to form its preference keys, for example zuimei.game.prev,
   * zuimei.game.latest and zuimei.game.cover_url.
   */
  private static final String MENU_UPDATE_PREV = ".prev";
  private static final String MENU_UPDATE_LATEST = ".latest";
  private static final String MENU_COVER_URL = ".cover_url";

  /*
   * 解析side menu各类应用的更新
   */
  public static void parseMenuList(JSONObject menuLatestJson) {

    // Each entry's name is used as the key prefix. It must match the menu string later passed to
    // isMenuHasUpdates, setMenuVisited and getMenuCoverUrl for those lookups to find it.
    JSONArray jsonArray = menuLatestJson.optJSONArray("menu_list");

    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jo = jsonArray.optJSONObject(i);

      String name = jo.optString("name");
      // Worked case: a first sync with time 100 stores prev 100 and latest 100, so there is no
      // update. A later sync with 150 keeps prev at 100 and sets latest to 150, so
      // isMenuHasUpdates becomes true.
      long latestDataTime = jo.optLong("latest_data_time");

      String coverUrl = jo.optString("cover_url");
      /*
       * prev Update Time
       */
      if (!SharedPrefsHelper.getInstance(mContext).contains(name + MENU_UPDATE_PREV)) {
        // prev is written only the first time a menu name appears, so a newly seen menu starts
        // with no update flag; after that only setMenuVisited moves it.
        SharedPrefsHelper.getInstance(mContext).putLong(name + MENU_UPDATE_PREV, latestDataTime);
      }

      /*
       * Latest Update Time
       */

      SharedPrefsHelper.getInstance(mContext).putLong(name + MENU_UPDATE_LATEST, latestDataTime);

      /*
       * Cover Url
       */

      SharedPrefsHelper.getInstance(mContext).putString(name + MENU_COVER_URL, coverUrl);
    }
  }

  /**
   * Returns an empty string for a menu that no synced menu_list entry has named.
   */
  public static String getMenuCoverUrl(String menuName) {

    return SharedPrefsHelper.getInstance(mContext).getString(menuName + MENU_COVER_URL, "");
  }

  /**
   * Preference keys for the hint getters below. parseDefaultHints writes server hints under these
   * same strings when the server uses them as keys.
   */
  private static final String CONFIG_HINT_DAILY_DETAIL_COMMENT = "zuimei.daily.detail.comment.hint";
  private static final String CONFIG_HINT_DAILY_COMMENT = "zuimei.daily.comment.hint";
  private static final String CONFIG_HINT_ALL_COMMENT_REPLY = "zuimei.all.comment.reply.hint";
  private static final String CONFIG_HINT_ALL_DETAIL_COMMENT_TOOLBAR = "zuimei.all.comment.detail.toolbar.hint";
  private static final String CONFIG_HINT_GAME_DETAIL_COMMENT = "zuimei.game.detail.comment.hint";
  private static final String CONFIG_HINT_GAME_COMMENT = "zuimei.game.comment.hint";
  private static final String CONFIG_HINT_TEST_DETAIL_COMMENT = "zuimei.neice.detail.comment.hint";
  private static final String CONFIG_HINT_TEST_COMMENT = "zuimei.neice.comment.hint";
  private static final String CONFIG_HINT_COMMUNITY_DETAIL_COMMENT = "zuimei.community.detail.comment.hint";
  private static final String CONFIG_HINT_COMMUNITY_COMMENT = "zuimei.community.comment.hint";
  private static final String CONFIG_HINT_COMMUNITY_PUB_APP = "zuimei.community.publish.app.hint";
  private static final String CONFIG_HINT_COMMUNITY_PUB_TAG = "zuimei.community.publish.tag.hint";
  private static final String CONFIG_HINT_COMMUNITY_PUB_CONTENT = "zuimei.community.publish.content.hint";
  private static final String CONFIG_HINT_COMMUNITY_PUB_CONTENT_SUBTITLE =
      "zuimei.community.publish.content.subtitle.hint";

  private static final String CONFIG_HINT_COMMUNITY_PUB_PHOTO = "zuimei.community.publish.photo.hint";
  private static final String CONFIG_HINT_SEARCH = "zuimei.search.hint";
  private static final String CONFIG_HINT_SIGNON_SIDE_MENU = "zuimei.signon.sidemenu.hint";
  private static final String CONFIG_HINT_SIGNON_PUBLISH_APP = "zuimei.signon.publish.app.hint";
  private static final String CONFIG_HINT_SIGNON_MEIYIXIA = "zuimei.signon.meiyixia.hint";
  private static final String CONFIG_HINT_FAVOR = "zuimei.signon.favor.hint";
  private static final String CONFIG_HINT_SIGNON_COMMENT = "zuimei.signon.comment.hint";
  private static final String CONFIG_HINT_SIGNON_COMMENT_REPLY = "zuimei.signon.comment.reply.hint";

  /**
   * Each hint getter looks up its resource string first, then returns the value stored under its
   * key, using that string as the default.
   */
  public static String getDailyToolbarCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_DAILY_DETAIL_COMMENT, defaultVal);
  }

  public static String getDailyCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_DAILY_COMMENT, defaultVal);
  }

  public static String getAllCommentReplyHint() {
    final String defaultVal = mContext.getString(R.string.comment_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_ALL_COMMENT_REPLY, defaultVal);
  }

  public static String getAllDetailCommentReplyHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_ALL_DETAIL_COMMENT_TOOLBAR, defaultVal);
  }

  public static String getGameToolbarCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_GAME_DETAIL_COMMENT, defaultVal);
  }

  public static String getGameCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_GAME_COMMENT, defaultVal);
  }

  public static String getTestToolbarCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_TEST_DETAIL_COMMENT, defaultVal);
  }

  public static String getTestCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_TEST_COMMENT, defaultVal);
  }

  public static String getCommunityToolbarCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_DETAIL_COMMENT, defaultVal);
  }

  public static String getCommunityCommentHint() {
    final String defaultVal = mContext.getString(R.string.comment_toolbar_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_COMMENT, defaultVal);
  }

  public static String getCommunityPubSelectAppHint() {
    final String defaultVal = mContext.getString(R.string.select_app);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_PUB_APP, defaultVal);
  }

  public static String getCommunityPubSelectTagHint() {
    final String defaultVal = mContext.getString(R.string.add_tag);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_PUB_TAG, defaultVal);
  }

  public static String getCommunityPubContentHint() {
    final String defaultVal = mContext.getString(R.string.publish_description_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_PUB_CONTENT, defaultVal);
  }

  public static String getCommunityPubSelectPictureHint() {
    final String defaultVal = mContext.getString(R.string.add_picture);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_PUB_PHOTO, defaultVal);
  }

  public static String getCommunityPubSubtitleHint() {
    final String defaultVal = mContext.getString(R.string.publish_subtitle_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_COMMUNITY_PUB_CONTENT_SUBTITLE, defaultVal);
  }

  public static String getSearchAppHint() {
    final String defaultVal = mContext.getString(R.string.search_hint);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SEARCH, defaultVal);
  }

  public static String getSignonSideMenuHint() {
    final String defaultVal = mContext.getString(R.string.login_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SIGNON_SIDE_MENU, defaultVal);
  }

  public static String getSignonPublishAppHint() {
    final String defaultVal = mContext.getString(R.string.login_pub_app_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SIGNON_PUBLISH_APP, defaultVal);
  }

  public static String getSignonMeiyixiaHint() {
    final String defaultVal = mContext.getString(R.string.login_meiyixia_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SIGNON_MEIYIXIA, defaultVal);
  }

  public static String getSignonFavorHint() {
    final String defaultVal = mContext.getString(R.string.login_favor_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_FAVOR, defaultVal);
  }

  public static String getSignonCommentHint() {
    final String defaultVal = mContext.getString(R.string.login_comment_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SIGNON_COMMENT, defaultVal);
  }

  public static String getSignonCommentReplyHint() {
    final String defaultVal = mContext.getString(R.string.login_comment_reply_tips);
    return SharedPrefsHelper.getInstance(mContext).getString(CONFIG_HINT_SIGNON_COMMENT_REPLY, defaultVal);
  }
  //============================================ Default Hints;==========================================================

  /*
   * 解析默认提示语
   */
  public static void parseDefaultHints(final JSONArray ja) {

    for (int i = 0; i < ja.length(); i++) {
      JSONObject jo = ja.optJSONObject(i);

      String key = jo.optString("key");
      String hint = jo.optString("hint");

      // An empty or missing key is skipped, because no hint getter reads an empty key.
      if (!TextUtils.isEmpty(key)) {

        // A later entry with the same key overwrites an earlier one.
        SharedPrefsHelper.getInstance(mContext).putString(key, hint);
      }
    }
  }

  //============================================ app推荐;==========================================================

  public static void storeAppRecommend(final JSONObject _jo) {
    // The write runs on a new thread, so parseSettings can return before it lands. A read made
    // right after may still see the previous value.
    new Thread() {
      @Override
      public void run() {
        SharedPrefsHelper.getInstance(mContext).putString(CONFIG_APP_PROMOTE, _jo.toString());
      }
    }.start();
  }

  /**
   * Returns the first recommended app that is not installed on the device, or the first app in the
   * list if every one is installed. Returns null when nothing is stored, the list is null or
   * empty, or the JSON does not parse.
   */
  public static AppRecommendModel parseAppRecommendModel() {
    AppRecommendModel model = null;

    String jsonStr = SharedPrefsHelper.getInstance(mContext).getString(CONFIG_APP_PROMOTE, "");

    if (!TextUtils.isEmpty(jsonStr)) {
      try {
        JSONObject jo = new JSONObject(jsonStr);

        final List<AppRecommendModel> models = AppRecommendModel.parseAppRecommendModel(jo);

        if (models != null && !models.isEmpty()) {
          for (int i = 0; i < models.size(); i++) {
            model = models.get(i);

            if (!AppInfoUtils.isPackageInstalled(mContext, model.packageName)) {  //仅未安装的发挥作用
              return model;
            }
          }

          // Reached only when every listed package is installed.
          model = models.get(0);
        }
      } catch (JSONException e) {
        model = null;
      }
    }

    return model;
  }

  /**
   * Reads the same stored app_recommend object as parseAppRecommendModel; a parse failure leaves
   * the result null.
   */
  public static AppStoreOpenOrderModel parseAppStoreOpenOrderModel() {
    AppStoreOpenOrderModel model = null;

    String jsonStr = SharedPrefsHelper.getInstance(mContext).getString(CONFIG_APP_PROMOTE, "");

    if (!TextUtils.isEmpty(jsonStr)) {
      try {
        JSONObject jo = new JSONObject(jsonStr);
        model = AppStoreOpenOrderModel.parseAppStoreOpenOrderModel(jo);
      } catch (JSONException e) {
      }
    }

    return model;
  }

  /*
   * 点击后更新Prev时间，在红点消失后，点击不会再显示
   */
  public static void setMenuVisited(final String menu) {
    // Copies latest into prev, so isMenuHasUpdates returns false until a later sync raises latest
    // again. A menu that was never synced reads latest 0 and is left untouched.
    long time = SharedPrefsHelper.getInstance(mContext).getLong(menu + MENU_UPDATE_LATEST, 0L);

    if (time > 0) {
      SharedPrefsHelper.getInstance(mContext).putLong(menu + MENU_UPDATE_PREV, time);
    }
  }

  /**
   * True only when the last synced time is strictly greater than prev. A menu with no stored times
   * reads 0 for both and reports no update.
   */
  public static boolean isMenuHasUpdates(final String menu) {
    boolean hasUpdate = false;

    long timePrev = SharedPrefsHelper.getInstance(mContext).getLong(menu + MENU_UPDATE_PREV, 0L);
    long timeLatest = SharedPrefsHelper.getInstance(mContext).getLong(menu + MENU_UPDATE_LATEST, 0L);

    if (timeLatest > timePrev) {
      hasUpdate = true;
    }

    return hasUpdate;
  }
}
