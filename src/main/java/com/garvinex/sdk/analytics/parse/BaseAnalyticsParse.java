/*
 * Turns string maps of event fields into JSON array strings for the analytics log, merges stored
 * log arrays with new events, and reads a server reply's result flag. Each record becomes one JSON
 * object with a UTC "t" time and the app package name, then the map's own entries, which replace
 * those keys if they share them. The download variants also stamp log_source first. Stored
 * AnalysisModel rows hold such array strings, and getJsonStrs and createJsonStrsForBatch flatten
 * them into one array.
 */
package com.garvinex.sdk.analytics.parse;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.sdk.analytics.greendao.AnalysisModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAnalyticsParse {

    /**
     * Same as the single-record onDownloadParse but without log_source. A record {tp=x} gives
     * [{"t":…,"package_name":…,"tp":"x"}], while a null record gives an object with only t and
     * package_name.
     */
    protected static String onParse(Context context, Map<String, String> record) {
        String result = null;
        try {
            if (record == null)
                record = new HashMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("t", getFormatTime(System.currentTimeMillis()));
            jsonObject.put("package_name", context.getPackageName());
            Set<Entry<String, String>> set = record.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                // JSONObject.put with a null value removes the key, so null map values are left
                // out of the JSON. A null key throws, and the method then returns null.
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonArray.put(jsonObject);
            result = jsonArray.toString();
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * 单条数据输出为下载分析数据格式
     */
    protected static String onDownloadParse(Context context, Map<String, String> record) {
        String result = null;
        try {
            if (record == null)
                record = new HashMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // Put before the record's entries, so a record with its own log_source key replaces
            // this value.
            jsonObject.put("log_source", "android_downloader_analytics");
            jsonObject.put("t", getFormatTime(System.currentTimeMillis()));
            jsonObject.put("package_name", context.getPackageName());
            Set<Entry<String, String>> set = record.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonArray.put(jsonObject);
            result = jsonArray.toString();
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * 批量数据输出为下载分析数据格式
     */
    protected static String onDownloadParse(Context context, List<Map<String, String>> listRecord) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            // Each map becomes its own object in list order, and an empty list gives "[]". Unlike
            // the single-record form, a null list or a null map inside it throws, and the whole
            // batch returns null.
            for (int i = 0, size = listRecord.size(); i < size; i++) {
                JSONObject jsonObject = new JSONObject();
                Map<String, String> record = listRecord.get(i);
                jsonObject.put("log_source", "android_downloader_analytics");
                // The time is read once per record, so objects in one batch can carry different
                // seconds.
                jsonObject.put("t", getFormatTime(System.currentTimeMillis()));
                jsonObject.put("package_name", context.getPackageName());
                Set<Entry<String, String>> set = record.entrySet();
                for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                jsonArray.put(jsonObject);
            }
            result = jsonArray.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. Epoch
     * milliseconds are printed in UTC as yyyy-MM-dd HH:mm:ss.
     */
    protected static String getFormatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0")); // UTC时间
        return formatter.format(time);
    }

    /**
     * ************************************************以下是Json结论处理**************************************************
     */

    public static String getJsonStrs(List<AnalysisModel> list) {
        String result = null;
        try {
            // A null or empty list returns null, not "[]".
            if (list != null && !list.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0, size = list.size(); i < size; i++) {
                    String jsonStr = list.get(i).getLogJsonStr();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // Each row must hold a JSON array. Rows with empty text are skipped, but
                        // text that does not parse as an array makes the whole call return null.
                        // Rows [a,b] and [c] flatten to [a,b,c].
                        JSONArray jArr = new JSONArray(jsonStr);
                        if (jArr != null) {
                            for (int j = 0, len = jArr.length(); j < len; j++) {
                                jsonArray.put(jArr.get(j));
                            }
                        }
                    }
                }

                result = jsonArray.toString();
            }
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * 把已存的日志与新的事件数据合并为一个数组
     */
    public static String createJsonStrsForBatch(List<AnalysisModel> list, String jsonStr) {
        String result = null;
        try {
            // Parsed before the rows are read, so an unparsable jsonStr returns null even when
            // stored rows exist.
            JSONArray jsonArray1 = new JSONArray(jsonStr);
            if (list != null && !list.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0, size = list.size(); i < size; i++) {
                    String jsonStr1 = list.get(i).getLogJsonStr();
                    if (!TextUtils.isEmpty(jsonStr1)) {
                        JSONArray jArr = new JSONArray(jsonStr1);
                        if (jArr != null) {
                            for (int j = 0, len = jArr.length(); j < len; j++) {
                                jsonArray.put(jArr.get(j));
                            }
                        }
                    }
                }
                // New events go after the stored ones, so stored [a] plus new [b,c] gives [a,b,c].
                for (int i = 0, len = jsonArray1.length(); i < len; i++) {
                    jsonArray.put(jsonArray1.get(i));
                }
                result = jsonArray.toString();
            }else{
                // With no stored rows, the new array is returned on its own after being serialized
                // again.
                result = jsonArray1.toString();
            }
        } catch (Throwable t) {
        }
        return result;
    }

    public static Object parse(String json) {
        // The return value is a Boolean inside Object. It is true only when the reply is a JSON
        // object whose "result" reads as 1 via optInt. Empty text, unparsable text, a missing key
        // (optInt gives 0) or any other value give false.
        if (TextUtils.isEmpty(json)) return false;
        try {
            JSONObject jobj = new JSONObject(json);
            int result = jobj.optInt("result");
            if (result == 1)
                return true;
        } catch (Throwable t) {
        }
        return false;
    }

}
