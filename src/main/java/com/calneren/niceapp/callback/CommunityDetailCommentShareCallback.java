/*
 * Rewrites a comment's share text for SinaWeibo and QZone before the share SDK sends it. For Sina,
 * the comment is cut to fit the budget left after a "//" + title tail, then wrapped with the
 * theme, the mention and a weibo-channel community link. For QZone, the title, site name and both
 * links are also set, with the links using the qzone channel. Every other platform gets its
 * original text written back unchanged by the final setText.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;

/**
 * 社区评论的分享回调
 */
public class CommunityDetailCommentShareCallback extends BaseDetailCommentShareCallback {

    private Context mContext;
    private BaseAppModel mAppModel;

    public CommunityDetailCommentShareCallback(Context context, BaseAppModel appModel) {
        mContext = context;
        mAppModel = appModel;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramToShare) {
        String text = paramToShare.getText();
        String theme = "#发现应用#";
        int sinaWeiboSize = getAcceptSinaWeiboSize(theme);
        if ("SinaWeibo".equals(platform.getName())) {
            String weiboTile = "//" + mAppModel.getTitle();
            // The budget is 112, so with a 10-char title weiboTile is 12 chars: any comment over
            // 100 chars becomes its first 97 plus "...", and the tail and link are appended
            // outside that budget.
            if (text.length() > sinaWeiboSize - weiboTile.length()) {
                text = text.substring(0, sinaWeiboSize - weiboTile.length() - 3) + "...";
            }
            text = theme + " " + text + weiboTile + "@示例软件演示账号 " + ShareUtils.getCommunityShareUrl(mAppModel.getId(), "weibo");
        } else if (QZone.NAME.equals(platform.getName())) {
            paramToShare.setTitle(mAppModel.getTitle());
            paramToShare.setTitleUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "qzone"));
            paramToShare.setSite(mContext.getString(R.string.app_name));
            paramToShare.setSiteUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "qzone"));

            // The budget is 53 for this theme, so longer text is cut to 50 chars plus "..." before
            // the theme and a space are prefixed.
            int qzoneSize = getAcceptQZoneSize(theme);
            if (text.length() > qzoneSize) {
                text = text.substring(0, qzoneSize - 3) + "...";
            }

            text = theme + " " + text;
        }
        paramToShare.setText(text);
    }

}
