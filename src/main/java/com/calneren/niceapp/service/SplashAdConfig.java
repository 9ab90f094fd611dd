package com.calneren.niceapp.service;

/**
 * The splash advertisement as SplashAdHelper acts on it, read from the ad settings that
 * AdPreferences keeps.
 */
public class SplashAdConfig {

    /** The page the ad links to. */
    public static String getTargetUrl() {
        // Each getter reads AdPreferences on every call, so newly saved ad settings take effect at
        // once; nothing is cached here.
        return AdPreferences.getSplashLink();
    }

    /** The text copied for WeChat: the advertised WeChat account. */
    public static String getWechatText() {
        return AdPreferences.getAdWxId();
    }

    public static String getPackageName() {
        return AdPreferences.getPackageName();
    }

    /** How the advertised app is fetched: appstore_download, direct_download, googleplay_download or link_open. */
    public static String getActionType() {
        // The action type is the stored download priority setting.
        return AdPreferences.getDownloadPriority();
    }

    public static String getDownloadUrl() {
        return AdPreferences.getDownloadUrl();
    }

    public static String getAppName() {
        return AdPreferences.getDownloadAppTitle();
    }

    public static int getAppId() {
        // The app id is the stored download app title code.
        return AdPreferences.getDownloadAppTitleCode();
    }
}
