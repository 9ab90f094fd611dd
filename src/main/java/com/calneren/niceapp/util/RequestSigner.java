/*
 * Builds request-signing parameters: a count holding the user id, the current time in whole
 * seconds, and an MD5 digest that ties the two together.
 */
package com.calneren.niceapp.util;

import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.garvinex.library.hash.Md5Utils;

import java.util.Calendar;

public class RequestSigner {
    public static TimedCountModel createSignParams(int uid) {
        TimedCountModel auth = new TimedCountModel();
        // The digest input is the decimal seconds, then the uid, then a fixed salt; for example,
        // time 1416747600 and uid 80 give 141674760080 followed by the salt.
        long current = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        auth.setCount(uid);
        auth.setTimeInMillis(current);
        String text = String.valueOf(current) + String.valueOf(uid) + "SIGN_SALT_PLACEHOLDER";
        auth.setText(Md5Utils.md5(text));
        return auth;
    }

    /**
     * A null user signs as uid 0.
     */
    public static TimedCountModel createSignParams(UserModel user) {
        return createSignParams(user == null ? 0 : user.getUid());
    }

}
