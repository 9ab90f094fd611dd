/*
 * Process-wide singleton around one SharedPreferences file, opened through a package context for
 * the app's own package in multi-process mode, exposing only long reads and writes.
 */
package com.garvinex.sdk.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PreferenceStore {

    private SharedPreferences prefs = null;
    private static PreferenceStore instance = null;
    private final String prefsName = "com_drarivo_sdk_analytics.prefs";

    /**
     * If the package context cannot be created, prefs stays null and every later get or put throws
     * NullPointerException.
     */
    protected PreferenceStore(Context context) {
        try {
            Context mContext = context.createPackageContext(context.getPackageName(),
                    Context.CONTEXT_IGNORE_SECURITY);
            prefs = mContext.getSharedPreferences(
                    prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized, unlike AnalysisStore.getInstance, so two threads racing on first use can
     * each build an instance; the first context used is kept.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }

        return instance;
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
}
