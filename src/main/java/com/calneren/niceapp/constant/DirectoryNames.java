package com.calneren.niceapp.constant;

/**
 * Names of the folders the app keeps under its data directory (NiceAppApplication.initStorage).
 */
public class DirectoryNames {

    /** The app's own folder: cached images, share pictures and other files it writes. */
    public static final String APP_DIR = "app";
}
