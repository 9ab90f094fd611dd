package com.garvinex.suite.utils.text;

import android.content.Context;

/**
 * Text helpers over the app's string resources.
 */
public class StringUtils {

    /** The string resource with its format argument filled in, e.g. "Size: %s" and "3.2M". */
    public static String getFormattedString(int resId, Object arg, Context context) {
        // arg fills the resource's format specifier; a null arg shows as "null" for %s.
        return context.getString(resId, arg);
    }
}
