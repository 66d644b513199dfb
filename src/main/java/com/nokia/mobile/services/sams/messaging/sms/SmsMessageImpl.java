package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.messaging.MessagingMessageImpl;

import java.util.ArrayList;
import java.util.List;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.SmsMessage;

/**
 * State shared by SMS messages: sender, receivers, encoding, ports and a maximum segment count.
 * Subclasses compute the segment count and size.
 */
public abstract class SmsMessageImpl extends MessagingMessageImpl implements SmsMessage {
    private static final Logger log = Logger.getLogger(SmsMessageImpl.class);
	private List receiverList = new ArrayList();

    protected int maxSegmentCount;
	protected int encoding;

    /**
     * Destination port number used in port addressing shcemes.
     * A value of -1 indicates that the port address scheme is not used.
     */
    protected int destinationPort = -1;

    /**
     * Originator port number used in port addressing shcemes.
     * A value of -1 indicates that the port address scheme is not used.
     */
    protected int originatorPort = -1;

    private Address sender = null;

    public SmsMessageImpl() {
    	super();
    	// The default maximum segment count is 255.
        this.maxSegmentCount = MAX_SEGMENT_COUNT;
    }

    /**
     * Query the number of segments this SMS message contains.
     * @return the segment count of this message.
     */
    public int getSegmentCount(){
        // Base count. Subclasses that segment content override this, and setMaxSegmentCount uses
        // the override.
        return 1;
    }

    /**
     * Sets max number of segments. Segment count must be
     * within rage 1 - 255, otherwise an exception is thrown.
     * Default value is 255.
     *
     * @param maxSegmentCount - max message segment count.
     * @throws InvalidArgumentException if segment count is not within range.
     * @throws MessageSizeExceededException if max segment count is less than current segment count.
     */
    public void setMaxSegmentCount(int maxSegmentCount) throws InvalidArgumentException, MessageSizeExceededException {
    	if (maxSegmentCount < 1 || maxSegmentCount > MAX_SEGMENT_COUNT) {
    		throw new InvalidArgumentException(
    				"Segment count is not in the range 1 - 255");
    	}

    	// Uses the overridable count, so a subclass's current segments are respected. A limit
    	// equal to the current count is allowed.
    	if (maxSegmentCount < getSegmentCount()) {
            throw new MessageSizeExceededException("The max segment count cannot " +
                    "be set to a value smaller (" + maxSegmentCount + ") " +
                    "than the current segment count: " + getSegmentCount());
        }

    	this.maxSegmentCount = maxSegmentCount;
    }

    /**
     * Get message data encoding
     *
     * @return message data encoding
     */
    public int getEncoding() {
        return this.encoding;
    }

    /**
     * Sets message encoding
     *
     * Encoding can be 0, 4 or 8.
     *
     * @param encoding message data encoding
     * @throws InvalidArgumentException if the encoding is not supported
     */
    public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException {
    	log.debug("Message encoding = " + encoding);
        // This class accepts 0, 4 and 8. Both subclasses shown here narrow this to 4 before
        // calling up.
        if (encoding != SEVEN_BIT &&
            encoding != EIGHT_BIT &&
            encoding != SIXTEEN_BIT)
            throw new InvalidArgumentException("Invalid encoding type");
        
        this.encoding = encoding;
    }

    /**
     * Get originator port.
     * If the port addressing schemes are being used, a valid port number is returned.
     * Otherwise, a value of -1 is returned.
     *
     * @return a valid port number if this message uses the port adressing
     *      schemes. Otherwise, it returns -1.
     */
    public int getOriginatorPort() {
        return originatorPort;
    }

    /**
     * Set originator port.
     * If the port addressing schemes are not being used, this method sets
     * the port number to -1.
     *
     * @param port the originator port to be set
     * @throws InvalidArgumentException an invalid number.
     * @throws MessageSizeExceededException the maxSegmentCount would be exceeded during the write.
     */
    public void setOriginatorPort(int port) throws InvalidArgumentException, MessageSizeExceededException {
        // -1 means no port addressing. 0 to 65535 fits the two bytes each port takes in the port
        // header.
        if (port < -1 || port > 65535) {
            throw new InvalidArgumentException("Invalid portnumber");
        }
        
        originatorPort = port;
    }

