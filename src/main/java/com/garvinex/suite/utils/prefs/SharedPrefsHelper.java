/*
 * Wraps one named preferences file behind a shared instance that is created lazily, with typed
 * getters and setters keyed by string. Each setter opens an editor, writes one value and commits
 * it right away.
 */
package com.garvinex.suite.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for accessing shared preferences.
 */
public class SharedPrefsHelper {
    private final String prefsName = "calneren.prefs";
    /**
     * Created on the first getInstance call and kept for the life of the process. Later calls
     * ignore their context argument.
     */
    private static SharedPrefsHelper instance = null;
    private SharedPreferences prefs = null;

    protected SharedPrefsHelper(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning. Its success flag is ignored, so a failed write
        // goes unnoticed.
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean contains(String prefsKey) {
        // Lets callers tell a stored value apart from the default that the getters return for a
        // missing key.
        return prefs.contains(prefsKey);
    }

    public boolean getBoolean(String prefsKey, Boolean defaultValue) {
        // The Boolean default is unboxed, so it must not be null.
        return prefs.getBoolean(prefsKey, defaultValue);
    }

    public int getInt(String prefsKey, int defaultValue) {
        return prefs.getInt(prefsKey, defaultValue);
    }

    public long getLong(String prefsKey, long defaultValue) {
        return prefs.getLong(prefsKey, defaultValue);
    }

    public String getString(String prefsKey, String defaultValue) {
        return prefs.getString(prefsKey, defaultValue);
    }
}
