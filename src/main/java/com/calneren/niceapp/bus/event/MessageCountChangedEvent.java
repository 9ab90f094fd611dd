package com.calneren.niceapp.bus.event;

/**
 * Carries the new count of unread messages.
 */
public class MessageCountChangedEvent {
    public int count;
    public MessageCountChangedEvent(int count) {
        this.count = count;
    }
}
