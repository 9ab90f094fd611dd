/*
 * Builds the per-platform share content for an app's detail page just before a share is sent.
 * onShare reads the text already in the params and branches on the platform name. Each matched
 * branch first records a tracking event through the base class. The two microblog branches prefix
 * title and subtitle, trim to a base-class limit, then add the hashtag, a mention and a link. QQ
 * and QZone trim and prefix the hashtag and also set link and cover-image fields, while the WeChat
 * branches only set the icon and a link. The text is written back once at the end, so an unmatched
 * platform keeps its incoming text.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;

public class DetailShareCallback extends BaseDetailShareCallback {
	private Context mContext;
	/**
	 * Supplies the title, subtitle, id and image URLs used by every branch.
	 */
	private BaseAppModel mAppModel;

	public DetailShareCallback(Context context, BaseAppModel appModel) {
		super(context);
		this.mContext = context;
		this.mAppModel = appModel;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String shareStr = paramsToShare.getText();

		String theme = "#最美应用#";
		int acceptSize;

		if (SinaWeibo.NAME.equals(platform.getName())) {
			traceEvent("SocialShareSinaWeibo", mAppModel.getTitle(), mAppModel.getId());

			// The limit comes from the base class and is computed from the theme, so it is fetched
			// before the text is assembled.
			acceptSize = getAcceptSinaWeiboSize(theme);

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;
			// 删除超过部分内容
			if (shareStr.length() > acceptSize) {
				// Keeps acceptSize - 3 characters and adds three dots, so the result is exactly
				// acceptSize long: a limit of 100 on 120 characters leaves 97 plus "..." for 100.
				// The tag, mention and link are appended after this cut, so they are never
				// shortened.
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			// 补上标签与链接
			shareStr = theme + " " + shareStr + "@example_official "
					+ ShareUtils.getShareUrl(mAppModel.getId(), "weibo");
		} else if (QQ.NAME.equals(platform.getName())) {
			traceEvent("SocialShareQQ", mAppModel.getTitle(), mAppModel.getId());

			// QQ keeps the incoming text body and carries the link and cover image in separate
			// fields instead.
			paramsToShare.setTitleUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "qq"));
			paramsToShare.setImageUrl(mAppModel.getCoverImageUrl());

			acceptSize = getAcceptQQSize(theme);

			// 删除超过部分内容
			if (shareStr.length() > acceptSize) {
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}

			// 补上标签
			shareStr = theme + shareStr;

		} else if (QZone.NAME.equals(platform.getName())) {
			traceEvent("SocialShareQZone", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setTitleUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "qzone"));
			paramsToShare.setSite(mContext.getString(R.string.app_name));
			paramsToShare.setSiteUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "qzone"));

			paramsToShare.setImageUrl(mAppModel.getCoverImageUrl());

			acceptSize = getAcceptQZoneSize(theme);

			if (shareStr.length() > acceptSize) {
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			shareStr = theme + " " + shareStr;
		} else if (Wechat.NAME.equals(platform.getName())) {
			traceEvent("SocialShareWechat", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setImageUrl(mAppModel.getIconUrl());
			// Clears any local image path so the icon URL is the only image given.
			paramsToShare.setImagePath(null);

			paramsToShare.setUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "weixin"));
		} else if (WechatMoments.NAME.equals(platform.getName())) {
			traceEvent("SocialShareWechatMoments", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setImageUrl(mAppModel.getIconUrl());
			paramsToShare.setImagePath(null);
			paramsToShare.setUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "weixin_quan"));
		} else if (TencentWeibo.NAME.equals(platform.getName())) {
			traceEvent("SocialShareTencentWeibo", mAppModel.getTitle(), mAppModel.getId());

			acceptSize = getAcceptTxWeiboSize(theme);

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;
			// 删除超过部分内容
			if (shareStr.length() > acceptSize) {
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			// 补上标签与链接
			shareStr = theme + " " + shareStr + "@example-app "
					+ ShareUtils.getShareUrl(mAppModel.getTitle(), "txweibo");
		}
		// Runs for every branch; for WeChat and unmatched platforms it writes back the unchanged
		// incoming text.
		paramsToShare.setText(shareStr);
	}

}
