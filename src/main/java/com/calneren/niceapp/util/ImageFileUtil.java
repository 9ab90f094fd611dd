/*
 * Prepares images for upload. One method re-encodes a picked image as a scaled-down JPEG in the
 * app's temp folder. The others build upload paths or names by hashing a second-resolution
 * timestamp with a value the caller supplies. The path builders add the current year, month and
 * day as folders, plus the image's pixel size read from the file header.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calneren.niceapp.application.NiceAppApplication;
import com.garvinex.library.hash.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ImageFileUtil {

    /**
     * Returns the new temp file, or null if decoding, writing or any other step throws.
     */
    public static File saveTempJpeg(Context ctx, String imagePath) {

        File file = null;

        try {

            // 1080 × 1920 = 2,073,600, passed to the sampled decoder together with 1080.
            int targetCap = (int)(1080 * 1920);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, 1080, targetCap);

            String cachePath = NiceAppApplication.getInstance().getAppDirPath();
            File tempDir = new File(cachePath + File.separator + "temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            // createTempFile inserts a unique part between "img_" and ".jpg", so calls don't
            // overwrite each other.
            file = File.createTempFile("img_", ".jpg", tempDir);

            int quality = 70;
            // The stream is closed once compression finishes or fails.
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }


    public static String buildTopicJpgPath(String md5Value, String imagePath) {

        // Seconds since the epoch; two calls in the same second with the same md5Value yield the
        // same hash.
        int secondStamp = (int)(Calendar.getInstance().getTimeInMillis() / 1000L);
        String seed = secondStamp + md5Value;
        String md5 = Md5Utils.md5(seed);
        int[] imageWidthAndHeight = readImageSize(imagePath);

        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder()
                .append(calendar.get(Calendar.YEAR)).append("/")
                // Calendar的月份从0开始，需要加1
                .append(calendar.get(Calendar.MONTH) + 1).append("/")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("/");

        // Produces img/social/topic/<year>/<month>/<day>/<md5>_<width>x<height>.jpg. Month and day
        // are not zero-padded, so March is "3".
        StringBuilder pathBuilder = new StringBuilder()
                .append("img/social/topic/")
                .append(sb.toString())
                .append(md5)
                .append("_")
                .append(imageWidthAndHeight[0])
                .append("x")
                .append(imageWidthAndHeight[1])
                .append(".jpg");

        return pathBuilder.toString();
    }

    public static int[] readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; if the file cannot be decoded,
        // the sizes come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static String buildTopicPngPath(String md5Value, String imagePath) {
        int secondStamp = (int)(Calendar.getInstance().getTimeInMillis() / 1000L);
        String seed = secondStamp + md5Value;
        String md5 = Md5Utils.md5(seed);
        int[] imageWidthAndHeight = readImageSize(imagePath);

        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder()
                .append(calendar.get(Calendar.YEAR)).append("/")
                // Calendar的月份从0开始，需要加1
                .append(calendar.get(Calendar.MONTH) + 1).append("/")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("/");
        // Same layout as the JPG path, but without the leading "img/" and ending in ".png".
        StringBuilder pathBuilder = new StringBuilder()
                .append("social/topic/")
                .append(sb.toString())
                .append(md5)
                .append("_")
                .append(imageWidthAndHeight[0])
                .append("x")
                .append(imageWidthAndHeight[1])
                .append(".png");
        return pathBuilder.toString();
    }

    /**
     * fileExt is appended as given, so the caller must include the dot; ".mp4" gives "<md5>.mp4".
     */
    public static String buildTopicFileName(String md5Value, String fileExt) {

        int secondStamp = (int)(Calendar.getInstance().getTimeInMillis() / 1000L);
        String seed = secondStamp + md5Value;
        String md5 = Md5Utils.md5(seed);
        StringBuilder fileNameBuilder = new StringBuilder().append(md5).append(fileExt);
        return fileNameBuilder.toString();
    }
}
