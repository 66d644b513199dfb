/*
 * Binds the generic messaging session to MMS. It gets a resource adapter and activates an endpoint
 * built around this session, opens an MmsConnection from a connection factory using the session
 * properties, and creates and sends MmsMessageImpl objects. send checks the session and the
 * message, validates the message and returns the id from the inherited sendAsynchronously.
 * asyncSend pushes a message through the connection and maps the session message id to the
 * connection id with an initial status. A connection must exist before asyncSend can succeed, and
 * closeConnection drops it and deactivates the endpoint that initResourceAdapter activated.
 */
package com.nokia.mobile.services.sams.messaging.mms;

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
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;
import javax.sams.spi.ActivationSpec;
import javax.sams.spi.EndpointFactory;
import javax.sams.spi.Manager;
import javax.sams.spi.ResourceAdapter;
import javax.sams.spi.mms.MmsConnection;
import javax.sams.spi.mms.MmsConnectionFactory;

/**
 *  The MmsMessagingSessionImpl class is the MMS specific session class. The class
 *  is responsible to
 * <ul>
 * 	<li>obtain the MmsConnection according to the session properties</li>
 *  <li>send the MmsMessage through the connection</li>
 *  <li>map the session message id to the connection message id</li>
 * </ul>
 * 
 */

public class MmsMessagingSessionImpl extends MessagingSessionImpl {

	
	private static final Logger log = Logger.getLogger(MmsMessagingSessionImpl.class);

	/**
	 * Class names resolved through Manager; initConnection uses CONNECTION_FACTORY.
	 */
	protected static final String RESOURCE_ADAPTER = "com.nokia.mobile.services.sams.spi.mms.MmsResourceAdapterImpl";
	protected static String CONNECTION_FACTORY = "com.nokia.mobile.services.sams.spi.mms.J2seMmsConnectionFactoryImpl";
	protected static String CONNECTION_FACTORY_MAI = "com.nokia.mobile.services.sams.spi.MaiMmsConnectionFactory";


	/**
	 * Null until initConnection succeeds and again after closeConnection; both asyncSend overloads
	 * check it before use.
	 */
	private MmsConnection connection;
	/**
	 * Kept so that closeConnection can pass the same factory and spec to endpointDeactivation that
	 * initResourceAdapter activated.
	 */
	private ResourceAdapter resourceAdapter;
	private EndpointFactory endpointFactory;
	private ActivationSpec activationSpec;

	public MmsMessagingSessionImpl(Hashtable properties) throws NoPermissionException, ServiceException, InvalidArgumentException {
		super(properties);
	}
	
	/**
	 * Must run before closeConnection, which uses resourceAdapter, endpointFactory and
	 * activationSpec.
	 */
	public void initResourceAdapter() throws NoPermissionException, ServiceException, InvalidArgumentException {
		resourceAdapter = Manager.getResourceAdapter(RESOURCE_ADAPTER);
		endpointFactory = new EndPointFactoryImpl(new EndPointImpl(this));
		activationSpec = new ActivationSpecImpl();
		resourceAdapter.endpointActivation(endpointFactory, activationSpec);
	}
	
	public boolean initConnection(Hashtable newSessionProperties) throws InvalidArgumentException {
		// Any previous connection is dropped before a new one is requested, so a failed request
		// leaves connection null.
		if(connection != null){
			connection = null;
			System.gc();
		}
		
		try{
			MmsConnectionFactory mcf = (MmsConnectionFactory)Manager.getConnectionFactory(CONNECTION_FACTORY);
			connection = mcf.getConnection(getSessionProperties());
			log.debug("MmsMessagingSession created and connection obtained. connection="+connection);
			return true;
		} catch (javax.sams.SamsException ex){
			log.error("The connection could not be created using the given properties", ex);
			return false;
		}
	}
	
	protected void closeConnection(){
		// Cleared before deactivation, so later sends fail with ServiceException even if
		// deactivation itself fails.
		connection = null;
		try {
			resourceAdapter.endpointDeactivation(endpointFactory, activationSpec);
		} catch (SamsException e) {
			log.error("Could not deactivate endpoint", e);
		}		
	}

	protected boolean isMessageSegmented(String sessionMessageId) {
		// MMS messages are never segmented
		return false;
	}

	public int calculateCombinedStatus(String sessionMessageId, Address destination) {
		// This method should never be called!
		throw new RuntimeException("MMS messages are never segmented and a combined status should never be requested.");
	}

