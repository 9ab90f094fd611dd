package com.garvinex.suite.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtils {

    /**
     * The phone's IMEI; where the system withholds it (no READ_PHONE_STATE, or Android 10 and
     * later), the device's ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without READ_PHONE_STATE and, for ordinary
            // apps, on Android 10 and later; either way the id stays null.
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // Falls back below.
        }
        // An empty IMEI falls back to ANDROID_ID as well.
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isXiaomi(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || isMiui(context);
    }

    /** MIUI sets its version in a system property that other systems lack. */
    public static boolean isMiui(Context context) {
        return systemProperty("ro.miui.ui.version.name").length() > 0;
    }

    /** Huawei's Emotion UI names its version in a system property, "EmotionUI_2.0" for version 2. */
    public static boolean isEmotionUI2(Context context) {
        return systemProperty("ro.build.version.emui").startsWith("EmotionUI_2");
    }

    /** Samsung's Galaxy Core Prime, whose models are SM-G360 and SM-G361. */
    public static boolean isSumsungCorePrime() {
        // Upper-cased so that a lower-case model string matches too; a null model matches nothing.
        String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
        return model.startsWith("SM-G360") || model.startsWith("SM-G361");
    }

    /** A system property's value; empty where it is not set or cannot be read. */
    private static String systemProperty(String key) {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection; any
            // failure, including a missing class or method, reads as an empty value.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Meizu's Smart Bar: the bottom bar that older Meizu phones put under an activity. */
    public static boolean hasSmartBar() {
        // The Smart Bar counts only below Lollipop (API 21).
        return isMeizu() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the screen is a tablet's: its smaller side is 600dp or more. */
    public static boolean isTablet() {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        // Pixels over density gives dp: a 1080x1920 screen at density 3.0 is 360dp on its smaller
        // side, so it is not a tablet.
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= 600;
    }

    /** Whether actions go in a menu of the system's own (Meizu's Smart Bar) rather than the layout. */
    public static boolean supportsActionMenu() {
        return hasSmartBar();
    }

    /** Whether lists may over-scroll: only Meizu's system gives them an elastic edge. */
    public static boolean supportsOverScroll() {
        return isMeizu();
    }
}
