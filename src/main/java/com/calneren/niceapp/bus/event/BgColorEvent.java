package com.calneren.niceapp.bus.event;

/**
 * Carries only a background colour, fixed at construction.
 */
public class BgColorEvent {

    private int color;

    public BgColorEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
