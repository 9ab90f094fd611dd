/*
 * Opens app store pages and web links through view intents, and maps channel names to store
 * package names. The channel map is filled once in the static block and is only read afterwards.
 * The launch methods handle failure differently. Some check with IntentUtils that an activity can
 * handle the intent before starting it. Others start it and catch the exception, then fall back to
 * the browser or do nothing. Every intent carries FLAG_ACTIVITY_NEW_TASK so that a non-Activity
 * context can start it.
 */
package com.garvinex.suite.utils.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvinex.suite.utils.intent.IntentUtils;
import com.garvinex.suite.utils.market.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class AppStoreUtil {
    private static Map<String, String> mStoreMap = new HashMap<String, String>();

    static {
        mStoreMap.put("xiaomi", "com.xiaomi.market"); //小米
        mStoreMap.put("wandoujia", "com.wandoujia.phoenix2");//豌豆荚
        mStoreMap.put("meizu", "com.meizu.mstore");//meizu
        mStoreMap.put("taobao", "com.taobao.appcenter"); //淘宝
        mStoreMap.put("qq", "com.tencent.android.qqdownloader");//应用宝
        mStoreMap.put("appchina", "com.yingyonghui.market");//应用汇
        mStoreMap.put("google", "com.android.vending");//gpstore
        mStoreMap.put("qihu360", "com.qihoo.appstore");//360
        mStoreMap.put("hiapk", "com.hiapk.marketpho");//安卓市场
        mStoreMap.put("baidu", "com.baidu.appsearch");//百度
        mStoreMap.put("anzhi", "cn.goapk.market");//安智
        mStoreMap.put("gfan", "com.mappn.gfan");//机锋市场
        mStoreMap.put("mumayi", "com.mumayi.market.ui");//木蚂蚁
        mStoreMap.put("lenovo", "com.lenovo.leos.appstore");//联想应用
        mStoreMap.put("amazon", "com.amazon.venezia");//亚马逊
    }

    /**
     * Returns null for a channel that is not a key of the map, so callers must handle a missing
     * store.
     */
    public static String getPackageNameByChannel(String channel){
        return mStoreMap.get(channel);
    }


	/**
	 * 优先打开google play 其次打开浏览器
	 */
	public static void startGooglePlayOrByBrowser(Context context,String url){
		try {
			Intent listintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Targeting a fixed component makes startActivity throw when that app or activity is
			// absent, and that exception is what routes the call to openBrowser.
			listintent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
			listintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(listintent);
		} catch (Exception e) {
			AppStoreUtil.openBrowser(context, url);
		}
	}

	/**
	 * 用google play 打开market link
	 */
	public static void startGooglePlayByMarketLink(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setPackage("com.android.vending");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When nothing resolves the intent, the method returns without starting anything or
		// telling the caller.
		if (IntentUtils.isIntentResolvable(context, intent)) {
			context.startActivity(intent);
		}
	}
	
    public static void openBrowser(Context context, String url) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns true only when the store package is installed and can handle the built link;
     * otherwise nothing starts.
     */
    public static boolean openAppStore(Context context, String appPackageName, String storePackageName) {
        boolean result = false;
        boolean isAppInstalled = AppInfoUtils.isPackageInstalled(context, storePackageName);
        if (isAppInstalled) {
            Intent intent = null;
            Uri uri = null;
            if ("com.meizu.mstore".equals(storePackageName)) {
                uri = Uri.parse("mstore:http://app.meizu.com/phone/apps/" + appPackageName);
            } else if ("com.amazon.venezia".equals(storePackageName)) {
                uri = Uri.parse("amzn://apps/android?p=" + appPackageName);
            } else {
                uri = Uri.parse("market://details?id=" + appPackageName);
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage(storePackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IntentUtils.isIntentResolvable(context, intent)) {
                context.startActivity(intent);
                result = true;
            }
        }
        return result;
    }

    public static void openAppStoreList(Context context, String appPackageName){
        // No package is set, so the system picks any installed handler of the market scheme; a
        // missing handler is swallowed by the catch.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
