/*
 * Builds app models from server JSON in three shapes: full app entries, favourite entries and
 * media articles, the last two sharing one lean parser. The full parser fills the inherited base
 * fields, an EstimateModel with vote counts, comments, similar apps and a map of download links
 * keyed by channel. The raw image array is kept as JSON text in the content field, and
 * parseDetailModels later turns it back into detail models with a recommendation entry appended.
 * The list parsers keep the server's order.
 */
package com.calneren.niceapp.community.model;

import android.text.TextUtils;

import com.calneren.niceapp.model.BaseAppModel;
import com.calneren.niceapp.model.CommentModel;
import com.calneren.niceapp.model.CommonUserModel;
import com.calneren.niceapp.model.DetailModel;
import com.calneren.niceapp.model.EstimateModel;
import com.calneren.niceapp.model.ShortAppModel;
import com.calneren.niceapp.model.TagModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAppModel extends BaseAppModel{

    public enum AdapterType {
        TYPE_APP;
    }

    private static final long serialVersionUID = 5336077103270830094L;

    /**
     * Every model starts as TYPE_APP, the enum's only value.
     */
    private AdapterType type = AdapterType.TYPE_APP;
    /**
     * Among the parsers here, only parseFavAppModel fills source and sourceTitle.
     */
    private String source;
    private String sourceTitle;
    private String pageUrl;
    private String bgUrl;
    private int authorFlowers;
    private String authorBgColor;
    private String authorGender;
    private int authorIdentity;
    private String appName;
    private int pos;
    /**
     * Set from is_beta and is_beta_end in parseAppModel.
     */
    private boolean isTestingApp;
    private boolean isTestingOver;


    public static CommunityAppModel parseAppModel(JSONObject jsonObject)
    {
        CommunityAppModel model =  new CommunityAppModel();
        model.setId(jsonObject.optInt("id"));
        // pos is read from the entry itself, not taken from the entry's place in the array.
        model.setPos(jsonObject.optInt("pos"));
        model.setTags(TagModel.parseTagModels(jsonObject.optJSONArray("tags")));
        // The same title value feeds both appName and the inherited title.
        model.setAppName(jsonObject.optString("title"));
        model.setTitle(jsonObject.optString("title"));
        model.setSubTitle(jsonObject.optString("sub_title"));
        model.setCoverImageUrl(jsonObject.optString("cover_image"));
        model.setPackageName(jsonObject.optString("package_name"));
        model.setDigest(jsonObject.optString("description"));
        model.setAuthorId(jsonObject.optInt("author_id"));
        model.setAuthorName(jsonObject.optString("author_name"));
        model.setAuthorCareer(jsonObject.optString("author_career"));
        model.setAuthorAvatarUrl(jsonObject.optString("author_avatar_url"));
        model.setAuthorBgColor(jsonObject.optString("author_bgcolor"));
        model.setAuthorGender(jsonObject.optString("author_gender"));
        model.setAuthorFlowers(jsonObject.optInt("author_flowers"));
        model.setAuthorIdentity(jsonObject.optInt("author_identity"));
        model.setShowTimes(jsonObject.optInt("show_times"));
        model.setUpTimes(jsonObject.optInt("up_times"));
        model.setCommentTimes(jsonObject.optInt("comment_times"));
        model.setIconUrl(jsonObject.optString("icon_image"));
        model.setAppSize(jsonObject.optString("size"));
        model.setTestingApp(jsonObject.optBoolean("is_beta"));
        model.setTestingOver(jsonObject.optBoolean("is_beta_end"));
        // optInt gives 0 for a missing or zero value, which is stored as -1; e.g. 21 stays 21,
        // while an absent key becomes -1.
        model.setMinSdkVer(jsonObject.optInt("min_sdk_version") == 0 ? -1 : jsonObject.optInt("min_sdk_version"));

        // The image array is stored as its JSON text; parseDetailModels re-parses this string, so
        // it has to stay a JSON array.
        model.setContent(jsonObject.optJSONArray("all_images").toString());

        // Vote counts are also copied into an EstimateModel tied to this app id, stamped with the
        // current time and given an empty source.
        EstimateModel estimateModel = new EstimateModel();
        estimateModel.setAppId(model.getId());
        estimateModel.setUpNum(jsonObject.optInt("up_times"));
        estimateModel.setDownNum(jsonObject.optInt("down_times"));
        estimateModel.setUpUsers(CommonUserModel.parseUserModels(jsonObject.optJSONArray("up_users")));
        estimateModel.setSource("");
        estimateModel.setTimeUpdatedInMillis(Calendar.getInstance().getTimeInMillis());

        model.setEstimateModel(estimateModel);
        model.setCommentModels(CommentModel.parseCommentModels(jsonObject.optJSONArray("comments")));
        model.setSameApps(ShortAppModel.parseModels(jsonObject.optJSONArray("same_apps")));
        // Download links keyed by a fixed name per channel: three channel values are matched,
        // other channels are skipped, empty URLs are dropped, and a repeated channel keeps the
        // last non-empty URL.
        HashMap<String, String> map = new HashMap<String, String>();
        JSONArray downJsonArray = jsonObject.optJSONArray("download_urls");

        for (int i = 0; i < downJsonArray.length(); i++)
        {
            JSONObject downJsonUrl = downJsonArray.optJSONObject(i);
            String channel = downJsonUrl.optString("channel");
            // The channel match is exact and case-sensitive, as String.equals compares.
            if(channel.equals("direct"))
            {
                String url = downJsonUrl.optString("url");
                if(!TextUtils.isEmpty(url)){
                    map.put("Direct", url);
                }
            }else  if(channel.equals("wandoujia")){
                String url = downJsonUrl.optString("url");
                if(!TextUtils.isEmpty(url)){
                    map.put("Wandoujia", url);
                }
            }else if(channel.equals("googleplay")){
                String url = downJsonUrl.optString("url");
                if(!TextUtils.isEmpty(url)){
                    map.put("GooglePlay", url);
                }
            }
        }

        model.setDownloadUrls(map);

        return model;
    }

    /**
     * A missing "apps" array yields an empty list.
     */
    public static ArrayList<CommunityAppModel> parseAppModels(JSONObject jsonObject)
    {
        ArrayList<CommunityAppModel> models = new ArrayList<CommunityAppModel>();
        JSONArray jsonArray = jsonObject.optJSONArray("apps");

        if (jsonArray != null)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject appObj = jsonArray.optJSONObject(i);
                // Each element goes through the full parser, so every entry needs the arrays
                // parseAppModel reads.
                CommunityAppModel model = parseAppModel(appObj);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Fills only id, title as both appName and title, the icon from "icon", the two counts and the
     * source pair; detail fields are left unset.
     */
    public static CommunityAppModel parseFavAppModel(JSONObject jsonObject)
    {
        CommunityAppModel model = new CommunityAppModel();
        model.setId(jsonObject.optInt("id"));
        model.setAppName(jsonObject.optString("title"));
        model.setTitle(jsonObject.optString("title"));
        model.setIconUrl(jsonObject.optString("icon"));
        model.setUpTimes(jsonObject.optInt("up_times"));
        model.setCommentTimes(jsonObject.optInt("comment_times"));
        model.setSource(jsonObject.optString("source"));
        model.setSourceTitle(jsonObject.optString("source_msg"));
        return model;
    }

    public static ArrayList<CommunityAppModel> parseFavAppModels(JSONObject jsonObject)
    {
        ArrayList<CommunityAppModel> models = new ArrayList<CommunityAppModel>();
        // Favourites come from the "collections" array, parsed in order with the lean parser.
        JSONArray appList = jsonObject.optJSONArray("collections");

        for (int i = 0; i < appList.length(); i++)
        {
            models.add(parseFavAppModel(appList.optJSONObject(i)));
        }
        return models;
    }

    /**
     * Media articles reuse the favourite parser, so each entry is read with the same keys: id,
     * title, icon, counts and the source pair.
     */
    public static ArrayList<CommunityAppModel> parseMeidaArticle(JSONObject jsonObject) {
        ArrayList<CommunityAppModel> models = new ArrayList<CommunityAppModel>();
        JSONArray appList = jsonObject.optJSONArray("media_articles");
        for (int i = 0; i < appList.length(); i++)
        {
            models.add(parseFavAppModel(appList.optJSONObject(i)));
        }
        return models;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAuthorBgColor()
    {
        return authorBgColor;
    }

    public int getAuthorFlowers()
    {
        return authorFlowers;
    }

    public String getAuthorGender()
    {
        return authorGender;
    }

    public int getAuthorIdentity()
    {
        return authorIdentity;
    }

    public String getBgUrl()
    {
        return bgUrl;
    }

    public String getPageUrl()
    {
        return pageUrl;
    }

    public int getPos()
    {
        return pos;
    }

    public String getSource()
    {
        return source;
    }

    public String getSourceTitle()
    {
        return sourceTitle;
    }


    public AdapterType getType()
    {
        return type;
    }

    public boolean isTestingApp()
    {
        return isTestingApp;
    }

    public boolean isTestingOver()
    {
        return isTestingOver;
    }

    /**
     * Rebuilds detail models from the JSON text in content and appends one TYPE_RECOMMEND entry
     * last, so the list is one longer than what the parser returns. If content is not valid JSON
     * the stack trace is printed and an empty list comes back with no recommend entry.
     */
    @Override
    public ArrayList<DetailModel> parseDetailModels()
    {
        ArrayList<DetailModel> models = new ArrayList<DetailModel>();
        try
        {
            models = DetailModel.parseCommunityDetailModels(new JSONArray(getContent()));
            DetailModel recommendDetailModel = new DetailModel();
            recommendDetailModel.setType(DetailModel.DetailType.TYPE_RECOMMEND);
            models.add(recommendDetailModel);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return models;
    }



    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setAuthorBgColor(String authorBgColor)
    {
        this.authorBgColor = authorBgColor;
    }

    public void setAuthorFlowers(int authorFlowers)
    {
        this.authorFlowers = authorFlowers;
    }

    public void setAuthorGender(String authorGender)
    {
        this.authorGender = authorGender;
    }

    public void setAuthorIdentity(int authorIdentity)
    {
        this.authorIdentity = authorIdentity;
    }

    public void setBgUrl(String bgUrl)
    {
        this.bgUrl = bgUrl;
    }

    public void setPageUrl(String pageUrl)
    {
        this.pageUrl = pageUrl;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setSourceTitle(String sourceTitle)
    {
        this.sourceTitle = sourceTitle;
    }

    public void setTestingApp(boolean testingApp)
    {
        isTestingApp = testingApp;
    }

    public void setTestingOver(boolean testingOver)
    {
        isTestingOver = testingOver;
    }

    public void setType(AdapterType type)
    {
        this.type = type;
    }

}
