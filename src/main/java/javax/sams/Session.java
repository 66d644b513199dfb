package javax.sams;

import java.util.Hashtable;

/**
 * A Session object is created by the client application/Service User from the Service. 
 * The Session is at the client side proxy for a session established towards Service Provider
 * or through it. Protocol specific information is managed by the instances of this interface 
 * type. This interface presents the session specific actions for the object retrieved from
 * the Service: e.g. Properties, Event handling, Messages etc. This interface is extended by
 * several other interfaces, which contain additional session type specific values and methods. 
 *
 * @see ServiceFactory 
 */


public interface Session
{
	 /**
	  * Sets the properties of this session.
	  * Setting properties requires that every key value and property value is not null.
	  * This method is provided for client Application use.
	  *
	  * @param properties The properties which need to be used.
	  * If a key is not understood by the service, no error will be set, but the 
	  * API may decide to ignore the parameter.
	  *
	  * @exception InvalidArgumentException if input parameter has an invalid value.
	  * @exception SessionClosedException if the session is already closed.
          */
     public void setProperties (Hashtable properties)
    	throws InvalidArgumentException, SessionClosedException;

	 /**
	  * Returns the properties of this session.
	  *
	  * @return Hashtable
	  * @exception SessionClosedException if the session is already closed.
	  */
	 public Hashtable getProperties () throws SessionClosedException;


	 /**
	  *
	  * Provides listener handling for the associated Session object.
	  * 
	  * @return  a MessageListenerHandler object which is used by Client's client
	  *		software for communication towards the Session and its Services.
	  * @exception NotSupportedException in case session do not
	  *		support listener handling.
     * @exception SessionClosedException if the session is already closed.
	*/
     public MessageListenerHandler getMessageListenerHandler ()
         throws NotSupportedException, SessionClosedException;

}
