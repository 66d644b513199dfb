package com.nokia.mobile.services.sams.messaging;

import javax.sams.ServiceException;
import javax.sams.spi.Endpoint;
import javax.sams.spi.EndpointFactory;

/**
 * Implementation of the EndPointFactory interface.
 * <br>
 * This class implements the EndPointFactory interface to provide the
 * Endpoint instance, which would be used to deliver the responses
 * to the client.
 * <br>
 */
public class EndPointFactoryImpl implements EndpointFactory {
   
  /**
   *  EndPoint instance to be returned to the client.
   */
  private Endpoint endPoint;

  /**
   * Creates an instance of the class.
   * @param endPoint EndPoint instance
   */
  public EndPointFactoryImpl(Endpoint endPoint) {
    // The endpoint is not checked for null; createEndpoint would then return null.
    this.endPoint = endPoint;
  }
  /**
   * Returns the EndPoint instance to be used for delivering messages.
   * @return An EndPoint instance.
   * @exception ServiceException when error occurs during this operation. 
   */
  public Endpoint createEndpoint()  throws ServiceException {
    // Returns the same instance on every call, so all callers share one endpoint.
    return endPoint;
  }
}
