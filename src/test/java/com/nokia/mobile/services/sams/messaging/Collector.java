package com.nokia.mobile.services.sams.messaging;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.sams.Address;
import javax.sams.Filter;
import javax.sams.Message;
import javax.sams.MessageListener;
import javax.sams.ServiceFactory;
import javax.sams.SessionClosedException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingSession;

/**
 * Test helper: a listener that keeps what it gets, and ways to open sessions and wait for
 * the results of the sessions' own threads.
 */
public class Collector implements MessageListener {

    /** Accepts the delivery information of the session's own messages. */
    public static final Filter DELIVERY_INFO = new Filter() {
        public boolean accepts(Message message) {
            return message instanceof DeliveryInfo;
        }
    };

    private static final List opened = new ArrayList();

    private final List messages = new ArrayList();

    public synchronized void onMessage(Message message) {
        messages.add(message);
        notifyAll();
    }

    /**
     * Waits up to five seconds until count messages have arrived, and returns all that have.
     */
    public synchronized List waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (messages.size() < count && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        return new ArrayList(messages);
    }

    /**
     * Opens a session of the profile through ServiceFactory, receiving for the address.
     */
    public static MessagingSession open(String profile, String address, boolean blocking) throws Exception {
        Hashtable properties = new Hashtable();
        properties.put("address", address);
        properties.put("sams.blocking", String.valueOf(blocking));
        MessagingSession session = (MessagingSession) new ServiceFactory().getService(MessagingSession.class, profile).openSession(properties);
        opened.add(session);
        return session;
    }

    /**
     * Closes the sessions that open gave and that are still open, since every open session sees
     * every incoming message.
     */
    public static void closeAll() throws Exception {
        for (int i = 0; i < opened.size(); i++) {
            try {
                ((MessagingSessionImpl) opened.get(i)).close();
            } catch (SessionClosedException e) {
            }
        }
        opened.clear();
    }

    /**
     * Waits up to five seconds until the status of the message for the address is the expected
     * one, and returns the status then.
     */
    public static int waitForStatus(MessagingSession session, String id, Address address, int expected) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        int status = session.getStatus(id, address);
        while (status != expected && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            status = session.getStatus(id, address);
        }
        return status;
    }
}
