/*
 * Sends analytics POST requests. sendRequest appends a query string of device and app fields from
 * buildParams to the URL, then posts when any network reports connected; otherwise it reports
 * failure to the handler after a delay. The version and language helpers supply query fields and
 * return empty or zero values when lookup fails.
 */
package com.garvinex.sdk.analytics.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.garvinex.analysis.R;
import com.garvinex.sdk.analytics.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RequestHelper {
    /**
     * Created on the first offline request and kept for later ones; it runs on the looper of the
     * thread that created it, which is the main thread when called from ReportBase.
     */
    private static Handler delayHandler;

    /**
     * Maps a few language codes to region forms, so "zh" becomes "zh-cn" and "en" becomes "en-us";
     * other codes come back lowercased, and any error gives an empty string.
     */
    public static String getLanguage() {
        String str = "";
        try {
            String lang = Locale.getDefault().getLanguage();
            if (lang == null) {
                lang = "";
            }
            str = lang.toLowerCase();
            if (str.equals("zh")) {
                str = "zh-cn";
            } else if (str.equals("tw")) {
                str = "zh-tw";
            } else if (str.equals("en")) {
                str = "en-us";
            }
        } catch (Throwable e) {
            str = "";
        }
        return str;
    }

    /**
     * Returns a string such as "?platform=android&lang=en-us&..." with each value URL-encoded as
     * UTF-8 and pairs joined by "&"; the pair order follows HashMap iteration and is not fixed.
     */
    protected static String buildParams(Context context) {
        HashMap params = new HashMap();
        params.put("openUDID", DeviceInfo.getOpenUdid(context));
        if (DeviceInfo.isTablet(context)) {
            params.put("platform", "androidpad");
        } else {
            params.put("platform", "android");
        }
        params.put("imsi", DeviceInfo.getImsi(context));
        params.put("appVersion", "" + getVersionName(context));
        params.put("appVersionCode", "" + getVersionCode(context));
        params.put("systemVersion", "" + Build.VERSION.SDK_INT);
        params.put("resolution", DeviceInfo.getResolution(context));
        params.put("channel", context.getString(R.string.drarivo_sdk_analysis_channel));
        params.put("app_client", "android_downloader_analytics");
        params.put("lang", getLanguage());
        params.put("packageName", context.getPackageName());
        params.put("timestamp", "" + System.currentTimeMillis());
        String query = "?";
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            String value = (String) entry.getValue();
            // Values that cannot be encoded are sent as NONE
            String encoded = "NONE";
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable e) {
            }
            query = query + (String) entry.getKey() + "=" + encoded + "&";
        }
        // Drops the "&" added after the last pair.
        return query.substring(0, -1 + query.length());
    }

    protected static void sendRequest(final Context context, String url, AsyncHttpClient client,
                                      RequestParams params, final JsonResponseHandler responseHandler) {
        String str = url + buildParams(context);
        if (isNetworkAvailable(context)) {
            client.post(context, str, params, responseHandler);
        } else {
            // The handler receives onStart and then, 500 ms later, onFailure with status 0 and no
            // body, so it sees the same start-then-failure calls as for a request that fails.
            responseHandler.onStart();
            if (delayHandler == null) {
                delayHandler = new Handler();
            }
            // Without a connection the request fails after a short delay
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    responseHandler.onFailure(0, null, (byte[]) null, new Exception());
                }
            }, 500L);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16384).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero when the package info lookup fails.
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16384).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string when the package info lookup fails.
        return "";
    }

    /**
     * True as soon as any reported network is in the CONNECTED state; false when the service or
     * network list is missing or no network is connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        NetworkInfo[] networkInfos = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null)
                for (int i = 0; ; i++) {
                    if (i >= networkInfos.length)
                        break;
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
        }
        return false;
    }
}
