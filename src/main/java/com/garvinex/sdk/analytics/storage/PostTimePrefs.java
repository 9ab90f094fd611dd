/*
 * Reads and writes the last post time, and reads the post delay, through the shared
 * PreferenceStore; the time defaults to 0 and the delay to 30 * 1000.
 */
package com.garvinex.sdk.analytics.storage;

import android.content.Context;

public class PostTimePrefs {

    public static long getLastPostTime(Context context) {
        return PreferenceStore.getInstance(context).getLong("last_post_data_time", 0);
    }

    public static void setLastPostTime(Context context, long time) {
        PreferenceStore.getInstance(context).putLong("last_post_data_time", time);
    }

    public static long getPostDataDelay(Context context) {
        return PreferenceStore.getInstance(context).getLong("post_data_delay", 30 * 1000);
    }
}
