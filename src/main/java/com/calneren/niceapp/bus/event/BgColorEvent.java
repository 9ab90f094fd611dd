package com.calneren.niceapp.bus.event;

/**
 * Carries only a count, fixed at construction.
 */
public class BgColorEvent {

    private int count;

    public BgColorEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
