/*
 * Builds nice_channel_display events, either from one record or from a batch keyed by id. The
 * batch form tags each map with its key as id and one shared uid, then serializes all of them into
 * a single JSON array through the list overload of onDownloadParse.
 */
package com.garvinex.sdk.analytics.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class OnAnalyticsByShowParse extends BaseAnalyticsParse {

    public static String onShowParse(Context context, String id, String uid, Map<String, String> record) {
        String result = null;
        try {
            if (record == null)
                record = new HashMap<String, String>();
            record.put("tp", "nice_channel_display");
            if (!TextUtils.isEmpty(id))
                record.put("id", id);
            if (!TextUtils.isEmpty(uid))
                record.put("uid", uid);
            result = onDownloadParse(context, record);
        } catch (Throwable t) {
        }

        return result;
    }

    public static String onShowParse(Context context, Map<String, Map<String, String>> listRecord, String uid) {
        List<Map<String, String>> list = new LinkedList<Map<String, String>>();
        // A null listRecord throws here, outside any try, so the exception reaches the caller. An
        // empty map gives "[]".
        for (Iterator<Entry<String, Map<String, String>>> it = listRecord.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, Map<String, String>> temp = it.next();
            Map<String, String> record = temp.getValue();
            if (record == null)
                record = new HashMap<String, String>();
            String id = temp.getKey();
            record.put("tp", "nice_channel_display");
            if (!TextUtils.isEmpty(id))
                record.put("id", id);
            if (!TextUtils.isEmpty(uid))
                record.put("uid", uid);
            // Output order follows the map's iteration order. A HashMap gives no fixed order,
            // while a LinkedHashMap keeps insertion order.
            list.add(record);
        }
        return onDownloadParse(context, list);
    }


}
