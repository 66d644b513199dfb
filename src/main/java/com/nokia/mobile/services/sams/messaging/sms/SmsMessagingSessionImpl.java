package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.messaging.ActivationSpecImpl;
import com.nokia.mobile.services.sams.messaging.EndPointFactoryImpl;
import com.nokia.mobile.services.sams.messaging.EndPointImpl;
import com.nokia.mobile.services.sams.messaging.MessagingSessionImpl;

import java.util.Hashtable;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.ServiceException;
import javax.sams.SessionClosedException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.sms.BinaryMessage;
import javax.sams.messaging.sms.SegmentedMessage;
import javax.sams.messaging.sms.SmsMessage;
import javax.sams.messaging.sms.TextMessage;
import javax.sams.spi.ActivationSpec;
import javax.sams.spi.EndpointFactory;
import javax.sams.spi.Manager;
import javax.sams.spi.ResourceAdapter;
import javax.sams.spi.sms.MessageId;
import javax.sams.spi.sms.SmsConnection;
import javax.sams.spi.sms.SmsConnectionFactory;

/**
 * SMS session that sends through an SmsConnection and receives through a resource adapter endpoint
 * bound to this session. It creates text, binary and segmented messages. Replace and cancel are
 * refused.
 */
public class SmsMessagingSessionImpl extends MessagingSessionImpl
{
	private static final Logger log = Logger.getLogger(SmsMessagingSessionImpl.class);	
	
	/**
	 * The full name of the SmsConnectionFactory implementation class to use
	 * when opening new connections towards the SMSC. 
	 */
	protected static String CONNECTION_FACTORY = "com.nokia.mobile.services.sams.spi.sms.J2seSmsConnectionFactoryImpl";

	/**
	 * The full name of the SmsConnectionFactory implementation class to use
	 * when opening new connections towards the SMSC using MAI protocol. 
	 */
	protected static String CONNECTION_FACTORY_MAI = "com.nokia.mobile.services.sams.spi.MaiSmsConnectionFactory";

	
	
	/**
	 * The full name of the SmsResourceAdapter implementation class to use
	 * when incoming messages must be handled. 
	 */
	protected static String RESOURCE_ADAPTER = "com.nokia.mobile.services.sams.spi.sms.SmsResourceAdapterImpl";
	
	/**
	 * The connection to the SMSC used by this session.
	 */	
	private SmsConnection connection;
	
	/**
	 * The Resource Adapter object which is used to listen for incoming
	 * messages from the SMSC. We need to hold on to a reference to this
	 * object in order to be able to disassociate the deliver listener
	 * when the session is closed again.
	 */
	private ResourceAdapter resourceAdapter;
	
	/**
	 * The Endpoint Factory object which is used to listen for incoming
	 * messages from the SMSC. We need to hold on to a reference to this
	 * object in order to be able to disassociate the deliver listener
	 * when the session is closed again.
	 */
	private EndpointFactory endpointFactory;

	/**
	 * The Activation Spec object which is used to listen for incoming
	 * messages from the SMSC. We need to hold on to a reference to this
	 * object in order to be able to disassociate the deliver listener
	 * when the session is closed again.
	 */
	private ActivationSpec activationSpec;
	
	/**
	 * Initializes the Resource Adapter that is used by 
	 * the session.
	 */
    protected void initResourceAdapter()
        throws NoPermissionException,
               ServiceException,
               InvalidArgumentException
    {
		// Activation is the last step, so the adapter only sees a factory and spec that are
		// already stored in fields. closeConnection deactivates with these same two objects.
		resourceAdapter = Manager.getResourceAdapter(RESOURCE_ADAPTER);
		endpointFactory = new EndPointFactoryImpl(new EndPointImpl(this));
		activationSpec = new ActivationSpecImpl();
		resourceAdapter.endpointActivation(endpointFactory, activationSpec);		
    }

		
	/** 
	 * Initializes the connection that is used by the session
	 * based on the properties given in the Hashtable.
	 * 
	 * @param properties a Hashtable with properties. The Hashtable
	 * 	keys that are supported depend on the actual connection
	 *	implementation.
	 * @return true if the connection was created, false otherwise.
	 */	
    protected boolean initConnection(Hashtable properties)
        throws InvalidArgumentException
    {
	    // Any earlier connection is dropped before a new one is requested. System.gc() is only a
	    // hint to the VM.
	    if (connection != null)
	    {
	        connection = null;
	        System.gc();
	    }
        
	    // A failure from the factory lookup or from getConnection is logged and reported as false,
	    // not thrown. The connection then stays null, and asyncSend turns that into a
	    // ServiceException.
	    try
	    {
            // get connection
	        SmsConnectionFactory factory = (SmsConnectionFactory)Manager.getConnectionFactory(CONNECTION_FACTORY);
            
	        // Give properties 'outside' to connection
	        connection = factory.getConnection(properties);
	        log.debug("SmsMessagingSession created and connection opened. Connection: " + connection);
	        return true;
	    }
	    catch(SamsException e)
	    {
	        log.error("The connection could not be created using the given properties", e);
	        return false;
	    }
    }	
    
