/*
 * Turns a server JSON response into a list of card groups. Each element of the "content" array
 * becomes one group, titled from its "label_date" value and filled with the app entries from its
 * "apps" array. All reads use the org.json opt getters, so a missing key gives an empty string or
 * 0 rather than an exception.
 */
package com.calneren.niceapp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGroupModel {
	
	public 	String 		 					title;
	public 	ArrayList<AppModel> 			appModels = new ArrayList<>();

	/**
	 * A null object, or one without a "content" array, gives an empty list, never null; an element
	 * without an "apps" array gives a group with no apps.
	 */
	public static ArrayList<CardGroupModel> parseCardGroupModels(JSONObject jsonObj) {
		ArrayList<CardGroupModel> result;
		if (jsonObj == null) {
			result = new ArrayList<>();
		} else {
			result = new ArrayList<>();
			JSONArray contentArray = jsonObj.optJSONArray("content");
			if (contentArray != null)
			for (int i = 0; i < contentArray.length(); i++) {
				CardGroupModel groupModel = new CardGroupModel();
				groupModel.title = contentArray.optJSONObject(i).optString("label_date");
				// parse Apps
				JSONArray appArray = contentArray.optJSONObject(i).optJSONArray("apps");
				if (appArray != null)
					for (int j = 0; j < appArray.length(); j++) {
						AppModel appModel = new AppModel();
						JSONObject appObj = appArray.optJSONObject(j);
						appModel.setArticleType(appObj.optInt("article_type"));
						appModel.setUpNum(appObj.optInt("up_times"));
						appModel.setTitle(appObj.optString("title"));
						appModel.setCoverImageUrl(appObj.optString("cover_image"));
						appModel.setRecommendLevel(appObj.optString("recommend_level"));
						appModel.setSubTitle(appObj.optString("sub_title"));
						appModel.setId(appObj.optInt("id"));
						appModel.setDigest(appObj.optString("digest"));
						appModel.setIconUrl(appObj.optString("icon_image"));
						appModel.setRgb(appObj.optString("rgb"));
						// Generate the Tags Str
						JSONArray tagObj = appObj.optJSONArray("tags");
						// Each tag gets a "#" prefix, and the tags are joined by two spaces, so
						// ["a","b"] becomes "#a  #b"; a single tag gives "#a", and no tags gives
						// an empty string.
						StringBuilder tagString = new StringBuilder();
						if (tagObj != null)
						for (int tagCount = 0; tagCount < tagObj.length(); tagCount++) {
							tagString.append("#").append(tagObj.optString(tagCount));
							if (tagCount < tagObj.length() - 1)
								tagString.append("  ");
						}
						appModel.setTagsStr(tagString.toString());
						groupModel.appModels.add(appModel);
					}
				result.add(groupModel);
			}
		}
		return result;
	}

}
