/*
 * Reads details about packages through the package manager: another app's icon, this app's version
 * name and code, a manifest meta-data value, whether a package is installed, and its launch
 * intent. When a lookup fails with a not-found error, the method returns a fallback value instead
 * of throwing: null, an empty string, zero or false.
 */
package com.garvinex.suite.utils.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Some common functions to return application information.
 */
public class AppInfoUtils {

    /**
     * Returns null when no package of that name is installed.
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        Drawable icon = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getPackageInfo(packageName, 0).applicationInfo;
            icon = info.loadIcon(packageManager);
        } catch (NameNotFoundException e) {}
        return icon;
    }

    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            // Falls back to an empty string if this app's own package cannot be found.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Stays zero if this app's own package cannot be found.
        int versionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getMetaDataString(Context context, String metaDataName) {
        String metaDataString = "";

        try {
            // metaData is null when the manifest declares no meta-data; that case gives an empty
            // string.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = bundle != null ? bundle.get(metaDataName) : null;
            // Only String and Integer values are returned, so an Integer such as 42 becomes "42".
            // A value of any other type, or a missing key, gives an empty string.
            if (value instanceof String) {
                metaDataString = (String) value;
            } else if (value instanceof Integer) {
                metaDataString = String.valueOf(value);
            }
        } catch (NameNotFoundException e) {
        }

        return metaDataString;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True only when the package manager finds the package, because a not-found error leaves info
     * null.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException nameNotFound) {
            // ignore
        }
        return info != null;
    }

    /**
     * Returns null when the package is not installed or has no launchable activity.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
