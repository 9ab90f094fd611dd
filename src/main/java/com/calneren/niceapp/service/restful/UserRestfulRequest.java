/*
 * Declares Retrofit calls for user notifications, profile edits, statistics and sign-up. The two
 * sign-up calls send third-party credentials with no user_id or signature. The other POSTs carry a
 * caller-built timestamp, user_id and signature triple, and the statistic read is an unsigned GET.
 */
package com.calneren.niceapp.service.restful;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserRestfulRequest {

    /**
     * last_check_time is sent separately from timestamp; both are longs, so swapping them compiles
     * but changes the request.
     */
    @FormUrlEncoded
    @POST("/api/notify/")
    public void checkMessages(@Field("last_check_time") long lastCheckTime, 
            @Field("platform") int platform,
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId, 
            @Field("signature") String signature, 
            Callback<JSONObject> callback);

    /**
     * The paging values come after the signed fields and are sent as form fields, not query
     * parameters.
     */
    @FormUrlEncoded
    @POST("/api/notify/all/")
    public void listAllMsgs(
            @Field("timestamp") long timestamp, 
            @Field("user_id") int userId,
            @Field("signature") String signature,
            @Field("page") int page,
            @Field("page_size") int pageSize,
            Callback<JSONObject> callback);

    /**
     * gender and bg_color are Strings sent as-is, and avatar goes under the form key image.
     */
    @FormUrlEncoded
    @POST("/api/user/profile/")
    public void modifyUserInfo(@Field("nick") String nick, 
            @Field("description") String description, 
            @Field("gender") String gender,
            @Field("image") String avatar, 
            @Field("bg_color") String bgColor,
            @Field("timestamp") long timestamp,
            @Field("user_id") int userId, 
            @Field("signature") String signature,
            Callback<JSONObject> callback);
    
    @GET("/api/user/{userId}/statistic/")
    public void queryUserstatistic(@Path("userId") int userId,
            @Query("platform") int platform,
            Callback<JSONObject> callback);

    /**
     * expiresIn is a long passed through unchanged, and the request carries no user_id or
     * signature.
     */
    @FormUrlEncoded
    @POST("/api/user/signup/")
    public void signup(@Field("sns_type") String snsType,
            @Field("sns_id") String snsId, 
            @Field("access_token") String accessToken,
            @Field("expires_in") long expiresIn,
            Callback<JSONObject> callback);

    
    /**
     * The third-party id goes under weibo_uid instead of sns_id, and no sns_type field is sent.
     */
    @FormUrlEncoded
    @POST("/api/user/weibo/signup/")
    public void signupWithWeiboUser(@Field("weibo_uid") String snsId, 
            @Field("access_token") String accessToken,
            @Field("expires_in") long expiresIn,
            Callback<JSONObject> callback);
}
