/*
 * Turns several server JSON layouts (article and app feeds, album entries, media articles, portal
 * entries and search results) into AppModel instances. These extend BaseAppModel with video,
 * voting, cover-comment, colour, tag and link fields. Each single-item parser fills a fresh model
 * from one layout, and the list variants loop over an array and call it. parseAppModel and
 * parseSearchModel record the ModuleType the data was parsed for. parseDetailModels later switches
 * on that value to decide whether a recommend row follows the details built from the content text.
 * Download links from the different layouts are normalised into a map keyed Direct, Wandoujia or
 * GooglePlay.
 */
package com.calneren.niceapp.model;

import android.text.TextUtils;

import com.calneren.niceapp.constant.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppModel extends BaseAppModel {

    private static final long serialVersionUID = 348662542515539991L;

    /**
     * Starts title, subtitle and digest as empty strings rather than null. Parsers that never set
     * some of them, such as parseSearchModel for digest, therefore still return non-null values.
     */
    public AppModel() {
        super();
        setTitle("");
        setSubTitle("");
        setDigest("");
    }

    private String videoUrl;
    private String videoShareUrl;
    private int articleType;
    private int actionType;
    private String promoteTag;
    private String recommendLevel;
    private int upNum;
    private int downNum;
    private boolean isPortrait;
    private String recommandedDate;
    private String recommandedBackgroundColor;
    /**
     * Among the parsers here, only parseAppModel and parseSearchModel set this value. The others
     * leave it null, which matters for parseDetailModels.
     */
    private AppConstant.ModuleType mModuleType;
    private int coverCommentId;
    /**
     * Built by parseAppModel only when cover_comment_id is positive; otherwise it stays null.
     */
    private CommentModel coverCommentModel;
    private String rgb;
    private String tagsStr;
    private String webUrl;

    /**
     * mModuleType must be set before this call, because switching on a null enum throws
     * NullPointerException. For NICE_DAILY and NICE_GAME, a non-empty detail list gets one extra
     * DetailModel of TYPE_RECOMMEND appended at the end. An empty list is returned unchanged, so a
     * recommend row never appears on its own.
     */
    @Override
    public ArrayList<DetailModel> parseDetailModels() {
        switch (mModuleType) {
            case NICE_DAILY:
            case NICE_GAME:
                ArrayList<DetailModel> recommmendDetailModels = DetailModel.parseDetailModels(getContent());
                if (recommmendDetailModels.size() > 0) {
                    DetailModel model = new DetailModel();
                    model.setType(DetailModel.DetailType.TYPE_RECOMMEND);
                    // Add 相关状态
                    recommmendDetailModels.add(model);
                }
                return recommmendDetailModels;
            default:
                return DetailModel.parseDetailModels(getContent());
        }
    }

    public int getActionType() {
        return actionType;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getCoverCommentId() {
        return coverCommentId;
    }

    public CommentModel getCoverCommentModel() {
        return coverCommentModel;
    }

    public int getDownNum() {
        return downNum;
    }

    public AppConstant.ModuleType getModuleType() {
        return mModuleType;
    }

    public String getPromoteTag() {
        return promoteTag;
    }

    public String getRecommandedBackgroundColor() {
        return recommandedBackgroundColor;
    }

    public String getRecommandedDate() {
        return recommandedDate;
    }

    public String getRecommendLevel() {
        return recommendLevel;
    }

    public String getRgb() {
        return rgb;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    public int getUpNum() {
        return upNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setCoverCommentId(int coverCommentId) {
        this.coverCommentId = coverCommentId;
    }

    public void setCoverCommentModel(CommentModel coverCommentModel) {
        this.coverCommentModel = coverCommentModel;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setModuleType(AppConstant.ModuleType moduleType) {
        mModuleType = moduleType;
    }

    public void setPromoteTag(String promoteTag) {
        this.promoteTag = promoteTag;
    }

    public void setRecommandedBackgroundColor(String recommandedBackgroundColor) {
        this.recommandedBackgroundColor = recommandedBackgroundColor;
    }

    public void setRecommandedDate(String recommandedDate) {
        this.recommandedDate = recommandedDate;
    }

    public void setRecommendLevel(String recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * Private, so among the parsers only parseAppModel fills the share URL.
     */
    private void setVideoShareUil(String videoShareUrl) {
        this.videoShareUrl = videoShareUrl;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Album extract
     */

    public static List<AppModel> parseAlbumApps(JSONArray jsonArray) {
        // Needs a non-null array whose elements are objects, each carrying a links array, since
        // neither is null-checked. Links of type direct, wandoujia or googleplay with a non-empty
        // url become the Direct, Wandoujia or GooglePlay entries, and other types are dropped. If
        // a type repeats, the later url wins. For example, links
        // [{type:direct,url:u1},{type:apk,url:u2}] give {Direct=u1}.
        List<AppModel> models = new ArrayList<AppModel>();
        for (int i = 0; i < jsonArray.length(); i++) {
            AppModel model = new AppModel();
            JSONObject object = jsonArray.optJSONObject(i);

            model.setTitle(object.optString("title"));
            model.setDigest(object.optString("digest"));
            model.setIconUrl(object.optString("icon_image"));
            model.setUpNum(object.optInt("up_times"));
            model.setShowTimes(object.optInt("share_times"));
            model.setId(object.optInt("article_id"));
            model.setArticleType(object.optInt("article_type"));
            model.setAppSize(object.optString("size"));
            model.setPackageName(object.optString("package_name"));

            JSONArray downloadArray = object.optJSONArray("links");

            HashMap<String, String> downloadMap = new HashMap<String, String>();

            for (int j = 0; j < downloadArray.length(); j++) {
                JSONObject downloadObject = downloadArray.optJSONObject(j);
                String type = downloadObject.optString("type");

                if (type.equals("direct")) {
                    String url = downloadObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        downloadMap.put("Direct", url);
                    }
                } else if (type.equals("wandoujia")) {
                    String url = downloadObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        downloadMap.put("Wandoujia", url);
                    }
                } else if (type.equals("googleplay")) {
                    String url = downloadObject.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        downloadMap.put("GooglePlay", url);
                    }
                }
            }

            model.setDownloadUrls(downloadMap);

            models.add(model);
        }

        return models;
    }

    /**
     * Both jsonObject and its info object must be present. Unlike the lighter parsers, this one
     * fills the voting, estimate, comment, same-app and video data and records moduleType for
     * parseDetailModels.
     */
    public static AppModel parseAppModel(JSONObject jsonObject, AppConstant.ModuleType moduleType) {
        AppModel model = new AppModel();
        model.setModuleType(moduleType);
        model.setContent(jsonObject.optString("content"));

        // optInt gives 0 for a missing id, so the cover comment and its author are built only for
        // a positive id.
        int commentId = jsonObject.optInt("cover_comment_id");
        if (commentId > 0) {
            CommentModel commentModel = new CommentModel();
            commentModel.setCommentId(commentId);
            commentModel.setContent(jsonObject.optString("cover_comment_content"));
            commentModel.setCreatedAt(jsonObject.optString("cover_comment_created_at"));

            CommonUserModel userModel = new CommonUserModel();
            userModel.setUserName(jsonObject.optString("cover_comment_author_name"));
            userModel.setUserIntro(jsonObject.optString("cover_comment_author_career"));
            userModel.setAvatarUrl(jsonObject.optString("cover_comment_author_avatar_url"));
            commentModel.setAuthorUser(userModel);

            model.setCoverCommentModel(commentModel);
        }

        model.setCoverImageUrl(jsonObject.optString("cover_image"));
        model.setCreatedTime(jsonObject.optString("create_time"));
        model.setDigest(jsonObject.optString("digest"));
        model.setIconUrl(jsonObject.optString("icon_image"));
        model.setId(jsonObject.optInt("id"));
        model.setRecommandedBackgroundColor(jsonObject.optString("recommanded_background_color"));
        model.setRecommandedDate(jsonObject.optString("recommanded_date"));
        model.setSubTitle(jsonObject.optString("sub_title"));
        model.setAuthorName(jsonObject.optString("author_username"));
        model.setAuthorCareer(jsonObject.optString("author_career"));
        model.setTitle(jsonObject.optString("title"));
        model.setUpdatedTime(jsonObject.optString("update_time"));
        model.setAppSize(jsonObject.optString("size"));
        model.setPackageName(jsonObject.optString("package_name"));
        // A missing or zero min_sdk_version is stored as -1 instead of 0. An absent key gives
        // optInt 0 and is stored as -1, while 21 stays 21.
        model.setMinSdkVer(jsonObject.optInt("min_sdk_version") == 0 ? -1 : jsonObject.optInt("min_sdk_version"));
        model.setRecommendLevel(jsonObject.optString("recommend_level"));
        // The explicit "" defaults keep the video fields non-null when the keys are absent.
        model.setVideoUrl(jsonObject.optString("video_url", ""));
        model.setIsPortrait(jsonObject.optBoolean("video_is_portrait", false));
        model.setVideoShareUil(jsonObject.optString("video_share_url", ""));

        // optJSONObject returns null when info is absent, and the next line reads from it. The
        // same info object also feeds EstimateModel together with up_users.
        JSONObject infoObject = jsonObject.optJSONObject("info");
        model.setUpNum(infoObject.optInt("up"));
        model.setDownNum(infoObject.optInt("down"));

        model.setEstimateModel(EstimateModel.parseEstimateModel(infoObject, jsonObject.optJSONArray("up_users")));
        model.setCommentModels(CommentModel.parseCommentModels(jsonObject.optJSONObject("comments")));
        model.setSameApps(ShortAppModel.parseModels(jsonObject.optJSONArray("same_apps")));

        // GooglePlay comes from the top-level download_url. Entries in other_download_url add
        // Direct or Wandoujia, and any other app_market_name is skipped. Because HashMap.put
        // replaces values, a later entry for the same market overwrites an earlier one.
        final HashMap<String, String> downloadMap = new HashMap<String, String>();

        String googlePlayUrl = jsonObject.optString("download_url");
        if (!TextUtils.isEmpty(googlePlayUrl)) {
            downloadMap.put("GooglePlay", googlePlayUrl);
        }

        JSONArray otherArray = jsonObject.optJSONArray("other_download_url");
        // The null check sits in the loop condition, so a missing other_download_url simply means
        // zero iterations.
        for (int i = 0; otherArray != null && i < otherArray.length(); i++) {
            JSONObject object = otherArray.optJSONObject(i);
            String marketName = object.optString("app_market_name");

            if (marketName.equals("direct")) {
                String url = object.optString("download_url");
                if (!TextUtils.isEmpty(url)) {
                    downloadMap.put("Direct", url);
                }
            } else if (marketName.equals("wandoujia")) {
                String url = object.optString("download_url");
                if (!TextUtils.isEmpty(url)) {
                    downloadMap.put("Wandoujia", url);
                }
            }
        }
        model.setDownloadUrls(downloadMap);
        return model;
    }

    /**
     * Reads apps when that key exists and articles otherwise, so if both exist only apps is used.
     * A null object, neither key, or a non-array value gives an empty list. Every element is
     * parsed with the same moduleType.
     */
    public static ArrayList<AppModel> parseAppModels(JSONObject jsonObject, AppConstant.ModuleType moduleType) {
        ArrayList<AppModel> models = new ArrayList<AppModel>();
        JSONArray jsonArray = null;

        if (jsonObject != null) {
            if (jsonObject.has("apps")) {
                jsonArray = jsonObject.optJSONArray("apps");
            } else if (jsonObject.has("articles")) {
                jsonArray = jsonObject.optJSONArray("articles");
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    models.add(parseAppModel(object, moduleType));
                }
            }
        }

        return models;
    }

    /**
     * Leaves moduleType null, so parseDetailModels must not be called on these models. Tags are
     * flattened into a single display string.
     */
    public static AppModel parseMediaArticle(JSONObject jsonObject) {
        AppModel model = new AppModel();
        model.setArticleType(jsonObject.optInt("article_type"));
        model.setUpNum(jsonObject.optInt("up_times"));
        model.setTitle(jsonObject.optString("title"));
        model.setCoverImageUrl(jsonObject.optString("cover_image"));
        model.setRecommendLevel(jsonObject.optString("recommend_level"));
        model.setSubTitle(jsonObject.optString("sub_title"));
        model.setId(jsonObject.optInt("id"));
        model.setDigest(jsonObject.optString("digest"));
        model.setIconUrl(jsonObject.optString("icon_image"));
        model.setRgb(jsonObject.optString("rgb"));

        JSONArray tagArray = jsonObject.optJSONArray("tags");

        // Each tag is prefixed with # and tags are separated by two spaces, with no trailing
        // separator. ["game","rpg"] becomes "#game  #rpg", and a missing tags array gives an empty
        // string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
            builder.append("#").append(tagArray.optString(i));
            if (i < tagArray.length() - 1) {
                builder.append("  ");
            }
        }

        model.setTagsStr(builder.toString());

        return model;
    }

    /**
     * A null object or a missing media_articles array gives an empty list rather than null.
     */
    public static ArrayList<AppModel> parseMediaArticles(JSONObject object) {
        ArrayList<AppModel> mediaArticles = new ArrayList<AppModel>();
        if (object != null) {
            JSONArray mArray = object.optJSONArray("media_articles");
            if (mArray != null) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mObject = mArray.optJSONObject(i);
                    mediaArticles.add(AppModel.parseMediaArticle(mObject));
                }
            }
        }
        return mediaArticles;
    }

    /**
     * jsonArray must be non-null. These entries are the only ones here that set actionType, webUrl
     * and promoteTag. Author id, name and avatar are copied only when an author object is present.
     */
    public static List<AppModel> parsePortalApps(JSONArray jsonArray) {
        List<AppModel> models = new ArrayList<AppModel>();
        for (int i = 0; i < jsonArray.length(); i++) {
            AppModel model = new AppModel();
            JSONObject object = jsonArray.optJSONObject(i);

            model.setTitle(object.optString("title"));
            model.setSubTitle(object.optString("sub_title"));
            model.setIconUrl(object.optString("icon_image"));
            model.setArticleType(object.optInt("article_type"));
            model.setActionType(object.optInt("action_type"));
            model.setUpNum(object.optInt("up_times"));
            model.setRecommendLevel(object.optString("recommend_level"));
            model.setWebUrl(object.optString("url"));
            model.setId(object.optInt("id"));
            model.setPromoteTag(object.optString("promote_tag"));

            JSONObject authorObject = object.optJSONObject("author");
            if (authorObject != null) {
                model.setAuthorId(authorObject.optInt("id"));
                model.setAuthorName(authorObject.optString("userName"));
                model.setAuthorAvatarUrl(authorObject.optString("avatar_url"));
            }
            models.add(model);
        }

        return models;
    }

    /**
     * Fills only the fields a search row shows. Digest keeps the constructor's empty string.
     */
    private static AppModel parseSearchModel(JSONObject jsonObject, AppConstant.ModuleType moduleType) {
        AppModel model = new AppModel();
        model.setPackageName(jsonObject.optString("package_name"));
        model.setIconUrl(jsonObject.optString("icon_url"));
        model.setId(jsonObject.optInt("id"));
        model.setSubTitle(jsonObject.optString("sub_title"));
        model.setTitle(jsonObject.optString("title"));
        model.setModuleType(moduleType);
        return model;
    }

    /**
     * Returns an insertion-ordered map in which zuimei.daily, built from articles, comes before
     * zuimei.community, built from apps. A group is added only when it has at least one row, so an
     * object with neither array gives an empty map. The object itself must be non-null.
     */
    public static LinkedHashMap<String, ArrayList<AppModel>> parseSearchModels(JSONObject jsonObject) {
        LinkedHashMap<String, ArrayList<AppModel>> empty = new LinkedHashMap<String, ArrayList<AppModel>>();

        ArrayList<AppModel> daily = new ArrayList<AppModel>();
        JSONArray dailyArray = jsonObject.optJSONArray("articles");
        for (int i = 0; dailyArray != null && i < dailyArray.length(); i++) {
            JSONObject dailyObject = dailyArray.optJSONObject(i);
            daily.add(parseSearchModel(dailyObject, AppConstant.ModuleType.NICE_DAILY));
        }

        if (!daily.isEmpty()) {
            empty.put("zuimei.daily", daily);
        }

        ArrayList<AppModel> community = new ArrayList<AppModel>();
        JSONArray communityArray = jsonObject.optJSONArray("apps");
        for (int i = 0; communityArray != null && i < communityArray.length(); i++) {
            JSONObject decoratorObject = communityArray.optJSONObject(i);
            community.add(parseSearchModel(decoratorObject, AppConstant.ModuleType.COMMUNITY));
        }

        if (!community.isEmpty()) {
            empty.put("zuimei.community", community);
        }

        return empty;
    }

}
