/*
 * Declares the update check as a GET carrying the package name, answered asynchronously through a
 * Callback with the JSON reply.
 */
package com.garvinex.library.restful;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UpgradeRestful {

    String TAG = "UpgradeRestful";

    @GET("/common/app/update/")
    void upgradeData(@Query("package_name") String package_name, Callback<JSONObject> dataCallback);

}
