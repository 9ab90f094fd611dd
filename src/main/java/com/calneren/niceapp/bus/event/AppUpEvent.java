package com.calneren.niceapp.bus.event;

/**
 * Posted when an app's up (bravo) count changes, so that lists showing the app update it.
 */
public class AppUpEvent {
   public int appId;
   public int upNum;

    public AppUpEvent (int appId, int upNum) {
        this.appId = appId;
        this.upNum = upNum;
    }
}
