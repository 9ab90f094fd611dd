/*
 * Uploads a batch of logged events: a Record built from the user id supplies the timestamp,
 * identifier and signature, which go with the JSON log into the POST body. The request then goes
 * through loadDataPost, which adds the device query string and handles the offline case.
 */
package com.garvinex.sdk.analytics.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.garvinex.sdk.analytics.constant.RestfulConstant;
import com.garvinex.sdk.analytics.record.Record;
import com.garvinex.sdk.analytics.record.RecordFactory;
import com.garvinex.suite.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ZMAnalyticsRestful extends BaseRestful {

    public static void postDataToServer(Context context, String userId, String jsonStr, AsyncHttpClient asyncHttpClient, MyJsonHttpResponseHandler responseHandler) {
        Map<String, String> reqMap = new HashMap<>();
        Record tk = RecordFactory.create(userId);
        reqMap.put("nice_log_upload", jsonStr);
        reqMap.put("timestamp", tk.getTime() + "");
        reqMap.put("user_id", tk.getIdentifier() + "");
        reqMap.put("signature", tk.getSignature());
        // addHeader stores the header on the client, so it is also sent on that client's later
        // requests.
        asyncHttpClient.addHeader("ZM-analytics-sdk", RestfulConstant.RELEASE_SDK_VERSION);
        Logger.e("reqMap=" + reqMap.toString());
        loadDataPost(context, RestfulConstant.DOMAIN_URL + "api/log/upload/", asyncHttpClient, new RequestParams(reqMap), responseHandler);
    }
}
