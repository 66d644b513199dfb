package javax.sams;

/**
 * The interface class user needs to implement in order to receive messages via SAMS interface. 
 *
 * @see MessageListenerHandler
 */
public interface MessageListener 
{
  
  /**
   * Handling of new coming Message event message.
   * 
   * @param message - the message that has arrived.
   */

    public void onMessage (Message message) throws InvalidArgumentException, ServiceException;
}
