/*
 * A receive loop that blocks on the engine for incoming MMS messages, converts each one to the
 * SAMS message type and hands it to the resource adapter.
 */
package com.nokia.mobile.services.sams.spi.mms;

import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.mms.MMSEngine;
import com.nokia.mobile.services.api.mms.MMSMessage;
import com.nokia.mobile.services.sams.Logger;

import javax.sams.ServiceException;

public class MessageReceiver implements Runnable {

    private static final Logger log = Logger.getLogger(MessageReceiver.class);
    private MmsResourceAdapterImpl resourceAdapter;
    private MMSEngine engine;

    MessageReceiver(MmsResourceAdapterImpl resourceAdapter, MMSEngine engine) {
        log.debug("In MessageReceiver constructor");
        this.resourceAdapter = resourceAdapter;
        this.engine = engine;
    }

    public void run() {
        log.debug("mms receiver thread started");
        // A null engine makes run return at once, and nothing in this class changes the field
        // later.
        while (engine != null) {
            try {
                log.debug("mms receiver thread: going to wait for new message");
                MMSMessage m = engine.receive();
                log.debug("mms receiver thread: new message received");
                resourceAdapter.onMessage(MmsConverter.convertLibMmsToSamsMms(m));
            } catch (DriverException ex) {
                log.debug("Error while trying to receive new MMSMessage from driver", ex);
                try {
                    // After a driver error the loop waits ten seconds before retrying, so a
                    // failing engine is not polled in a tight loop.
                    Thread.sleep(10000);
                } catch (InterruptedException ie) {
                }
            } catch (ServiceException ex) {
                // A message that fails conversion or delivery is dropped, and the loop resumes
                // without waiting.
                log.error("Error while trying deliver message to resource adapter", ex);
            }
        }
    }
}
