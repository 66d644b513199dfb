/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * An engine of the SMS centre. A message sent to a number is copied to every connected engine
 * whose address is that number.
 */
public class SMSEngine extends Engine {

    private static final List CENTRE = new ArrayList();
    private static long lastSequence = 0;

    private final LinkedList inbox = new LinkedList();

    SMSEngine(Properties properties) {
        super(properties);
    }

    protected List getCentre() {
        return CENTRE;
    }

    /**
     * Sends the message to each receiver number and returns one id "<number>:<sequence>" per
     * receiver, joined by ",". A delivery report is raised for each receiver that an engine holds,
     * when the message asks for one.
     */
    public String send(SMSMessage message) throws DriverException {
        checkConnected();
        String[] to = message.getTO();
        if (to.length == 0) {
            throw new DriverException("The message has no receiver");
        }
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < to.length; i++) {
            String id = nextId(to[i]);
            ids.append(i == 0 ? "" : ",").append(id);
            Engine[] receivers = getEnginesFor(to[i]);
            for (int j = 0; j < receivers.length; j++) {
                ((SMSEngine) receivers[j]).deliver(message.copy(nextId(to[i])));
            }
            if (receivers.length > 0 && message.drFlag) {
                // status 4 is "delivered"
                raise(new DeliveryReportReceivedEvent(id, "4:Delivered"));
            }
        }
        return ids.toString();
    }

    /**
     * Returns the oldest message received by this engine.
     */
    public SMSMessage receive() throws DriverException {
        checkConnected();
        synchronized (inbox) {
            if (inbox.isEmpty()) {
                throw new DriverException("No message has been received");
            }
            return (SMSMessage) inbox.removeFirst();
        }
    }

    private void deliver(SMSMessage message) {
        synchronized (inbox) {
            inbox.addLast(message);
        }
        raise(new MessageReceivedEvent());
    }

    private static synchronized String nextId(String number) {
        return number + ":" + (++lastSequence);
    }
}
