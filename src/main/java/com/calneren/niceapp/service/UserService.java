/*
 * Keeps the signed-in user's profile and their favorite, up and down history for three sections as
 * JSON strings in shared preferences, and syncs them with the REST backend. init must run before
 * any other call, because every static method reads the context it stores. Local edits go through
 * addTrackId and removeTrackId, which each reread, change and rewrite the whole "UserTrackJson"
 * string, while fetchUserTracks replaces that string with the server's copy. checkMessages2 signs
 * a request, caches new messages per uid and posts a count-change event on the bus.
 */
package com.calneren.niceapp.service;

import android.content.Context;
import android.graphics.Color;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.MessageCountChangedEvent;
import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.model.UserTrackModel;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.util.AppPrefs;
import com.calneren.niceapp.util.RequestSigner;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.log.Logger;
import com.garvinex.suite.utils.prefs.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserService {

    /**
     * Set only so that init creates the service once; the methods are static and work through
     * context, not through this object.
     */
    private static UserService instance;
    /**
     * Shared by every static method for preferences, resources and REST adapters, and set by the
     * first init call.
     */
    private static Context context;

    private UserService(Context context) {
        UserService.context = context;
    }

    /**
     * Double-checked creation: once an instance exists, later calls with a different Context are
     * ignored, so the first caller's context stays in use.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UserService(context);
                }
            }
        }
    }

    /**
     * Returns null both when nothing is stored (the empty string written by clearUser) and when
     * the stored JSON fails to parse, so isLoggedIn and getUid treat an unparseable entry as no
     * user.
     */
    public static UserModel getUser() {
        String userJson = SharedPrefsHelper.getInstance(context).getString("UserInfoJson", "");
        UserModel userModel = null;
        if (!userJson.equals("")) {
            try {
                userModel = UserModel.parseUserModel(new JSONObject(userJson));
            } catch (JSONException e) {
            }
        }

        return userModel;
    }

    /**
     * Stores the raw JSON; getUser parses it again on every call instead of caching a model.
     */
    public static void saveUser(JSONObject user) {
        SharedPrefsHelper.getInstance(context).putString("UserInfoJson", user.toString());
    }

    /**
     * Writes an empty string rather than removing the key, which getUser reads as no user.
     */
    public static void clearUser() {
        SharedPrefsHelper.getInstance(context).putString("UserInfoJson", "");
    }

    public static void refreshUserTracks(int time) {
        fetchUserTracks(time, null);
    }

    /**
     * On success the server's JSON replaces the local track store before the optional callback
     * runs, so a callback that reads getUserTracks sees the new data. On failure only an analytics
     * event is sent and the stored tracks stay as they were. callback may be null.
     */
    public static void fetchUserTracks(int time, final Callback<JSONObject> callback) {
        RestClientFactory.createRestAdapter(context).create(
                NiceAppRestfulRequest.class).queryUserTracks(time, new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                Logger.info("UserService", jsonObject.toString());
                saveUserTracks(jsonObject);
                if (callback != null) {
                    callback.success(jsonObject, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                MobclickAgent.onEvent(context, "UpdateUserTrackFail");
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * When nothing is stored, an empty track JSON is built and also saved by createEmptyTrackJson,
     * so later addTrackId calls find arrays to work on. Returns null if the stored string fails to
     * parse.
     */
    public static UserTrackModel getUserTracks(UserTrackModel.UserTrackModelType type) {
        String json = SharedPrefsHelper.getInstance(context).getString("UserTrackJson", "");
        JSONObject jsonObject;
        UserTrackModel model = null;
        if("".equals(json))
            json = createEmptyTrackJson().toString();
        try {
            jsonObject = new JSONObject(json);
            model = UserTrackModel.parseUserTrackModel(jsonObject, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    public static void saveUserTracks(JSONObject tracks) {
        SharedPrefsHelper.getInstance(context).putString("UserTrackJson", tracks.toString());
    }

    /**
     * 新建一个空的轨迹JSON并保存
     *
     * @return the empty track JSON, or null on failure
     */
    public static JSONObject createEmptyTrackJson() {
        // Nine empty arrays, one for each of fav, up and down across the three sections; the keys
        // must match, exactly as written, the strings returned by the get*HistoryKey methods.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_fav_history", new JSONArray());
            jsonObject.put("app_up_history", new JSONArray());
            jsonObject.put("app_down_history", new JSONArray());
            jsonObject.put("community_fav_history", new JSONArray());
            jsonObject.put("community_up_history", new JSONArray());
            jsonObject.put("community_down_history", new JSONArray());
            jsonObject.put("nincegoods_fav_history", new JSONArray());
            jsonObject.put("nincegoods_up_history", new JSONArray());
            jsonObject.put("nincegoods_down_history", new JSONArray());

            // Saving here overwrites any stored tracks, so calling this method resets all history.
            saveUserTracks(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject;
    }

    /**
     * 添加一个收藏
     *
     * @param trackId track id
     * @param type    track type
     */
    public static void addUserTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        String key = getFavHistoryKey(type);
        addTrackId(trackId, key);
    }

    /**
     * 删除一个收藏
     *
     * @param trackId track id
     * @param type    track type
     */
    public static void removeUserTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        String key = getFavHistoryKey(type);
        removeTrackId(trackId, key);
    }

    /**
     * 点赞
     *
     * @param trackId track id
     * @param type    track type
     */
    public static void addUpTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        // Voting up also clears a down vote for the same id, so an id sits in at most one of the
        // two lists; for example, addDownTrack(7) then addUpTrack(7) leaves "7" only in the up
        // list.
        String key = getUpHistoryKey(type);
        addTrackId(trackId, key);
        //移除点踩
        removeDownTrack(trackId, type);
    }

    /**
     * 点踩
     *
     * @param trackId track id
     * @param type    track type
     */
    public static void addDownTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        // Mirror of addUpTrack: the up vote for the same id is removed.
        String key = getDownHistoryKey(type);
        addTrackId(trackId, key);
        //移除点赞
        removeUpTrack(trackId, type);
    }

    private static void removeUpTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        String key = getUpHistoryKey(type);
        removeTrackId(trackId, key);
    }

    private static void removeDownTrack(int trackId, UserTrackModel.UserTrackModelType type) {
        String key = getDownHistoryKey(type);
        removeTrackId(trackId, key);
    }

    /**
     * Ids are stored as strings, so they are compared as "" + trackId. If no track JSON is stored
     * yet, the id is dropped without saving. If the key has no array, optJSONArray returns null,
     * and the resulting exception is caught and printed with storage unchanged.
     */
    private static void addTrackId(int trackId, String key) {
        String favHistoryStr = SharedPrefsHelper.getInstance(context).getString("UserTrackJson", "");
        if (!"".equals(favHistoryStr)) {
            try {
                JSONObject jsonObject = new JSONObject(favHistoryStr);
                JSONArray array = jsonObject.optJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    // A duplicate returns early, so preferences are not rewritten.
                    if (array.optString(i).equals("" + trackId))  //如果已经存在就直接返回
                        return;
                }

                // put appends to the array held inside jsonObject, so saving jsonObject persists
                // the new id.
                array.put("" + trackId);
                saveUserTracks(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new array without any entry equal to the id, so every copy of it goes. If the id is
     * absent, the same content is still written back.
     */
    private static void removeTrackId(int trackId, String key) {
        String historyStr = SharedPrefsHelper.getInstance(context).getString("UserTrackJson", "");
        if (!"".equals(historyStr)) {
            try {
                JSONObject jsonObject = new JSONObject(historyStr);
                JSONArray array = jsonObject.optJSONArray(key);
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    String id = array.optString(i);
                    if (!id.equals("" + trackId))
                        newArray.put(id);
                }
                jsonObject.put(key, newArray);

                saveUserTracks(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each section type to its key in the track JSON. A type not listed gives "", for which
     * optJSONArray returns null, so add and remove end in their catch blocks.
     */
    public static String getFavHistoryKey(UserTrackModel.UserTrackModelType type) {
        String txt = "";
        switch (type) {
            case TYPE_DAILY:
                txt = "app_fav_history";
                break;
            case TYPE_COMMUNITY:
                txt = "community_fav_history";
                break;
            case TYPE_NICE_GOODS:
                txt = "nincegoods_fav_history";
                break;
        }
        return txt;

    }

    /**
     * Same section mapping as getFavHistoryKey, for the up-vote arrays.
     */
    public static String getUpHistoryKey(UserTrackModel.UserTrackModelType type) {
        String txt = "";
        switch (type) {
            case TYPE_DAILY:
                txt = "app_up_history";
                break;
            case TYPE_COMMUNITY:
                txt = "community_up_history";
                break;
            case TYPE_NICE_GOODS:
                txt = "nincegoods_up_history";
                break;
        }
        return txt;

    }

    /**
     * Same section mapping as getFavHistoryKey, for the down-vote arrays.
     */
    public static String getDownHistoryKey(UserTrackModel.UserTrackModelType type) {
        String txt = "";
        switch (type) {
            case TYPE_DAILY:
                txt = "app_down_history";
                break;
            case TYPE_COMMUNITY:
                txt = "community_down_history";
                break;
            case TYPE_NICE_GOODS:
                txt = "nincegoods_down_history";
                break;
        }
        return txt;

    }

    /**
     * Parses the stored profile on each call; true only if it parses.
     */
    public static boolean isLoggedIn() {
        return getUser() != null;
    }

    public static int getUid() {
        UserModel userModel = getUser();
        // 0 stands for no user or an unparseable stored profile.
        return userModel == null ? 0 : userModel.getUid();
    }

    public static void setLoginUserBg(int color) {
        SharedPrefsHelper.getInstance(context).putInt("LoginUserBg", color);
    }

    /**
     * Order of choice: a guest gets community_blue_bg; a logged-in user gets the color saved by
     * setLoginUserBg, else the profile's color string, else the same default. 0 marks an unset
     * value, so a saved fully transparent black (0x00000000) falls through to the profile color.
     * Color.parseColor accepts forms like "#RRGGBB"; a value it rejects throws and falls back to
     * the default.
     */
    public static int getUserBgColor() {
        int color;
        UserModel user = getUser();
        if (user == null) {
            color = context.getResources().getColor(R.color.community_blue_bg);
        } else {
            color = SharedPrefsHelper.getInstance(context).getInt("LoginUserBg", 0);
            if (color == 0) {
                try {
                    color = Color.parseColor(user.getBgColor());
                } catch (Exception e) {
                    color = context.getResources().getColor(R.color.community_blue_bg);
                }
            }
        }

        return color;
    }

    /**
     * Checks the server for new messages of the user and caches them.
     */
    public static void checkMessages2(final UserModel userModel) {
        // 信息推送底层的连接网络操作
        TimedCountModel timedCountModel = RequestSigner.createSignParams(userModel.getUid());
        // userModel must be non-null. Passes the last check time stored for this uid, the literal
        // 2, and the signed time, count and text from createSignParams.
        RestClientFactory.createRestAdapter(context).create(UserRestfulRequest.class).checkMessages(
                AppPrefs.getMessageLastCheckTime(userModel.getUid()),
                2,
                timedCountModel.getTimeInMillis(),
                timedCountModel.getCount(),
                timedCountModel.getText(),
                new Callback<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject, Response response) {
                        // A response without a "message" object changes nothing and posts no
                        // event.
                        JSONObject messagesJsonObject = jsonObject.optJSONObject("message");
                        if (messagesJsonObject != null) {
                            // The saved time comes from the response; optLong yields 0 when the
                            // field is missing.
                            AppPrefs.setMessageLastCheckTime(userModel.getUid(), messagesJsonObject.optLong("last_check_time"));
                            AppPrefs.cacheMessages(userModel.getUid(), messagesJsonObject.optJSONArray("messages"));

                            // The event carries the count read back from AppPrefs after caching,
                            // not the size of the response array.
                            EventBus.getBus().post(new MessageCountChangedEvent(AppPrefs.getMessagesCount(userModel.getUid())));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures are only logged, and the stored last check time is unchanged,
                        // so the next call sends the same value.
                        Logger.debug("Check message fail");
                        Logger.debug("/" + error.getMessage());
                    }
                });
    }
}
