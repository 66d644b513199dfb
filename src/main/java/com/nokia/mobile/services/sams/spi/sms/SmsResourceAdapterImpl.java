/*
 * Resource adapter for SMS that delegates every incoming message to the parent and synchronizes
 * onMessage on the adapter instance.
 */
package com.nokia.mobile.services.sams.spi.sms;

import com.nokia.mobile.services.sams.spi.ResourceAdapterImpl;

import javax.sams.Message;

public class SmsResourceAdapterImpl extends ResourceAdapterImpl {

    public synchronized void onMessage(Message message) {
        super.onMessage(message);
    }

}
