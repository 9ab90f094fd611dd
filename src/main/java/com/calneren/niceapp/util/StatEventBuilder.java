/*
 * Builds analytics event objects with short keys: tp for the type, t for the current time, fm for
 * the module, plus id, uid and extra fields. toJsonArrayString wraps a single event in a JSON
 * array string.
 */
package com.calneren.niceapp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatEventBuilder {

    /**
     * Wraps exactly one event, so the result is always a one-element array string such as [{...}].
     */
    public static String toJsonArrayString(JSONObject event) {
        JSONArray json = new JSONArray();
        json.put(event);
        return json.toString();
    }

    /**
     * {"tp":"detail_pv", "t":"1416747600", "fm":"home", "id":10, "uid":80}
     */
    public static JSONObject buildDetailPvEvent(String fromModule, int id, int uid) {
        JSONObject event = new JSONObject();
        // Any JSONException is swallowed and the partly filled object is returned. A null String
        // argument removes its key instead of storing null, so fm or src may be missing from the
        // output.
        try {
            event.put("tp", "detail_pv");
            event.put("t", DateFormatter.getCurrentTime());
            event.put("fm", fromModule);
            event.put("id", id);
            event.put("uid", uid);
        } catch (JSONException e) {
        }
        return event;
    }

    /**
     * {"tp":"app_dl", "t":"1416747600", "src":"google_play", "fm":"home", "id":10, "uid":80}
     * {"tp":"app_dl", "t":"1416747600", "src":"taobao", "fm":"app/10", "id":20, "uid":80}
     */
    public static JSONObject buildAppDownloadEvent(String source, String fromModule, int id, int uid) {
        JSONObject event = new JSONObject();
        try {
            event.put("tp", "app_dl");
            event.put("t", DateFormatter.getCurrentTime());
            event.put("src", source);
            event.put("fm", fromModule);
            event.put("id", id);
            event.put("uid", uid);
        } catch (JSONException e) {
        }
        return event;
    }

    /**
     * 包含app的category字段
     */
    public static JSONObject buildAppDownloadEventWithCategory(String source, String fromModule,
                                                               String category, int id,
                                                               int categoryId, int uid) {
        // Carries the same fields as buildAppDownloadEvent, plus c for the category name and cid
        // for its id.
        JSONObject event = new JSONObject();
        try {
            event.put("tp", "app_dl");
            event.put("t", DateFormatter.getCurrentTime());
            event.put("src", source);
            event.put("fm", fromModule);
            event.put("id", id);
            event.put("uid", uid);
            event.put("c", category);
            event.put("cid", categoryId);
        } catch (JSONException e) {
        }
        return event;
    }

    /**
     * 切换牛人事件, <br/>
     * {"tp":"rank", "stp":"user", "t":"1416747600", "n":"browse","r_uid":7,"uid":80}
     */
    public static JSONObject buildRankUserEvent(String name, int r_uid, int uid) {
        // tp rank together with stp user marks the event kind; n carries the given name, r_uid the
        // other user's id and uid the current user's id.
        JSONObject event = new JSONObject();
        try {
            event.put("tp", "rank");
            event.put("stp", "user");
            event.put("t", DateFormatter.getCurrentTime());
            event.put("n", name);
            event.put("r_uid", r_uid);
            event.put("uid", uid);
        } catch (JSONException e) {
        }
        return event;
    }
}
