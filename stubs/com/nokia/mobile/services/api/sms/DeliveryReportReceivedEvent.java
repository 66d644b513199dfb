/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import com.nokia.mobile.services.api.DriverEvent;

/**
 * Raised by the sending engine when a receiver's message has been delivered. The status has the
 * form "<code>:<text>".
 */
public class DeliveryReportReceivedEvent extends DriverEvent {

    private final String messageID;
    private final String status;

    public DeliveryReportReceivedEvent(String messageID, String status) {
        super("Delivery report");
        this.messageID = messageID;
        this.status = status;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getStatus() {
        return status;
    }
}
