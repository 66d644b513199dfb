/*
 * Connects an SMS driver engine, sends SAMS SMS messages through it, and passes incoming traffic
 * on to the SMS resource adapter. The constructor looks up the resource adapter, copies the
 * property table into a Properties object, builds the driver factory and engine, connects the
 * engine, and only then registers this object as its event listener. send converts a message into
 * library messages, sends each in turn, collects the ids the engine returns and gives every
 * receiver the same list of ids. onDriverEvent turns received messages and delivery reports into
 * SAMS objects for the adapter, while replace, cancel and sending DeliveryInfo are refused.
 */
package com.nokia.mobile.services.sams.spi.sms;

import com.nokia.mobile.services.api.DriverEvent;
import com.nokia.mobile.services.api.DriverEventListener;
import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.Engine;
import com.nokia.mobile.services.api.sms.DeliveryReportReceivedEvent;
import com.nokia.mobile.services.api.sms.MessageReceivedEvent;
import com.nokia.mobile.services.api.sms.SMSDriverFactory;
import com.nokia.mobile.services.api.sms.SMSEngine;
import com.nokia.mobile.services.api.sms.SMSMessage;
import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.spi.DriverEventListenerWeakRefWrapper;
import com.nokia.mobile.services.sams.spi.J2seConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.sms.SmsMessage;
import javax.sams.spi.Manager;
import javax.sams.spi.sms.MessageId;
import javax.sams.spi.sms.SmsConnection;

/**
 * The J2SE implementation of the <code>SmsConnection</code> interface.
 */

public class J2seSmsConnectionImpl extends J2seConnection implements SmsConnection, DriverEventListener {
    private SMSDriverFactory factory;
    /**
     * Created and connected once in the constructor, then shared by send, which pushes messages
     * out, and onDriverEvent, which pulls received messages in.
     */
    private SMSEngine engine;
    /**
     * Target for every converted incoming message and delivery report from onDriverEvent.
     */
    private SmsResourceAdapterImpl resourceAdapter;

    private final static Logger log = Logger.getLogger(J2seSmsConnectionImpl.class);
    

    /**
     * Factory constructor.
     *
     */
    J2seSmsConnectionImpl(Hashtable properties) throws ServiceException
    {
        log.debug("In J2seSmsConnectionImpl constructor");
        
        // A null table is treated as empty, so the driver factory receives an empty Properties
        // instead of the copy loop failing.
        if (properties == null) {
            properties = new Hashtable();
        }

        try {
            // Lookup failures are wrapped so the constructor only ever throws ServiceException.
            this.resourceAdapter = (SmsResourceAdapterImpl)Manager.getResourceAdapter("com.nokia.mobile.services.sams.spi.sms.SmsResourceAdapterImpl");
        } catch (InvalidArgumentException e) {
            throw new ServiceException(e);
        } catch (NoPermissionException e) {
            throw new ServiceException(e);
        }

        // Convert properties
        Properties p = new Properties();
        Object o;
        // Every key and value is copied because SMSDriverFactory.getInstance takes a Properties
        // object, not a Hashtable.
        for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements(); ) {
            o = enumeration.nextElement();
            p.put(o,properties.get(o));
        }

        log.debug("Properties: "+p);
        
