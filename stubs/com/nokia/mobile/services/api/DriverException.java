/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api;

/**
 * Thrown when the driver or its centre refuses or fails an operation.
 */
public class DriverException extends Exception {

    public DriverException(String message) {
        super(message);
    }

    public DriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
