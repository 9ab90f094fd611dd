/*
 * Builds the Retrofit RestAdapter used for upgrade requests and gathers the device and app details
 * its interceptor appends to each request. getInstance reads the endpoint, attaches the
 * interceptor and a JsonConverter, and returns a fresh adapter on every call. The private helpers
 * supply the query values, and ZMUpgradeHelper also uses getVersionCode for its version
 * comparison.
 */
package com.garvinex.library.restful;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garvinex.library.constant.UpgradeConstant;
import com.garvinex.library.hash.Md5Utils;

import java.util.Locale;

import com.calneren.niceapp.service.rest.JsonConverter;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class UpgradeReqRestAdapter {

    public static RestAdapter getInstance(final Context context) {
        // The system property niceapp.upgrade.url, when set, replaces the default base URL.
        return getInstance(context, System.getProperty("niceapp.upgrade.url", UpgradeConstant.API_BASE_URL));
    }

    public static RestAdapter getInstance(final Context context, String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The interceptor runs for each request; the header is always sent, while the
                // query parameters need a non-null context.
                request.addHeader("from_client", "NiceAppAndroid");
                if (context != null) {
                    request.addQueryParam("openUDID", getDeviceUUId(context));
                    request.addQueryParam("appVersion", "" + getVersionName(context));
                    request.addQueryParam("appVersionCode", "" + getVersionCode(context));
                    request.addQueryParam("systemVersion", "" + Build.VERSION.SDK_INT);
                    request.addQueryParam("resolution", getResolution(context));
                    request.addQueryParam("platform", "android");
                    request.addQueryParam("channel", UpgradeConstant.REQUEST_CHANNEL);
                    request.addQueryParam("lang", getPhoneLanguage());
                }
            }
        }).setConverter(new JsonConverter()).setEndpoint(baseUrl).build();
        return restAdapter;
    }


    /**
     * Formats the default display size as width x height in pixels, for example 1080x1920.
     */
    private static String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns 0 when the package cannot be found, so any positive server version then counts as
     * newer.
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Uses the IMEI as is when present; otherwise it hashes the Wi-Fi MAC address with MD5, and
     * when that is empty too it returns the MAC lookup's result unhashed.
     */
    private static String getDeviceUUId(Context context) {
        String uuid = getIMEI(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getLocalMacAddress(context);
            if (!TextUtils.isEmpty(uuid)) {
                uuid = Md5Utils.md5(uuid);
            }
        }
        return uuid;
    }

    private static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null device id becomes empty so getDeviceUUId falls back to the MAC address.
        if (imei == null) imei = "";
        return imei;
    }

    private static String getLocalMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Without connection info the empty default is returned.
        if (info == null)
            return macAddress;
        else
            return info.getMacAddress();
    }

    /**
     * Returns an empty name when the package cannot be found.
     */
    private static String getVersionName(Context context) {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Maps the locale to the server's language codes: zh with country CN gives zh-cn, zh with TW
     * gives zh-tw, a tw language gives zh-tw, en gives en-us, and fr stays fr. Any throwable gives
     * an empty string.
     */
    private static String getPhoneLanguage() {
        try {
            String phoneLang =  Locale.getDefault().getLanguage();

            if (phoneLang == null) {
                phoneLang = "";
            }

            phoneLang = phoneLang.toLowerCase();

            if(phoneLang.equals("zh") && !"TW".equalsIgnoreCase(Locale.getDefault().getCountry())){
                phoneLang = "zh-cn";
            }
            else if(phoneLang.equals("zh") || phoneLang.equals("tw")){
                phoneLang = "zh-tw";
            }
            else if(phoneLang.equals("en")){
                phoneLang = "en-us";
            }

            //except the above, others will be send to server as itself;
            return phoneLang;

        } catch (Throwable e) {
            return "";
        }
    }
}
