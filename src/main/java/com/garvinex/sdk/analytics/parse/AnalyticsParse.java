/*
 * Tags a caller's record map with an event type and an id or subtype. It then hands the map to
 * onDownloadParse, which returns a one-element JSON array string; any failure yields null.
 */
package com.garvinex.sdk.analytics.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class AnalyticsParse extends BaseAnalyticsParse {

    public static String onAnalyticsInDownload(Context context, String analyticsTp, String id, Map<String, String> record) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(analyticsTp)) {
                // The caller's map is changed in place. With a null record this put throws and
                // null is returned. If type and id are both empty, onDownloadParse substitutes an
                // empty map instead.
                record.put("tp", analyticsTp);
            }
            if (!TextUtils.isEmpty(id)) {
                record.put("id", id);
            }

            result = onDownloadParse(context, record);
        } catch (Throwable t) {
        }

        return result;
    }

    public static String onAnalyticsInCommon(Context context, String analyticsTp, String subType, Map<String, String> record) {
        String result = null;
        try {
            // Unlike the download variant, tp is put even when empty, so a null record always ends
            // in null here.
            record.put("tp", analyticsTp);
            if (!TextUtils.isEmpty(subType)) {
                record.put("subtype", subType);
            }

            result = onDownloadParse(context, record);
        } catch (Throwable t) {
        }

        return result;
    }

}
