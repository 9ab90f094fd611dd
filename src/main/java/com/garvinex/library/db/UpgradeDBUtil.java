/*
 * Keeps the version code the user chose to ignore, stored as an int in PrefsStore through a lazily
 * created process-wide instance.
 */
package com.garvinex.library.db;

import android.content.Context;

import com.garvinex.library.prefs.PrefsStore;

public class UpgradeDBUtil {


    private static final String TAG = "UpgradeDBUtil";

    private static UpgradeDBUtil dbUtil = null;

    private final String IGNORE_VERSION_CODE = "ignore_version_code";


    private Context context;

    private UpgradeDBUtil(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and keeps that first context; contexts passed on
     * later calls are ignored.
     */
    public static  UpgradeDBUtil getInstance(Context context) {
        if(dbUtil == null) {
            dbUtil = new UpgradeDBUtil(context);
        }
        return dbUtil;
    }

    public void setIgnoreVersionCode(int versionCode) {
        PrefsStore.createInstance(context).putInt(IGNORE_VERSION_CODE, versionCode);

    }

    /**
     * Returns -1 when nothing was stored, so no real version matches it.
     */
    public  int getIgnoreVersionCode() {
        return PrefsStore.createInstance(context).getInt(IGNORE_VERSION_CODE, -1);
    }

}
