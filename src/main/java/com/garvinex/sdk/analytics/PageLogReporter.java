/*
 * Reports a page visit by building an install-style report from the activity name and the encoded
 * parameter string, then passing it to the shared asynchronous sender with identifier "0", which
 * stores or uploads it.
 */
package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.report.ChannelInstallReport;
import com.garvinex.sdk.analytics.util.ParamEncoder;

/**
 * 页面统计上报
 */
public class PageLogReporter extends ReportBase
{
    /**
     * 上报页面信息
     *
     * @param context  必选
     * @param activity 活动名称
     * @param kvParams 页面参数
     */
    public static void reportPage(Context context, String activity, String kvParams)
    {
        String content = ChannelInstallReport.buildInstallReport(context, activity, "0",
                ParamEncoder.encode(kvParams));
        sendAsync(context, "0", content);
    }

}
