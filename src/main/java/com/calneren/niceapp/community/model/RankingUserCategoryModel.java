/*
 * Groups ranked users under a named ranking with an icon, and parses the list of groups from a
 * response object's "users_rank" array, one group per element in server order; each group's users
 * come from its own "users" array.
 */
package com.calneren.niceapp.community.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingUserCategoryModel implements Serializable
{
    private static final long serialVersionUID = -3396108625197702566L;
    public String rankingName;
    public ArrayList<RankingUserModel> rankingUserModels;

    public String iconUrl;


    public static ArrayList<RankingUserCategoryModel> parseRankingUserCategoryModels(JSONObject jsonObject)
    {
        ArrayList<RankingUserCategoryModel> RankingUserCategoryModels = new ArrayList<RankingUserCategoryModel>();

        JSONArray jsonArray = jsonObject.optJSONArray("users_rank");

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject categoryObj = jsonArray.optJSONObject(i);
            RankingUserCategoryModel categoryModel = new RankingUserCategoryModel();
            categoryModel.rankingName = categoryObj.optString("name");
            categoryModel.iconUrl = categoryObj.optString("icon_image");
            // The users are parsed field by field by RankingUserModel, keeping their order.
            categoryModel.rankingUserModels = RankingUserModel.parseRankingUserModels(categoryObj.optJSONArray("users"));
            RankingUserCategoryModels.add(categoryModel);
        }

        return RankingUserCategoryModels;
    }

}
