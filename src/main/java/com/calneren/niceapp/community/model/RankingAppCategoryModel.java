/*
 * Groups ranked apps under a named ranking with an icon, and parses the list of groups from a
 * response object's "apps_rank" array, one group per element in server order; each group's apps
 * come from its own "apps" array.
 */
package com.calneren.niceapp.community.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingAppCategoryModel implements Serializable
{
    private static final long serialVersionUID = -3396108625197702566L;
    public String rankingName;
    public ArrayList<RankingAppModel> rankingAppModels;

    public String iconUrl;

    public static ArrayList<RankingAppCategoryModel> parseRankingAppCategoryModels(JSONObject jsonObject)
    {
        ArrayList<RankingAppCategoryModel> rankingAppCategoryModels = new ArrayList<RankingAppCategoryModel>();

        JSONArray jsonArray = jsonObject.optJSONArray("apps_rank");

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject categoryObj = jsonArray.optJSONObject(i);
            RankingAppCategoryModel categoryModel = new RankingAppCategoryModel();
            categoryModel.rankingName = categoryObj.optString("name");
            categoryModel.iconUrl = categoryObj.optString("icon_image");
            // Uses the id-keyed parser, so apps in these groups keep type at 0.
            categoryModel.rankingAppModels = RankingAppModel.parseRankingAppModels(categoryObj.optJSONArray("apps"));
            rankingAppCategoryModels.add(categoryModel);
        }

        return rankingAppCategoryModels;
    }

}