    public SmsMessagingSessionImpl(Hashtable properties)
    	throws NoPermissionException, ServiceException, InvalidArgumentException
    {
    	super(properties);
    }

    
	/** 
	 * Closes the connection. Call this method only when you are finished using
	 * the session.
	 */
    protected void closeConnection()
    {
        // Clearing the connection first makes any later asyncSend of a message fail with
        // ServiceException. A failed deactivation is only logged, so closing always completes.
        connection = null;
        
        try
        {
            resourceAdapter.endpointDeactivation(endpointFactory, activationSpec);
            
        }
        catch (SamsException e)
        {
        	log.error("Could not deactivate endpoint", e);
        }
        
    }
    
    /**
     * Creates a new message of the specified type. The message type 
     * must be a subclass which supported by the session. 
     *
     * @param messageInterface The subinterface of the MessagingMessage
     *	which is to be instantiated.
     * @throws InvalidArgumentException If the message class is null.
     * @throws NotSupportedException If the class is not supported by this session.
     * @throws ServiceException
     * @throws SessionClosedException If the session is closed.
     * @return A new MessagingMessage instance of the given type.
     */
    public MessagingMessage getMessage(Class messageInterface)
        throws InvalidArgumentException, NotSupportedException, ServiceException, SessionClosedException
    {
        // The open check runs before the argument check, so a closed session reports
        // SessionClosedException even for a null class.
        checkSessionIsOpen();
        if (messageInterface == null)
        {
            throw new InvalidArgumentException("messageInterface cannot be null");   
        }

        // equals matches only the exact interface. Subinterfaces and implementation classes fall
        // through to NotSupportedException.
        if (messageInterface.equals(TextMessage.class))
        {
            return new TextMessageImpl();
        }

    
        if (messageInterface.equals(BinaryMessage.class))
        {
            return new BinaryMessageImpl();
        }
        
        
        if (messageInterface.equals(SegmentedMessage.class))
        {
            return new SegmentedMessageImpl();
        }
 
       throw new NotSupportedException("The specified messageInterface is not supported");
    }
    
    
	/**
	 * Submits a message for transfer to the SMSC for 
	 * asynchronous delivery to the receiver(s).
	 *
	 * @param message The message to send.
	 * @return The sender's own message ID on which 
	 *	the MessagingListener#notifyUpdate(String, byte) 
	 * 	method can refer to.
	 * @throws InvalidArgumentException If the message is null or
	 *	if the message is invalid. 
	 * @throws SessionClosedException If the session is closed.
	 * @throws NotSupportedException If the message is not an
	 *	SmsMessage implementation of this package.
	 * @throws ServiceException If a serious miscellaneous problem occurs with the service.
	 * @throws NoPermissionException If the session does not possess 
	 *	the permission to perform this operation.
	 **/
	public String send(MessagingMessage message)
		throws 
			InvalidArgumentException, 
			NotSupportedException,
			NoPermissionException,
			ServiceException,
			SessionClosedException
	{
	    checkSessionIsOpen();
	    if (message == null)
		{
	        throw new InvalidArgumentException("message cannot be null");
		}

		// Only this package's SmsMessageImpl subclasses are accepted. validate() runs before
		// scheduling, so an invalid message fails in the caller's thread rather than during
		// asynchronous delivery.
		if (!(message instanceof SmsMessageImpl))
		{
		    throw new NotSupportedException(
		            "message must be of type SmsMessage. Not supported: "
				    + message.getClass().getName());
		}
		((SmsMessageImpl) message).validate();

		return sendAsynchronously(message);
	}


