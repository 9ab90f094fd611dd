/*
 * Static helpers that extract a package name from a map of store download links, parse a color
 * string with a fallback, and read the running app's version code.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class CommonUtils {
    /**
     * 获取应用的包名pakcageName
     * @param stringStringHashMap
     * @return 返回包名，没有则返回""
     */
    public static String getAppPackageName(HashMap<String, String> stringStringHashMap) {
        String packageName = "";
        // Sources are tried in a fixed order: the GooglePlay link's "id" query parameter, then the
        // Wandoujia link's last path segment, then the Direct link's "pn" parameter. A later
        // source is consulted only while the result is still empty, so a GooglePlay query "id=a.b"
        // yields "a.b" and skips the rest.
        if (!TextUtils.isEmpty(stringStringHashMap.get("GooglePlay"))) {
            packageName = Uri.parse(stringStringHashMap.get("GooglePlay")).
                    getQueryParameter("id");
        }
        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(stringStringHashMap.get("Wandoujia"))) {
            packageName = Uri.parse(stringStringHashMap.get("Wandoujia"))
                    .getLastPathSegment();
        }
        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(stringStringHashMap.get("Direct"))) {
            packageName = Uri.parse(stringStringHashMap.get("Direct"))
                    .getQueryParameter("pn");
        }
        // The Uri getters return null when the parameter or segment is missing; this maps that
        // case, and the case where no source is present, to "".
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * 解析颜色值，如果解析失败，默认一个固定的颜色
     *
     * @param colorStr
     * @return
     */
    public static int parseColor(String colorStr) {
        final String DEFAULT_COLOR = "#08aad9";
        int color = 0;
        try {
            // Any exception, whether from a null or a malformed string, falls back to the fixed
            // default color.
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = Color.parseColor(DEFAULT_COLOR);
        }
        return color;
    }

    //获取当前版本号
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup throws, so callers can tell a failed read from a real
        // version code.
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }
}
