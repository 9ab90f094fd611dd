/*
 * Builds the JSON payload for a channel-click event by adding the event type, the subtype and any
 * non-empty uid and id to the caller's extra fields, then handing them to
 * ReportBuilder.buildPayload. Any failure inside yields null instead of an exception.
 */
package com.garvinex.sdk.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.garvinex.sdk.analytics.constant.MobclickConstant;

import java.util.HashMap;
import java.util.Map;

public class ChannelClickReport extends ReportBuilder {

    public static String buildClickReport(Context context, String id,
                                          MobclickConstant.NiceChannelClick type, Map<String, String> args, String uid) {
        // Forwards the constant's name, e.g. NiceChannelClick.appstore becomes subtype "appstore";
        // a null type throws here, outside the try.
        return buildClickReport(context, id, type.name().toString(), args, uid);
    }

    public static String buildClickReport(Context context, String id,
                                          String type, Map<String, String> args, String uid) {
        try {
            if (args == null) {
                args = new HashMap<>();
            }
            // These keys are written into the caller's own map, so a passed-in map is changed and
            // any tp or subtype it held is overwritten.
            args.put("tp", "nice_channel_click");
            args.put("subtype", type);

            if (!TextUtils.isEmpty(uid)) {
                args.put("uid", uid);
            }

            if (!TextUtils.isEmpty(id)) {
                args.put("id", id);
            }

            return buildPayload(context, args);

        } catch (Throwable ignore) {

        }
        return null;
    }
}
