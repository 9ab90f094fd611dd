/*
 * Declares the Retrofit endpoints for app lists and details, the home layout, categories and tags,
 * favourites, albums, comments and replies, community submissions and votes, invitation codes,
 * upload tokens, media articles and rankings. Each method returns void and hands the parsed body,
 * or a RetrofitError, to its Callback asynchronously. Reads send their arguments as query or path
 * values. Every POST except searchApps is form-encoded with a timestamp, user_id and signature
 * triple that the caller must build, since nothing here computes or checks it. The interface
 * itself holds no state, so any ordering between calls is left to the caller.
 */
package com.calneren.niceapp.service.restful;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations, and each path is resolved
 * against the endpoint of the adapter that creates it. Because each method takes a Callback and
 * returns void, a call does not block the calling thread.
 */
public interface NiceAppRestfulRequest {

    /*
     *Apps request 
     */
    
    @GET("/api/apps/app/daily/")
    public void listDailyApps(@Query("platform") int platform, 
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);
    
    /**
     * Unlike listDailyApps, which pages by page and page_size, this asks for a range: from is sent
     * as begin and to as end, both as raw longs with no unit conversion here.
     */
    @GET("/api/apps/app/daily_app/")
    public void listDailyAppsTimeInterval(@Query("platform") int platform,
            @Query("begin") long from, 
            @Query("end") long to,
            Callback<JSONObject> callback);

    /**
     * This is the only call that yields a JSONArray rather than a JSONObject, so the converter
     * must produce an array here. sync_date and include_content pass through unchecked, with
     * include_content an int flag rather than a boolean.
     */
    @GET("/api/apps/app/")
    public void listAllApps(@Query("platform") int platform, 
            @Query("sync_date") long date, 
            @Query("include_content") int content,
            Callback<JSONArray> callback);

    /**
     * The title becomes part of the route segment instead of the query string, while platform is
     * still a query parameter.
     */
    @GET("/api/apps/app/title/{title}/")
    public void queryAppByTitle(@Path("title") String authorTitle,
            @Query("platform") int platform, 
            Callback<JSONObject> callback);

    /**
     * The ranking list is paged but, unlike most list calls here, takes no platform argument.
     */
    @GET("/api/v2/apps/rank/")
    public void listRankingApps(@Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);

    @GET("/api/apps/app/game/")
    public void queryNiceGameApps(@Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);

