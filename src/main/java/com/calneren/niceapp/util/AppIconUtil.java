package com.calneren.niceapp.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Icons of installed apps.
 */
public class AppIconUtil {

    /** The app's launcher icon drawn to a bitmap, or null when the package is not installed. */
    public static Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            // A drawable with no intrinsic size reports -1; a floor of 1 keeps createBitmap from
            // throwing on a size of 0 or less.
            int width = Math.max(1, icon.getIntrinsicWidth());
            int height = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Bounds must be set before draw, or the drawable draws into empty bounds.
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
