/*
 * Answers connectivity questions from ConnectivityManager's active network: whether it is
 * connected at all, and whether it is Wi-Fi or mobile data, each giving false when there is no
 * service or no active network.
 */
package com.garvinex.suite.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the phone's network connection.
 */
public class NetworkUtils {

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected network of any other type, such as Ethernet, gives false here and in
        // isMobileConnected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like no active network, so callers get false instead of a
        // NullPointerException.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