    /**
     * Uses the same page and page_size paging as the game list above, plus a platform query that
     * the game list does not send.
     */
    @GET("/api/apps/app/neice/")
    public void queryNiceTestApps(@Query("platform") int platform,
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * Retrofit omits a query parameter whose value is null, so calling this with a null channel
     * issues the same request as the two-argument overload below.
     */
    @GET("/api/apps/app/{appId}/")
    public void queryDetail(@Path("appId") int appId, 
            @Query("channel") String channel,
            Callback<JSONObject> callback);

    /**
     * Uses the same route as the overload above and sends no channel parameter at all.
     */
    @GET("/api/apps/app/{appId}/")
    public void queryDetail(@Path("appId") int appId,
            Callback<JSONObject> callback);
    
    /***
     * Apps in layout 
     */
    
    @GET("/api/v2/home/")
    public void listPortalData(@Query("platform") int platform, 
            @Query("user_id") int userId, 
            @Query("v") int version,
            Callback<JSONObject> callback);
    
    /**
     * There is no paging or count argument, so the caller cannot choose how many apps come back.
     */
    @GET("/api/v2/apps/random/")
    public void listRandomApps(@Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * topicId is sent under the query key topic rather than as a path segment, as the album and
     * category calls use.
     */
    @GET("/api/apps/app/topic/")
    public void listTopicApps(@Query("topic") int topicId, 
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    @GET("/api/apps/app/promote/")
    public void queryAppPromoteApps(@Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);

    /**
     * start_date is a String, so the caller formats the date; the interface applies no format or
     * validation.
     */
    @GET("/api/v3/apps/")
    public void listPortalApps(@Query("start_date") String date, 
            Callback<JSONObject> callback);
    
    /***
     * Apps in categories
     */

    @GET("/api/category/{tagId}/all/")
    public void queryAppsByTag(@Path("tagId") int tagId,
            @Query("type") String type, 
            @Query("order") String order, 
            @Query("platform") int platform,
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * Mirrors the tag-id query above, but identifies the tag by its title inside the path on a
     * separate route; type, order, platform and paging are sent the same way.
     */
    @GET("/api/category/title/{tagTitle}/all/")
    public void queryAppsByTagTitle(@Path("tagTitle") String tagTitle,
            @Query("type") String type, 
            @Query("order") String order,
            @Query("platform") int platform, 
            @Query("page") int page,
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /***
     * Category apps
     */
    
    @GET("/api/navigation/all/app/top/")
    public void listCategoryApps(@Query("platform") int platform,
            Callback<JSONObject> callback);
    
    /**
     * categoryId fills the cid path segment. The top-level category list above takes only
     * platform, so paging applies only to this per-category call.
     */
    @GET("/api/navigation/{cid}/app/all/")
    public void listAppsInCategory(@Path("cid") int categoryId,
            @Query("platform") int platform, 
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);
    
    
    /***
     * User app collection
     */
    
    @GET("/api/user/{userId}/fav/")
    public void listFavs(@Path("userId") int userId, 
            @Query("platform") int platform, 
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * This uses a different route from listFavs above and a different argument order, with
     * platform last. Page, page_size and platform are all ints, so a swapped positional argument
     * still compiles but sends the wrong values.
     */
    @GET("/api/collect/{userId}/all/")
    public void queryPersonalFavApps(@Path("userId") int userId,
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            @Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * The app id goes in the path, and the timestamp, user_id and signature go in the form body;
     * the signature string is sent exactly as given.
     */
    @FormUrlEncoded
    @POST("/api/app/{appId}/fav/")
    public void favApp(@Path("appId") int appId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId, 
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    
    /***
     * Albums
     */
    
    @GET("/api/v2/albums/{albumId}/")
    public void listAlbumApps(@Path("albumId") int albumId,
            Callback<JSONObject> callback);
    
    /**
     * This is a paged album list; a single album's apps come from listAlbumApps, which takes the
     * id in the path and has no paging.
     */
    @GET("/api/v2/albums/")
    public void listAlbums(@Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);
    
    /***
     * Comment requests 
     */
    
    @GET("/api/apps/comment/")
    public void listComments(@Query("app") int appId, 
            @Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);
    
    /**
     * This is a signed POST with the comment id in the path and a body of only the timestamp,
     * user_id and signature.
     */
    @FormUrlEncoded
    @POST("/api/comment/{commentId}/digg/")
    public void diggComment(@Path("commentId") int commentId,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId, 
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * The target id goes in the path under /api/app/, while type, content and the signed triple go
     * in the body. queryComments below reads back with the same articleId and type pair.
     */
    @FormUrlEncoded
    @POST("/api/app/{articleId}/post_comment/")
    public void comment(@Path("articleId") int articleId, 
            @Field("type") String type, 
            @Field("content") String content,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId, 
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * user_id is a plain query value here, not part of a signature, so this read is unsigned.
     */
    @GET("/api/comment/{articleId}/all/")
    public void queryComments(@Path("articleId") int articleId,
            @Query("user_id") int userId, 
            @Query("type") String type, 
            @Query("page") int page, 
            @Query("page_size") int pageSize, 
            Callback<JSONObject> callback);

    /**
     * Pages through the replies under the comment id given in the path.
     */
    @GET("/api/comment/{parentCommentId}/get_replys/")
    public void queryCommentReplays(@Path("parentCommentId") int parentCommentId,
            @Query("page") int page, 
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * Two ids are sent independently: baseCommentId fills the path and replayId goes in the
     * parent_id field, and nothing here ties one to the other.
     */
    @FormUrlEncoded
    @POST("/api/comment/{baseCommentId}/post_reply/")
    public void commentReplay(@Path("baseCommentId") int baseCommentId, 
            @Field("parent_id") int replayId,
            @Field("type") String type, 
            @Field("content") String content, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId, 
            @Field("signature") String signature, 
            Callback<JSONObject> callback);

    /**
     * Reports a comment through the v2 report route under /api/comment/; replies use the separate
     * /api/reply/ route below with the same fields.
     */
    @FormUrlEncoded
    @POST("/api/comment/{commentId}/report/v2/")
    public void alertComment(@Path("commentId") int commentId, 
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature, 
            Callback<JSONObject> callback);

    /**
     * Takes the same signed fields as alertComment, but the id is routed under /api/reply/, so
     * choosing the wrong method still compiles but targets the other route.
     */
    @FormUrlEncoded
    @POST("/api/reply/{commentId}/report/")
    public void alertCommentReplay(@Path("commentId") int commentId, 
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature, 
            Callback<JSONObject> callback);

    /**
     * Comments and replies are deleted through different route prefixes with identical parameters,
     * so picking the wrong one of these two methods still compiles.
     */
    @FormUrlEncoded
    @POST("/api/comment/{commentId}/del/")
    public void deleteComment(@Path("commentId") int commentId,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId, 
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    @FormUrlEncoded
    @POST("/api/reply/{commentId}/del/")
    public void deleteCommentReplay(@Path("commentId") int commentId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId, 
            @Field("signature") String signature, 
            Callback<JSONObject> callback);
    
    
    /***
     * Topic/Category tag
     */
    
    @GET("/api/apps/topic/")
    public void listTopics(@Query("platform") int platform, 
            Callback<JSONObject> callback);    
    
    /**
     * type is a free String passed through as-is alongside platform.
     */
    @GET("/api/community/tags/")
    public void queryTags(@Query("type") String type, 
            @Query("platform") int platform,
            Callback<JSONObject> callback);
    
    
    /***
     * Community requests
     */
    
    @GET("/api/community/app/{appId}/") 
    public void queryCommunityDetail(@Path("appId") int appId, 
            @Query("channel") String channel,
            Callback<JSONObject> callback);

    /**
     * This pair behaves like queryDetail: a null channel on the overload above gives the same
     * request as this one.
     */
    @GET("/api/community/app/{appId}/") 
    public void queryCommunityDetail(@Path("appId") int appId,
            Callback<JSONObject> callback);

    @GET("/api/community/comments/")
    public void listCommentsCommunity(@Query("app_id") int appId, 
            @Query("comment_id") int commentId,
            @Query("page_size") int pageIndex, 
            Callback<JSONObject> callback);

    /**
     * Unlike comment, the app id is sent as the app_id body field rather than as a path segment.
     */
    @FormUrlEncoded
    @POST("/api/community/comment/new/")
    public void commentCommunity(@Field("app_id") int appId, 
            @Field("content") String content,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature, 
            Callback<JSONObject> callback);

    /**
     * The page argument is sent under the query key pos, not page. The beta list below does the
     * same, while the hot and per-user lists use page.
     */
    @GET("/api/community/apps/")
    public void queryCommunityNewApps(@Query("pos") int page, 
            @Query("page_size") int pageSize, 
            @Query("platform") int platform,
            Callback<JSONObject> callback);
    
    @GET("/api/community/apps/beta/")
    public void queryCommunityTestApps(@Query("pos") int page,
            @Query("page_size") int pageSize, 
            @Query("platform") int platform,
            Callback<JSONObject> callback);
    
    @GET("/api/community/recommend_apps/")
    public void queryCommunityHotApps(@Query("page") int page, 
            @Query("page_size") int pageSize, 
            @Query("platform") int platform,
            Callback<JSONObject> callback);
    
    /**
     * userId goes in the path and no signature is sent, so this lists apps for whatever user id is
     * passed.
     */
    @GET("/api/user/{userId}/community/apps/")
    public void queryCommunityUserApps(@Path("userId") int userId,
            @Query("page") int page, 
            @Query("page_size") int pageSize, 
            @Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * Everything is sent as a form field: the icon, cover and image arguments are Strings sent
     * as-is, and size is a float.
     */
    @FormUrlEncoded
    @POST("/api/community/app/new/")
    public void publishApp(@Field("title") String title, 
            @Field("sub_title") String subTitle,
            @Field("icon_image") String icon,
            @Field("package_name") String packageName,
            @Field("tags") String tags, 
            @Field("description") String desc,
            @Field("cover_image") String cover, 
            @Field("all_images") String images,
            @Field("size") float size, 
            @Field("platform") int platform,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    /**
     * Uses the same route and fields as the overload above, plus ArticleId and Type. These two
     * keys are capitalised, unlike the other fields in this interface, and are sent with exactly
     * those names.
     */
    @FormUrlEncoded
    @POST("/api/community/app/new/")
    public void publishApp(@Field("title") String title, 
            @Field("sub_title") String subTitle,
            @Field("icon_image") String icon,
            @Field("package_name") String packageName,
            @Field("tags") String tags, 
            @Field("description") String desc,
            @Field("cover_image") String cover, 
            @Field("all_images") String images,
            @Field("size") float size, 
            @Field("platform") int platform,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature,
            @Field("ArticleId") int midId, 
            @Field("Type") String type,
            Callback<JSONObject> callback);

    /**
     * Identifies the app by the app_id field and sends the same descriptive fields as publishApp
     * except icon_image, for which this call has no parameter.
     */
    @FormUrlEncoded
    @POST("/api/community/app/modify/")
    public void editCommunityApp(@Field("app_id") int appId,
            @Field("title") String title, 
            @Field("sub_title") String subTitle, 
            @Field("package_name") String packageName,
            @Field("tags") String tags, 
            @Field("description") String description,
            @Field("cover_image") String cover, 
            @Field("all_images") String images, 
            @Field("size") float size, 
            @Field("platform") int platform, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * app_id and platform travel in the body, not the path, together with the signed triple.
     */
    @FormUrlEncoded
    @POST("/api/community/app/del/")
    public void deleteCommunityApp(@Field("app_id") int appId, 
            @Field("platform") int platform, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * Community votes send app_id as a body field, whereas the non-community bravoApp and soSoApp
     * put the id in the path.
     */
    @FormUrlEncoded
    @POST("/api/community/app/up/")
    public void bravoAppCommunity(@Field("app_id") int appId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * This is the down-route counterpart of bravoAppCommunity, with identical fields.
     */
    @FormUrlEncoded
    @POST("/api/community/app/down/")
    public void soSoAppCommunity(@Field("app_id") int appId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * Despite its query-style name, this is a signed form POST to the show route with app_id in
     * the body.
     */
    @FormUrlEncoded
    @POST("/api/community/app/show/")
    public void queryShowTimes(@Field("app_id") int appId,
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    /**
     * Mixes both styles: appId is a path segment, while platform and the signed triple are body
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/community/app/{appId}/report/")
    public void alertCommunityApp(@Path("appId") int appId, 
            @Field("platform") int platform, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    /**
     * Unlike favApp, this also sends platform in the body along with the signed triple.
     */
    @FormUrlEncoded
    @POST("/api/collect/{appId}/community/")
    public void communityFavApp(@Path("appId") int appId,
            @Field("platform") int platform, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    /**
     * This is the only POST here without the timestamp, user_id and signature fields; keyword and
     * platform go in the form body.
     */
    @FormUrlEncoded
    @POST("/api/search/")
    public void searchApps(@Field("keyword") String keyword, 
            @Field("platform") int platform, 
            Callback<JSONObject> callback);
    
    /***
     * Community Auth Request 
     */
    
    @GET("/api/invitation/code/{userId}/check/")
    public void checkCommunityAuthStatusGET(@Path("userId") int userId, Callback<JSONObject> callback);
    
	
    /**
     * In this signed call user_id comes before timestamp, while several other signed calls put
     * timestamp first. The order only matters for positional Java arguments, since the field names
     * are fixed.
     */
    @FormUrlEncoded
    @POST("/api/invitation/code/apply/")
    public void applyAuthCode(@Field("email") String email, 
            @Field("intro") String intro, 
            @Field("user_id") int userId,
            @Field("timestamp") long timestamp,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
	
    
    /**
     * user_info and code are sent as plain strings along with the signed fields.
     */
    @FormUrlEncoded
    @POST("/api/invitation/code/grant/")
    public void grant(@Field("user_info") String info, 
            @Field("code") String code, 
            @Field("user_id") int userId,
            @Field("timestamp") long timestamp,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
	
    
    /**
     * This is the POST counterpart of checkCommunityAuthStatusGET: the user id moves from the path
     * into a signed form body.
     */
    @FormUrlEncoded
    @POST("/api/invitation/code/check/")
    public void checkCommunityAuthStatus(@Field("user_id") int userId, 
            @Field("timestamp") long timestamp,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    
    /***
     * Up token
     */
    
    @FormUrlEncoded
    @POST("/api/community/uptoken/")
    public void queryUpToken(
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    
    /***
     * UP Vote
     */
    
    @GET("/api/up/all/")
    public void queryUpUsers(@Query("id") int articleId, 
            @Query("type") String type,
            @Query("platform") int platform,
            @Query("page") int page,
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);
    
    /**
     * This is the count counterpart of queryUpUsers, with the same id, type and platform keys but
     * no paging.
     */
    @GET("/api/up/all/count/")
    public void queryUpUsersCount(@Query("id") int articleId, 
            @Query("type") String type,
            @Query("platform") int platform,
            Callback<JSONObject> callback);
    
    /**
     * The app id is in the path and the body carries only the signed triple; soSoApp below uses
     * the down route with the same fields.
     */
    @FormUrlEncoded
    @POST("/api/app/{appId}/up/")
    public void bravoApp(@Path("appId") int appId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    @FormUrlEncoded
    @POST("/api/app/{appId}/down/")
    public void soSoApp(@Path("appId") int appId,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature, 
            Callback<JSONObject> callback);
    
    
    /***
     * User tracks 
     */
    
    @GET("/api/user/{userId}/statics/")
    public void queryUserTracks(@Path("userId") int userId,
            Callback<JSONObject> callback);
    
    
    /***
     * Media articles
     */
    
    @GET("/api/v3/mediaarticles/top/")
    public void queryTopMediaArticle(@Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * This is a paged list of media articles; the top articles come from queryTopMediaArticle,
     * which takes only platform.
     */
    @GET("/api/v3/mediaarticles/all/")
    public void queryMediaArticle(@Query("page") int page,
            @Query("page_size") int pageSize,
            @Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * The article id is in the path, and the route ends in view with no trailing slash, unlike
     * most routes here; Retrofit sends the path exactly as written.
     */
    @GET("/api/media/{articleId}/view")
    public void queryNiceGoodsDetail(@Path("articleId") int articleId,
            Callback<JSONObject> callback);
    
    /**
     * ad 
     */
    @GET("/api/adver/")
    public void queryCommunityAd(@Query("platform") int platform,
            @Query("utm_medium") String utmMedium,
            @Query("utm_source") String utmSource,
            Callback<JSONObject> callback);
    
    /**
     * Common media requests
     */
    @GET("/api/media/list")
    public void listCommonData(@Query("type") String type,
            @Query("platform") int platform,
            @Query("page") int page,
            @Query("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * The Java parameter is named appId but fills the articleId path segment. These votes go to
     * the media route rather than bravoApp's app route.
     */
    @FormUrlEncoded
    @POST("/api/media/{articleId}/up/")
    public void commonBravoApp(@Path("articleId") int appId, 
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId,
            @Field("signature") String signature,
            Callback<JSONObject> callback);

    @FormUrlEncoded
    @POST("/api/media/{articleId}/down/")
    public void commonSoApp(@Path("articleId") int appId,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature, 
            Callback<JSONObject> callback);
    
    /**
     * Community  ranking
     */

    @GET("/api/community/rank/apps/")
    public void listRankingCategoryApps(Callback<JSONObject> callback);
    
    /**
     * Like listRankingCategoryApps above, this takes no request arguments; the callback is its
     * only parameter.
     */
    @GET("/api/community/rank/users/")
    public void listRankingCategoryUsers(Callback<JSONObject> callback);

    
}
