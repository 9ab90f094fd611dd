/*
 * Uploads a merged log. The form body carries the log with a timestamp, user id and signature
 * taken from a Record built from the identifier. The client gets an SDK header, and the call goes
 * through sendRequest, so the device query and offline handling apply.
 */
package com.garvinex.sdk.analytics.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.garvinex.sdk.analytics.record.Record;
import com.garvinex.sdk.analytics.record.RecordFactory;
import com.garvinex.suite.utils.log.Logger;

import java.util.HashMap;

public class UploadClient extends RequestHelper {
    public static void uploadLog(Context context, String identifier, String log, AsyncHttpClient client, JsonResponseHandler jsonResponseHandler) {
        HashMap requestMap = new HashMap();
        Record record = RecordFactory.create(identifier);
        requestMap.put("nice_log_upload", log);
        requestMap.put("timestamp", record.getTime() + "");
        requestMap.put("user_id", record.getIdentifier() + "");
        requestMap.put("signature", record.getSignature());
        client.addHeader("ZM-analytics-sdk", "Android 1.0");
        Logger.e("reqMap=" + requestMap.toString());
        // The base URL can be replaced through the niceapp.logs.url system property.
        String url = System.getProperty("niceapp.logs.url", "https://logs.example") + "/api/log/upload/";
        sendRequest(context, url, client, new RequestParams(requestMap), jsonResponseHandler);
    }
}
