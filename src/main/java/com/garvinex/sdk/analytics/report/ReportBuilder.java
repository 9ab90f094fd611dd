/*
 * Shared helpers for the report builders: buildPayload wraps one event's fields in a one-element
 * JSON array stamped with source, UTC time and package name, mergeLogs joins stored log arrays
 * with a new one, and parseResult reads a server reply. Failures return null or false rather than
 * throwing.
 */
package com.garvinex.sdk.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.sdk.analytics.greendao.AnalysisModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportBuilder {


    /**
     * Returns a Boolean typed as Object: true only when the reply's "result" field is the integer
     * 1; an empty or malformed reply, or a missing field (optInt gives 0), gives false.
     */
    public static Object parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(result);
            int v = object.optInt("result");

            if (v == 1) {
                return true;
            }
            return false;
        } catch (Throwable e) {

        }
        return false;
    }


    /**
     * Formats in UTC, e.g. "2000-01-01 00:00:00", so timestamps do not depend on the device time
     * zone.
     */
    protected static String formatTime(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return f.format(time);
    }

    protected static String buildPayload(Context context, Map<String, String> map) {
        try {
            if (map == null) {
                map = new HashMap<>();
            }
            JSONArray array = new JSONArray();
            JSONObject jObject = new JSONObject();
            jObject.put("log_source", "android_downloader_analytics");
            jObject.put("t", formatTime(System.currentTimeMillis()));
            jObject.put("package_name", context.getPackageName());

            // Map entries are written after the fixed keys, so a caller's entry with the same name
            // replaces log_source, t or package_name.
            for (Map.Entry<String, String> e : map.entrySet()) {
                jObject.put(e.getKey(), e.getValue());
            }
            array.put(jObject);

            // A null context throws inside the try, so the method returns null.
            return array.toString();
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * Flattens the stored entries in list order and appends the new entries after them, e.g.
     * stored [a] and [b,c] with logs [d] give [a,b,c,d]; logs that are not a valid JSON array give
     * null.
     */
    public static String mergeLogs(List<AnalysisModel> all, String logs) {

        try {
            JSONArray oldArray = new JSONArray(logs);

            if (all == null || all.isEmpty()) {
                // With nothing stored, only the new logs are returned, re-serialized.
                return oldArray.toString();
            }

            JSONArray oldLogArray = new JSONArray();

            for (int i = 0; i < all.size(); i++) {
                AnalysisModel m = all.get(i);
                String logStr = m.getLogJsonStr();

                if (!TextUtils.isEmpty(logStr)) {
                    // A stored string that is not a JSON array throws, and the whole merge then
                    // returns null.
                    JSONArray entries = new JSONArray(logStr);
                    if (entries != null) {
                        for (int k = 0; k < entries.length(); k++) {
                            oldLogArray.put(entries.get(k));
                        }
                    }
                }
            }

            for (int i = 0; i < oldArray.length(); i++) {
                oldLogArray.put(oldArray.get(i));
            }
            return oldLogArray.toString();

        } catch (Throwable e) {

        }
        return null;
    }
}
