/*
 * Hands out one app at a time from a batch of random apps fetched from the server, and fetches a
 * new batch once the current one is used up. The single instance keeps the batch, a cursor into
 * it, and a flag that turns away any poll made while a fetch is in flight. Results reach the
 * caller only through the AppPollListener, either as an app or as a failure type.
 */
package com.calneren.niceapp.service;

import com.calneren.niceapp.application.NiceAppApplication;
import com.calneren.niceapp.community.model.CommunityAppModel;
import com.calneren.niceapp.constant.AppConstant;
import com.calneren.niceapp.model.AppModel;
import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.service.rest.RestClientFactory;
import com.calneren.niceapp.service.restful.NiceAppRestfulRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TapAppService {

	private static TapAppService instance = new TapAppService();

	private List<BaseAppModel> appModels = new ArrayList<BaseAppModel>();
	private int currentIndex = 0;
	private boolean requesting = false;

	public static interface AppPollListener {
		public void onAppLoaded(BaseAppModel appModel);

		public void onPollFailed(PollingFailType type);
	}

	public static enum PollingFailType {
		NETWORK_ERROR,
		IS_REQUESTING
	}

	public static TapAppService getInstance() {
		return instance;
	}

	private TapAppService() {
	}

	public void pollNextApp(final AppPollListener listener) {
		// Passing -1 as the excluded id means no app is skipped unless an app's id is -1.
		pollAppExcluding(listener, -1);
	}

	public void pollAppExcluding(final AppPollListener listener, final int excludeId) {
		// A poll made during a fetch is turned away with IS_REQUESTING instead of being queued.
		if (requesting) {
			if (listener != null) {
				listener.onPollFailed(PollingFailType.IS_REQUESTING);
			}
			return;
		}
		if (appModels.isEmpty() || currentIndex >= appModels.size()) {
			requesting = true;
			RestClientFactory.createRestAdapter(NiceAppApplication.getInstance()).create(NiceAppRestfulRequest.class).listRandomApps(2, new Callback<JSONObject>() {

				@Override
				public void success(JSONObject jsonObject, Response response) {
					requesting = false;
					// The new batch replaces the old one and the cursor restarts at 0; items whose
					// type is neither "apps" nor "community" are left out.
					appModels.clear();
					currentIndex = 0;
					JSONArray jsonArray = jsonObject.optJSONArray("apps");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						String type = json.optString("type");
						if (type.equals("apps")) {
							AppModel appModel = AppModel.parseAppModel(json, AppConstant.ModuleType.NICE_DAILY);
							appModels.add(appModel);
						} else if (type.equals("community")) {
							CommunityAppModel appModel = CommunityAppModel.parseAppModel(json);
							appModels.add(appModel);
						}
					}
					// A reply with no usable items is reported as NETWORK_ERROR; the batch stays
					// empty, so the next poll fetches again.
					if (appModels.isEmpty()) {
						if (listener != null) {
							listener.onPollFailed(PollingFailType.NETWORK_ERROR);
						}
						return;
					}
					if (listener != null) {
						BaseAppModel baseAppModel = appModels.get(currentIndex);
						if (excludeId != baseAppModel.getId()) {
							listener.onAppLoaded(baseAppModel);
						} else {
							// skip the excluded app, wrapping around to the start
							currentIndex++;
							// Example: with 3 apps and the cursor at 2, an excluded id at index 2
							// moves the cursor to 3, which wraps to 0, so app 0 is delivered; only
							// one position is ever skipped.
							currentIndex = currentIndex < appModels.size() ? currentIndex : 0;
							listener.onAppLoaded(appModels.get(currentIndex));
						}
					}
					// The cursor moves past the delivered app even when no listener was given, so
					// the next poll returns the following one.
					currentIndex++;
				}

				@Override
				public void failure(RetrofitError error) {
					requesting = false;
					if (listener != null) {
						listener.onPollFailed(PollingFailType.NETWORK_ERROR);
					}
				}
			});
		} else {
			if (listener != null) {
				BaseAppModel baseAppModel = appModels.get(currentIndex);
				if (excludeId != baseAppModel.getId()) {
					listener.onAppLoaded(baseAppModel);
				} else {
					// skip the excluded app, wrapping around to the start
					currentIndex++;
					currentIndex = currentIndex < appModels.size() ? currentIndex : 0;
					listener.onAppLoaded(appModels.get(currentIndex));
				}

			}
			// Same advance as after a fetch; once the cursor reaches the batch size, the next poll
			// starts a new fetch.
			currentIndex++;
		}
	}

}
