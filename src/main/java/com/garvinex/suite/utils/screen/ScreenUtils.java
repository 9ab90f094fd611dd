/*
 * Reports screen size in pixels for the default display. Height uses the fullest size that each
 * platform level exposes. Width is the shorter of the metrics width and that height, so it gives
 * the short side in portrait or in landscape.
 */
package com.garvinex.suite.utils.screen;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        display.getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int height = getScreenHeight(context);
        // Keeps the smaller of the two values. A 1080 by 1920 portrait screen gives 1080, and in
        // landscape, where the width is 1920 and the height 1080, it also gives 1080.
        if (screenWidth < height) {
            screenWidth = dm.widthPixels;
        } else {
            screenWidth = height;
        }

        return screenWidth;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Each range of platform levels has its own way to reach the full height. If a reflective
        // call fails, control falls through to the plain metrics height at the end.
        if (Build.VERSION.SDK_INT < 13) { // 3.1以前
            return dm.heightPixels;
        } else if (Build.VERSION.SDK_INT == 13) { // 3.2
            try {
                Method method = display.getClass().getMethod("getRealHeight");
                return (Integer) method.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 17) { // 4.2以前
            try {
                Method mGetRawH = display.getClass().getMethod("getRawHeight");
                return (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
            return dm.heightPixels;
        }

        return dm.heightPixels;
    }
}
