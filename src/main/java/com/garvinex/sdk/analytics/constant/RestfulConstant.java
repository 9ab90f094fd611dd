/*
 * Holds the server base URL, ending in a slash, and the SDK version header value.
 */
package com.garvinex.sdk.analytics.constant;

public class RestfulConstant {

    // 服务器地址
    public static final String DOMAIN_URL = "https://analytics.example/";

     public static final String RELEASE_SDK_VERSION = "Android 1.0";
}
