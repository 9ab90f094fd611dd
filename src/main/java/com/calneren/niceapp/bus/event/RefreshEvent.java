/*
 * Carries no data; the event's type alone is the signal.
 */
package com.calneren.niceapp.bus.event;

public class RefreshEvent {

    public RefreshEvent() {

    }
}
