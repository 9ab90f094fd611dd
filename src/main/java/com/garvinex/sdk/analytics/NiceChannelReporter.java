package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.constant.MobclickConstant;
import com.garvinex.sdk.analytics.report.ChannelClickReport;

import java.util.Map;

/**
 * 渠道统计上报
 */
public class NiceChannelReporter extends ReportBase {
    /**
     * 上报渠道点击
     *
     * @param context 必选
     * @param pkg     点击应用的包名
     * @param click   点击类型
     * @param param   需要上报的数据
     */
    public static void reportChannelClick(Context context, String pkg, MobclickConstant.NiceChannelClick click, Map<String, String> param) {
        // The same "0" is passed to the builder and used as the upload identifier.
        String content = ChannelClickReport.buildClickReport(context, pkg, click, param, "0");
        sendAsync(context, "0", content);
    }


}
