package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.parse.OnAnalyticsByDownloadedParse;
import com.garvinex.sdk.analytics.util.ZMJsonMapUtil;

public class ZMMobDownloadedAgent extends BaseZMMobAgent{

	/**
	 * 下载完成事件
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param e json字符串
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onDownloadedEvent(Context context, String id, String e){
		// e is converted from a JSON string into a map. Per the note above, nested objects are not
		// supported.
		String jsonStr = OnAnalyticsByDownloadedParse.onDownloadedParse(context, id,  "0", ZMJsonMapUtil.toMap(e));
		postData(context, "0", jsonStr);
	}
}
