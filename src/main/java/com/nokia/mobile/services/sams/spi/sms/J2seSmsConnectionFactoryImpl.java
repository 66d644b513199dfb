package com.nokia.mobile.services.sams.spi.sms;

import com.nokia.mobile.services.sams.spi.J2seConnection;
import com.nokia.mobile.services.sams.spi.J2seConnectionFactory;

import java.util.HashMap;
import java.util.Hashtable;

import javax.sams.ServiceException;
import javax.sams.spi.sms.SmsConnection;
import javax.sams.spi.sms.SmsConnectionFactory;

/**
 * A <code>SmsConnectionFactory</code> implementation for the Java SE environment.
 * 
 * @see SmsConnectionFactory SmsConnectionFactory
 */
public class J2seSmsConnectionFactoryImpl extends J2seConnectionFactory implements SmsConnectionFactory
{
    /**
     * This is static, so every instance of this factory shares one cache. HashMap is not
     * synchronized.
     */
    protected static HashMap connections = new HashMap();


    /**
     * Returns a reference to a store of cashed connections.
     *
     * @return A reference to a <code>HashMap</code> which contains cashed connections.
     */
    protected HashMap getConnections()
    {
        return connections;
    }


    /**
     * Creates a new connection using the supplied properties.
     * 
     * @param properties Properties defining the new connection.
     * @return A <code>J2seConnection</code> representing the new
     *         connection.
     * @throws ServiceException thrown if there are errors creating the new connection.
     */
    protected J2seConnection createConnection(Hashtable properties) throws ServiceException
    {
        // Every new connection builds its own driver factory and engine, and connects that engine
        // in the constructor.
        return new J2seSmsConnectionImpl(properties);
    }


    /**
     * Obtains a connection using default properties. In this implementation
     * default properties has not been set and a <code>ServiceException</code>
     * will be thrown. 
     * 
     * @return A <code>SmsConnection</code> with default properties.
     * @throws ServiceException if there is an unexpected error opening the connection.
     */
    public SmsConnection getConnection() throws ServiceException
    {
        // This always throws, so callers must use the overload that takes properties.
        throw new ServiceException("Don't know any default properties. Please use the getConnection(Hashtable properties) method.");
    }


    /**
     * Obtains a connection with the given properties.
     * 
     * @param properties The properties for the SmsConnection to obtain.
     * @return A <code>SmsConnection</code> for the given properties.
     * @throws ServiceException if there is an unexpected error opening the connection.
     */
    public SmsConnection getConnection(Hashtable properties) throws ServiceException
    {
        // createConnection here always returns J2seSmsConnectionImpl. Any other type held in the
        // cache would make this cast throw ClassCastException.
        return (J2seSmsConnectionImpl)getCachedConnection(properties);
    }
}
