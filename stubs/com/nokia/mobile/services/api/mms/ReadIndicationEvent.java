/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import com.nokia.mobile.services.api.DriverEvent;

/**
 * Raised by the sending engine when a receiver has read its message.
 */
public class ReadIndicationEvent extends DriverEvent {

    private final String messageID;
    private final MMSAddress from;
    private final MMSAddress[] to;
    private final String readStatus;

    public ReadIndicationEvent(String messageID, MMSAddress from, MMSAddress[] to, String readStatus) {
        super("Read indication");
        this.messageID = messageID;
        this.from = from;
        this.to = to;
        this.readStatus = readStatus;
    }

    public String getMessageID() {
        return messageID;
    }

    public MMSAddress getFROM() {
        return from;
    }

    public MMSAddress[] getTO() {
        return to;
    }

    public String getReadStatus() {
        return readStatus;
    }
}
