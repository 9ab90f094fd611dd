/*
 * Turns an upgrade-check response into an UpgradeModel, caches its version, description and URL in
 * PrefsStore, and reports either the update or a failure to an optional UpgradeCheckCallback built
 * in with the context.
 */
package com.garvinex.library.helper;

import android.content.Context;

import com.garvinex.library.model.UpgradeModel;
import com.garvinex.library.parse.UpgradeParse;
import com.garvinex.library.prefs.PrefsStore;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UpgradeCheckResponseCallback implements Callback<JSONObject> {

	final /* synthetic */ UpgradeHelper.UpgradeCheckCallback val$callback;
	final /* synthetic */ Context val$context;

	UpgradeCheckResponseCallback(Context context, UpgradeHelper.UpgradeCheckCallback callback) {
		val$context = context;
		val$callback = callback;
	}

	@Override
	public void failure(RetrofitError error) {
		if (val$callback != null) {
			val$callback.onCheckFailed();
		}
	}

	@Override
	public void success(JSONObject obj, Response response) {
		// A null parse result is reported through onCheckFailed, the same path as a network error.
		UpgradeModel model = UpgradeParse.parse(val$context, obj);
		if (model != null) {
			PrefsStore.getInstance(val$context).putInt("last_version", model.lastVersion);
			PrefsStore.getInstance(val$context).putString("update_desc", model.desc);
			PrefsStore.getInstance(val$context).putString("update_url", model.apkUrl);
			if (val$callback != null) {
				// Called for any parsed model; lastVersion is not compared with the installed
				// version here.
				val$callback.onUpdateAvailable(model.lastVersion, model.apkUrl, model.desc);
			}
		} else if (val$callback != null) {
			val$callback.onCheckFailed();
		}
	}

}
