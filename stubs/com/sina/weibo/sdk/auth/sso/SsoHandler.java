/*
 * Stand-in for the Weibo SDK's SsoHandler (single sign-on through the Weibo app). No Weibo
 * service is reached: authorize() signs in only the test user that a test gave with signInAs;
 * with none given, it answers as a user who cancelled.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    private static Oauth2AccessToken testUser;

    public SsoHandler(Activity activity) {
    }

    /** For tests only: the user that the next sign-ins answer with; null takes it back. */
    public static void signInAs(Oauth2AccessToken user) {
        testUser = user;
    }

    public void authorize(WbAuthListener listener) {
        if (testUser == null) {
            listener.cancel();
        } else {
            listener.onSuccess(testUser);
        }
    }

    /**
     * Empty: authorize() answers at once, unlike the SDK, which answers here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
