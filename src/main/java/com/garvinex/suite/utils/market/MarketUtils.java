/*
 * Opens a store link, first inside one fixed store app and, if that cannot be started, in whatever
 * app handles the URL. It also maps short store keys to the package names of store apps.
 */
package com.garvinex.suite.utils.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MarketUtils {

    /**
     * Filled once in the static block and only read after that. An unknown key gives null from
     * getStorePackage.
     */
    private static Map<String, String> storePackages = new HashMap<>();

    static {
        storePackages.put("xiaomi", "com.xiaomi.market");
        storePackages.put("wandoujia", "com.wandoujia.phoenix2");
        storePackages.put("meizu", "com.meizu.mstore");
        storePackages.put("taobao", "com.taobao.appcenter");
        storePackages.put("qq", "com.tencent.android.qqdownloader");
        storePackages.put("appchina", "com.yingyonghui.market");
        storePackages.put("google", "com.android.vending");
        storePackages.put("qihu360", "com.qihoo.appstore");
        storePackages.put("hiapk", "com.hiapk.marketpho");
        storePackages.put("baidu", "com.baidu.appsearch");
        storePackages.put("anzhi", "cn.goapk.market");
        storePackages.put("gfan", "com.mappn.gfan");
        storePackages.put("mumayi", "com.mumayi.market.ui");
        storePackages.put("lenovo", "com.lenovo.leos.appstore");
        storePackages.put("amazon", "com.amazon.venezia");
    }

    public static String getStorePackage(String name) {
        return storePackages.get(name);
    }

    public static void openInStore(Context context, String storeUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            // Pins the intent to one store activity. If that activity is not installed,
            // startActivity throws and the browser path takes over.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // Needed so that a context which is not an activity can start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openInBrowser(context, storeUrl);
        }
    }

    /**
     * Any failure, such as no app being able to handle the URL, is swallowed, so the caller sees
     * nothing happen.
     */
    public static void openInBrowser(Context context, String storeUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
