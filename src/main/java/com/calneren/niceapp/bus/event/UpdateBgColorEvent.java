/*
 * Holds one int color, set at construction and read only through getColor.
 */
package com.calneren.niceapp.bus.event;

public class UpdateBgColorEvent {

    private int color;

    public UpdateBgColorEvent(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }
}