    /**
     * Sends the SmsMessage to the SMSC by handing it over to the connection implementation. 
     * @param theMessage the message to send
     * @param sessionMessageId the identifier of the message in the service that this session is connected to
     * @throws InvalidArgumentException if message contains invalid values
     * @throws NoPermissionException if the endpoint does not posses permission to send messages
     * @throws NotSupportedException if the message is of an invalid subtype
     * @throws ServiceException if some error occured in the service
     */
    public void asyncSend(MessagingMessage theMessage, String sessionMessageId) throws InvalidArgumentException,
            NoPermissionException, NotSupportedException, ServiceException
    {
        // The addresses are preset from the message's receivers so the failure path below has
        // receivers to map even if connection.send throws. On success they are replaced by the
        // addresses reported in the MessageId.
        Address[] addresses = theMessage.getReceivers();        
        try
        {
            log.debug("In SmsMessagingSessionImpl.asyncSend: " + theMessage);
	    if (connection != null)
	    {
	        MessageId messageId = connection.send((SmsMessage)theMessage);
	    	           
	            addresses = messageId.getAddresses();	            

	            // Map every connection message id of every receiver to the session message id (WAITING)
	            for (int i=0;i<addresses.length;i++)
	            {      		            	
            		// One receiver may have several connection ids. Each id gets its own mapping
            		// to the session id, WAITING, and that single receiver.
            		String[] connectionMessageIds = messageId.getIds(addresses[i]);	       		                
        			for (int x=0;x<connectionMessageIds.length;x++)
            		{	
            		    setMessageIdMapping(sessionMessageId, connectionMessageIds[x], new Address[] {addresses[i]}, DeliveryInfo.WAITING);
            		}            		
	            }
	    }
	    else
	    {
	        // This is thrown inside the try so that a missing connection also goes through the
	        // failure mapping and notification below.
	        throw new ServiceException("The connection to the SMSC has not correctly initialized");
	    }
        } 
            catch (SamsException e)
            {	        	
                log.error("Could not send message. sessionMessageId=" + sessionMessageId, e);
                // Map a dummy id with status FAILED to all receivers and report the failure
                String connectionMessageId = "SAMS_generated_dummy_id_for_status_sms_FAILED";         	                
                setMessageIdMapping(sessionMessageId, connectionMessageId, addresses, DeliveryInfo.FAILED);
                notifySendFailure(sessionMessageId, e);
                if (e instanceof InvalidArgumentException)
                {
                    throw (InvalidArgumentException)e;
                }
                if (e instanceof NoPermissionException)
                {
                    throw (NoPermissionException)e;
                }
                if (e instanceof NotSupportedException)
                {
                    throw (NotSupportedException)e;
                }
                if (e instanceof ServiceException)
                {
                    throw (ServiceException)e;
                }
                throw new RuntimeException("System error: " + e);
            }            
    }

    /**
     * Hands a DeliveryInfo (a delivery report) over to the connection
     * implementation. Errors are logged.
     * @param deliveryInfo the delivery info to process
     */
    public void asyncSend(DeliveryInfo deliveryInfo)
    {
        try
        {
            // Delivery info failures, a missing connection among them, are logged only and never
            // reach the caller.
            if (connection == null)
                throw new ServiceException("The connection to the SMSC has not correctly initialized");
            connection.send(deliveryInfo);
        }
        catch (SamsException e)
        {
            log.error("Could not send DeliveryInfo", e);           
        }
    }

	/**
	 * Replacing messages is not supported by this session.
	 *
	 * @param messageId The ID of a previously submitted message.
	 * @param message The message to replace the existing scheduled message with.
	 * @return Never returns normally.
	 * @throws SessionClosedException If the session is closed.
	 * @throws NotSupportedException Always, if the session is open.
	 **/	
	public String replace(String messageId, MessagingMessage message)
	   throws 
	        NotSupportedException,
	        NoPermissionException,
	        InvalidArgumentException, 
	        ServiceException,
	        SessionClosedException
	{
	    // The open check comes first, so a closed session reports SessionClosedException rather
	    // than NotSupportedException.
	    checkSessionIsOpen();
		throw new NotSupportedException();
	}


	/**
	 * Cancelling messages is not supported by this session.
	 * 
	 * @param messageId the ID of the previously submitted message.
	 * @throws SessionClosedException If the session is closed.
	 * @throws NotSupportedException Always, if the session is open.
	 */
	 public void cancel(String messageId)
	     throws 
	        NotSupportedException,
	        NoPermissionException,
	        InvalidArgumentException, 
	        ServiceException,
	        SessionClosedException
	 {
	    checkSessionIsOpen();
		throw new NotSupportedException();
	}

}
