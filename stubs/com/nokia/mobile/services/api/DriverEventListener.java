/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api;

/**
 * Receives the events that an engine raises.
 */
public interface DriverEventListener {

    DriverEvent onDriverEvent(DriverEvent driverEvent) throws DriverException;
}
