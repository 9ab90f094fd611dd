/*
 * Builds a nice_channel_click event record with a subtype, plus uid and id when they are
 * non-empty, and serializes it through onDownloadParse. An enum overload passes the constant's
 * name as the subtype.
 */
package com.garvinex.sdk.analytics.parse;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.sdk.analytics.constant.MobclickConstant;

import java.util.HashMap;
import java.util.Map;

public class OnAnalyticsByClickParse extends BaseAnalyticsParse {
    public static String onClickParse(Context context, String id, MobclickConstant.NiceChannelClick subType, Map<String, String> record, String uid) {
        // A null subType throws here, outside any try, so the exception reaches the caller instead
        // of becoming null.
        return onClickParse(context, id, subType.name().toString(), record, uid);
    }

    public static String onClickParse(Context context, String id, String subType, Map<String, String> record, String uid) {
        String result = null;
        try {
            if (record == null)
                record = new HashMap<String, String>();
            // These puts overwrite same-named entries the caller placed in record, and the
            // caller's map is modified.
            record.put("tp", "nice_channel_click");
            // A null subType is kept in the map but dropped from the JSON, since JSONObject.put
            // removes null values.
            record.put("subtype", subType);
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
