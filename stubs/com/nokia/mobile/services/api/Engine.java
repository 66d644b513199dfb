/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An engine joins its centre on connect and leaves it on disconnect. The property "address" names
 * the number or address that the engine receives messages for; an engine without it only sends.
 * Every event the engine raises goes to every listener, whatever filter it was added with.
 */
public abstract class Engine {

    private final String address;
    private final List listeners = new ArrayList();

    protected Engine(Properties properties) {
        address = properties.getProperty("address");
    }

    /**
     * Returns the list of engines connected to this engine's centre, one list per centre and JVM.
     */
    protected abstract List getCentre();

    public void connect() throws DriverException {
        List centre = getCentre();
        synchronized (centre) {
            if (!centre.contains(this)) {
                centre.add(this);
            }
        }
    }

    public void disconnect() throws DriverException {
        List centre = getCentre();
        synchronized (centre) {
            centre.remove(this);
        }
    }

    public void addEventListener(DriverEventListener listener, String filter) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeAllEventListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Throws DriverException unless this engine is connected to its centre.
     */
    protected void checkConnected() throws DriverException {
        List centre = getCentre();
        synchronized (centre) {
            if (!centre.contains(this)) {
                throw new DriverException("Engine is not connected");
            }
        }
    }

    /**
     * Returns the connected engines that receive messages for the given address.
     */
    protected Engine[] getEnginesFor(String receiver) {
        List centre = getCentre();
        List found = new ArrayList();
        synchronized (centre) {
            for (int i = 0; i < centre.size(); i++) {
                Engine e = (Engine) centre.get(i);
                if (receiver.equals(e.address)) {
                    found.add(e);
                }
            }
        }
        return (Engine[]) found.toArray(new Engine[found.size()]);
    }

    /**
     * Hands the event to every listener. A listener that fails does not stop the others.
     */
    protected void raise(DriverEvent event) {
        Object[] l;
        synchronized (listeners) {
            l = listeners.toArray();
        }
        for (int i = 0; i < l.length; i++) {
            try {
                ((DriverEventListener) l[i]).onDriverEvent(event);
            } catch (DriverException e) {
                // the listener could not handle the event; the centre goes on
            }
        }
    }
}
