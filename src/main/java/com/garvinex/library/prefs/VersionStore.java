/*
 * Stores the version code the user chose to ignore as an int under one key in PrefsStore's file.
 * It returns -1 when nothing has been stored.
 */
package com.garvinex.library.prefs;

import android.content.Context;

public class VersionStore {
    private static VersionStore instance = null;
    private Context context = null;
    private final String ignoreKey = "ignore_version_code";

    private VersionStore(Context context) {
        this.context = context;
    }

    public static VersionStore getInstance(Context context) {
        if (instance == null)
            instance = new VersionStore(context);
        return instance;
    }

    public int getIgnoredVersionCode() {
        // createInstance rebuilds PrefsStore on every read and write, reopening the file and
        // replacing PrefsStore's cached instance.
        return PrefsStore.createInstance(this.context).getInt(this.ignoreKey, -1);
    }

    public void setIgnoredVersionCode(int code) {
        PrefsStore.createInstance(this.context).putInt(this.ignoreKey, code);
    }
}
