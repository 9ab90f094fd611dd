package com.calneren.niceapp.util;

import com.calneren.niceapp.model.Token;
import com.calneren.niceapp.model.UserModel;
import com.garvinex.library.hash.Md5Utils;

import java.util.Calendar;

public class SecrUtils {

  public static Token makeToken(UserModel userModel) {

    int uid = userModel == null ? 0 : userModel.getUid();

    return makeToken(uid);
  }

  public static Token makeToken(int uid) {

    Token token = new Token();

    long timestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

    String secr = Md5Utils.md5("" + timestamp + uid + "YOUR_TOKEN_SALT");

    token.setSecr(secr);
    token.setTimestamp(timestamp);
    token.setUid(uid);

    return token;
  }
}
