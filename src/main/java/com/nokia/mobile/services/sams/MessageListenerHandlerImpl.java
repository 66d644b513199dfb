package com.nokia.mobile.services.sams;

import java.util.ArrayList;
import java.util.List;

import javax.sams.Filter;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.MessageListener;
import javax.sams.MessageListenerHandler;
import javax.sams.ServiceException;

/**
 * Implementation of the MessageListenerHandler interface.
 */
public class MessageListenerHandlerImpl implements MessageListenerHandler {

  // Loading this class triggers Logger's static setup, which reads sams.properties.
  private static Logger log = Logger.getLogger(MessageListenerHandlerImpl.class);

  /**
   * Contains a registered MessageListener along with its associated Filter.
   */
  private class ListenerWithFilters {
    MessageListener messageListener;
    /**
     * A null filter means every message is delivered to this listener.
     */
    Filter filter;
  }

  /**
   * Default MessageListener registered by the client application.
   */
  private MessageListener defaultMessageListener;

  /**
   * List of MessageListeners registered by the client application, along with their
   * associated Filters.
   */
  private List messageListeners = new ArrayList();

  
  /**
   * Adds a MessageListener that will be invoked upon receipt of each new message that matches
   * the criteria specified by the Filter. 
   * @param ml The message listener.
   * @param filter The filter.
   * @exception InvalidArgumentException An invalid argument has been specified.
   * @exception ServiceException Service specific exception.
   */
  public void addMessageListener(MessageListener ml, Filter filter) throws InvalidArgumentException,
                                                                           ServiceException {

    // Rejecting null here keeps every stored entry non-null, which removeMessageListener relies on
    // when it calls equals.
    if (ml == null) {
      throw new InvalidArgumentException("MessageListener argument cannot be null");
    }

    List l = messageListeners;
    // Java monitors are reentrant, so the nested lock taken in removeMessageListener does not
    // block. Re-adding a listener replaces its filter and moves it to the end of the call order.
    synchronized (l) {
      // First remove any old instance of the same message listener
      removeMessageListener(ml);

      ListenerWithFilters lwf = new ListenerWithFilters();
      lwf.messageListener = ml;
      lwf.filter = filter;
      l.add(lwf);
    }
  }
  
  /**
   * Removes a MessageListener.
   * @param ml The message listener to be removed.
   * @exception InvalidArgumentException An invalid argument has been specified.
   * @exception ServiceException Service specific exception.
   */
  public void removeMessageListener(MessageListener ml) throws InvalidArgumentException,
                                                               ServiceException {
    List l = messageListeners;
    synchronized (l) {
      ListenerWithFilters lwf;
      // Only the first match is removed. addMessageListener never stores a listener twice, so at
      // most one entry matches.
      for (int i = 0; i < l.size(); i++) {
        lwf = (ListenerWithFilters)l.get(i);
        // Compare using the equals method of the registered listener
        if (lwf.messageListener.equals(ml)) {
          l.remove(i);
          break;
        }
      }
    }
  }
  
  /**
   * Sets a Default MessageListener (a MessageListener that will be invoked for all received messages
   * that are not explicitly accepted by any of the filters previously registered using the addMessageListener method).
   * @param ml The message listener, or null to remove an already set default MessageListener.
   * @exception ServiceException Service specific exception.
   */
  public void setDefaultMessageListener(MessageListener ml)
    throws ServiceException {

    defaultMessageListener = ml;
  }
  
  /**
   * Removes all message listeners.
   */
  public void removeMessageListeners() throws ServiceException {

    // Synchronize method to avoid concurrent modification problem. 
    List l = messageListeners;
    // Both the list and the default listener are cleared under the list lock.
    synchronized (l) {
      defaultMessageListener = null;
      messageListeners.clear();
    }
  }
  
  /**
   * Checks whether at least one message listener has been registered.
   */
  public boolean isAnyListenerRegistered() {

    if (messageListeners.size() > 0 || defaultMessageListener != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Callback function for the endpoint to transfer the received message to the
   * MessageListenerHandlerImpl, which will send it to the client application.
   * @param message The message to be transfered.
   */
  public void onMessage(Message message) {
    log.debug("In MessageListenerHandlerImpl.onMessage method. message=" + message);

    boolean atLeastOneMessageListenerCalled = false;

    List l = messageListeners;
    // Listeners run while the lock is held, so adding or removing listeners from another thread
    // waits until delivery finishes. Listeners are called in registration order.
    synchronized (l) {
      ListenerWithFilters lwf;
      for (int i = 0; i < l.size(); i++) {
        lwf = (ListenerWithFilters)l.get(i);
        log.debug("Registered message listener: " + lwf.messageListener);
        log.debug("Applying filter: " + lwf.filter);
        // A message can reach several listeners; every accepting filter gets its listener called.
        if (lwf.filter == null || lwf.filter.accepts(message)) {
          log.debug("Filter allows message to be delivered");
          try {
            lwf.messageListener.onMessage(message);
          } catch (ServiceException e) {
            log.error("Error calling onMessage method on message handler", e);
          } catch (InvalidArgumentException e) {
            log.error("Error calling onMessage method on message handler", e);
          }
          // This is set even when the listener threw, so a failing listener still keeps the
          // default listener from being called.
          atLeastOneMessageListenerCalled = true;
        } else {
          log.debug("Filter does not allow message to be delivered");
        }
      }
    }

    // The default listener is used only when no filter accepted the message.
    if (atLeastOneMessageListenerCalled == false) {
      log.debug("No registered message listener was called");
      MessageListener dml = defaultMessageListener;
      if (dml != null) {
        try {
          dml.onMessage(message);
        } catch (InvalidArgumentException e) {
          log.error("Error calling onMessage method on default message handler", e);
        } catch (ServiceException e) {
          log.error("Error calling onMessage method on default message handler", e);
        }
        log.debug("Default message handler has been successfully called");
      } else {
        log.debug("No default message handler is registered");
      }
    }
  }
}
