/*
 * Supplies share subclasses with per-platform character budgets and an analytics helper. Each
 * budget method subtracts the theme and any fixed suffix from the platform limit, so the caller
 * can trim its own text before adding the theme, mention and link. totalSize is 140 and is set
 * only in the constructor. traceEvent sends the event name, together with the article title and
 * id, to MobclickAgent using the context given to the constructor.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseDetailShareCallback implements ShareContentCustomizeCallback {

    private int totalSize;

    protected Context mContext;

    protected BaseDetailShareCallback(Context context) {
        totalSize = 140;
        mContext = context;
    }

    protected int getAcceptSinaWeiboSize(String theme) {
        // With a 6-char theme: 6 + 10 suffix chars + 22 = 38, leaving 140 - 38 - 1 = 101.
        int sinaWeiboSize = (theme + " @示例软件演示账号").length() + 22;
        return totalSize - sinaWeiboSize - 1;
    }

    protected int getAcceptTxWeiboSize(String theme) {
        // The " @demo-box" suffix is also 10 chars, so a 6-char theme again leaves 101.
        int txWeiboSize = (theme + " @demo-box").length() + 22;
        return totalSize - txWeiboSize - 1;
    }

    protected int getAcceptQQSize(String theme) {
        int qqSize = theme.length();
        // QQ uses a fixed limit of 40 with no extra subtraction, so a 6-char theme leaves 34.
        return 40 - qqSize;
    }

    protected int getAcceptQZoneSize(String theme) {
        int qzoneSize = theme.length();
        // For a 6-char theme: 60 - 6 - 1 = 53.
        return 60 - qzoneSize - 1;
    }


    protected void traceEvent(String event, String articleTitle, int articleId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ArticleName", articleTitle);
        map.put("ArticleId", articleId + "");
        MobclickAgent.onEvent(mContext, event, map);
    }
}
