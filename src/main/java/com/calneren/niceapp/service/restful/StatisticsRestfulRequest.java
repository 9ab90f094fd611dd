/*
 * Declares two Retrofit calls: an ad lookup by position and channel, and a signed form upload of a
 * log string. Both deliver JSONObject results to a Callback.
 */
package com.calneren.niceapp.service.restful;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface StatisticsRestfulRequest {

    @GET("/promotion/v2/")
    public void getAd(@Query("position") String position, 
                      @Query("channel") String channel, 
                      Callback<JSONObject> cb);
    
    /**
     * The whole log travels as one form field named nice_log_upload, next to the timestamp,
     * user_id and signature.
     */
    @FormUrlEncoded
    @POST("/api/log/upload/")
    public void logDownload(@Field("nice_log_upload") String log, 
                            @Field("timestamp") long timestamp, 
                            @Field("user_id") int userId,
                            @Field("signature") String signature, 
                            Callback<JSONObject> callback);
    
}
