package javax.sams.spi;

import javax.sams.ServiceException;

/**
 * Represents a pool of endpoints.
 */
public interface EndpointFactory {
	
    /**
     * Creates an endpoint. When the messaging service has received an 'accepted' message (from the perspective of the activation specification) it must create an endpoint for the message.
     *
     * @return Newly created Endpoint or null if none is available.
     * @throws javax.sams.ServiceException is thrown if an endpoint couldn't be created.
     */
    public Endpoint createEndpoint() throws ServiceException;
}
