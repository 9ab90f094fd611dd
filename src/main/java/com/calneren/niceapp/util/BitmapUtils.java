/*
 * Decodes an image file at a reduced scale and encodes bitmaps as JPEG. decodeSampledBitmap first
 * reads only the image's dimensions. It turns them and the requested size into a sample factor
 * through calculateInSampleSize and computeSampleSize, then opens the file a second time to decode
 * the pixels at that factor.
 */
package com.calneren.niceapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The smaller requested side is the minimum side length, and the requested area is the
        // pixel limit.
        int initialSize = computeSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
        int roundedSize;
        // Small factors round up to a power of two and larger ones to a multiple of 8, so 3
        // becomes 4 and 12 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        int initialSize;
        int roundedSize;
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that brings the pixel count under the limit.
        // upperBound is the largest factor that keeps both sides at least minSideLength. Example:
        // a 4000x3000 image with 800x600 requested gives lowerBound ceil(sqrt(25)) = 5 and
        // upperBound min(6, 5) = 5. That makes 5, which calculateInSampleSize rounds up to 8.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // An image smaller than the minimum side gives upperBound 0. For example, 100x100 against
        // 600 gives upperBound 0 and lowerBound 1, so the result is 1.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        roundedSize = initialSize;
        return roundedSize;
    }

    public static Bitmap decodeSampledBitmap(String fileName, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        Bitmap bm = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(fileName);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }
        options.inJustDecodeBounds = false;

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // A fresh stream is needed because the bounds pass has already read and closed the first
        // one.
        FileInputStream decodeStream = new FileInputStream(fileName);
        try {
            bm = BitmapFactory.decodeStream(decodeStream, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            closeQuietly(decodeStream);
        }

        return bm;
    }

    private static void closeQuietly(FileInputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty array if compression throws. When needRecycle is true the bitmap is
     * recycled even after a failure, so the caller must not use it afterwards.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, boolean needRecycle) {
        byte[] bytes = new byte[]{};
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            bytes = stream.toByteArray();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needRecycle) {
            bitmap.recycle();
        }

        return bytes;
    }

}
