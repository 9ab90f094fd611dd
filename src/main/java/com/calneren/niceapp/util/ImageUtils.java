/*
 * Produces upload names and server paths for images, and writes compressed local copies. Each path
 * generator hashes the current Unix second joined to the image name with MD5. It reads the pixel
 * size from the file header only, then places the file under a year/month/day folder taken from
 * the current time. compressImage downsamples the image, then writes it as JPEG at quality 70 into
 * a uniquely named file in the app's temp folder.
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

public class ImageUtils {

    public static int[] getImageWidthHeight(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置这个值为true的时候 不会加载图片 但是却可以获取到outWidth,outHeight
        options.inJustDecodeBounds = true;
        // When the image cannot be decoded, outWidth and outHeight come back as -1, so the
        // generated paths would contain "-1x-1".
        BitmapFactory.decodeFile(imgPath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String generateImageServerPath(String imgName, String imgPath) {
        // Milliseconds divided by 1000 give whole seconds. For example, 5999 ms becomes 5, and
        // joining it to "a.jpg" gives the hash input "5a.jpg".
        long uploadTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        String secr = Md5Utils.md5(uploadTime + imgName);
        int[] wh = getImageWidthHeight(imgPath);
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, hence the +1. Nothing is zero-padded, so month index 2
        // and day 5 give ".../3/5/".
        String timePath = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/";
        // The result has the form img/social/topic/<y>/<m>/<d>/<md5>_<w>x<h>.jpg.
        return "img/social/topic/" + timePath + secr + "_" + wh[0] + "x" + wh[1] + ".jpg";
    }

    public static String generateIconImageServerPath(String imgName, String imgPath) {
        long uploadTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        String secr = Md5Utils.md5(uploadTime + imgName);
        int[] wh = getImageWidthHeight(imgPath);
        Calendar c = Calendar.getInstance();
        String timePath = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/";

        // Unlike generateImageServerPath, this path has no "img/" prefix and ends in .png.
        return "social/topic/" + timePath + secr + "_" + wh[0] + "x" + wh[1] + ".png";
    }

    public static String generateImageName(String imgName, String suffix) {
        long uploadTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        String secr = Md5Utils.md5(uploadTime + imgName);
        // The suffix is appended as given, so the caller must include the dot, for example ".jpg".
        return secr + suffix;
    }

    public static File compressImage(Context context, String imagePath) {
        File tempFile = null;
        try {
            // The decoded bitmap is bounded by 1080x1920 through BitmapUtils, which keeps memory
            // use down for large photos.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePath, 1080, 1920);

            String baseCacheLocation = NiceAppApplication.getInstance().getAppDirPath();
            File tmpPath = new File(baseCacheLocation + File.separator + "temp");
            if (!tmpPath.exists()) {
                tmpPath.mkdirs();
            }
            // createTempFile puts a unique part between "img_" and ".jpg", so repeated calls never
            // overwrite each other.
            tempFile = File.createTempFile("img_", ".jpg", tmpPath);

            // The output stream is closed once compression ends.
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            // The bitmap is recycled only after the stream has closed, which frees its pixel
            // memory once the JPEG is written.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, so callers must check for null before uploading.
            tempFile = null;
        }
        return tempFile;
    }
}
