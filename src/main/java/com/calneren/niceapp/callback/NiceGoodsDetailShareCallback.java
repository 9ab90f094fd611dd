/*
 * Builds the share content for a goods detail page. Both microblog limits are computed up front
 * with an empty theme, so no hashtag is ever added. The microblog branches prefix title and
 * subtitle, trim, and append a mention and a goods link. QZone trims the text and sets title,
 * links, site name and cover image, while the WeChat branches set only a link and the title. Every
 * link is built from the goods id through the goods-specific URL helper, and the text is written
 * back once at the end.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;

public class NiceGoodsDetailShareCallback extends BaseDetailShareCallback {
	private Context mContext;
	private BaseAppModel mAppModel;

	public NiceGoodsDetailShareCallback(Context context, BaseAppModel appModel) {
		super(context);
		this.mContext = context;
		this.mAppModel = appModel;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String shareStr = paramsToShare.getText();

		String theme = "";
		// Both limits are computed on every call, even though at most one is used by the branch
		// that matches.
		int acceptSizeSinaWeibo = getAcceptSinaWeiboSize(theme);
		int acceptSizeTxWeibo = getAcceptTxWeiboSize(theme);

		if (SinaWeibo.NAME.equals(platform.getName())) {
			traceEvent("NiceGoodsSocialShareSinaWeibo", mAppModel.getTitle(), mAppModel.getId());

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;
			// 删除超过部分内容
			if (shareStr.length() > acceptSizeSinaWeibo) {
				// Cuts to the limit minus 3 plus "...", so a 130-character text under a 120 limit
				// ends at 117 + 3 = 120 before the mention and link are added.
				shareStr = shareStr.substring(0, acceptSizeSinaWeibo - 3) + "...";
			}
			// 补上标签与链接
			shareStr = theme + shareStr + "@example_official "
					+ ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "weibo");
		} else if (TencentWeibo.NAME.equals(platform.getName())) {
			traceEvent("NiceGoodsSocialShareTencentWeibo", mAppModel.getTitle(), mAppModel.getId());

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;

			if (shareStr.length() > acceptSizeTxWeibo) {
				shareStr = shareStr.substring(0, acceptSizeTxWeibo - 3) + "...";
			}
			shareStr = theme + shareStr + "@example-app "
					+ ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "txweibo");
		} else if (QZone.NAME.equals(platform.getName())) {
			traceEvent("NiceGoodsSocialShareQZone", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setTitle(mAppModel.getTitle());
			paramsToShare.setTitleUrl(ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "qzone"));
			paramsToShare.setSite(mContext.getString(R.string.app_name));
			paramsToShare.setSiteUrl(ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "qzone"));
			paramsToShare.setImageUrl(mAppModel.getCoverImageUrl());

			// The QZone limit is computed only inside its own branch, unlike the two microblog
			// limits.
			int acceptSize = getAcceptQZoneSize(theme);

			if (shareStr.length() > acceptSize) {
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			// Because the theme is empty, this leaves a single leading space before the text.
			shareStr = theme + " " + shareStr;
		} else if (Wechat.NAME.equals(platform.getName())) {
			traceEvent("NiceGoodsSocialShareWechat", mAppModel.getTitle(), mAppModel.getId());

			// WeChat keeps the incoming text and gets the link and goods title as separate fields.
			paramsToShare.setUrl(ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "weixin"));
			paramsToShare.setTitle(mAppModel.getTitle());
		} else if (WechatMoments.NAME.equals(platform.getName())) {
			traceEvent("NiceGoodsSocialShareWechatMoments", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setUrl(ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "weixin_quan"));
			paramsToShare.setTitle(mAppModel.getTitle());
		}
		// Runs for every branch; for WeChat and unmatched platforms it writes back the incoming
		// text unchanged.
		paramsToShare.setText(shareStr);
	}
}
