/*
 * Holds one Otto Bus, shared process-wide, for posting and subscribing to events.
 */
package com.calneren.niceapp.bus;

import com.squareup.otto.Bus;

public final class EventBus {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
