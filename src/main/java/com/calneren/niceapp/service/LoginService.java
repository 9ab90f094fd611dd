/*
 * Drives social sign-in through ShareSDK. showLoginDialog opens a tips dialog, authorize starts
 * the Weibo or QQ Zone authorization, and a completed authorization is passed to
 * signupWithPlatform, which registers the account with the server. A successful signup saves the
 * user data, starts syncing, posts a UserSignonEvent on the bus, and closes both the login dialog
 * and the loading indicator. All state is static: the current dialog, the listener given to
 * showLoginDialog, the shared loading indicator, and a Handler used to move ShareSDK callbacks
 * onto its thread.
 */
package com.calneren.niceapp.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calneren.niceapp.R;
import com.calneren.niceapp.bus.EventBus;
import com.calneren.niceapp.bus.event.UserSignonEvent;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.UserRestfulRequest;
import com.calneren.niceapp.sys.service.SyncService;
import com.calneren.niceapp.userinfo.activity.LoginTipsDialog;
import com.umeng.analytics.MobclickAgent;
import com.garvinex.suite.utils.dialog.ProgressHud;
import com.garvinex.suite.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginService {

	private static LoginCallback loginListener;

	private static LoginTipsDialog loginDialog;

	/**
	 * Bound to the looper of the thread that first loads this class; onError and onComplete post
	 * their work to that thread.
	 */
	private static Handler handler = new Handler();

	private static ProgressHud loadingDialog;

	public static enum SNSPlatform {
		Weibo,
		QQ
	}

	/**
	 * Shared by every dialog built in showLoginDialog; a Weibo click calls the listener stored by
	 * the most recent showLoginDialog call.
	 */
	private static LoginTipsDialog.OnWeiboClickListener dialogCancelListener = new LoginTipsDialog.OnWeiboClickListener() {

		@Override
		public void onWeiboClick() {
			loginListener.onLogin();
		}
	};

	public static void dismissLoginDialog(Context context) {
		if (loginDialog != null && loginDialog.isShowing())
			loginDialog.dismiss();
	}

	/**
	 * Shows the loading indicator before authorization starts; on completion the indicator is
	 * closed only after signupWithPlatform's request returns.
	 */
	public static void authorize(final Context context, final Platform platform) {
		final WeakReference<Context> weakContext = new WeakReference<Context>(context);
		final Context ctx = weakContext.get();
		showLoading(ctx);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						dismissLoading(ctx);
						Toast.makeText(ctx, R.string.auth_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Any platform name other than QZone's maps to Weibo, because Weibo is
						// also the starting value.
						SNSPlatform platformType = SNSPlatform.Weibo;
						if (SinaWeibo.NAME.equals(platform.getName())) {
							platformType = SNSPlatform.Weibo;
						} else if (QZone.NAME.equals(platform.getName())) {
							platformType = SNSPlatform.QQ;
						}
						// The user id, token and expiry time come from the platform's stored auth
						// data, which the completed authorization has filled in.
						signupWithPlatform(ctx, platformType, platform.getDb().getUserId(), platform.getDb().getToken(), platform.getDb().getExpiresTime());
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Logger.debug("cancel", "cancel");
				dismissLoading(ctx);
			}
		});
		if (SinaWeibo.NAME.equals(platform.getName())) {
			// Weibo is asked for an extra permission during authorization; other platforms use the
			// default request.
			platform.authorize(new String[]{"follow_app_official_microblog"});
		} else {
			platform.authorize();
		}
	}

	public static void signupWithPlatform(Context context, final SNSPlatform platform, String id, String token, long expires) {
		final Context ctx = new WeakReference<Context>(context).get();
		UserRestfulRequest request = RestClientFactory.createRestAdapter(ctx).create(UserRestfulRequest.class);
		Callback<JSONObject> callback = new Callback<JSONObject>() {

			@Override
			public void success(JSONObject object, Response arg1) {
				if (platform == SNSPlatform.QQ) {
					MobclickAgent.onEvent(ctx, "QQUserLogon");
				} else if (platform == SNSPlatform.Weibo) {
					MobclickAgent.onEvent(ctx, "WeiboUserLogon");
				}
				// The response is parsed into a model for the sign-on event and the message check,
				// while UserService.saveUser keeps the raw JSON.
				UserModel userModel = UserModel.parseUserModel(object);
				userModel.setPlatform(platform);
				UserService.saveUser(object);

				UserService.createEmptyTrackJson();
				UserService.saveUserTracks(object.optJSONObject("statics"));
				UserService.checkMessages2(userModel);

				SyncService.start(ctx);
				EventBus.getBus().post(new UserSignonEvent(userModel));
				dismissLoginDialog(ctx);
				dismissLoading(ctx);
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure only the indicator is closed; the login dialog stays open.
				dismissLoading(ctx);
				Logger.debug("/" + error.getMessage());
				Logger.error("fail at url " + error.getUrl(), error);
			}
		};
		request.signup(platform.name(), id, token, expires, callback);
	}

	public static void showLoginDialog(Context context, String tips, LoginCallback listener) {
		WeakReference<Context> weakContext = new WeakReference<Context>(context);
		Context ctx = weakContext.get();
		loginListener = listener;
		ShareSDK.initSDK(ctx);
		if (TextUtils.isEmpty(tips)) {
			loginDialog = new LoginTipsDialog(ctx, dialogCancelListener);
		} else {
			loginDialog = new LoginTipsDialog(ctx, tips, dialogCancelListener);
		}
		loginDialog.show();
	}

	public static void showLoading(Context context) {
		Context ctx = new WeakReference<Context>(context).get();
		// Reuses the existing indicator if there is one; because dismissLoading clears the field,
		// the next call after a dismissal builds a new one.
		if (loadingDialog == null) {
			loadingDialog = ProgressHud.show(ctx, "", R.anim.anim_loading, false, null);
		} else {
			loadingDialog.show();
		}
	}

	public static void dismissLoading(Context context) {
		// A null context leaves the indicator showing and the field unchanged.
		if (loadingDialog != null && context != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static interface LoginCallback {
		public void onLogin();
	}

}
