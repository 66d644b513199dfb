package com.nokia.mobile.services.sams.spi;

import com.nokia.mobile.services.sams.Logger;

import java.util.HashMap;
import java.util.Iterator;

import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.NoPermissionException;
import javax.sams.ServiceException;
import javax.sams.spi.ActivationSpec;
import javax.sams.spi.EndpointFactory;
import javax.sams.spi.ResourceAdapter;

/**
 * The registry is static, so every adapter instance and subclass shares the same set of active
 * endpoint factories. Every instance locks the registry itself, so a message delivered in one
 * thread and a session opened or closed in another do not meet in it.
 */
public abstract class ResourceAdapterImpl implements ResourceAdapter {

    private static Logger log = Logger.getLogger(ResourceAdapterImpl.class);
    private static HashMap activeEndpointFactories = new HashMap();

    public ResourceAdapterImpl() {
    }

    /**
     * Null arguments are rejected. A factory can be active only once; activating it again throws
     * NoPermissionException until it is deactivated.
     */
    public void endpointActivation(EndpointFactory endpointFactory,
            ActivationSpec activationSpec)
            throws InvalidArgumentException, NoPermissionException,
            ServiceException {
        synchronized (activeEndpointFactories) {

            if (endpointFactory == null || activationSpec == null) {
                throw new InvalidArgumentException(
                        "Arguments cannot be null. endpointFactory=" +
                        endpointFactory + "; activationSpec=" + activationSpec);
            }
            if (activeEndpointFactories.get(endpointFactory) != null) {
                throw new NoPermissionException("Endpoint Factory is already active");
            }
            activeEndpointFactories.put(endpointFactory, activationSpec);
            log.debug("EndpointFactory has been added: " + endpointFactory);
        }
    }

    public void endpointDeactivation(EndpointFactory endpointFactory,
            ActivationSpec activationSpec)
            throws InvalidArgumentException, NoPermissionException,
            ServiceException {
        synchronized (activeEndpointFactories) {
            if (endpointFactory == null || activationSpec == null) {
                throw new InvalidArgumentException(
                        "Arguments cannot be null. endpointFactory=" +
                        endpointFactory + "; activationSpec=" + activationSpec);
            }
            // Deactivation requires the factory to be registered and the given spec to equal the
            // registered one; otherwise nothing is removed.
            ActivationSpec as = (ActivationSpec) activeEndpointFactories.get(endpointFactory);
            if (as == null) {
                throw new InvalidArgumentException("Endpoint Factory not registered");
            }
            if (!as.equals(activationSpec)) {
                throw new InvalidArgumentException("Registered Activation Spec does not match the argument");
            }
            activeEndpointFactories.remove(endpointFactory);
            log.debug("EndpointFactory has been removed: " + endpointFactory);
        }
    }

    /**
     * Every factory whose spec accepts the message gets a fresh endpoint. Checked errors from one
     * endpoint are logged so the remaining factories still receive the message. The visiting order
     * follows HashMap iteration and is unspecified. Endpoints run while the registry's lock is
     * held.
     */
    public void onMessage(Message message) {
        synchronized (activeEndpointFactories) {
            Iterator it = activeEndpointFactories.keySet().iterator();
            while (it.hasNext()) {
                EndpointFactory ef = (EndpointFactory) it.next();
                ActivationSpec as = (ActivationSpec) activeEndpointFactories.get(ef);
                if (as.accepts(message)) {
                    try {
                        ef.createEndpoint().onMessage(message);
                    } catch (InvalidArgumentException ex) {
                        log.error("Error while calling EndPoint.onMessage method", ex);
                    } catch (ServiceException ex) {
                        log.error("Error while calling EndPoint.onMessage method", ex);
                    }
                }
            }
        }
    }
}
