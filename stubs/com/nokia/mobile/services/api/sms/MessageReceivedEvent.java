/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import com.nokia.mobile.services.api.DriverEvent;

/**
 * Raised by an engine when a message has arrived for it; receive() returns it.
 */
public class MessageReceivedEvent extends DriverEvent {

    public MessageReceivedEvent() {
        super("Message received");
    }
}
