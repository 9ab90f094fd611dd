package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.constant.MobclickConstant;
import com.garvinex.sdk.analytics.parse.OnAnalyticsByClickParse;

import java.util.Map;

/**
 * @Title: ZMMobClickAgent.java 
 * @Package com.garvinex.sdk.analytics 
 * @Description: 点击事件
 */
public class ZMMobClickAgent extends BaseZMMobAgent{

	
	/**
	 * 点击事件(自己定义事件key,value)
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param sub_type 事件对应类型 NiceChannelClick
	 * @param ext map<String,String>
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onClickEventNoUser(Context context, String id, MobclickConstant.NiceChannelClick sub_type , Map<String, String> ext){
		
		// Anonymous overloads always send the user id "0", both inside the event JSON and to
		// postData.
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, id, sub_type, ext, "0");
		postData(context, "0", jsonStr);
	}
	
	/**
	 * 点击事件(不带自己定义事件)
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param sub_type 事件对应类型 NiceChannelClick
	 */
	public static void onClickEventNoUser(Context context, String id, MobclickConstant.NiceChannelClick sub_type){
		
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, id, sub_type, null, "0");
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 点击事件(不带具体id,自己定义事件key,value)
	 * @param context 上下文
	 * @param sub_type 事件对应类型 NiceChannelClick
	 * @param ext map<String,String>
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onClickEventNoUser(Context context, MobclickConstant.NiceChannelClick sub_type , Map<String, String> ext){
		
		// A null id is passed through to the parser as-is. How it appears in the JSON depends on
		// OnAnalyticsByClickParse.
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, null, sub_type, ext, "0");
		postData(context, "0", jsonStr);
	}
	
	/**
	 * 点击事件（像没有匿名一样）
	 * 
	 * @param context 上下文
	 * @param adId  跟据具体业务指定，此需要对比后台service的id
	 * @param niceChannelClick 点击事件类型
	 * @param map 自己定义的key/value
	 * @param userId 当前的用户id,没有登陆时，传"0"
	 */
	public static void onClickEvent(Context context, String adId, MobclickConstant.NiceChannelClick niceChannelClick, Map<String,String> map, String userId){
		
		// The same userId goes into the event body and the post call. Callers without a login
		// should pass "0".
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, adId, niceChannelClick, map, userId);
		postData(context, userId, jsonStr);
	}
	
	/**
	 * 点击事件(不带自己定义事件)
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param sub_type 事件对应类型
	 */
	public static void onClickEventNoUser(Context context, String id, String sub_type){
		
		// String overloads mirror the NiceChannelClick ones, for sub types that are not in the
		// enum.
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, id, sub_type, null, "0");
		postData(context, "0", jsonStr);
	}
	
	/**
	 * 点击事件（不带id，自己定义事件）
	 * @param context
	 * @param sub_type
	 * @param event
	 */
	public static void onClickEventNoUser(Context context, String sub_type,Map<String, String> event){
		
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, null, sub_type, event, "0");
		postData(context, "0", jsonStr);
	}
	

	/**
	 * 点击事件(自己定义事件)
	 * @param context
	 * @param id
	 * @param sub_type
	 * @param event
	 */
	public static void onClickEventNoUser(Context context, String id, String sub_type, Map<String, String> event){
		
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, id, sub_type, event, "0");
		postData(context, "0", jsonStr);
	}
	
	

	/**
	 * 点击事件（像没有匿名一样）
	 * @param context 上下文
	 * @param id  跟据具体业务指定，此需要对比后台service的id
	 * @param sub_type 点击事件类型
	 * @param map 自己定义的key/value
	 * @param userId 当前的用户id,没有登陆时，传"0"
	 */
	public static void onClickEvent(Context context, String id, String sub_type, Map<String,String> map, String userId){
		
		// The parser returns one event JSON string. postData ignores it when it is empty.
		String jsonStr = OnAnalyticsByClickParse.onClickParse(context, id, sub_type, map, userId);
		postData(context, userId, jsonStr);
	}
	
}
