/*
 * Parses a compact app record (id, type, up count, digest and author) from JSON, either singly or
 * from an array. parseModels calls parseModel for each element, and the author is delegated to
 * CommonUserModel.parseUserModel.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortAppModel implements Serializable {

	private static final long serialVersionUID = -8843542863595291723L;

	private int id;
	private String type;
	private int upTimes;
	private String digiest;
	private CommonUserModel author;

	/**
	 * Returns null for a null object, and parseModels adds that null to its list as is, so an
	 * array element that is not an object becomes a null entry. Missing number fields become 0.
	 */
	public static ShortAppModel parseModel(JSONObject jsonObject) {
		ShortAppModel model = null;
		if (jsonObject != null) {
			model = new ShortAppModel();
			model.setId(jsonObject.optInt("id"));
			model.setUpTimes(jsonObject.optInt("up_times"));
			model.setType(jsonObject.optString("type"));
			String digest = jsonObject.optString("digest");
			// Stores an empty string instead of null if optString yields null, so getDigiest never
			// returns null for a parsed model.
			model.setDigiest(digest == null ? "" : digest);
			model.setAuthor(CommonUserModel.parseUserModel(jsonObject.optJSONObject("author")));
		}
		return model;
	}

	public static List<ShortAppModel> parseModels(JSONArray jsonArray) {
		List<ShortAppModel> models = new ArrayList<ShortAppModel>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				models.add(parseModel(jsonArray.optJSONObject(i)));
			}
		}
		return models;
	}

	public CommonUserModel getAuthor() {
		return author;
	}

	public String getDigiest() {
		return digiest;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public int getUpTimes() {
		return upTimes;
	}

	public void setAuthor(CommonUserModel author) {
		this.author = author;
	}

	public void setDigiest(String digiest) {
		this.digiest = digiest;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpTimes(int upTimes) {
		this.upTimes = upTimes;
	}

}
