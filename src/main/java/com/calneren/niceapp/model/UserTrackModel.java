/*
 * Records which item ids the current user has voted up, voted down or favourited, for one of three
 * content kinds. parseUserTrackModel picks the three JSON keys for the given kind and copies each
 * array into a list of id strings. addUpId and addDownId then keep the up and down lists in step
 * as the user votes.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTrackModel implements Serializable {

	/**
	 * 	用户痕迹（APP 是否赞过、踩过， 收藏过等）
	 */

	private static final long serialVersionUID = 7546872477569092494L;

	private List<String> upIdList;
	private List<String> downIdList;
	private List<String> favedIdList;

	public enum UserTrackModelType {
		TYPE_DAILY, TYPE_NICE_GOODS,TYPE_COMMUNITY
	}

	/**
	 * Missing arrays become empty lists, so after parsing all three lists are non-null. The keys
	 * for each kind differ only by prefix: "app_", "nincegoods_" or "community_".
	 */
	private static void parseAppTraceData(UserTrackModel model, final JSONObject result,
			UserTrackModelType type) {
		String longKey = "";
		String preTuokeKey = "";
		String tuokeKey = "";
		switch (type) {
		case TYPE_DAILY:
			longKey = "app_fav_history";
			preTuokeKey = "app_up_history";
			tuokeKey = "app_down_history";
			break;
		case TYPE_NICE_GOODS:
			longKey = "nincegoods_fav_history";
			preTuokeKey = "nincegoods_up_history";
			tuokeKey = "nincegoods_down_history";
			break;
		case TYPE_COMMUNITY:
			longKey = "community_fav_history";
			preTuokeKey = "community_up_history";
			tuokeKey = "community_down_history";
			break;
		default:
			break;
		}

		JSONArray longArray = result.optJSONArray(longKey);
		JSONArray preArray = result.optJSONArray(preTuokeKey);
		JSONArray tuokeArray = result.optJSONArray(tuokeKey);
		List<String> longIdList = new ArrayList<String>();
		List<String> preIdList = new ArrayList<String>();
		List<String> tuokeIdList = new ArrayList<String>();
		if (longArray != null) {
			for (int i = 0; i < longArray.length(); i++) {
				String strId = longArray.optString(i);
				longIdList.add(strId);
			}
		}
		if (preArray != null) {
			for (int i = 0; i < preArray.length(); i++) {
				String strId = preArray.optString(i);
				preIdList.add(strId);
			}
		}
		if (tuokeArray != null) {
			for (int i = 0; i < tuokeArray.length(); i++) {
				String strId = tuokeArray.optString(i);
				tuokeIdList.add(strId);
			}
		}
		model.setFavedIdList(longIdList);
		model.setUpIdList(preIdList);
		model.setDownIdList(tuokeIdList);
	}

	/**
	 * Returns null when result is null, so callers must check before calling addUpId or addDownId.
	 */
	public static UserTrackModel parseUserTrackModel(JSONObject result, UserTrackModelType type) {
		UserTrackModel model = null;
		if (result != null) {
			model = new UserTrackModel();
			parseAppTraceData(model, result, type);
		}
		return model;

	}

	/**
	 * Adds the id to the down list and drops it from the up list, so a vote moves an id rather
	 * than leaving it in both. Ids are stored as strings, so 42 becomes "42". remove takes the
	 * String as an Object, removing the first equal entry rather than an index.
	 */
	public void addDownId(int id) {
		if (downIdList != null) {
			downIdList.add(String.valueOf(id));
		}
		if (upIdList != null) {
			upIdList.remove(String.valueOf(id));
		}
	}

	/**
	 * Mirror of addDownId: adds to the up list and removes from the down list. If either list was
	 * set to null through a setter, that step is skipped.
	 */
	public void addUpId(int id) {
		if (upIdList != null) {
			upIdList.add(String.valueOf(id));
		}
		if (downIdList != null) {
			downIdList.remove(String.valueOf(id));
		}
	}

	public List<String> getDownIdList() {
		return downIdList;
	}

	public List<String> getFavedIdList() {
		return favedIdList;
	}

	public List<String> getUpIdList() {
		return upIdList;
	}

	public void setDownIdList(List<String> tuokeIdList) {
		this.downIdList = tuokeIdList;
	}

	public void setFavedIdList(List<String> longIdList) {
		this.favedIdList = longIdList;
	}

	public void setUpIdList(List<String> preIdList) {
		this.upIdList = preIdList;
	}

}
