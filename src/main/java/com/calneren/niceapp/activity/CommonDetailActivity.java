/*
 * Supplies the shared detail-page vote actions. The bravo and so-so requests are forwarded
 * unchanged, with their app id, timestamp, center, token and callback, to the inherited
 * restfulRequest client, and results arrive through the Retrofit callback.
 */
package com.calneren.niceapp.activity;

import android.widget.AbsListView;

import org.json.JSONObject;

import retrofit.Callback;

public abstract class CommonDetailActivity extends BaseDetailActivity implements IBaseDetailActions, AbsListView.OnScrollListener {

	@Override
	public void bravoApp(int appId, long created, int center, String token, Callback<JSONObject> callback) {
		restfulRequest.commonBravoApp(appId, created, center, token, callback);
	}

	@Override
	public void soSoApp(final int appId, long created, int center, String token, Callback<JSONObject> callback) {
		restfulRequest.commonSoApp(appId, created, center, token, callback);
	}

	@Override
	public void favApp(int appId, long created, int center, String token, Callback<JSONObject> callback) {
	}

}
