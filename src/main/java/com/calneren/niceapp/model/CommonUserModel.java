/*
 * Holds a user's public profile for comments and user lists. It is built either from a UserModel
 * or from a JSON object through parseUserModel. parseUserModels applies that parser to each
 * element of an array and keeps only the non-null results.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUserModel implements Serializable {
    private static final long serialVersionUID = 5491874363544625052L;
    private String avatarUrl;
    private String bgColor;

    private String gender;
    private int userId;
    private String userName;
    private String userIntro;

    /**
     * Filled from the integer "identity" key. A missing key gives 0.
     */
    private int userIdentity;


    public CommonUserModel() {

    }

    /**
     * Maps the UserModel fields onto this profile: nick becomes userName, description becomes
     * userIntro, and image becomes avatarUrl.
     */
    public CommonUserModel(UserModel userModel) {
        userId = userModel.getUid();
        userName = userModel.getNick();
        userIntro = userModel.getDescription();
        avatarUrl = userModel.getImage();
        gender = userModel.getGender();
        bgColor = userModel.getBgColor();
        userIdentity = userModel.getUserIdentity();
    }


    /**
     * A null object gives null. Any exception while filling the fields also gives null instead of
     * a partly filled user.
     */
    public static CommonUserModel parseUserModel(JSONObject object) {


        CommonUserModel cm = null;
        if (null != object) {
            try {
                cm = new CommonUserModel();
                cm.setUserId(object.optInt("id"));
                // Note the keys: the name comes from camel-case "userName", and the intro comes
                // from "career".
                cm.setUserName(object.optString("userName"));
                cm.setAvatarUrl(object.optString("avatar_url"));
                cm.setUserIntro(object.optString("career"));
                cm.setGender(object.optString("gender"));
                cm.setBgColor(object.optString("bg_color"));
                cm.setUserIdentity(object.optInt("identity"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return cm;
    }

    /**
     * A null array gives an empty list. Elements that are not JSON objects are dropped, because
     * parseUserModel returns null for them.
     */
    public static ArrayList<CommonUserModel> parseUserModels(JSONArray array) {


        ArrayList<CommonUserModel> cms = new ArrayList<CommonUserModel>();
        if (null != array) {
            CommonUserModel model = null;
            for (int i = 0; i < array.length(); i++) {
                model = parseUserModel(array.optJSONObject(i));
                if (null != model) {
                    cms.add(model);
                }
            }

        }
        return cms;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getGender() {
        return gender;
    }

    public int getUserId() {
        return userId;
    }


    public int getUserIdentity() {
        return userIdentity;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public String getUserName() {
        return userName;
    }


    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
