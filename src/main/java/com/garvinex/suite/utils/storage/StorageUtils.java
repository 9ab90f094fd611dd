/*
 * Picks a storage root, using external storage when it is mounted for writing and internal files
 * otherwise, and deletes files or whole directory trees.
 */
package com.garvinex.suite.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static final String separator = File.separator;

    public static String getStoragePath(Context context) {
        return isExternalStorageMounted() ? getExternalStoragePath() : context.getFilesDir().getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        boolean mounted = false;
        String externalStorageState = Environment.getExternalStorageState();
        // A read-only mount counts as not mounted, so getStoragePath then uses internal storage.
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            mounted = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            // nothing to do
        }

        return mounted;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /** Deletes a file, or a directory with all that it holds; a missing one is left alone. */
    public static void deleteFile(File file) {
        // Children are deleted first because a directory must be empty before it can be deleted.
        // listFiles gives null for a plain file, and failed deletes are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
