package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.parse.OnAnalyticsByShowParse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZMMobShowAgent extends BaseZMMobAgent{

	/**
	 * 展示事件
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 */
	public static void onShowEventNoUser(Context context, String id){
		
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, id, "0" ,null);
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 展示事件
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param ext map<String,String>
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onShowEventNoUser(Context context, String id, Map<String, String> ext){
		
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, id, "0" ,ext);
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 展示事件
	 * @param context
	 * @param id  跟据具体业务指定，此需要对比后台service的id
	 * @param ext
	 * @param userId 当前的用户id,没有登陆时，传"0"
	 */
	public static void onShowEvent(Context context, String id, Map<String,String> ext, String userId){
		
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, id, userId ,ext);
		postData(context, userId, jsonStr);
	}
	
	
	/**
	 * 展示事件
	 * @param context 上下文
	 * @param ids 跟据具体业务指定，此需要对比后台service的id
	 */
	public static void onShowEventNoUser(Context context, List<String> ids){
		
		// Duplicate ids collapse into one map key, so ["a","a","b"] reports two entries. A null
		// ids list throws.
		Map<String, Map<String, String>> map = new HashMap<String, Map<String,String>>();
		for(int i = 0, j = ids.size(); i < j ; i++){
			// Each id is stored with a null extra map.
			map.put(ids.get(i), null);
		}
		
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, map , "0");
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 展示事件
	 * @param context 上下文
	 * @param ids 跟据具体业务指定，此需要对比后台service的id
	 * @param ext 每个id共用的数据
	 */
	public static void onShowEventNoUser(Context context, List<String> ids, Map<String, String> ext){
		
		Map<String, Map<String, String>> map = new HashMap<String, Map<String,String>>();
		for(int i = 0, j = ids.size(); i < j ; i++){
			// Every id shares the same ext instance rather than a copy.
			map.put(ids.get(i), ext);
		}
		
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, map, "0");
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 * 展示事件
	 * @param context 上下文
	 * @param map 组合数据
	 * @param userId
	 */
	public static void onShowEvent(Context context, Map<String, Map<String, String>> map , String userId){
		// Keys are ids and values are their extra data. The whole map is sent as one event.
		String jsonStr = OnAnalyticsByShowParse.onShowParse(context, map , userId);
		postData(context, userId, jsonStr);
	}
	
}
