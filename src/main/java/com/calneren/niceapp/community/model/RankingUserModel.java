/*
 * Holds one ranked user and parses a JSON array of them in order, one model per element. Keys map
 * by name except that "avatar_url" fills iconUrl and "bg_color" fills bgColor; missing numbers
 * become 0 through optInt.
 */
package com.calneren.niceapp.community.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingUserModel implements Serializable
{
    private static final long serialVersionUID = -1649820790210858840L;
    public int userId;
    public String name;
    public String career;
    public int flowers;
    public String iconUrl;
    public String bgColor;
    public String gender;
    public int identity;

    public static ArrayList<RankingUserModel> parseRankingUserModels(JSONArray jsonArray)
    {
        ArrayList<RankingUserModel> models = new ArrayList<RankingUserModel>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            RankingUserModel model = new RankingUserModel();
            model.userId = jsonObject.optInt("id");
            model.name = jsonObject.optString("name");
            model.career = jsonObject.optString("career");
            model.flowers = jsonObject.optInt("flowers");
            // The avatar URL is kept in iconUrl, the same field name the app ranking models use
            // for icons.
            model.iconUrl = jsonObject.optString("avatar_url");
            model.bgColor = jsonObject.optString("bg_color");
            model.gender = jsonObject.optString("gender");
            model.identity = jsonObject.optInt("identity");
            models.add(model);
        }

        return models;
    }
}
