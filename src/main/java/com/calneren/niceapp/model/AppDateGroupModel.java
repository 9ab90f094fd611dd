/*
 * Turns a JSON response into a list of date-labelled groups, each holding the app entries listed
 * under it. parseAppGroups walks the "content" array, reads each element's "label_date" into
 * dateLabel, and converts each object in that element's "apps" array into an AppModel through its
 * setters. Each AppModel also gets a tags string built from its "tags" array. A null input or a
 * missing "content" array yields an empty list, never null.
 */
package com.calneren.niceapp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDateGroupModel {
	public String dateLabel;

	/**
	 * Starts empty, so a group whose "apps" array is missing keeps an empty list rather than null.
	 */
	public ArrayList<AppModel> apps = new ArrayList<AppModel>();

	public static ArrayList<AppDateGroupModel> parseAppGroups(JSONObject jsonObj) {
		ArrayList<AppDateGroupModel> models = null;
		if (jsonObj == null) {
			models = new ArrayList<AppDateGroupModel>();
		} else {
			models = new ArrayList<AppDateGroupModel>();
			final JSONArray jsonArray = jsonObj.optJSONArray("content");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					AppDateGroupModel groupModel = new AppDateGroupModel();
					JSONObject labelObj = jsonArray.optJSONObject(i);

					groupModel.dateLabel = labelObj.optString("label_date");
					JSONArray appJsonArray = jsonArray.optJSONObject(i).optJSONArray("apps");
					if (appJsonArray != null) {
						for (int j = 0; j < appJsonArray.length(); j++) {
							AppModel model = new AppModel();
							JSONObject article = appJsonArray.optJSONObject(j);

							model.setArticleType(article.optInt("article_type"));
							model.setUpNum(article.optInt("up_times"));
							model.setTitle(article.optString("title"));
							model.setCoverImageUrl(article.optString("cover_image"));
							model.setRecommendLevel(article.optString("recommend_level"));
							model.setSubTitle(article.optString("sub_title"));
							model.setId(article.optInt("id"));
							model.setDigest(article.optString("digest"));
							model.setIconUrl(article.optString("icon_image"));
							model.setRgb(article.optString("rgb"));

							JSONArray tagsJsonArray = article.optJSONArray("tags");
							StringBuilder tagsStr = new StringBuilder();
							// The null check sits in the loop condition, so a missing "tags" array
							// gives an empty string. Each tag gets a "#" prefix, and two spaces go
							// only between tags: ["a","b"] becomes "#a  #b".
							for (int k = 0; tagsJsonArray != null && k < tagsJsonArray.length(); k++) {
								tagsStr.append("#").append(tagsJsonArray.optString(k));
								if (k < tagsJsonArray.length() - 1) {
									tagsStr.append("  ");
								}
							}
							model.setTagsStr(tagsStr.toString());

							groupModel.apps.add(model);
						}
					}
					models.add(groupModel);
				}
			}
		}
		return models;
	}
}
