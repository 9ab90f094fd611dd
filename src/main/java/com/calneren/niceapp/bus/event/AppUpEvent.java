package com.calneren.niceapp.bus.event;

/**
 * Start and end are stored as given; their order is not checked.
 */
public class AppUpEvent {
   public int start;
   public int end;
    public AppUpEvent (int start, int end) {
        this.start = start;
        this.end = end;
    }
}
