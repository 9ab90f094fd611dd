/*
 * Wraps one shared-preferences file, opened through a package context in multi-process mode. It
 * offers int and string reads plus writes that commit synchronously. getInstance caches one static
 * instance, and createInstance replaces it.
 */
package com.garvinex.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PrefsStore {
    private static PrefsStore instance = null;
    private SharedPreferences prefs = null;
    private final String prefsName = "garvinex_upgrade.prefs";

    /**
     * If createPackageContext fails, the exception is printed and prefs stays null, so any later
     * get or put call throws NullPointerException.
     */
    protected PrefsStore(Context context) {
        try {
            Context ctx = context.createPackageContext(context.getPackageName(),
                    Context.CONTEXT_IGNORE_SECURITY);
            prefs = ctx.getSharedPreferences(this.prefsName, Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PrefsStore getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored while the cached
        // instance exists.
        if (instance == null)
            instance = new PrefsStore(context);
        return instance;
    }

    // Always builds a fresh instance, replacing the cached one.
    public static PrefsStore createInstance(Context ctx) {
        instance = new PrefsStore(ctx);
        return instance;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes to storage before returning, so a read straight after sees the value.
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
