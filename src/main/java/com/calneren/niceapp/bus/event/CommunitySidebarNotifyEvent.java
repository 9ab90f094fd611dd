/*
 * Wraps one show-notify flag, fixed at construction and readable only through its getter.
 */
package com.calneren.niceapp.bus.event;

public class CommunitySidebarNotifyEvent {

    private boolean isShowNotify;

    public CommunitySidebarNotifyEvent(boolean isShowNotify) {
        this.isShowNotify = isShowNotify;
    }

    public boolean isShowNotify() {
        return isShowNotify;
    }
}
