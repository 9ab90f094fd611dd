/*
 * Uses reflection to call the hidden Activity methods that switch an activity's window between
 * translucent and opaque. Each method looks up a declared method by name, makes it accessible and
 * invokes it on the given activity. If any step throws, it logs a fixed message and returns
 * normally.
 */
package com.garvinex.suite.utils.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Activity辅助类
 */
public class ActivityUtil {

    /**
     * 将一个原先设置android:theme="@android:style/Theme.Translucent"的Activity恢复系统主题
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            Log.e("", "convertActivityFromTranslucent");
        }
    }

    /**
     * 设置一个Activity的主题为android:theme="@android:style/Theme.Translucent"
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            // The listener type is a nested class of Activity, found by its simple name. It serves
            // only as a parameter type for the lookup, and the last matching nested class wins.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;

            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // Android 5.0 and later take an extra ActivityOptions parameter.
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                // Both arguments are null, so no listener is called back and no options are
                // passed.
                method.invoke(activity, new Object[]{null, null});
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
            Log.e("", "convertActivityToTranslucent");
        }
    }
}
