/*
 * Reads this app's version code from the package manager and picks a package name out of a map of
 * store links.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class AppInfoUtils {
    public static int getVersionCode(Context context){
        int versionCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        }catch (Exception ignored){
        }

        // Stays -1 when the package lookup throws.
        return versionCode;
    }

    /**
     * Tries the "GooglePlay" link's id query parameter, then the "Wandoujia" link's last path
     * segment, then the "Direct" link's pn parameter, and the first non-empty value wins. For
     * example, a "GooglePlay" value ending "details?id=com.foo" gives "com.foo". The map itself
     * must be non-null.
     */
    public static String getPackageNameFromChannels(HashMap<String, String> channel) {
        String packageName = "";

        if (!TextUtils.isEmpty(channel.get("GooglePlay"))) {
            packageName = Uri.parse(channel.get("GooglePlay")).getQueryParameter("id");
        }

        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(channel.get("Wandoujia"))) {
            packageName = Uri.parse(channel.get("Wandoujia")).getLastPathSegment();
        }

        if (TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(channel.get("Direct"))) {
            packageName = Uri.parse(channel.get("Direct")).getQueryParameter("pn");
        }

        // getQueryParameter can return null, so this turns a missing value into the empty string
        // rather than null.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }

        return packageName;
    }




}
