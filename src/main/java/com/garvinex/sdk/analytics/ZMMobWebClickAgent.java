package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.parse.OnAnalyticsByWebClickParse;

import java.util.Map;

public class ZMMobWebClickAgent extends BaseZMMobAgent{

	
	/**
	 * 点击事件（不带自己定义数据）
	 * @param context 上下文
	 * @param updateString 跟据具体业务指定的id
	 */
	public static void onClickByWebParseNoUser(Context context, String updateString){
		// updateString is the business id and is forwarded unchanged. The NoUser overloads fix the
		// user as "0".
		String jsonStr = OnAnalyticsByWebClickParse.onClickByWebParse(context, updateString ,"0", null);
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 点击事件（自己定义数据）
	 * @param context 上下文
	 * @param updateString 跟据具体业务指定的id
	 * @param ext map<String,String>
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onClickByWebParseNoUser(Context context, String updateString, Map<String, String> ext){
		String jsonStr = OnAnalyticsByWebClickParse.onClickByWebParse(context, updateString ,"0", ext);
		postData(context, "0", jsonStr);
	}
	

	/**
	 * 点击事件（自己业务定义的点击）
	 * @param context 上下文
	 * @param updateString 跟据具体业务指定的id
	 * @param userId 当前的用户id,没有登陆时，传"0"
	 * @param map 自己定义的key/value
	 */
	public static void onClickByWebParse(Context context, String updateString, String userId, Map<String, String> map){
		// userId is used both in the event and for the post. Pass "0" when no user is logged in.
		String jsonStr = OnAnalyticsByWebClickParse.onClickByWebParse(context, updateString, userId, map);
		postData(context, userId, jsonStr);
	}
	
}
