/*
 * Builds album models from JSON. One method turns a single album object into a model that includes
 * its app list. The other turns an array of album objects into header-only models whose appModels
 * field stays null.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumHolderModel implements Serializable {

    public int albumId;
    public String albumTitle;
    public String albumDescription;
    public String albumImageUrl;
    public String textBgColor;
    public List<AppModel> appModels;

    /**
     * Missing keys become empty strings or 0 through optString and optInt. appModels is set only
     * when an apps array is present and otherwise stays null. The object itself must be non-null.
     */
    public static AlbumHolderModel parseAlbumAppsHolderModel(JSONObject object) {
        AlbumHolderModel model = new AlbumHolderModel();

        model.albumId = object.optInt("id");
        model.albumTitle = object.optString("title");
        model.albumDescription = object.optString("digest");
        model.albumImageUrl = object.optString("cover_image");
        model.textBgColor = object.optString("rgb");

        JSONArray appsArray = object.optJSONArray("apps");
        if (appsArray != null) {
            model.appModels = AppModel.parseAlbumApps(appsArray);
        }

        return model;
    }

    /**
     * A null array gives an empty list. Every element must be a JSON object, because optJSONObject
     * gives null for a non-object slot and the fields are read from it directly.
     */
    public static List<AlbumHolderModel> parseAlbumHolderModels(JSONArray array) {
        List<AlbumHolderModel> models = new ArrayList<AlbumHolderModel>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                AlbumHolderModel model = new AlbumHolderModel();
                JSONObject albumObject = array.optJSONObject(i);

                model.albumTitle = albumObject.optString("title");
                model.albumDescription = albumObject.optString("digest");
                model.albumImageUrl = albumObject.optString("cover_image");
                model.albumId = albumObject.optInt("id");
                model.textBgColor = albumObject.optString("rgb");
                models.add(model);
            }
        }
        return models;
    }
}
