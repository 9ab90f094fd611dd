/*
 * Accepts a context at startup and does nothing with it.
 */
package com.calneren.niceapp.util;

import android.content.Context;

public class NoOpUtil {

    public static void init(Context context) {
    }
}
