/*
 * Carries a single position, copied from the constructor argument into a public field.
 */
package com.calneren.niceapp.bus.event;

public class ScrollToCategoryEvent {
    public int pos;

    public ScrollToCategoryEvent(int position) {
        pos = position;
    }
}
