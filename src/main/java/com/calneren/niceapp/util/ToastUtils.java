/*
 * Shows toasts through one shared slot, so a new toast cancels the one still on screen; every
 * overload resolves to the form taking text, duration and gravity.
 */
package com.calneren.niceapp.util;

import android.widget.Toast;

import com.calneren.niceapp.service.EstimateService;

public class ToastUtils {

    private static Toast lastToast;

    public static void showToast(int resId) {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        showToast(resId, 0);
    }

    public static void showToast(int resId, int duration) {
        String string = EstimateService.getContext().getString(resId);
        showToast(string, duration);
    }

    public static void showToast(int resId, int duration, int gravity) {
        String string = EstimateService.getContext().getString(resId);
        showToast(string, duration, gravity);
    }

    public static void showToast(String text, int duration) {
        showToast(text, duration, 0);
    }

    public static void showToast(String text) {
        showToast(text, 0);
    }

    public static void showToast(String text, int duration, int gravity) {
        if ( lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(EstimateService.getContext(), text, duration);
        // A gravity of 0 keeps the default position; positive values are applied with zero x and y
        // offsets.
        if (gravity > 0) {
            lastToast.setGravity(gravity, 0, 0);
        }
        lastToast.show();
    }

}
