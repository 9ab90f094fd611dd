package com.garvinex.library.db;

import android.content.Context;

public class UpgradeDBUtil {


    private static final String TAG = "UpgradeDBUtil";

    private static UpgradeDBUtil dbUtil = null;

    private final String IGNORE_VERSION_CODE = "ignore_version_code";


    private Context context;

    private UpgradeDBUtil(Context context) {
        this.context = context;
    }

    public static  UpgradeDBUtil getInstance(Context context) {
        if(dbUtil == null) {
            dbUtil = new UpgradeDBUtil(context);
        }
        return dbUtil;
    }

    public void setIgnoreVersionCode(int versionCode) {
        UpgradeSharePrefHelper.newInstance(context).setPref(IGNORE_VERSION_CODE, versionCode);

    }

    public  int getIgnoreVersionCode() {
        return UpgradeSharePrefHelper.newInstance(context).getPref(IGNORE_VERSION_CODE, -1);
    }

}
