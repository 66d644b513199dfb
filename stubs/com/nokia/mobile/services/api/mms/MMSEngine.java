/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * An engine of the MMS centre. A message is copied to every connected engine whose address equals
 * the value of one of its TO, CC or BCC receivers. When the receiving engine hands the copy out
 * through receive(), the sending engine raises the delivery and read indications that the message
 * asked for.
 */
public class MMSEngine extends Engine {

    private static final List CENTRE = new ArrayList();
    private static long lastId = 0;

    private final LinkedList inbox = new LinkedList();

    MMSEngine(Properties properties) {
        super(properties);
    }

    protected List getCentre() {
        return CENTRE;
    }

    public String send(MMSMessage message) throws DriverException {
        checkConnected();
        MMSAddress[] receivers = message.getAllReceivers();
        if (receivers.length == 0) {
            throw new DriverException("The message has no receiver");
        }
        String id = nextId();
        List served = new ArrayList();
        for (int i = 0; i < receivers.length; i++) {
            Engine[] engines = getEnginesFor(receivers[i].getAddress());
            for (int j = 0; j < engines.length; j++) {
                if (!served.contains(engines[j])) {
                    served.add(engines[j]);
                    ((MMSEngine) engines[j]).deliver(message.copy(nextId(), this, id, receivers[i]));
                }
            }
        }
        return id;
    }

    /**
     * Waits until a message has arrived for this engine and returns it.
     */
    public MMSMessage receive() throws DriverException {
        MMSMessage message;
        synchronized (inbox) {
            checkConnected();
            while (inbox.isEmpty()) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new DriverException("Interrupted while waiting for a message", e);
                }
                checkConnected();
            }
            message = (MMSMessage) inbox.removeFirst();
        }
        message.sendingEngine.report(message);
        return message;
    }

    public void disconnect() throws DriverException {
        super.disconnect();
        // wakes a receive() that waits, so it sees that the engine is gone
        synchronized (inbox) {
            inbox.notifyAll();
        }
    }

    private void deliver(MMSMessage message) {
        synchronized (inbox) {
            inbox.addLast(message);
            inbox.notifyAll();
        }
    }

    /**
     * Raises the indications that a receiver's copy asked for, now that it has been retrieved.
     */
    private void report(MMSMessage copy) {
        MMSAddress from = (copy.getFROM() == null) ? new MMSAddress((byte) 0, "") : copy.getFROM();
        MMSAddress[] to = {copy.reportReceiver};
        if (copy.getDeliveryReportFlag()) {
            raise(new DeliveryIndicationEvent(copy.sentId, from, to, "Retrieved"));
        }
        if (copy.readReportFlag) {
            raise(new ReadIndicationEvent(copy.sentId, from, to, "Read"));
        }
    }

    private static synchronized String nextId() {
        return String.valueOf(++lastId);
    }
}
