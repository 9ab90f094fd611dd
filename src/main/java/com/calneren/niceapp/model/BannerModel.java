/*
 * Reads a JSON array of banner objects into BannerModel instances, one per element and in array
 * order. Each field is copied from a snake_case key with org.json's opt getters, so absent keys
 * never throw.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerModel implements Serializable {
    public int actionType;
    public String coverUrl;
    public String linkUrl;
    public int bannerId;
    public int articleId;
    public String description;
    public String title;
    public String subTitle;
    public String albumCoverUrl;
    public String rgb;
    public String packageName;
    public int minSdkVersion;
    public String iconUrl;
    public String downloadUrl;

    public boolean videoIsPortrait;
    public String videoUrl;
    public String videoShareUrl;


    /**
     * The array must be non-null because length() is called before the loop. A missing string key
     * gives "" and a missing int key gives 0, so a banner without "min_sdk_version" has
     * minSdkVersion 0.
     */
    public static List<BannerModel> parseBannerModels(JSONArray array) {
        List<BannerModel> models = new ArrayList<BannerModel>();

        int length = array.length();

        for (int i = 0; i < length; i++) {
            BannerModel bannerModel = new BannerModel();
            JSONObject object = array.optJSONObject(i);

            bannerModel.actionType = object.optInt("action_type");
            bannerModel.coverUrl = object.optString("cover_image");
            bannerModel.linkUrl = object.optString("url");
            bannerModel.bannerId = object.optInt("id");
            // Unlike its neighbours, this key is camel case, so the server field must be spelled
            // "articleId" exactly.
            bannerModel.articleId = object.optInt("articleId");

            // The "digest" field is stored as description. Nothing here maps to a "description"
            // key.
            bannerModel.description = object.optString("digest");
            bannerModel.title = object.optString("title");
            bannerModel.subTitle = object.optString("sub_title");
            bannerModel.albumCoverUrl = object.optString("album_cover_image");
            bannerModel.rgb = object.optString("rgb");
            bannerModel.packageName = object.optString("package_name");
            bannerModel.minSdkVersion = object.optInt("min_sdk_version");
            bannerModel.iconUrl = object.optString("icon_image");
            bannerModel.downloadUrl = object.optString("download_url");

            // The default is given explicitly, so an absent or non-boolean "video_is_portrait"
            // counts as landscape.
            bannerModel.videoIsPortrait = object.optBoolean("video_is_portrait", false);
            bannerModel.videoUrl = object.optString("video_url");
            bannerModel.videoShareUrl = object.optString("video_share_url");

            models.add(bannerModel);
        }

        return models;
    }


}
