package com.drarivo.sdk.download.providers;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

/**
 * Downloads files through the system's DownloadManager, and keeps for each download the keys
 * that the app gave it (its primary key, other keys, and whether its address is reported back),
 * under the download's id.
 */
public class ZMDownloadManager {

    private static final String PREFS = "zm_downloads";

    /**
     * Written into every record as "package".
     */
    private final String packageName;

    /** The resolver is the system's: the downloads live in the system's DownloadManager. */
    public ZMDownloadManager(Context context, ContentResolver resolver, String packageName) {
        this.packageName = packageName;
    }

    /** Queues the download and returns its id; earlier downloads stay, whatever their keys. */
    public long handleEnqueue(Context context, Request request) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // One preferences file holds every download's record, keyed by its id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The id keys the record, so it is queued first; if building the record throws, the
        // download is already queued.
        long id = manager.enqueue(request);
        JSONObject record = new JSONObject();
        try {
            record.put("package", packageName);
            // A null primary key is left out of the record, since org.json's put removes a key
            // whose value is null.
            record.put("primaryKey", request.primaryKey);
            record.put("postData", request.isPostData);
            if (request.otherKey != null) {
                // The other keys are optional and are stored as a nested object of their entries.
                record.put("otherKey", new JSONObject(request.otherKey));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Stored as "id_" plus the id, e.g. "id_42"; apply writes in the background.
        prefs.edit().putString("id_" + id, record.toString()).apply();
        return id;
    }

    public static class Request extends DownloadManager.Request {

        private final Uri uri;
        private String primaryKey;
        private Map<String, String> otherKey;
        private boolean isPostData;

        public Request(Uri uri) {
            super(uri);
            this.uri = uri;
        }

        /** A sub-path that ends with "/" names a folder: the file keeps the name in the URL. */
        @Override
        public DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // subPath must not be null; "apps/" with a URL ending "a.apk" saves as "apps/a.apk",
            // and a URL with no path saves as "apps/download".
            if (subPath.endsWith("/")) {
                String name = uri.getLastPathSegment();
                subPath = subPath + (name == null ? "download" : name);
            }
            return super.setDestinationInExternalPublicDir(dirType, subPath);
        }

        public void setPrimaryKey(String primaryKey) {
            this.primaryKey = primaryKey;
        }

        public void setOtherKey(Map<String, String> otherKey) {
            this.otherKey = otherKey;
        }

        public void setIsPostData(boolean isPostData) {
            this.isPostData = isPostData;
        }
    }
}
