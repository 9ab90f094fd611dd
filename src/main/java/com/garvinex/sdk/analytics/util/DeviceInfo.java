package com.garvinex.sdk.analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.garvinex.suite.utils.device.DeviceUtils;

/**
 * The device facts that the analytics requests carry.
 */
public class DeviceInfo {

    public static String getOpenUdid(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet();
    }

    /** The SIM's subscriber id, or "" where the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