	public MessagingMessage getMessage(Class messageInterface) throws InvalidArgumentException, javax.sams.NotSupportedException, javax.sams.ServiceException, SessionClosedException {
		checkSessionIsOpen();
		if(messageInterface == null){
			throw new InvalidArgumentException("messageInterface cannot be null");
		}
		// equals compares Class objects, so only the MmsMessage interface itself is accepted, not
		// a subtype or an implementing class.
		if(!messageInterface.equals(MmsMessage.class))
			throw new NotSupportedException("This MessagingSession implementation cannot create instances of type: "+messageInterface.getName());

		return new MmsMessageImpl();
	}

	public String send(MessagingMessage message) throws InvalidArgumentException, javax.sams.NotSupportedException, javax.sams.NoPermissionException, javax.sams.ServiceException, javax.sams.SessionClosedException {
		checkSessionIsOpen();
		if(message == null)
			throw new InvalidArgumentException("message cannot be null");
		// The concrete class is needed because validate and getAllReceivers are called on
		// MmsMessageImpl.
		if(!(message instanceof MmsMessageImpl))
			throw new NotSupportedException("message must be of type MmsMessage. Not supported: "+message.getClass().getName());
				
		// calling the validate method checks that all the required fields are correct
		((MmsMessageImpl)message).validate();
		
		
		return sendAsynchronously(message);
	}
	
	public void asyncSend(MessagingMessage message, String sessionMessageId) throws javax.sams.InvalidArgumentException,  javax.sams.NoPermissionException, javax.sams.NotSupportedException, javax.sams.ServiceException{
		
		String connectionMessageId = null;
		// Receivers are read before sending, so the same addresses, to then cc then bcc, are
		// mapped on success and on failure.
		Address[] addresses = ((MmsMessageImpl)message).getAllReceivers();

		try{
			if (connection == null)
				throw new ServiceException("The connection to the MMSC has not correctly initialized");
			connectionMessageId = connection.send((MmsMessage)message);
			// Create mapping between connectionMessageId and sessionMessageId
			// FORWARDED is used as the initial status for MMS messages.
			setMessageIdMapping(sessionMessageId, connectionMessageId, addresses, DeliveryInfo.FORWARDED);
		} catch (javax.sams.SamsException ex){
			log.error("Could not send message. sessionMessageId="+sessionMessageId, ex);
			// Keep the real connectionMessageId if it has been retrieved, otherwise use a dummy id.
			if(connectionMessageId == null) connectionMessageId = "SAMS_generated_dummy_id_for_status_mms_FAILED";
			// The message is still recorded, with FAILED status for its receivers, so getStatus
			// can answer for it before the caller is notified and the error is rethrown.
			setMessageIdMapping(sessionMessageId, connectionMessageId, addresses, DeliveryInfo.FAILED);
			notifySendFailure(sessionMessageId, ex);
			// Each checked subtype this method declares is rethrown with its own type; any other
			// SamsException becomes a RuntimeException.
			if(ex instanceof javax.sams.InvalidArgumentException)
				throw (javax.sams.InvalidArgumentException)ex;
			if(ex instanceof javax.sams.NoPermissionException)
				throw (javax.sams.NoPermissionException)ex;
			if(ex instanceof javax.sams.NotSupportedException)
				throw (javax.sams.NotSupportedException)ex;
			if(ex instanceof javax.sams.ServiceException)
				throw (javax.sams.ServiceException)ex;
			throw new RuntimeException("System error: " + ex);
		}
		
	}


	/**
	 * Failures, including a missing connection, are only logged, so the caller gets neither an
	 * exception nor a result.
	 */
	public void asyncSend(DeliveryInfo deliveryInfo) {
		try{
			if (connection == null)
				throw new ServiceException("The connection to the MMSC has not correctly initialized");
			connection.send(deliveryInfo);
		} catch (javax.sams.SamsException ex){
			log.error("Could not send DeliveryInfo", ex);
		}
		
	}

	public String replace(String messageId, MessagingMessage message) throws javax.sams.NotSupportedException, javax.sams.NoPermissionException, javax.sams.InvalidArgumentException, javax.sams.ServiceException, SessionClosedException {
		// The session must be open even though replace is refused in either case.
		checkSessionIsOpen();
		throw new NotSupportedException();
	}

	public void cancel(String messageId) throws javax.sams.NotSupportedException, javax.sams.NoPermissionException, javax.sams.InvalidArgumentException, javax.sams.ServiceException, SessionClosedException {
		checkSessionIsOpen();
		throw new NotSupportedException();
	}

	
	
	public int getStatus(String messageId, Address address) throws InvalidArgumentException, SessionClosedException {
		checkSessionIsOpen();
		// A null address also fails the instanceof test and is reported as
		// InvalidArgumentException.
		if(!(address instanceof MmsAddress))
			throw new InvalidArgumentException("address parameter must be of type MmsAddress");
		return super.getStatus(messageId, address);
	}

}
