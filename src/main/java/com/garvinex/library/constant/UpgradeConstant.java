/*
 * Holds the default server base URL and the channel value that upgrade requests send as a query
 * parameter.
 */
package com.garvinex.library.constant;

public class UpgradeConstant {

    private static final String TAG = "UpgradeConstant";

    public static final String API_BASE_URL = "http://api.example";

    public static final String REQUEST_CHANNEL = "com.garvinex.upgrade";

}
