package com.garvinex.library.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the app's update through the platform's download manager into the public Downloads
 * folder as niceapp.apk, the file that the app's install receiver installs once it is complete.
 */
public class ApkDownloader {

    private static ApkDownloader instance;

    private final Context context;

    private ApkDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApkDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloader(context);
        }
        return instance;
    }

    /** Returns the download's id in the download manager. */
    public long download(String apkUrl, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "niceapp.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
