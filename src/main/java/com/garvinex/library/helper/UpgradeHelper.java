/*
 * Asks the upgrade endpoint about this package and decides whether to prompt. checkUpgrade parses
 * the reply, caches version, description and URL in PrefsStore, and reports 1 (newer version,
 * prompt), 0 (no prompt) or -1 (failure) through UpgradeResultCallback. promptUpgrade first
 * commits the APK name to shared preferences, then on result 1 starts UpgradeDialog with the model
 * as an extra.
 */
package com.garvinex.library.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garvinex.library.model.UpgradeModel;
import com.garvinex.library.parse.UpgradeParse;
import com.garvinex.library.restful.UpgradeReqRestAdapter;
import com.garvinex.library.restful.UpgradeRestful;
import com.garvinex.library.prefs.PrefsStore;
import com.garvinex.library.prefs.VersionStore;
import com.garvinex.library.ui.UpgradeDialog;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpgradeHelper {

	public static interface UpgradeCheckCallback {
		public void onUpdateAvailable(int lastVersion, String apkUrl, String desc);

		public void onCheckFailed();
	}

	/**
	 * result is 1 when a prompt should show, 0 when the installed version is current, and -1 with
	 * a null model on network or parse failure.
	 */
	public static interface UpgradeResultCallback {
		public void onUpgradeResult(int result, UpgradeModel model);
	}

	public static void promptUpgrade(final Context context, String apkName) {
		// commit writes synchronously, so the name is stored before the network check begins.
		SharedPreferences p = context.getSharedPreferences("calneren.prefs", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor e = p.edit();
		e.putString("apkName", apkName);
		e.commit();
		checkUpgrade(context, true, new UpgradeResultCallback() {
			@Override
			public void onUpgradeResult(int result, UpgradeModel model) {
				if (result == 1) {
					Intent intent = new Intent(context, UpgradeDialog.class);
					// An Application context has no activity task, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					if (context instanceof Application) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// UpgradeDialog reads this Serializable extra under the same "model" key and
					// closes if it is missing.
					intent.putExtra("model", model);
					context.startActivity(intent);
				}
			}
		});
	}

	public static void checkUpgrade(final Context context, final boolean showDialog, final UpgradeResultCallback callback) {
		UpgradeReqRestAdapter.getInstance(context).create(UpgradeRestful.class).upgradeData(context.getPackageName(), new Callback<JSONObject>() {
			@Override
			public void success(JSONObject jsonObject, Response response) {
				UpgradeModel model = UpgradeParse.parse(context, jsonObject);
				if (model != null) {
					PrefsStore.getInstance(context).putInt("last_version", model.lastVersion);
					PrefsStore.getInstance(context).putString("update_desc", model.desc);
					PrefsStore.getInstance(context).putString("update_url", model.apkUrl);
					// With showDialog the upgrade type and any ignored version decide the outcome;
					// without it only version codes are compared.
					if (showDialog) {
						if (model.upgradeType == UpgradeModel.UpgradeType.FORCE || model.upgradeType == UpgradeModel.UpgradeType.NEXT) {
							if (UpgradeReqRestAdapter.getVersionCode(context) < model.lastVersion) {
								if (callback != null) {
									callback.onUpgradeResult(1, model);
								}
							} else {
								if (callback != null) {
									callback.onUpgradeResult(0, model);
								}
							}
						} else if (model.upgradeType == UpgradeModel.UpgradeType.IGNORE) {
							// IGNORE: when the stored ignored version equals lastVersion, no
							// callback is made at all. Example: installed 5, server 7, ignored 7
							// gives silence; ignored 6 gives result 1.
							int vCode = UpgradeReqRestAdapter.getVersionCode(context);
							int ignoredVCode = VersionStore.getInstance(context).getIgnoredVersionCode();
							if (ignoredVCode != model.lastVersion) {
								if (vCode < model.lastVersion) {
									if (callback != null) {
										callback.onUpgradeResult(1, model);
									}
								} else {
									if (callback != null) {
										callback.onUpgradeResult(0, model);
									}
								}
							}
						}
					} else {
						if (UpgradeReqRestAdapter.getVersionCode(context) < model.lastVersion) {
							if (callback != null) {
								callback.onUpgradeResult(1, model);
							}
						} else {
							if (callback != null) {
								callback.onUpgradeResult(0, model);
							}
						}
					}
				} else {
					// A reply that fails to parse is reported like a network failure.
					if (callback != null) {
						callback.onUpgradeResult(-1, null);
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (callback != null) {
					callback.onUpgradeResult(-1, null);
				}
			}
		});
	}
}
