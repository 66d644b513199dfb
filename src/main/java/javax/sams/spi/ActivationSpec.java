package javax.sams.spi;

import javax.sams.Message;
import javax.sams.ServiceException;

/**
 *
 * SPI interface for creation of activation specifications; i.e. configuration details.
 * Adapters should implement classes that implement this interface to hold the configurable values defined in the messaging service.
 * An 'empty' activation spec may be validated successfully to indicate that the defaults are used for all configuration parameters.
 */
public interface ActivationSpec {

    /**
     * Verifies validity of this activation spec.
     *
     * @throws javax.sams.ServiceException is thrown if this activation spec is invalid.
     */
    public void validate() throws ServiceException;

    /**
     * Tells whether this ActivationSpec is suitable for a particular message.
     *
     * @param message The message.
     * @return true  if the message is such that it fits the filter in the activation specification.
     */
    public boolean accepts(Message message);

}
