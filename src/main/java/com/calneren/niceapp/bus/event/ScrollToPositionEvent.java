/*
 * Carries a single integer offset, set by its constructor.
 */
package com.calneren.niceapp.bus.event;

public class ScrollToPositionEvent {

    public int offset;
    public ScrollToPositionEvent(int offset) {
        this.offset = offset;
    }
}
