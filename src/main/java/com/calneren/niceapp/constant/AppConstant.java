package com.calneren.niceapp.constant;

/**
 * Constants shared by the app's screens.
 */
public class AppConstant {

    /** The section an item belongs to: it picks the detail screen and the server paths. */
    public enum ModuleType {
        /**
         * Inserting or reordering constants shifts their ordinal() values.
         */
        NICE_DAILY, NICE_GOODS, NICE_TEST, NICE_GAME, COMMUNITY, APP_PROM, UN_KNOWN
    }
}
