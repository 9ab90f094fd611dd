/*
 * Rewrites a goods comment's share text for Sina Weibo only: it appends the goods title and
 * subtitle, a mention and a goods link. setText is called only inside that branch, so other
 * platforms keep their params unchanged.
 */
package com.calneren.niceapp.callback;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;

public class NiceGoodsDetailCommentShareCallback extends BaseDetailCommentShareCallback {
	private Context mContext;
	private BaseAppModel mAppModel;

	public NiceGoodsDetailCommentShareCallback(Context context, BaseAppModel appModel) {
		this.mContext = context;
		this.mAppModel = appModel;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String shareStr = paramsToShare.getText();

		String theme = "";
		// The theme is empty here, so the limit is computed without room for a hashtag.
		int acceptSize = getAcceptSinaWeiboSize(theme);
		if ("SinaWeibo".equals(platform.getName())) {

			String suffix = "//" + mAppModel.getTitle() + "--" + mAppModel.getSubTitle();
			// 删除超过部分内容
			if (shareStr.length() > acceptSize - suffix.length()) {
				// Room is reserved for the suffix: with a 140 limit and a 20-character suffix,
				// text longer than 120 is cut to 117 plus "...", so text and suffix total 140; the
				// mention and link come on top.
				shareStr = shareStr.substring(0, acceptSize - suffix.length() - 3) + "...";
			}

			// 补上标签与链接
			shareStr = theme + shareStr + suffix + "@example_official "
					+ ShareUtils.getNiceGoodsShareUrl(mAppModel.getId(), "weibo");

			paramsToShare.setText(shareStr);
		}
	}
}
