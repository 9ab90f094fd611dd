/*
 * Builds a Retrofit RestAdapter for the app's backend, with an interceptor that adds headers and
 * parameters to each outgoing request. The endpoint comes from the niceapp.backend.url system
 * property, or a fixed URL if that property is unset. On each request the interceptor adds a
 * client header and an Authorization header built from a token for the current user. When a
 * context was given, it also adds device and app details as query parameters, and
 * getScreenResolution supplies the resolution value.
 */
package com.calneren.niceapp.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.service.rest.JsonConverter;
import com.calneren.niceapp.util.SecrUtils;
import com.garvinex.suite.utils.market.AppInfoUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ReqRestAdapter {
    public static RestAdapter niceAppAdapter(final Context context) {

        return new RestAdapter.Builder()
                .setConverter(new JsonConverter())
                .setEndpoint(System.getProperty("niceapp.backend.url", "https://api-backend.example"))
                .setRequestInterceptor(new RequestInterceptor() {
                    // The interceptor runs once per request, so the token is rebuilt on every call
                    // rather than fixed when the adapter is built.
                    @Override
                    public void intercept(RequestInterceptor.RequestFacade requestFacade) {
                        // 在http header里添加客户端标识
                        requestFacade.addHeader("from_client", "NiceAppAndroid");

                        // 在http header里添加验证信息
                        TimedCountModel token = SecrUtils.makeToken(UserService.getUser());
                        // The token's text, time in milliseconds and count are joined with colons,
                        // e.g. text "abc", time 1000 and count 3 give "abc:1000:3".
                        String auth = token.getText() + ":" + token.getTimeInMillis()
                                + ":" + token.getCount();
                        // NO_WRAP keeps line breaks out of the Base64 output, since a break would
                        // split the header value.
                        requestFacade.addHeader("Authorization",
                                "zui " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));

                        // 在http param里添加客户端相关信息
                        if (context != null) {
                            // Concatenating with "" turns a null device ID into the text "null"
                            // instead of failing.
                            requestFacade.addQueryParam("openUDID", "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                            requestFacade.addQueryParam("appVersion", "" + AppInfoUtils.getVersionName(context));
                            requestFacade.addQueryParam("appVersionCode", "" + AppInfoUtils.getVersionCode(context));
                            requestFacade.addQueryParam("systemVersion", "" + Build.VERSION.SDK_INT);
                            requestFacade.addQueryParam("resolution", "" + getScreenResolution(context));
                            requestFacade.addQueryParam("platform", "" + 2);
                            requestFacade.addQueryParam("app_client", "NiceAppAndroid");
                            requestFacade.addQueryParam("phoneModel", "" + Build.MODEL);
                        }
                    }
                })
                .build();
    }

    private static String getScreenResolution(Context context) {
        // Only an Activity gives access to a window manager here, so any other context sends an
        // empty resolution.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080 by 1920 display gives "1080x1920".
            return dm.widthPixels + "x" + dm.heightPixels;
        } else {
            return "";
        }
    }
}