        try
        {
        
        log.debug("Creating SMSDriverFactory");
        // The steps run in order and each needs the one before; a DriverException from any of them
        // skips the rest and reaches the caller as a ServiceException.
        this.factory = SMSDriverFactory.getInstance(p);

        log.debug("Creating SMS engine");
        this.engine = this.factory.createEngine();

        log.debug("Connecting engine");
        this.engine.connect();
        
        log.debug("Adding event listener");
        this.engine.addEventListener(new DriverEventListenerWeakRefWrapper(this), "*");
        
        }
        catch (DriverException ex) {
        	log.error("Failed to create engine or establish connection", ex);
        	ex.printStackTrace();
			throw new ServiceException("Failed to create engine or establish connection", ex);
        }
    }
    
    
    /**
     * Returns the underlying engine.
     */
    public Engine getEngine ()
    {
    	return this.engine;
    }
    
    
    /**
     * Sends an SMS message.
     * 
     * @param message A SMS message
     * @return Message ID
     */
    public MessageId send(SmsMessage message) throws InvalidArgumentException, NoPermissionException, NotSupportedException, ServiceException
    {
        // Only receivers whose type is MSISDN are accepted. One other receiver rejects the whole
        // message before anything is sent.
        if (message == null) throw new InvalidArgumentException("Message is null");
        Address[] receivers = message.getReceivers();
        for (int i = 0; i < receivers.length; i++) {
            if (receivers[i].getType() != Address.ADDRESS_TYPE_MSISDN) throw new NotSupportedException("Address type not supported: "+receivers[i].getType());
        }
        // A single SAMS message may become several library messages, each sent separately below.
        SMSMessage[] smsMessages = SmsConverter.convertSamsSmsToLibSms(message);
        ArrayList smsMessageIds = new ArrayList(smsMessages.length);
        // i is declared outside the loop so the catch block can report which send failed, counted
        // from one; failing on the third of five gives "(3/5)". Messages sent before the failure
        // are not undone, and their ids are not returned.
        int i = 0;
        try
        {
            for (i = 0; i < smsMessages.length; i++) {
                log.debug("Sending message or segment ("+(i+1)+"/"+smsMessages.length+")");

                String id = this.engine.send(smsMessages[i]);
                // The engine may return several ids joined by commas, so "a,b" adds two entries.
                // An empty or all-comma id has no tokens and is stored unchanged, so each send
                // adds at least one entry.
                StringTokenizer st = new StringTokenizer(id,",");
                if (st.countTokens() != 0) {
                    while (st.hasMoreTokens()) {
                        smsMessageIds.add(st.nextToken());
                    }
                } else {
                    smsMessageIds.add(id);
                }
            }
        } catch (DriverException ex) {
            throw new ServiceException("Message could not be sent ("+(i+1)+"/"+smsMessages.length+"): "+ex.getMessage(), ex);
        }

        // Copy the SMS ids into a string of id for each receiver
        String[][] ids = new String[receivers.length][smsMessageIds.size()];
        for (int x = 0; x < smsMessageIds.size(); x++) { // Over messages
            for (int y = 0; y < receivers.length; y++) { // Over receivers
                ids[y][x] = (String)smsMessageIds.get(x);
            }
        }
        
        // Return MessageId
        return new MessageId(receivers, ids);
    }

    
    public void send(DeliveryInfo deliveryInfo) throws InvalidArgumentException, NotSupportedException, NoPermissionException, ServiceException
    {
        throw new NotSupportedException("Sending of DeliveryInfo is not supported in this implementation.");
    }

    
    /* -- Implements javax.sams.spi.sms.SmsConnection -- */
    
    public MessageId replace(MessageId id, SmsMessage message) throws NotSupportedException, NoPermissionException, InvalidArgumentException, ServiceException
    {
        throw new NotSupportedException("Replace is not supported by this implementation.");
    }


    public void cancel(MessageId id) throws NotSupportedException, NoPermissionException, InvalidArgumentException, ServiceException
    {
        throw new NotSupportedException("Cancel is not supported by this implementation.");
    }


    public int[] getStatus(MessageId id, Address receiver) throws InvalidArgumentException
    {
        // One entry per id stored for this receiver, each set to UNKNOWN, because no delivery
        // status is tracked here.
        int[] s = new int[id.getIds(receiver).length];
        Arrays.fill(s,DeliveryInfo.UNKNOWN);
        return s;
    }

    
    /**
     * Called by the underlying engine when a new event is generated.
     */
    public DriverEvent onDriverEvent(DriverEvent event) throws DriverException
    {
        log.debug("In onDriverEvent method");
            
        try
        {
	        if (event instanceof MessageReceivedEvent)
	        {
	        	log.debug("Event is a MessageReceivedEvent");
	        	// The event only signals that a message is waiting; the message itself is fetched
	        	// from the engine.
	        	SMSMessage libMsg = this.engine.receive();
	        	SmsMessage samsMsg = SmsConverter.convertLibSmsToSamsSms(libMsg);
	            this.resourceAdapter.onMessage(samsMsg);
	        }
	        else if (event instanceof DeliveryReportReceivedEvent)
	        {
	        	log.debug("Event is a DeliveryReportReceivedEvent");
	        	DeliveryInfo di = SmsConverter.convertDeliveryReportReceivedEventToDeliveryInfo((DeliveryReportReceivedEvent)event);
	            this.resourceAdapter.onMessage(di);
	        }    	
	        else
	        {
	        	log.debug("Unknown type of DriverEvent: "+event);
	        }
	        
	        // The same event is returned for all three branches, including unknown types.
	        return event;
        }
        catch (SamsException ex)
        {
            log.error("Error converting message", ex);
			// A conversion or delivery failure reaches the engine as a DriverException; other
			// exceptions are not caught here.
			throw new DriverException("Error converting message", ex);
        }
    }
}