    /**
     * Get destination port.
     * If the port addressing schemes are being used, a valid port number is returned.
     * Otherwise, a value of -1 is returned.
     *
     * @return a valid port number if this message uses the port adressing
     *      schemes. Otherwise, it returns -1.
     */
    public int getDestinationPort() {
        return destinationPort;
    }

    /**
     * Sets destination port.
     * If the port addressing schemes are not being used, this method sets
     * the port number to -1.
     *
     * @param port a valid port number or -1 to reset the port addressing
     *      schemes
     * @throws InvalidArgumentException an invalid number.
     * @throws MessageSizeExceededException the maxSegmentCount would be exceeded during the write.
     */
    public void setDestinationPort(int port) throws InvalidArgumentException, MessageSizeExceededException {
        // -1 means no port addressing. 0 to 65535 fits the two bytes each port takes in the port
        // header.
        if (port < -1 || port > 65535) {
            throw new InvalidArgumentException("Invalid portnumber");
        }

        destinationPort = port;
    }

    /**
     * Get sender address.
     *
     * @return sender address
     */
    public Address getSender() throws NotSupportedException {
        return sender;
    }

    /**
     * Sets message sender. Only address type MSISDN is supported.
     *
     * @param address Message sender, or null
     * @throws NotSupportedException if the address type is not supported
     */
    public void setSender(Address address) throws NotSupportedException {
    	// Null is allowed and clears the sender. Any non-null address must be type MSISDN.
    	if (address != null && address.getType() != Address.ADDRESS_TYPE_MSISDN)
    		throw new NotSupportedException("The address type " + address.getType() + 
    				" is not supported");
        sender = address;
    }

    /**
     * Get receiver addresses.
     *
     * @return receiver addresses, or null if there are none
     */
    public Address[] getReceivers() {
    	// Returns null, not an empty array, when there are no receivers.
    	if (receiverList.size() == 0)
    		return null;
        return (Address[])receiverList.toArray(new Address[receiverList.size()]);
    }
    
    public void setReceiver(Address address) throws NotSupportedException {
    	// A single non-null address cannot trigger InvalidArgumentException in setReceivers, so
    	// the first catch is not expected to run. Null clears the receivers.
    	try {
	    	if (address != null) {
	    		setReceivers(new Address[]{address});
	    	} else {
	    		setReceivers(null);
	    	}
    	} catch (InvalidArgumentException ex) {
    		ex.printStackTrace();
    	} catch (NotSupportedException ex) {
    		throw ex;
    	}
    }

    /**
     * Sets message receiver/s, replacing any previous ones. Only address type MSISDN
     * is supported. A null array clears the receivers.
     *
     * @param addresses Array of message receivers.
     * @throws InvalidArgumentException if array is empty or contains null.
     * @throws NotSupportedException if an address type is not supported
     */
    public void setReceivers(Address[] addresses) throws InvalidArgumentException, NotSupportedException {
        if (addresses != null) {
        	if (addresses.length != 0) {
        		// The entries are checked into a new list, so a null or unsupported entry throws
        		// with the receivers unchanged.
        		List newReceiverList = new ArrayList();
        		for (int i = 0; i < addresses.length; i++) {
	        		if (addresses[i] == null) {
	        			throw new InvalidArgumentException("Address cannot be null");
	        		} else {
	        			if (addresses[i].getType() != Address.ADDRESS_TYPE_MSISDN) {
	        				throw new NotSupportedException("Address type " + addresses[i].getType() + " is not supported");
	        			}
		    	        newReceiverList.add(addresses[i]);
	        		}
        		}
        		receiverList = newReceiverList;
        	} else {
        		throw new InvalidArgumentException("Receicer address(es) is not specified");
        	}
        } else {
        	// A null array clears the receivers, but an empty array is rejected.
        	receiverList.clear();
        }
    }
        
    public int getSupportedStatusCodes() throws NotSupportedException {
    	return 2483;
    }

    /**
     * Validate parameters of SMS message prior to sending (submitting).
     */
    protected void validate() throws InvalidArgumentException {
        // No SMS-specific checks are added here.
        super.validate();
    }

}
