/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api;

/**
 * An event that an engine raises to its listeners.
 */
public class DriverEvent {

    private final String eventDescription;

    public DriverEvent(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventDescription() {
        return eventDescription;
    }
}
