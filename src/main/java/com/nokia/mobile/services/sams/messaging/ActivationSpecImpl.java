package com.nokia.mobile.services.sams.messaging;

import javax.sams.Message;
import javax.sams.ServiceException;
import javax.sams.spi.ActivationSpec;

/**
 * Implementation of the ActivationSpec interface. <br>
 */
public class ActivationSpecImpl implements ActivationSpec {
  
  /**
   * Creates an instance of the class. <br>
   */
  public ActivationSpecImpl() {
  }
    
  /**
   * Checks whether the instance has all the mandatory properties. 
   */
  public void validate() throws ServiceException {
    // Empty for now. No Vendor Specific Properties to validate.
  }

  /**
   * Checks whether the message is supported or not. 
   * @return true if accepted; false otherwise.
   */
  public boolean accepts(Message message) {

    // Accept all messages
    if (message != null) {
      // Only null is refused; every non-null message is accepted, whatever its type or content.
      return true;
    } else {
      return false;
    }
  }
}
