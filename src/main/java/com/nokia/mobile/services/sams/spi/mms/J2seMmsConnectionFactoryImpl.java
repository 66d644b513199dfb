/*
 * An MMS connection factory built on the shared weak-reference cache: it supplies a static map, so
 * every instance shares cached connections, and it builds J2seMmsConnectionImpl objects from the
 * property table.
 */
package com.nokia.mobile.services.sams.spi.mms;

import com.nokia.mobile.services.sams.spi.J2seConnection;
import com.nokia.mobile.services.sams.spi.J2seConnectionFactory;

import java.util.HashMap;
import java.util.Hashtable;

import javax.sams.ServiceException;
import javax.sams.spi.mms.MmsConnection;
import javax.sams.spi.mms.MmsConnectionFactory;

public class J2seMmsConnectionFactoryImpl extends J2seConnectionFactory implements MmsConnectionFactory {

    protected HashMap getConnections() {
        return connections;
    }

    public MmsConnection getConnection(Hashtable properties)
            throws ServiceException {
        return (J2seMmsConnectionImpl) getCachedConnection(properties);
    }

    /**
     * No default properties exist, so the no-argument form always fails.
     */
    public MmsConnection getConnection() throws ServiceException {
        throw new ServiceException(
                "Don't know any default properties. Please use the getConnection(Hashtable properties) method.");
    }

    protected J2seConnection createConnection(Hashtable properties)
            throws ServiceException {
        return new J2seMmsConnectionImpl(properties);
    }
    /**
     * Shared by all instances of this factory, and also the lock that getCachedConnection uses.
     */
    protected static HashMap connections = new HashMap();
}
