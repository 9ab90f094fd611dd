/*
 * Shared constants for talking to the portal API: default page sizes for lists and comments, API
 * version and platform codes, consumer credentials and base URL, content type identifiers, and
 * note service settings.
 */
package com.calneren.niceapp.constant;

import com.evernote.client.android.EvernoteSession;

public interface ApiConstants {
    int DEFAULT_PAGE_SIZE = 20;
    int DEFAULT_COMMENT_PAGE_SIZE = 10;
    
    int PORTAL_API_VERSION = 2;
    int PLATFORM = 2;

    String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

      String API_BASE_URL = "http://portal.example";
      
    String TYPE_NICE_GOODS = "zuimei.media";
    String TYPE_NICE_DAILY = "zuimei.daily";
    String TYPE_COMMUNITY = "zuimei.community";

    EvernoteSession.EvernoteService EVERNOTE_SERVICE  = EvernoteSession.EvernoteService.PRODUCTION;
            
    boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;     //是否支持关联笔记本功能
}
