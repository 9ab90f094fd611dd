/*
 * Tags a record as nice_channel_downloaded, adds uid and id when non-empty, and serializes it via
 * onDownloadParse into a one-element JSON array string, or null on failure.
 */
package com.garvinex.sdk.analytics.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OnAnalyticsByDownloadedParse extends BaseAnalyticsParse {

    public static String onDownloadedParse(Context context, String id, String uid, Map<String, String> record) {
        String result = null;
        try {
            if (record == null)
                record = new HashMap<String, String>();
            record.put("tp", "nice_channel_downloaded");
            if (!TextUtils.isEmpty(uid))
                record.put("uid", uid);
            if (!TextUtils.isEmpty(id))
                record.put("id", id);
            result = onDownloadParse(context, record);
        } catch (Throwable t) {
        }

        return result;
    }

}
