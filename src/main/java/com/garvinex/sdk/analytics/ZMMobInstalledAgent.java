package com.garvinex.sdk.analytics;

import android.content.Context;

import com.garvinex.sdk.analytics.parse.OnAnalyticsByInstalledParse;
import com.garvinex.sdk.analytics.util.ZMJsonMapUtil;

public class ZMMobInstalledAgent extends BaseZMMobAgent{

	/**
	 * 安装事件
	 * @param context 上下文
	 * @param id 跟据具体业务指定，此需要对比后台service的id
	 * @param e json字符串
	 * 说明:不支持Map的嵌套
	 * 这里也不支持map中再有map
	 */
	public static void onInstalledEvent(Context context, String id, String e){
		// e is converted from a JSON string into a map. Nested objects are not supported.
		String jsonStr = OnAnalyticsByInstalledParse.onInstalledParse(context, id,  "0", ZMJsonMapUtil.toMap(e));
		postData(context, "0", jsonStr);
	}
}
