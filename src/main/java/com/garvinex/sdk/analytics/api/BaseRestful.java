/*
 * Builds and sends the SDK's HTTP requests and gathers the device and app facts that go with them.
 * loadDataGet and loadDataPost check connectivity first; when no network is connected they skip
 * the request and report a failure to the handler instead. For POSTs, createPostParams turns
 * device, app and locale details into a query string that is appended to the URL, while the
 * caller's RequestParams travel as the body. The remaining helpers read identifiers, version data
 * and language from Android system services.
 */
package com.garvinex.sdk.analytics.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.garvinex.analysis.R;
import com.garvinex.library.hash.Md5Utils;
import com.garvinex.sdk.analytics.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseRestful {
    /**
     * Created lazily on the first offline call and shared by both load methods; a Handler built
     * without a Looper argument binds to the calling thread's Looper.
     */
    private static Handler mHandler;

    protected static void loadDataGet(final Context context, String reqUrl, AsyncHttpClient asyncHttpClient, RequestParams params, final MyJsonHttpResponseHandler responseHandler) {
        if (isNetworkAvailable(context)) {
            asyncHttpClient.get(context, reqUrl, params, responseHandler);
        } else {
            // Offline path: onStart fires at once, then failure is reported 500 ms later with
            // status 0, null headers and a plain Exception, so callers still see a start/fail
            // sequence.
            responseHandler.onStart();

            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    responseHandler.sendFailureMessage(0, null, null, new Exception());
                }
            }, 500);
        }
    }

    protected static void loadDataPost(final Context context, String reqUrl, AsyncHttpClient asyncHttpClient, RequestParams params, final MyJsonHttpResponseHandler responseHandler) {
        // Device and app fields go into the URL query string, not the POST body; the body carries
        // only the caller's params.
        reqUrl += createPostParams(context);
        if (isNetworkAvailable(context)) {
            asyncHttpClient.post(context, reqUrl, params, responseHandler);
        } else {
            responseHandler.onStart();
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    responseHandler.sendFailureMessage(0, null, null, new Exception());
                }
            }, 500);
        }
    }


    protected static String createPostParams(Context context) {
        Map<String, String> reqMap = new HashMap<>();
        // 设备唯一识别id
        reqMap.put("openUDID", DeviceInfo.getOpenUdid(context));
        if (DeviceInfo.isTablet(context)) {
            reqMap.put("platform", "androidpad");
        } else {
            reqMap.put("platform", "android");
        }
        reqMap.put("imsi", DeviceInfo.getImsi(context));
        reqMap.put("appVersion", getVersionName(context) + "");
        reqMap.put("appVersionCode", getVersionCode(context) + "");
        reqMap.put("systemVersion", Build.VERSION.SDK_INT + "");
        reqMap.put("resolution", DeviceInfo.getResolution(context));
        reqMap.put("channel", context.getString(R.string.drarivo_sdk_analysis_channel));
        reqMap.put("app_client", "android_downloader_analytics");
        reqMap.put("lang", BaseRestful.getPhoneLanguage());
        reqMap.put("packageName", context.getPackageName());
        reqMap.put("timestamp", System.currentTimeMillis() + "");
        String reqStr = "?";
        // HashMap gives no fixed key order, so the parameter order in the URL can vary between
        // calls.
        for (Map.Entry<String, String> entry : reqMap.entrySet()) {
            String value = entry.getValue();
            String val = "NONE";
            try {
                // A null value makes encode throw, which the catch swallows, so that key is sent
                // as "NONE" instead of failing the request.
                val = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable e) {
            }
            reqStr += entry.getKey() + "=" + val + "&";
        }
        // Drops the trailing "&"; the map is never empty, so the result is "?k=v&...&k=v".
        return reqStr.substring(0, reqStr.length() - 1);
    }

    /**
     * 网络是否可用
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 获得当前版本versionCode
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // uuid获取
    public static String getDeviceUUId(Context context) {
        // Falls back to the Wi-Fi MAC, passed through Md5Utils.md5, only when no IMEI is
        // available; an empty or null MAC is returned unchanged.
        String deviceId = getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalMacAddress(context);
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = Md5Utils.md5(deviceId);
            }
        }
        return deviceId;
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // Normalizes null to "" so getDeviceUUId's emptiness check triggers the MAC fallback.
        if (deviceId == null) deviceId = "";
        return deviceId;
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    // 语言语系
    public static String getPhoneLanguage() {
        String lang = "";
        try {
            lang = Locale.getDefault().getLanguage();
            if (lang == null) lang = "";
            lang = lang.toLowerCase();
            // Maps "zh" to "zh-cn", "tw" to "zh-tw" and "en" to "en-us"; any other code, e.g.
            // "fr", is returned lowercased as is, and any error yields "".
            if (lang.equals("zh"))
                lang = "zh-cn";
            else if (lang.equals("tw"))
                lang = "zh-tw";
            else if (lang.equals("en"))
                lang = "en-us";
        } catch (Throwable e) {
            lang = "";
        }
        return lang;
    }

    public static String getVersionName(Context context) {
        // Stays "" if the package lookup fails.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
