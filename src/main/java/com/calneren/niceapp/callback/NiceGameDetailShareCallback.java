/*
 * Builds the share content for a game detail page, with the same per-platform shaping as the app
 * detail callback but with game-specific tracking event names. The microblog branches prefix title
 * and subtitle, trim to a base-class limit and append hashtag, mention and link. QZone also gets
 * an explicit title, and the WeChat branches only set the icon and a link. Evernote instead copies
 * the local share image into a temp folder under the app directory and points the params at the
 * copy. The text is set once at the end, so branches that never touch it pass the incoming text
 * through.
 */
package com.calneren.niceapp.callback;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calneren.niceapp.R;
import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.util.ShareUtils;
import com.garvinex.suite.utils.file.FileUtil;

import java.io.File;

/**
 * 游戏频道详情页分享回调
 */
public class NiceGameDetailShareCallback extends BaseDetailShareCallback {
	private Context mContext;
	private BaseAppModel mAppModel;

	public NiceGameDetailShareCallback(Context context, BaseAppModel appModel) {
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
			traceEvent("NiceGameSocialShareSinaWeibo", mAppModel.getTitle(), mAppModel.getId());

			// The limit depends on the theme and is taken from the base class before the text is
			// built.
			acceptSize = getAcceptSinaWeiboSize(theme);

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;
			// 删除超过部分内容
			if (shareStr.length() > acceptSize) {
				// Trims to acceptSize - 3 characters plus "...", so a 150-character text under a
				// 140 limit becomes 137 + 3 = 140; the tag, mention and link added next are
				// outside this limit.
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			// 补上标签与链接
			shareStr = theme + " " + shareStr + "@example_official "
					+ ShareUtils.getShareUrl(mAppModel.getId(), "weibo");
		} else if (TencentWeibo.NAME.equals(platform.getName())) {
			traceEvent("NiceGameSocialShareTencentWeibo", mAppModel.getTitle(), mAppModel.getId());

			acceptSize = getAcceptTxWeiboSize(theme);

			shareStr = mAppModel.getTitle() + "--" + mAppModel.getSubTitle() + "。" + shareStr;

			if (shareStr.length() > acceptSize) {
				shareStr = shareStr.substring(0, acceptSize - 3) + "...";
			}
			shareStr = theme + " " + shareStr + "@example-app "
					+ ShareUtils.getShareUrl(mAppModel.getTitle(), "txweibo");
		} else if (QZone.NAME.equals(platform.getName())) {
			traceEvent("NiceGameSocialShareQZone", mAppModel.getTitle(), mAppModel.getId());

			// Unlike the app detail callback, QZone here also gets the game title as an explicit
			// title.
			paramsToShare.setTitle(mAppModel.getTitle());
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
			traceEvent("NiceGameSocialShareWechat", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setImageUrl(mAppModel.getIconUrl());
			// Clears any local image path so the icon URL is the only image given.
			paramsToShare.setImagePath(null);
			paramsToShare.setUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "weixin"));
		} else if (WechatMoments.NAME.equals(platform.getName())) {
			traceEvent("NiceGameSocialShareWechatMoments", mAppModel.getTitle(), mAppModel.getId());

			paramsToShare.setImageUrl(mAppModel.getIconUrl());
			paramsToShare.setImagePath(null);
			paramsToShare.setUrl(ShareUtils.getShareUrl(mAppModel.getTitle(), "weixin_quan"));
		} else if (Evernote.NAME.equals(platform.getName())) {
			traceEvent("NiceGameSocialShareEvernote", mAppModel.getTitle(), mAppModel.getId());

			// Skips the copy when there is no local image, leaving the params as they are.
			if (!TextUtils.isEmpty(paramsToShare.getImagePath())) {
				String shareImageLastModifyPath = NiceAppApplication.getInstance().getAppDirPath();

				// Creates the temp folder on demand; mkdirs is needed because the app directory
				// itself may not exist yet.
				File shareImageLastModifyPathFile = new File(shareImageLastModifyPath + File.separator + "temp");
				if (!shareImageLastModifyPathFile.exists()) {
					shareImageLastModifyPathFile.mkdirs();
				}
				File shareImageFileLastModify;
				try {
					// createTempFile adds a unique part between "img_" and ".jpg", so repeated
					// shares never overwrite an earlier copy.
					shareImageFileLastModify = File.createTempFile("img_", ".jpg", shareImageLastModifyPathFile);
					FileUtil.copyFile(new File(paramsToShare.getImagePath()), shareImageFileLastModify);
					// Set only after the copy succeeds; if creating or copying the file throws,
					// the stack trace is printed and the original path stays in the params.
					paramsToShare.setImagePath(shareImageFileLastModify.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs for every branch, so Evernote and the WeChat branches keep their incoming text.
		paramsToShare.setText(shareStr);
	}
}
