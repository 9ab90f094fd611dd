/*
 * Sends analytics event JSON to a server, either in a batch with locally stored events or by
 * saving it to a database, depending on how long ago the last post was. Database reads and writes
 * run on new background threads, and each HTTP request is started from the main looper.
 * postDataByForce sends every stored event regardless of the delay. Both methods write the shared
 * last-post time before requesting, and they delete the queried rows only when the parsed response
 * is Boolean true.
 */
package com.garvinex.sdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.garvinex.sdk.analytics.api.MyJsonHttpResponseHandler;
import com.garvinex.sdk.analytics.api.ZMAnalyticsRestful;
import com.garvinex.sdk.analytics.db.AnalyticsDBUtil;
import com.garvinex.sdk.analytics.db.AnalyticsSettingDBUtil;
import com.garvinex.sdk.analytics.greendao.AnalysisModel;
import com.garvinex.sdk.analytics.parse.BaseAnalyticsParse;
import com.garvinex.suite.utils.log.Logger;

import java.util.List;

import org.apache.http.Header;

abstract class BaseZMMobAgent{

	/**
	 * 根据距上次post的时间,只保存或者连同本地数据一起post
	 * @param mContext
	 * @param userId
	 * @param eventJsonStr
	 */
	protected static void postData(Context mContext, String userId, String eventJsonStr){

		// A null or empty event is dropped, neither saved nor posted.
		if(!TextUtils.isEmpty(eventJsonStr)){

			Handler mHandler = new Handler(Looper.getMainLooper());

			new Thread(){
				@Override
				public void run() {

					long lastTime = AnalyticsSettingDBUtil.getLastPostDataTime(mContext);
					long currTime = System.currentTimeMillis();
					// Example: last post at 1000 ms, now 20000 ms, delay 30000 ms gives a diff of
					// 19000, which is within the delay, so the event is only saved. A diff equal
					// to the delay also only saves.
					long diffTime = currTime - lastTime;
					//不达到条件,则只保存
					if(diffTime <= AnalyticsSettingDBUtil.getPostDataDelay(mContext)){
						saveAnalyticsData(mContext, eventJsonStr);
						return;
					}
					// The timestamp is recorded before the request, so a failed post still
					// restarts the delay window.
					AnalyticsSettingDBUtil.setLastPostDataTime(mContext, currTime);
					// Only these queried rows are deleted on success. Events saved after this
					// query stay in the database.
					final List<AnalysisModel> analysisList = AnalyticsDBUtil.getInstance(mContext)
							.queryList();

					// The new event travels inside the batch and is not stored first, so it is
					// saved only when the post fails.
					final String jsonStrs = BaseAnalyticsParse.createJsonStrsForBatch(analysisList, eventJsonStr);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ZMAnalyticsRestful.postDataToServer(mContext, userId, jsonStrs, new AsyncHttpClient() , new MyJsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
									// A null or non-Boolean parsed result counts as failure. The
									// stored rows stay in the database either way.
									if(response != null && response instanceof Boolean){
										boolean isSucc = (Boolean) response;
										if(isSucc){
											 new Thread() {
												@Override
												public void run() {
													AnalyticsDBUtil.getInstance(mContext).delete(analysisList);
												}
											}.start();
										}else{
											saveAnalyticsData(mContext, eventJsonStr);
										}
									}else{
										saveAnalyticsData(mContext, eventJsonStr);
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										String responseString, Object response) {
									saveAnalyticsData(mContext, eventJsonStr);
								}

								@Override
								protected Object parseResponse(String responseString, boolean isFailure) throws Throwable {
									// The parsed value returned here is the response that
									// onSuccess checks for a Boolean.
									Logger.e("", "RESULT="+ responseString);
									return BaseAnalyticsParse.parse(responseString);
								}
							});
						}
					});

				}}.start();
		}
	}
	
	/**
	 * 强制post数据
	 * @param mContext
	 * @param userId
	 */
	protected static void postDataByForce(Context mContext, String userId){

		Handler mHandler = new Handler(Looper.getMainLooper());

		new Thread(){
			@Override
			public void run() {

				final List<AnalysisModel> analysisList = AnalyticsDBUtil.getInstance(mContext)
						.queryList();

				// When nothing is stored, nothing is posted and the last-post time is left
				// unchanged.
				final String jsonStrs = BaseAnalyticsParse.getJsonStrs(analysisList);
				if(!TextUtils.isEmpty(jsonStrs)){
					AnalyticsSettingDBUtil.setLastPostDataTime(mContext, System.currentTimeMillis());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ZMAnalyticsRestful.postDataToServer(mContext, userId, jsonStrs, new AsyncHttpClient() , new MyJsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
									if(response != null && response instanceof Boolean){
										boolean isSucc = (Boolean) response;
										if(isSucc){
											 new Thread() {
												@Override
												public void run() {
													AnalyticsDBUtil.getInstance(mContext).delete(analysisList);
												}
											}.start();
										}
									}
								}

								// On failure nothing is deleted, so the stored rows are retried on
								// a later post.
								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable,
										String responseString, Object response) {
								}

								@Override
								protected Object parseResponse(String responseString, boolean isFailure) throws Throwable {
									Logger.e("", "RESULT="+ responseString);
									return BaseAnalyticsParse.parse(responseString);
								}
							});
						}
					});

				}
				

			}}.start();
	
	}
	
	/**
	 * 把该条数据保存到数据库
	 * @param mContext
	 * @param jsonStr
	 */
	private static void saveAnalyticsData(final Context mContext, final String jsonStr){
		new Thread(){
			@Override
			public void run() {
				// The saved time is when saving happens, not when the event occurred.
				AnalysisModel analysisModel = new AnalysisModel();
				analysisModel.setTime(System.currentTimeMillis());
				analysisModel.setLogJsonStr(jsonStr);
				AnalyticsDBUtil.getInstance(mContext).updateAnalysisModel(analysisModel);
			}
		}.start();
	
	}

}
