/*
 * Adjusts share parameters per platform when the share SDK calls onShare. Each recognised platform
 * first logs an analytics event through traceEvent. Sina, Tencent, QQ and QZone trim the text to a
 * budget from BaseDetailShareCallback and then add the theme, and for the two weibo platforms also
 * a mention and a channel-tagged link. Wechat and Moments swap in the icon and a link. Evernote
 * copies any local image to a temp file. All paths end by writing the text back, so unrecognised
 * platforms keep their original text and log nothing.
 */
package com.calneren.niceapp.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;
import com.garvinex.suite.utils.file.FileUtil;

import java.io.File;

/**
 * 社区的分享回调以及详细的分享信息
 */
public class CommunityDetailShareCallback extends BaseDetailShareCallback {

    /**
     * Holds the same context passed to super; inside this class it hides the base's protected
     * mContext.
     */
    private Context mContext;
    private BaseAppModel mAppModel;

    public CommunityDetailShareCallback(Context context, BaseAppModel appModel) {
        super(context);
        mContext = context;
        mAppModel = appModel;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        String text = paramsToShare.getText();
        String theme = "#发现应用#";
        if ("SinaWeibo".equals(platform.getName())) {
            traceEvent("CommunitySocialShareSinaWeibo", mAppModel.getTitle(), mAppModel.getId());
            int sinaWeiboSize = getAcceptSinaWeiboSize(theme);
            // The budget is 101. The title, subtitle and original text are joined first, so a
            // combined 120 chars is cut to 98 plus "...", and the theme, mention and link are
            // added outside the budget.
            text = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + text;
            if (text.length() > sinaWeiboSize) {
                text = text.substring(0, sinaWeiboSize - 3) + "...";
            }
            text = theme + " " + text + "@示例软件演示账号 " + ShareUtils.getCommunityShareUrl(mAppModel.getId(), "weibo");
        } else if ("TencentWeibo".equals(platform.getName())) {
            traceEvent("CommunitySocialShareTencentWeibo", mAppModel.getTitle(), mAppModel.getId());
            // Works like the Sina branch with the same 101-char budget, but uses the "@demo-box"
            // mention and the txweibo link channel.
            int txWeiboSize = getAcceptTxWeiboSize(theme);
            text = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + text;
            if (text.length() > txWeiboSize) {
                text = text.substring(0, txWeiboSize - 3) + "...";
            }
            text = theme + " " + text + "@demo-box " + ShareUtils.getCommunityShareUrl(mAppModel.getId(), "txweibo");
        } else if (QQ.NAME.equals(platform.getName())) {
            traceEvent("CommunitySocialShareQQ", mAppModel.getTitle(), mAppModel.getId());
            // Like the other branches, this link is built from the id.
            paramsToShare.setTitleUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "qq"));
            paramsToShare.setImageUrl(mAppModel.getCoverImageUrl());

            // QQ trims only the original text to a budget of 34, so longer text becomes 31 chars
            // plus "...". The theme is then prefixed with no space, unlike the other branches.
            int qqSize = getAcceptQQSize(theme);
            if (text.length() > qqSize) {
                text = text.substring(0, qqSize - 3) + "...";
            }

            text = theme + text;
        } else if (QZone.NAME.equals(platform.getName())) {
            traceEvent("CommunitySocialShareQZone", mAppModel.getTitle(), mAppModel.getId());
            // Both the title link and the site link use the qzone-channel URL, and the site name
            // comes from the app_name string resource.
            paramsToShare.setTitleUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "qzone"));
            paramsToShare.setSite(mContext.getString(R.string.app_name));
            paramsToShare.setSiteUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "qzone"));

            paramsToShare.setImageUrl(mAppModel.getCoverImageUrl());

            // The budget is 53, so text over 53 chars becomes 50 plus "...".
            int qzoneSize = getAcceptQZoneSize(theme);
            if (text.length() > qzoneSize) {
                text = text.substring(0, qzoneSize - 3) + "...";
            }

            text = theme + " " + text;
        } else if (Wechat.NAME.equals(platform.getName())) {
            traceEvent("CommunitySocialShareWechat", mAppModel.getTitle(), mAppModel.getId());
            // Clearing the image path removes any local image the params carried, leaving the icon
            // URL as the image set here. The text is left as passed in.
            paramsToShare.setImageUrl(mAppModel.getIconUrl());
            paramsToShare.setImagePath(null);

            paramsToShare.setUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "weixin"));
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            traceEvent("CommunitySocialShareWechatMoments", mAppModel.getTitle(), mAppModel.getId());
            // The web-page share type is set only for moments; the plain Wechat branch keeps its default.
            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
            // Same image handling as the Wechat branch, but the link uses the weixin_quan channel.
            paramsToShare.setImageUrl(mAppModel.getIconUrl());
            paramsToShare.setImagePath(null);

            paramsToShare.setUrl(ShareUtils.getCommunityShareUrl(mAppModel.getId(), "weixin_quan"));
        } else if (Evernote.NAME.equals(platform.getName())) {
            traceEvent("CommunitySocialSocialShareEvernote", mAppModel.getTitle(), mAppModel.getId());
            // A local image is copied to a uniquely named img_*.jpg under the app's temp
            // directory, and the params are repointed to the copy. If creating the directory, the
            // file or the copy fails, the stack trace is printed and the original path stays.
            if (!TextUtils.isEmpty(paramsToShare.getImagePath())) {
                String baseCacheLocation = NiceAppApplication.getInstance().getAppDirPath();
                File fileDir = new File(baseCacheLocation + File.separator + "temp");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                try {
                    File destFile = File.createTempFile("img_", ".jpg", fileDir);
                    FileUtil.copyFile(new File(paramsToShare.getImagePath()), destFile);
                    paramsToShare.setImagePath(destFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached by every branch. Wechat, Moments, Evernote and unrecognised platforms get their
        // original text back.
        paramsToShare.setText(text);
    }

}
