/*
 * Base type for connections that expose a driver engine and receive its events; when a connection
 * is finalized, it removes the engine's listeners and disconnects the engine.
 */
package com.nokia.mobile.services.sams.spi;

import com.nokia.mobile.services.api.DriverEvent;
import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;

public abstract class J2seConnection {

    public J2seConnection() {
    }

    protected void finalize() throws Throwable {
        Engine engine = getEngine();
        // Each cleanup step swallows its own exceptions, so a failure while removing listeners
        // does not skip the disconnect.
        try {
            if (engine != null) {
                engine.removeAllEventListeners();
            }
        } catch (Exception e) {
        }
        try {
            if (engine != null) {
                engine.disconnect();
            }
        } catch (Exception e) {
        }
        super.finalize();
    }

    public abstract Engine getEngine();

    public abstract DriverEvent onDriverEvent(DriverEvent driverEvent)
            throws DriverException;   
}
