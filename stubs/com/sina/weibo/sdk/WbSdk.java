/*
 * Stand-in for the Sina Weibo SDK's entry point (not served by any registry): installing it sets
 * nothing up, as no Weibo service is reached (see SsoHandler).
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }
}
