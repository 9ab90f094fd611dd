package com.garvinex.sdk.analytics.db;

import android.content.Context;

import com.garvinex.sdk.analytics.storage.PreferenceStore;

/**
 * Keeps upload timing in PreferenceStore: the time of the last upload and the minimum interval
 * between uploads.
 */
public class AnalyticsSettingDBUtil {
    /**
     * 30 * 1000 = 30000 ms, used when no interval has been stored.
     */
    public static final long TIME_DALAY = 30*1000;//默认上报时间的间隔30second

    private static final String LAST_POST_DATA_TIME = "last_post_data_time";// 记录上次上报时间
    private static final String POST_DATA_DELAY = "post_data_delay";// 上报时间间隔，默认是30秒


    public static long getLastPostDataTime(Context mContext) {
        // Returns 0 when no upload has been recorded, so elapsed time measured from it is the full
        // current clock value.
        return PreferenceStore.getInstance(mContext).getLong(LAST_POST_DATA_TIME,0L);
    }
    public static void setLastPostDataTime(Context mContext,long time) {
        PreferenceStore.getInstance(mContext).putLong(LAST_POST_DATA_TIME,time);
    }
    public static long getPostDataDelay(Context mContext) {
        return PreferenceStore.getInstance(mContext).getLong(POST_DATA_DELAY,TIME_DALAY);
    }
    public static void setPostDataDelay(Context mContext,long time) {
        PreferenceStore.getInstance(mContext).putLong(POST_DATA_DELAY,time);
    }

}
