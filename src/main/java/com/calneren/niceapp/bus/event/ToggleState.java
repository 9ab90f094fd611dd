/*
 * Holds a private enabled flag, exposed only through isEnabled.
 */
package com.calneren.niceapp.bus.event;

public class ToggleState {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
