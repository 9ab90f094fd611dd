/*
 * Builds small JSON event records for statistics, such as downloads, detail-page views and ranking
 * clicks. Each record carries a "tp" type, the current time in "t" and the user id in "uid".
 * makeZMLog wraps one or more records into a JSON array string for upload. A separate text form
 * writes tab-separated "type, time, text" lines and joins several of them with newlines.
 */
package com.calneren.niceapp.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMStatisticsUtils {

	/**
	 * Values for the "src" field of download records.
	 */
	public static final String 	SRC_GOOGLE = "google";
	public static final String 	SRC_WANDOUJIA = "wandoujia";
	public static final String 	SRC_XIAOMI = "xiaomi";
	public static final String 	SRC_MEIZU= "meizu";
	public static final String 	SRC_DIRECT = "direct";

	/**
	 * Values for the "fm" field, naming the screen that led to the download or page view.
	 */
	public static final String	FROM_TEST = "test";
	public static final String 	FROM_DAILY = "daily";
	public static final String 	FROM_GAME = "game";
	public static final String 	FROM_CATEGORY_LIST = "category_list";
	public static final String 	FROM_CATEGORY_TOP = "category_top";
	public static final String 	FROM_COMMUNITY = "community";

	
	public static JSONObject makeDownloadJson(String source, String from, int appId, int userId) {
		JSONObject jo = new JSONObject();
		// If a JSONException is thrown, the fields put so far stay and the partly filled object is
		// still returned.
		try {
			jo.put("tp", "app_dl");
			jo.put("t", DateFormatter.getCurrentTime());
			jo.put("src", source);
			jo.put("fm", from); 
			jo.put("id", appId);
			jo.put("uid", userId);
		} catch (JSONException e) {
			// ignore
		}
		return jo;
	}

	/**
	 * Same as makeDownloadJson, plus the category label in "c" and its id in "cid".
	 */
	public static JSONObject makeCategoryDownloadJson(String source, String from, String type, int appId, int type_id, int userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tp", "app_dl");
			jo.put("t", DateFormatter.getCurrentTime());
			jo.put("src", source);
			jo.put("fm", from);
			jo.put("id", appId);
			jo.put("uid", userId);
			jo.put("c", type);
			jo.put("cid", type_id);
		} catch (JSONException e) {
			// ignore
		}
		return jo;
	}

	/**
	 * @param from  FROM
	 * @param appId     应用的ID
	 * @param userId    用户ID
	 */
	public static JSONObject makeDetailPageJson(String from, int appId, int userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tp", "detail_pv");
			jo.put("t", DateFormatter.getCurrentTime());
			jo.put("fm", from);
			jo.put("id", appId);
			jo.put("uid", userId);
		} catch (JSONException e) {
			// ignore
		}
		return jo;
	}

	/**
	 * @param name  应用的nickname
	 * @param appId     应用的ID
	 */
	public static JSONObject makeAppRankingClickJson(String name, int appId, int userId) {
		JSONObject jo = new JSONObject();
		try {
			// App and user ranking clicks share type "rank" and are told apart by "stp". The app
			// form stores the app id under "aid", while the user form stores the ranked user under
			// "r_uid".
			jo.put("tp", "rank");
			jo.put("stp", "app");
			jo.put("t", DateFormatter.getCurrentTime());
			jo.put("n", name);
			jo.put("aid", appId);
			jo.put("uid", userId);
		} catch (JSONException e) {
			// ignore
		}
		return jo;
	}

	/**
	 * @param name  用户的nickname
	 * @param r_uid     排行榜中用户的ID
	 */
	public static JSONObject makeUserRankingClickJson(String name, int r_uid, int userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("tp", "rank");
			jo.put("stp", "user");
			jo.put("t", DateFormatter.getCurrentTime());
			jo.put("n", name);
			jo.put("r_uid", r_uid);
			jo.put("uid", userId);
		} catch (JSONException e) {
			// ignore
		}
		return jo;
	}

	/**
	 * Keeps list order, and an empty list gives "[]".
	 */
	public static String makeZMLog(List<JSONObject> jsons) {
		JSONArray ja = new JSONArray();
		for (JSONObject jsonObject : jsons) {
			ja.put(jsonObject);
		}
		return ja.toString();
	}

	/**
	 * Even a single record is sent as a one-element array, so the receiver always parses an array.
	 */
	public static String makeZMLog(JSONObject json) {
		JSONArray ja = new JSONArray();
		ja.put(json);
		return ja.toString();
	}

	/**
	 * 格式
	 * 类型	时间	日志文本
	 * @param key 类型
	 * @param log 日志文本
	 */
	public static String makeZMLogWithFormat(String key,String log) {
		String time = DateFormatter.getCurrentTime();
		// For example, key "dl" and log "x" become "dl", a tab, the time, a tab, then "x".
		log = key+"\t"+time+"\t"+log;
		return log;
	}

	/**
	 * 用于合并多行日志文本
	 * @param logInLineList 内部每一个log都是一行
	 */
	public static String makeMultipleLineZMLog(List<String> logInLineList) {
		String logMultipleLine = null;
		// A null or empty list returns null rather than an empty string.
		if(logInLineList==null || logInLineList.isEmpty())
		{
			return logMultipleLine;
		}
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i<logInLineList.size(); i++)
		{
			String logInLine = logInLineList.get(i);
			sb.append(logInLine);
			// Newlines go only between lines, so ["a","b","c"] gives "a\nb\nc" with no trailing
			// newline.
			if(i<logInLineList.size()-1)
			{
				sb.append("\n");
			}
		}
		logMultipleLine =sb.toString() ;
		return logMultipleLine;
	}
}
