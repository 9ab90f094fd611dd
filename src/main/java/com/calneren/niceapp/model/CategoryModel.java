/*
 * Parses the "apps" array into categories, each with its id, title, icon and the apps listed under
 * "top_apps". Each category's app rows are built by CategoryAppModel.parseCategoryAppModel.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryModel implements Serializable {

    private static final long serialVersionUID = -6688408887760448442L;

    public int cid;
    public String iconUrl;
    public String categoryName;
    public List<CategoryAppModel> categoryAppModels;

    public static ArrayList<CategoryModel> parseCategoryModels(JSONObject jsonObj) {

        JSONArray array = jsonObj.optJSONArray("apps");
        ArrayList<CategoryModel> models = new ArrayList<CategoryModel>();
        // An absent "apps" key yields an empty list.
        if(array != null){
            for(int i = 0; i < array.length(); i++){
                JSONObject object = array.optJSONObject(i);

                CategoryModel model = new CategoryModel();
                model.cid = object.optInt("id");
                model.categoryName = object.optString("title");
                model.iconUrl = object.optString("icon_url");

                // This is always true here, so the first app row of every category gets the extra
                // top padding.
                boolean hasPadding = true;
                JSONArray appArray = object.optJSONArray("top_apps");
                // A missing "top_apps" is replaced by an empty array, so the category still gets
                // an empty, non-null app list.
                if(appArray == null){
                    appArray = new JSONArray();
                }
                // cid and categoryName must already be set, since every DownloadSource built for
                // these apps copies them from this model.
                model.categoryAppModels = CategoryAppModel.parseCategoryAppModel(model, appArray, hasPadding);

                models.add(model);
            }
        }

        return models;
    }

}
