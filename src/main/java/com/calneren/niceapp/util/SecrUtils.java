/*
 * Builds a request token from the current time in seconds and a user id, and packs the hash, the
 * time and the id into one TimedCountModel.
 */
package com.calneren.niceapp.util;

import com.calneren.niceapp.model.TimedCountModel;
import com.calneren.niceapp.model.UserModel;
import com.garvinex.library.hash.Md5Utils;

import java.util.Calendar;

public class SecrUtils {

  public static TimedCountModel makeToken(UserModel userModel) {

    int uid = userModel == null ? 0 : userModel.getUid();

    return makeToken(uid);
  }

  public static TimedCountModel makeToken(int uid) {

    TimedCountModel token = new TimedCountModel();

    long timestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

    String secr = Md5Utils.md5("" + timestamp + uid + "YOUR_TOKEN_SALT");

    token.setText(secr);
    // Despite the setter name, the stored time is in seconds.
    token.setTimeInMillis(timestamp);
    token.setCount(uid);

    return token;
  }
}
