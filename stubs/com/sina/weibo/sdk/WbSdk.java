/*
 * Stand-in for the Sina Weibo SDK's entry point (not served by any registry). It keeps the app's
 * AuthInfo; no Weibo service is reached (see SsoHandler).
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
