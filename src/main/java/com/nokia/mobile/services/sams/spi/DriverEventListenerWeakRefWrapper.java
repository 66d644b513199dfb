/*
 * Forwards the engine's driver events to a connection that is held only weakly, so the engine's
 * listener list does not keep that connection reachable.
 */
package com.nokia.mobile.services.sams.spi;

import com.nokia.mobile.services.api.DriverEvent;
import com.nokia.mobile.services.api.DriverEventListener;
import com.nokia.mobile.services.api.DriverException;

import java.lang.ref.WeakReference;

public class DriverEventListenerWeakRefWrapper implements DriverEventListener {

    WeakReference weakRef;

    public DriverEventListenerWeakRefWrapper(J2seConnection con) {
        weakRef = new WeakReference(con);
    }

    public DriverEvent onDriverEvent(DriverEvent driverEvent) throws DriverException {
        J2seConnection con = (J2seConnection) weakRef.get();
        // Once the connection has been collected, the event is dropped; either way it is returned
        // unchanged.
        if (con != null) {
            con.onDriverEvent(driverEvent);
        }
        return driverEvent;
    }
}
