/*
 * Drives MessageListenerHandlerImpl directly by calling its onMessage with one DeliveryInfo, then
 * counts what two Collectors got. A registered listener whose filter rejects the message leaves it
 * to the default listener. Re-adding that listener with a null filter replaces its filter, so it
 * takes the message instead. A listener that throws still counts as having taken the message. The
 * test also covers isAnyListenerRegistered counting the default listener, removeMessageListeners,
 * and the refusal of a null listener.
 */
package com.nokia.mobile.services.sams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.sams.messaging.Collector;

import java.util.Date;

import javax.sams.Filter;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.MessageListener;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;

import org.junit.Test;

public class MessageListenerHandlerImplTest {

    /**
     * Rejects every message, so a listener registered with it never takes anything.
     */
    private static final Filter NOTHING = new Filter() {
        public boolean accepts(Message message) {
            return false;
        }
    };

    @Test
    public void defaultListenerGetsWhatNoFilterTakes() throws Exception {
        MessageListenerHandlerImpl handler = new MessageListenerHandlerImpl();
        assertFalse(handler.isAnyListenerRegistered());
        Collector filtered = new Collector();
        Collector fallback = new Collector();
        handler.addMessageListener(filtered, NOTHING);
        handler.setDefaultMessageListener(fallback);
        DeliveryInfo info = new DeliveryInfo("1", new Date(), DeliveryInfo.UNKNOWN, null);
        handler.onMessage(info);
        // waitFor(0) does not wait, so these counts rely on delivery being finished when
        // handler.onMessage returns.
        assertEquals(0, filtered.waitFor(0).size());
        assertEquals(1, fallback.waitFor(0).size());

        // adding the listener again replaces its filter
        handler.addMessageListener(filtered, null);
        handler.onMessage(info);
        assertEquals(1, filtered.waitFor(0).size());
        // The fallback count stays at 1 because the null filter now lets the first listener take
        // the message.
        assertEquals(1, fallback.waitFor(0).size());

        // a listener that fails still took the message
        handler.removeMessageListener(filtered);
        handler.addMessageListener(new MessageListener() {
            public void onMessage(Message message) throws ServiceException {
                throw new ServiceException("fails");
            }
        }, null);
        handler.onMessage(info);
        // The default listener still got nothing new, and the ServiceException did not escape
        // handler.onMessage, or the test would have failed.
        assertEquals(1, fallback.waitFor(0).size());

        handler.removeMessageListeners();
        assertFalse(handler.isAnyListenerRegistered());
        try {
            handler.addMessageListener(null, null);
            fail("null listener");
        } catch (InvalidArgumentException e) {
        }
        handler.setDefaultMessageListener(fallback);
        // After removeMessageListeners, the default listener alone is enough to make this true.
        assertTrue(handler.isAnyListenerRegistered());
    }
}
