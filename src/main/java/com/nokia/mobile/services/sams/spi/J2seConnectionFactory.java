/*
 * Caches one connection per property table in a map that subclasses supply, holding each
 * connection only through a weak reference alongside a strong reference to its engine. A lookup
 * reuses a live connection. If the connection has been collected, its stored engine is
 * disconnected and a new connection is created and stored under the same key. The map also serves
 * as the lock, so concurrent lookups for one table cannot create two connections.
 */
package com.nokia.mobile.services.sams.spi;

import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;
import com.nokia.mobile.services.sams.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;

import javax.sams.ServiceException;

public abstract class J2seConnectionFactory {

    public J2seConnectionFactory() {
    }

    protected J2seConnection getCachedConnection(Hashtable properties)
            throws ServiceException {
        HashMap connections = getConnections(); 
        synchronized (connections) {            
            Logger log = Logger.getLogger(J2seConnection.class);
            log.debug("In J2seConnectionFactory.getConnection.");

            J2seConnection connection = null;
            // The Hashtable itself is the key, so a match needs equal entries, and a table changed
            // after caching no longer finds its entry.
            ConnectionRef conref = (ConnectionRef) connections.get(properties);
            if (conref != null) {
                connection = (J2seConnection) conref.ref.get();
            }
            if (connection != null) {
                log.debug("Connection already exists.");
                return connection;
            } else {
                if (conref != null) {
                    try {
                        log.debug("Connection has been garbage collected, closing engine.");
                        // Disconnect failures are ignored because a replacement connection is
                        // created regardless.
                        conref.engine.disconnect();
                    } catch (DriverException e) {
                        ;
                    }
                } else {
                    log.debug("Connection not already exising.");
                }
                log.debug("Creating a new connection.");
                connection = createConnection(properties);
                conref = new ConnectionRef();
                // The engine is kept strongly so it can still be disconnected after its connection
                // is gone.
                conref.engine = connection.getEngine();
                conref.ref = new WeakReference(connection);

                connections.put(properties, conref);

                return connection;
            }
        }
    }

    protected abstract HashMap getConnections();

    protected abstract J2seConnection createConnection(Hashtable properties)
            throws ServiceException;

    private class ConnectionRef {

        Reference ref;
        Engine engine;
    }
}
