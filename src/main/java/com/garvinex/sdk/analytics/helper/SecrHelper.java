/*
 * Builds a Token for a user id from the current Unix time in seconds, storing that timestamp, the
 * uid, and ZMMD5Util.crypt applied to timestamp, uid and the fixed sign joined in that order.
 */
package com.garvinex.sdk.analytics.helper;

import com.garvinex.sdk.analytics.util.ZMMD5Util;

import java.util.Calendar;

public class SecrHelper {

    private static final String MD5_SIGN = "YOUR_MD5_SIGN";//自定义的密码

    public static Token makeTokenByNice(String uid) {
        Token token = new Token();
        long timestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        String secr = ZMMD5Util.crypt(timestamp + uid + MD5_SIGN);
        token.setSecr(secr);
        token.setTimestamp(timestamp);
        token.setUid(uid);
        return token;
    }
}
