package com.calneren.niceapp.bus.event;

/**
 * Posted when a user signs in while the side menu has Community selected, so that it reloads.
 */
public class CommunityTabSelectedEvent {
}
