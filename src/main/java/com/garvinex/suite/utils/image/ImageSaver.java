/*
 * Turns a Drawable or Bitmap into an image file. saveDrawable writes a PNG and reports failure as
 * false, while saveImageToSD writes a JPEG and reports failure as an IOException. Both go through
 * save, which makes the parent folders and compresses into a file stream that it closes
 * afterwards.
 */
package com.garvinex.suite.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images to files.
 */
public class ImageSaver {

    /** Writes the drawable as a PNG at path, making its folder; false when it can't be written. */
    public static boolean saveDrawable(Drawable drawable, String path) {
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is written as it is; any other drawable, or one holding no
        // bitmap, is first rendered onto a new ARGB bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so the max keeps the bitmap at least
            // 1x1, which createBitmap requires.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        try {
            // PNG is lossless, so the quality 100 has no effect; it is passed only because
            // compress takes one.
            return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the bitmap as a JPEG of the given quality (0-100) at filePath, making its folder. */
    public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
        if (!save(bitmap, filePath, Bitmap.CompressFormat.JPEG, quality)) {
            throw new IOException("Cannot write " + filePath);
        }
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress gives false when the bitmap could not be encoded; try-with-resources closes
            // the stream in either case.
            return bitmap.compress(format, quality, out);
        }
    }
}
