/*
 * Builds the JSON payload for a channel-install event from the caller's extra fields plus any
 * non-empty uid and id, returning null on any failure.
 */
package com.garvinex.sdk.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelInstallReport extends ReportBuilder {

    public static String buildInstallReport(Context context,String id, String uid, Map<String, String> args) {
        try {
            if (args == null) {
                args = new HashMap<>();
            }
            // The caller's map is changed in place, and this tp replaces any tp it already held;
            // uid and id are added only when non-empty.
            args.put("tp", "nice_channel_installed");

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
