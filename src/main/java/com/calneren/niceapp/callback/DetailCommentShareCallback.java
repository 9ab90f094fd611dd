/*
 * Rewrites a comment's share text only for SinaWeibo. Every other platform passes through
 * untouched, because setText runs only inside that branch. The Sina text uses the #最美应用# theme, a
 * tail of "//" + title + "--" + subtitle, and a link from getShareUrl.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;

/**
 * 详情评论的分享回调
 */
public class DetailCommentShareCallback extends BaseDetailCommentShareCallback {

    private Context mContext;
    private BaseAppModel mAppModel;

    public DetailCommentShareCallback(Context context, BaseAppModel appModel) {
        mContext = context;
        mAppModel = appModel;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        String text = paramsToShare.getText();
        String theme = "#最美应用#";
        int sinaWeiboSize = getAcceptSinaWeiboSize(theme);
        if ("SinaWeibo".equals(platform.getName())) {
            // The budget is 112. A 4-char title and a 6-char subtitle make a 14-char tail, so
            // comments over 98 chars are cut to 95 plus "...".
            String weiboTile = "//" + mAppModel.getTitle() + "--" + mAppModel.getSubTitle();
            if (text.length() > sinaWeiboSize - weiboTile.length()) {
                text = text.substring(0, sinaWeiboSize - weiboTile.length() - 3) + "...";
            }
            text = theme + " " + text + weiboTile + "@示例软件演示账号 " + ShareUtils.getShareUrl(mAppModel.getId(), "weibo");
            paramsToShare.setText(text);
        }
    }

}
