/*
 * Holds a user's profile and parses it from two JSON shapes. parsePortalUserModel reads portal
 * list entries, where "name" fills both nick and name and "career" fills description.
 * parseUserModel reads a full account object with platform, ids and the invite flag. The two
 * IDENTITY constants name values that userIdentity can hold.
 */
package com.calneren.niceapp.model;

import com.calneren.niceapp.service.LoginService.SNSPlatform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserModel implements Serializable {

	private static final long serialVersionUID = -5376313495678563362L;

	private String openId;
	private int uid;
	private long weiboUid;
	/** 用户名 */
	private String name;
	private String nick;
	private String description;
	/** 用户头像 */
	private String image;
	/** 是否授权 **/
	private boolean isInvited;
	private SNSPlatform platform;
	private String bgColor;
	private String gender;
	/**
	 * Filled from the "flowers" key by both parsers.
	 */
	private int bravos;
	private int userIdentity;
	
	public static final int IDENTITY_NORMAL = 0;
	public static final int IDENTITY_VIP = 1;

	/**
	 * Expects a non-null array. Fields not set here, such as platform, openId and weiboUid, keep
	 * their defaults. Missing numbers become 0 and missing strings become empty through the opt
	 * calls.
	 */
	public static List<UserModel> parsePortalUserModel(JSONArray jsonArray) {
		List<UserModel> users = new ArrayList<UserModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsobj = jsonArray.optJSONObject(i);
			UserModel user = new UserModel();
			user.uid = jsobj.optInt("id");
			user.bravos = jsobj.optInt("flowers");
			user.image = jsobj.optString("avatar_url");
			user.bgColor = jsobj.optString("bg_color");
			user.gender = jsobj.optString("gender");
			user.description = jsobj.optString("career");
			user.nick = jsobj.optString("name");
			// name copies nick so that getName returns the display name for portal users too.
			user.name = user.nick;
			user.setUserIdentity(jsobj.optInt("identity"));
			users.add(user);
		}
		return users;
	}

	public static UserModel parseUserModel(JSONObject object) {
		UserModel userModel = new UserModel();
		// The match ignores case, so "qq" gives QQ. Any other value, including an empty or missing
		// one, falls to Weibo.
		String typeStr = object.optString("sns_type");
		if (SNSPlatform.QQ.name().equalsIgnoreCase(typeStr)) {
			userModel.setPlatform(SNSPlatform.QQ);
		} else {
			userModel.setPlatform(SNSPlatform.Weibo);
		}
		userModel.setUid(object.optInt("uid"));
		userModel.setWeiboUid(object.optLong("weibo_uid"));
		userModel.setOpenId(object.optString("openid"));
		userModel.setName(object.optString("name"));
		userModel.setDescription(object.optString("description"));
		userModel.setImage(object.optString("image"));
		userModel.setNick(object.optString("nick"));
		// Read from "invite_auth"; false when the key is missing.
		userModel.setIsInvited(object.optBoolean("invite_auth"));
		userModel.setBgColor(object.optString("bg_color"));
		userModel.setGender(object.optString("gender"));
		userModel.setBravos(object.optInt("flowers"));
		userModel.setUserIdentity(object.optInt("identity"));
		return userModel;
	}

	public String getBgColor() {
		return bgColor;
	}

	public int getBravos() {
		return bravos;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
	
	public String getNick() {
		return nick;
	}
	
	public String getOpenId() {
		return openId;
	}

	public SNSPlatform getPlatform() {
		return platform;
	}

	public int getUid() {
		return uid;
	}

	public int getUserIdentity() {
		return userIdentity;
	}
	
	public long getWeiboUid() {
		return weiboUid;
	}

	public boolean isInvited() {
		return isInvited;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setBravos(int bravos) {
		this.bravos = bravos;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public void setIsInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public void setPlatform(SNSPlatform platform) {
		this.platform = platform;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public void setUserIdentity(int userIdentity) {
		this.userIdentity = userIdentity;
	}

	public void setWeiboUid(long weiboUid) {
		this.weiboUid = weiboUid;
	}
}
