package javax.sams.spi;

import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.ServiceException;

/**
 * A SAMS message processor. An endpoint is defined by a class (derived from this one) which the messaging service will instantiate at message arrival time.
 * The application defines the class based on which the endpoint will be created as well as generic interface(s) it implements for reception of messages.
 */
public interface Endpoint {
	
    /**
     * Receive and consume a message that has been selected based on the endpoint activation information; i. e. an instance of the ActivationSpec interface (or one of its subclasses).
     * 
     * @param message The message.
     * @throws javax.sams.InvalidArgumentException
     * @throws javax.sams.ServiceException
     */
    public void onMessage(Message message) throws InvalidArgumentException, ServiceException;
}
