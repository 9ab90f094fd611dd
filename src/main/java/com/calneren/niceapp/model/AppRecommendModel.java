/*
 * Reads the entrance.app_menu array of a response object into a list of recommended-app entries,
 * one per menu item. Each entry copies the item's title, texts, image URLs, package name, download
 * settings, link and minimum SDK level into plain public fields.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommendModel implements Serializable {
	private static final long serialVersionUID = -8609264622590043011L;
	public String title;
    public String desc;
    public String iconUrl;     // 预览小图
    public String coverUrl;    // 封面
    public String packageName;    // 包名
    public String downloadType;   // 下载方式
    public String downloadUrl;    // 下载 url
    public String linkUrl;        // 推荐应用的链接
    public int minSdkVersion;     // 所适用的最小 SDK version

    /**
     * Returns null, not an empty list, when object, entrance or app_menu is missing or when
     * app_menu is empty, so callers must null-check the result. Otherwise each item's keys map
     * directly onto the fields, with download_priority stored as downloadType and a missing
     * min_sdk_version giving 0.
     */
    public static List<AppRecommendModel> parseAppRecommendModel(JSONObject object) {
        List<AppRecommendModel> models = null;

        if (object != null) {
            JSONObject entranceObject = object.optJSONObject("entrance");

            if (entranceObject != null) {
                JSONArray array = entranceObject.optJSONArray("app_menu");
                if (array != null && array.length() != 0) {
                    models = new ArrayList<AppRecommendModel>();
                    for (int i = 0; i < array.length(); i++) {
                        AppRecommendModel model = new AppRecommendModel();
                        JSONObject menuObject = array.optJSONObject(i);
                        model.title = menuObject.optString("title");
                        model.desc = menuObject.optString("desc");
                        model.coverUrl = menuObject.optString("cover_url");
                        model.downloadType = menuObject.optString("download_priority");
                        model.downloadUrl = menuObject.optString("download_url");
                        model.iconUrl = menuObject.optString("icon_url");
                        model.linkUrl = menuObject.optString("link_url");
                        model.minSdkVersion = menuObject.optInt("min_sdk_version");
                        model.packageName = menuObject.optString("package_name");
                        models.add(model);
                    }
                }
            }
        }

        return models;
    }
}
