/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 40 when
 * the lookup returns id 0.
 */
package com.calneren.niceapp.util;

import com.calneren.niceapp.application.NiceAppApplication;

public class StatusBarUtil {

    public static int getStatusBarHeight() {

        int id = NiceAppApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen","android");
        return id > 0 ? NiceAppApplication.getInstance().getResources().getDimensionPixelSize(id) : 40;
    }
}
