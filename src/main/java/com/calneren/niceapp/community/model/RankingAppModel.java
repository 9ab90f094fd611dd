/*
 * Holds one ranked app entry and parses lists of them from two JSON shapes. parseRankingAppModels
 * reads a bare array whose entries use "id" and leaves type at 0, while
 * parseRankingAppModelsWithJsonObj reads the "apps" array of an object, taking the id from
 * "article_id" and the type from "article_type". Both keep the server's order.
 */
package com.calneren.niceapp.community.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingAppModel implements Serializable
{
    private static final long serialVersionUID = -1649820790210858840L;
    public int appId;
    public String title;
    public String subTitle;
    public String iconUrl;
    /**
     * Filled only by the object-based parser; the array-based one leaves it at 0.
     */
    public int type;

    public static ArrayList<RankingAppModel> parseRankingAppModels(JSONArray jsonArray)
    {
        ArrayList<RankingAppModel> models = new ArrayList<RankingAppModel>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RankingAppModel model = new RankingAppModel();
            model.appId = jsonObject.optInt("id");
            model.title = jsonObject.optString("title");
            model.subTitle = jsonObject.optString("sub_title");
            model.iconUrl = jsonObject.optString("icon_image");
            models.add(model);
        }

        return models;
    }

    public static ArrayList<RankingAppModel> parseRankingAppModelsWithJsonObj(JSONObject jsonObject)
    {
        JSONArray jsonArray = jsonObject.optJSONArray("apps");
        ArrayList<RankingAppModel> models = new ArrayList<RankingAppModel>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject appObject = jsonArray.optJSONObject(i);
            RankingAppModel model = new RankingAppModel();
            // Example: {"article_id":12,"article_type":2} gives appId 12 and type 2; an "id" key
            // in such an entry is ignored.
            model.appId = appObject.optInt("article_id");
            model.title = appObject.optString("title");
            model.subTitle = appObject.optString("sub_title");
            model.iconUrl = appObject.optString("icon_image");
            model.type = appObject.optInt("article_type");
            models.add(model);
        }

        return models;
    }


}
