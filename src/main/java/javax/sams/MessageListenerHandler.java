package javax.sams;

/**
 * A standard interface that provides an object with the capability to implement
 * the listener functionality. Adding and removing message listeners and setting 
 * the default message listener is handled via this interface.This interface is 
 * implemented by Session-interface. Session will thus be responsible of managing listeners,
 * if listener related functionalities are used via Session object. Listener object related
 * to the service has to implement the javax.sams.MessageListener interface.
 *
 * @see javax.sams.MessageListener
 */

public interface MessageListenerHandler {

	
  /**
   * Adds a listener, Listener will get the designated  
   * Message received by middleware service layer only if it 
   * matches the filter criterion. The listeners collection is
   * managed by implementation class of this interface.
   *
   * Listeners are required to implement the javax.sams.MessageListener interface.
   *
   * @param listener	the new listener to add
   * @param filter	defines to which event the listener will listen
   * @exception ServiceException if service failure occurred
   * @exception InvalidArgumentException if input parameter has 
   *	an illegal value
   */ 
    public void addMessageListener (MessageListener listener, Filter filter) throws InvalidArgumentException, ServiceException;
	
	
	/**
	 * If an event matches any filter of a listener of this session,
	 * except if the filter is already used for another listener, listener
	 * will receive the message. Parameter listener is checked if
	 * it is the default listener, and the filter is doc{null}, listener
	 * cant be removed. Listener object has to implement the 
	 * javax.sams.MessageListener interface.
	 *
	 * @param listener the listener to be removed
	 * @exception ServiceException if service failure occurred
	 * @exception InvalidArgumentException if input parameter has 
	 *	an illegal value
	 */
    public void removeMessageListener (MessageListener listener) throws InvalidArgumentException, ServiceException;
	
	
	/**
	 * Makes it possible to remove all the listeners from the internal
	 * list of this session. Default listener is not removed
	 * as a side effect.
	 *
	 * @exception ServiceException if service failure occurred
	 */
     public void removeMessageListeners () throws ServiceException;

	
  /**
   * Makes it possible to set default listener for this session.
   * If an event matches the filter criterion of a certain message,
   * but there is no listener match in this session, default
   * message listener will get the event. By default there is no
   * default listener for a session.
	 *
	 * <p>
   * The listener object must have implemented the 
   * javax.sams.MessageListener interface.
	 * <p>
   * Parameter null can be used to reset presence default listener.
	 *
   * @param listener is the new default listener 
   * @exception ServiceException if service failure occurred
   */
     public void setDefaultMessageListener (MessageListener listener) throws ServiceException;

}
