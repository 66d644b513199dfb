/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import com.nokia.mobile.services.api.DriverEvent;

/**
 * Raised by the sending engine when a receiver has retrieved its message.
 */
public class DeliveryIndicationEvent extends DriverEvent {

    private final String messageID;
    private final MMSAddress from;
    private final MMSAddress[] to;
    private final String status;

    public DeliveryIndicationEvent(String messageID, MMSAddress from, MMSAddress[] to, String status) {
        super("Delivery indication");
        this.messageID = messageID;
        this.from = from;
        this.to = to;
        this.status = status;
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

    public String getStatus() {
        return status;
    }
}
