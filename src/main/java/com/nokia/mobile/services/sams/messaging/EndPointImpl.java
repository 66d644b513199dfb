package com.nokia.mobile.services.sams.messaging;

import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.ServiceException;
import javax.sams.spi.Endpoint;

/**
 * Implementation of the EndPoint interface.
 */
public class EndPointImpl implements Endpoint {

  /**
   * Reference of the MessagingSessionImpl instance. This is required in order to reach
   * the appropriate MessageListenerHandler  when receiving notification messages
   */
  MessagingSessionImpl session;

  /**
   * Creates an EndPointImpl instance.
   * @param session MessagingSessionImpl for which this Endpoint is being created.
   */
  public EndPointImpl(MessagingSessionImpl session) {
    // The session is not checked for null; onMessage would then throw NullPointerException.
    this.session = session;
  }

  /**
   * Called in the case of asynchronous responses (notifications).
   * This method transfers received messages to the session.
   * @param message Received message.
   */
  public void onMessage(Message message)
    throws InvalidArgumentException, ServiceException {

    // Exceptions thrown by the session pass to the caller unchanged.
    session.onMessage(message);
  }
}
