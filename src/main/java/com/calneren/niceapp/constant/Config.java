/*
 * Static settings for storage, timing and limits: database file names and version, a
 * developer-mode switch, UI delays in milliseconds, directory names, upload path prefixes, portal
 * URL fragments that identify redirect links, and caps on tag and picture selection.
 */
package com.calneren.niceapp.constant;

import java.io.File;

public class Config {

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "zuimei.sqlite";

    public static final boolean DEVELOPER_MODE = false;

    public static final String DB_NAME = "zuimei.db";
    
    public static final int DB_VERSION = 1;

    public static final int DEFAULT_TAG_COUNT = 9;

    public static final int LOADING_DELAY_IN_MILLIS = 260;

    public static final int FADE_IN_DELAY_IN_MILLIS = 300;

    public static final String APP_BASE_DIR_NAME = "zuimei";

    public static final String APP_BASE_DIR_NAME_FALLBACK_INC = "-niceapps";

    public static final String IMAGE_CACHE_DIR_NAME = "images";

    /**
     * Built with the platform separator, so it reads images/icons on Android, a subdirectory of
     * the image cache directory.
     */
    public static final String IMAGE_APP_CACHE_DIR_NAME = IMAGE_CACHE_DIR_NAME
            + File.separator + "icons";

    public static final String APPS_DOWNLOAD_DIR_NAME = "apps";
    
    public static final String UPLOAD_IMAGE_PREFIX = "img/social/topic/";
    public static final String UPLOAD_ICON_IMAGE_PREFIX = "social/topic/";
    
    public static final String REDIRECT_IDENT = "portal.example/app/title/";
    public static final String REDIRECT_IDENT_COMMUNITY = "portal.example/community/app/";
    public static final String REDIRECT_IDENT_COMMUNITY_TAGS = "portal.example/community/app/category/title/";
    
    public static final String APP_ICON_PATH_ON_EXTERNAL_PATH = "zuimei_share_icon";
    
    /**
     * 临时文件夹
     */
    public static final String IMAGE_TEMP_DIR_NAME = "temp";

    /**
     * 接口秘钥
     */
    public static final String SECR = "YOUR_API_SECRET";

    public static final int MAX_SELECT_TAG_COUNT = 6;

    public static final int PICTURE_COLUMN = 3;

    /**
     * With PICTURE_COLUMN at 3, nine pictures fill at most three rows.
     */
    public static final int MAX_PICTURE_COUNT = 9;
}
