/*
 * Builds a Record stamped with the current time in seconds and signed with an MD5 hash over that
 * time, the identifier and a fixed salt string.
 */
package com.garvinex.sdk.analytics.record;

import com.garvinex.library.hash.Md5Utils;

import java.util.Calendar;

public class RecordFactory {

    public static Record create(String identifier) {
        Record r = new Record();
        // The same int seconds value feeds both the signature and the stored time, so a verifier
        // can rebuild the hash from the record's own fields.
        int curTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        // The int and the identifier are concatenated before the salt, e.g. time 100 and
        // identifier "abc" hash "100abc" followed by the salt.
        String sign = Md5Utils.md5(curTime + identifier + "YOUR_SIGN_SALT");
        r.setSignature(sign);
        r.setTime(curTime);
        r.setIdentifier(identifier);
        return r;
    }
}
