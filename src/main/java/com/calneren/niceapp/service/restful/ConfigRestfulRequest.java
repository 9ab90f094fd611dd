/*
 * Declares the single Retrofit call that fetches configuration for a platform and user id as a
 * JSONObject.
 */
package com.calneren.niceapp.service.restful;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface ConfigRestfulRequest {

    @GET("/api/config/")
    public void queryConfig(@Query("platform") int platform,
                            @Query("user_id") int userId, 
                            Callback<JSONObject> callback);
}
