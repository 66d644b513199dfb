package javax.sams.spi;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.ServiceException;

/**
 * Each messaging service in the SAMS implementation will have their resource adapters that support message receiving capabilities.
 * This can be as simple as a push service listener or a message queue listener.
 * The transport of the message is totally irrelevant in this sense, as long as it can be used to deliver messages.
 * The adapters reception of messages means passing the message to an endpoint created by the registered endpoint factory.
 * This provides extension possibilities by splitting arrival and processing of messages into two independent interfaces.
 */
public interface ResourceAdapter {
	
    /**
     * Notifies the service of an endpoint activation; i.e. that one or several endpoints are ready to handle arriving messages.
     * An endpoint pool must be registered to the service.
     *
     * @param endpointFactory The endpoint's factory.
     * @param activationSpec A description of the configuration.
     * @throws javax.sams.InvalidArgumentException
     * @throws javax.sams.NoPermissionException
     * @throws javax.sams.ServiceException
     * @see #endpointDeactivation
     */
    public void endpointActivation(EndpointFactory endpointFactory, ActivationSpec activationSpec) throws InvalidArgumentException,
            NoPermissionException, ServiceException;

    /**
     * Notifies the service of an endpoint deactivation.
     *
     * @param endpointFactory The endpoint's factory.
     * @param activationSpec A description of the configuration.
     * @throws javax.sams.InvalidArgumentException
     * @throws javax.sams.NoPermissionException
     * @throws javax.sams.ServiceException
     */
    public void endpointDeactivation(EndpointFactory endpointFactory, ActivationSpec activationSpec)
            throws InvalidArgumentException, NoPermissionException, ServiceException;
}
