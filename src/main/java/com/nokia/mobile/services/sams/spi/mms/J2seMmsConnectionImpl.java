/*
 * An MMS connection over a driver engine. Construction looks up the MMS resource adapter, builds
 * and connects an engine from the given properties, subscribes to driver events through a weak
 * wrapper, and starts a daemon thread that feeds incoming messages to the adapter. Outgoing
 * messages and delivery reports are converted to driver messages and sent through the engine.
 * Driver events become delivery info objects that go to the same adapter. Replace and cancel throw
 * NotSupportedException, and status is always UNKNOWN.
 */
package com.nokia.mobile.services.sams.spi.mms;

import com.nokia.mobile.services.api.DriverEvent;
import com.nokia.mobile.services.api.DriverEventListener;
import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;
import com.nokia.mobile.services.api.mms.MMSDriverFactory;
import com.nokia.mobile.services.api.mms.MMSEngine;
import com.nokia.mobile.services.api.mms.MMSMessage;
import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.spi.DriverEventListenerWeakRefWrapper;
import com.nokia.mobile.services.sams.spi.J2seConnection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;
import javax.sams.spi.Manager;
import javax.sams.spi.mms.MmsConnection;

public class J2seMmsConnectionImpl extends J2seConnection implements MmsConnection, DriverEventListener {

    J2seMmsConnectionImpl(Hashtable propertiesHashtable)
            throws ServiceException {
        log.debug("In J2seMmsConnectionImpl constructor");
        try {
            // Adapter lookup errors are rethrown as ServiceException, so construction fails before
            // any engine exists.
            resourceAdapter = (MmsResourceAdapterImpl) Manager.getResourceAdapter(RESOURCE_ADAPTER);
        } catch (InvalidArgumentException ex) {
            throw new ServiceException(ex);
        } catch (NoPermissionException ex) {
            throw new ServiceException(ex);
        }

        // The driver factory gets a Properties copy, which leaves the caller's table, also the
        // cache key, unmodified.
        Properties p = new Properties();
        Enumeration enumeration = propertiesHashtable.keys();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            p.put(o, propertiesHashtable.get(o));
        }
        try {
            log.debug("getting factory. properties: " + p);
            factory = MMSDriverFactory.getInstance(p);
            log.debug("creating engine");
            engine = factory.createEngine();
            log.debug("adding event listener");
            // Registering the wrapper rather than this keeps the engine from holding the
            // connection strongly, so the cache's weak reference can clear and finalize can
            // disconnect the engine.
            engine.addEventListener(new DriverEventListenerWeakRefWrapper(this),
                    "DriverEvent.*");
            log.debug("connecting engine");
            engine.connect();
        } catch (DriverException ex) {
            log.error("Failed to create engine or connection", ex);
            ex.printStackTrace();
            // Any failure in creating, subscribing or connecting aborts construction, and no
            // receiver thread is started.
            throw new ServiceException("Failed to create engine or connection", ex);
        }
        log.debug("starting thread to receive incoming MMS messages");
        // The receiver holds the adapter and engine but not this connection, so it does not keep
        // the connection alive; as a daemon thread, it does not keep the JVM alive either.
        MessageReceiver mr = new MessageReceiver(resourceAdapter, engine);
        Thread t = new Thread(mr, "MMS_reciever");
        t.setDaemon(true);
        t.start();
    }

    public String send(MmsMessage message) throws InvalidArgumentException,
            NoPermissionException, NotSupportedException, ServiceException {
        String id;
        try {
            MMSMessage m = MmsConverter.convertSamsMmsToLibMms(message, factory);
            id = engine.send(m);
            log.debug("Sent message.");
            // The engine signals a failed send with a null id, which is turned into an exception
            // here.
            if (id == null) {
                log.debug("Received null id from MMSC, sending failed");
                throw new ServiceException("Received null id from MMSC");
            } else {
                log.debug("Succefully sent MMS to MMSC. Id=" + id);
            }
        } catch (DriverException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage(), e);
        }
        return id;
    }

    public void send(DeliveryInfo deliveryInfo)
            throws InvalidArgumentException, NotSupportedException,
            NoPermissionException, ServiceException {
        try {
            MMSMessage m = MmsConverter.convertSamsDeliveryInfoToLibMms(deliveryInfo, factory);
            // Delivery reports also get an id, but it is only logged and not returned.
            String id = engine.send(m);
            log.debug("Sent delivery info: " + id);
        } catch (DriverException e) {
            e.printStackTrace();
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public String replace(String id, MmsMessage message)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException {
        throw new NotSupportedException();
    }

    public void cancel(String id)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException {
        throw new NotSupportedException();
    }

    public int getStatus(String id, MmsAddress address)
            throws InvalidArgumentException {
        // Returns UNKNOWN for every id and address.
        return DeliveryInfo.UNKNOWN;
    }

    public Engine getEngine() {
        return engine;
    }

    public DriverEvent onDriverEvent(DriverEvent driverEvent)
            throws DriverException {
        log.debug("In J2seMmsConnectionImpl.onDriverEvent: " + driverEvent);
        try {
            // A null result means the event carries no delivery info. Otherwise each entry goes to
            // the adapter in array order, and the first failure stops the remaining entries and is
            // rethrown as DriverException.
            DeliveryInfo[] di = MmsConverter.convertDriverEventToDeliveryInfo(
                    driverEvent);
            if (di == null) {
                log.debug("No DeliveryInfo to propagate");
            } else {
                log.debug("DeliveryInfo instances to propagate: " + di.length);
                for (int i = 0; i < di.length; i++) {
                    resourceAdapter.onMessage(di[i]);
                }
            }
        } catch (ServiceException ex) {
            log.error("Failed to propagate all DeliveryInfo", ex);
            throw new DriverException("Failed to propagate all DeliveryInfo", ex);
        } catch (InvalidArgumentException ex) {
            log.error("Failed to propagate all DeliveryInfo", ex);
            throw new DriverException("Failed to propagate all DeliveryInfo", ex);
        }
        return driverEvent;
    }
    private MMSDriverFactory factory;
    private MMSEngine engine;
    /**
     * The class name under which the Manager is asked for the MMS resource adapter.
     */
    protected static final String RESOURCE_ADAPTER = "com.nokia.mobile.services.sams.spi.mms.MmsResourceAdapterImpl";
    private MmsResourceAdapterImpl resourceAdapter;
    private static final Logger log = Logger.getLogger(J2seMmsConnectionImpl.class);
}
