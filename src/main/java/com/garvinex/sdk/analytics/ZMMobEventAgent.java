package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.db.AnalyticsSettingDBUtil;
import com.garvinex.sdk.analytics.parse.AnalyticsParse;

import java.util.HashMap;
import java.util.Map;

public class ZMMobEventAgent extends BaseZMMobAgent{

	
	/**
	 *	下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 * @param subType 具体id
	 * @param e 事件key/value
	 */
	public static void onAnalyticsInDownload(Context context, String type, String subType, Map<String, String> e){
		// Every event here is posted as user "0". type, subType and e go to AnalyticsParse
		// unchanged.
		String jsonStr = AnalyticsParse.onAnalyticsInDownload(context, type, subType, e);
		postData(context, "0", jsonStr);
	}
	
	/**
	 *	下载模式分析
	 * @param context 上下文
	 * @param e 事件key/value
	 */
	public static void onAnalyticsInDownload(Context context, Map<String, String> e){
		String jsonStr = AnalyticsParse.onAnalyticsInDownload(context, null, null, e);
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 *	下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 */
	public static void onAnalyticsInDownload(Context context, String type){
		
		// An empty map is passed rather than null. The two-argument onAnalyticsInCommon does the
		// same.
		String jsonStr = AnalyticsParse.onAnalyticsInDownload(context, type, null, new HashMap<String, String>());
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 *	非下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 * @param subType 控制子类型
	 */
	public static void onAnalyticsInCommon(Context context, String type, String subType){
		// Unlike the other overloads, the extra map here is null.
		String jsonStr = AnalyticsParse.onAnalyticsInCommon(context, type, subType, null);
		postData(context, "0", jsonStr);
	}
	
	/**
	 *	非下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 */
	public static void onAnalyticsInCommon(Context context, String type){
		String jsonStr = AnalyticsParse.onAnalyticsInCommon(context, type, null, new HashMap<String, String>());
		postData(context, "0", jsonStr);
	}
	
	/**
	 *	非下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 * @param e 事件key/value
	 */
	public static void onAnalyticsInCommon(Context context, String type, Map<String, String> e){
		String jsonStr = AnalyticsParse.onAnalyticsInCommon(context, type, null, e);
		postData(context, "0", jsonStr);
	}
	
	
	/**
	 *	非下载模式分析
	 * @param context 上下文
	 * @param type 类型
	 * @param subType 控制子类型
	 * @param e 事件key/value
	 */
	public static void onAnalyticsInCommon(Context context, String type, String subType, Map<String, String> e){
		String jsonStr = AnalyticsParse.onAnalyticsInCommon(context, type, subType, e);
		postData(context, "0", jsonStr);
	}
	
	
	public static void onUpdateDataOnline(Context mContext){
		// Default delay of 30000 ms between batched posts.
		onUpdateDataOnline(mContext , 30000L);
	}
	
	public static void onUpdateDataOnline(Context mContext, long time){
		// A negative time leaves the stored delay unchanged but still forces a post. For example,
		// -1 only flushes.
		if(time >= 0){
			AnalyticsSettingDBUtil.setPostDataDelay(mContext, time);
		}
		
		// Flushes all stored events immediately, whatever the delay.
		BaseZMMobAgent.postDataByForce(mContext , "0");
	}
}
