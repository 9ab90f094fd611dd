package com.calneren.niceapp.bus.event;

/**
 * Carries only an index; the new count itself is not included.
 */
public class MessageCountChangedEvent {
    public int index;
    public MessageCountChangedEvent(int index) {
        this.index = index;
    }
}
