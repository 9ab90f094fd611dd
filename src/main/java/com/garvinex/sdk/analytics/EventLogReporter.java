/*
 * Reports a named event by encoding the key-value parameter string, wrapping it in a
 * download-style report with identifier "0", and sending it through the shared asynchronous
 * sender.
 */
package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.report.ChannelDownloadReport;
import com.garvinex.sdk.analytics.util.ParamEncoder;

public class EventLogReporter extends ReportBase {
    public static void reportEvent(Context context, String event, String kvParams) {
        String content = ChannelDownloadReport.buildDownloadReport(context, event, "0",
                ParamEncoder.encode(kvParams));
        sendAsync(context, "0", content);

    }
}
