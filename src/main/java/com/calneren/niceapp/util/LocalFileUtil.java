/*
 * Copies an image into a uniquely named img_*.jpg file in the app's temp folder, creating the
 * folder first if needed.
 */
package com.calneren.niceapp.util;

import android.content.Context;

import com.calneren.niceapp.application.NiceAppApplication;
import com.garvinex.suite.utils.file.FileUtil;

import java.io.File;

public class LocalFileUtil {

    public static File createTempImageFile(Context context, File srcImageFile) {
        String baseCacheLocation = NiceAppApplication.getInstance().getAppDirPath();
        File tmpPath = new File(baseCacheLocation + File.separator + "temp");
        if (!tmpPath.exists()) {
            tmpPath.mkdirs();
        }

        // Returns null if the temp file cannot be created; if only the copy fails, the created
        // file is still returned.
        File outFile = null;
        try {
            outFile = File.createTempFile("img_", ".jpg", tmpPath);
            FileUtil.copyFile(srcImageFile, outFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outFile;
    }
}
