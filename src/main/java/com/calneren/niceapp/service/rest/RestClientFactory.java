/*
 * Builds a Retrofit RestAdapter that turns responses into JSON through JsonConverter and stamps
 * every request with a client header, a signed Authorization header and app and device query
 * parameters. Each call builds a new adapter. The interceptor reads the current user from
 * UserService each time a request is made, so logging in or out changes the token on later
 * requests.
 */
package com.calneren.niceapp.service.rest;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;
import com.calneren.niceapp.util.RequestSigner;
import com.garvinex.suite.utils.market.AppInfoUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestClientFactory {

    /**
     * context may be null; then only the two headers are added and all query parameters are
     * skipped.
     */
    public static RestAdapter createRestAdapter(final Context context) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setConverter(new JsonConverter())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("from_client", "NiceAppAndroid");
                        // Authorization
                        UserModel user = UserService.getUser();
                        // user is null when no one is logged in, and it is still passed to
                        // createSignParams.
                        TimedCountModel timedCountModel = RequestSigner.createSignParams(user);
                        // The token is text:time:count; for example text "abc", time 1000 and
                        // count 3 give "abc:1000:3". It is Base64-encoded with NO_WRAP, so no line
                        // break ends up inside the header value.
                        String token = timedCountModel.getText() + ":" + timedCountModel.getTimeInMillis() + ":" + timedCountModel.getCount();
                        String encodedToken = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
                        request.addHeader("Authorization", "zui " + encodedToken);
                        if (context != null) {
                            request.addQueryParam("openUDID", "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                            request.addQueryParam("appVersion", "" + AppInfoUtils.getVersionName(context));
                            request.addQueryParam("appVersionCode", "" + AppInfoUtils.getVersionCode(context));
                            request.addQueryParam("systemVersion", "" + Build.VERSION.SDK_INT);
                            // Empty unless context is an Activity.
                            request.addQueryParam("resolution", "" + getResolution(context));
                            request.addQueryParam("platform", "2");
                            request.addQueryParam("app_client", "NiceAppAndroid");
                            request.addQueryParam("phoneModel", "" + Build.MODEL);
                        }
                    }
                }).setEndpoint(System.getProperty("niceapp.api.url", "http://api.example")).build();

        return adapter;
    }

    /**
     * Only an Activity context is used here to reach the window manager; any other context yields
     * "". An Activity on a 1080 by 1920 display gives "1080x1920".
     */
    private static String getResolution(Context context) {
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels + "x" + dm.heightPixels;
        }
        return "";
    }
}
