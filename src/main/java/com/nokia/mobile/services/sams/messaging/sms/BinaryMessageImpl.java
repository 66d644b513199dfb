package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.spi.sms.Constants;

import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.BinaryMessage;

/**
 * Binary SMS whose segment count is derived from the content, ports and security header. Every
 * setter that changes that count rolls back and throws when the count would pass maxSegmentCount.
 */
public class BinaryMessageImpl extends SmsMessageImpl implements BinaryMessage{

    private byte[] messageData = null;
    private int securityHeaderIndicator;

    public BinaryMessageImpl() {
        super();

    	// Set directly rather than through setEncoding, so the constructor cannot throw.
    	this.encoding = EIGHT_BIT;
    	this.securityHeaderIndicator = 0;
    }

     public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException {
    	// Only encoding 4 is supported
        if (encoding != EIGHT_BIT) {
 	       	throw new InvalidArgumentException(
                    "Invalid encoding value: " + encoding);
        }

        super.setEncoding(encoding);
    }

    public void setContent(byte[] byteData) throws MessageSizeExceededException {
        byte[] oldData = messageData;

        // Assigned before the check because getSize reads messageData. The caller's array is
        // stored as is.
        messageData = byteData;

        // Make sure content size is within limit otherwise revert back
        // to old content.
		if (this.getSegmentCount() > this.maxSegmentCount) {
	        messageData = oldData;

			throw new MessageSizeExceededException(
					"Content size will exceed max segment count: "
					+ this.maxSegmentCount);
		}

    }

    public void setDestinationPort(int port) throws InvalidArgumentException, MessageSizeExceededException {
        int oldPort = getDestinationPort();

        // The superclass checks the range and throws before anything changes. The new port must be
        // in place before the check so that getSize counts it.
        super.setDestinationPort(port);
        // Make sure content size is within limit otherwise revert back
        // to old port number.
		if (this.getSegmentCount() > this.maxSegmentCount) {
	        super.setDestinationPort(oldPort);

			throw new MessageSizeExceededException(
					"Content size will exceed max segment count: "
					+ this.maxSegmentCount);
		}
    }

    public void setOriginatorPort(int port) throws InvalidArgumentException, MessageSizeExceededException {
        int oldPort = getOriginatorPort();

        super.setOriginatorPort(port);

        // Make sure content size is within limit otherwise revert back
        // to old port number.
		if (this.getSegmentCount() > this.maxSegmentCount) {
	        super.setOriginatorPort(oldPort);

			throw new MessageSizeExceededException(
					"Content size will exceed max segment count: "
					+ this.maxSegmentCount);
		}
    }

    public void setSecurityHeaderIndicator(int securityHeaderIndicator) throws InvalidArgumentException, MessageSizeExceededException {
    	// The accepted values are 0 and 112 to 127.
    	if ((securityHeaderIndicator >= Constants.MIN_SECURITY_HEADER_INDICATOR && securityHeaderIndicator <= Constants.MAX_SECURITY_HEADER_INDICATOR)
    			|| securityHeaderIndicator == (byte) 0) {

    		int oldSecurityHeaderIndicator = getSecurityHeaderIndicator();

    		// Make sure content size is within limit otherwise revert back
    		// to old security header indicator.
    		this.securityHeaderIndicator = securityHeaderIndicator;
    		if (this.getSegmentCount() > this.maxSegmentCount) {
    			this.securityHeaderIndicator = oldSecurityHeaderIndicator;

    			throw new MessageSizeExceededException(
    			"Content size will exceed max segment count: "
    			+ this.maxSegmentCount);
    		}
    	} else {
    		throw new InvalidArgumentException(
    		"Invalid security header indicator. "
    		+"Must be in range HEX 70-7F or 0.");
    	}
    }

    public int getSecurityHeaderIndicator() {
    	return this.securityHeaderIndicator;
    }


    public byte[] getContent() {
        return this.messageData;
    }

    /**
     * Returns the byte size of this SMS message that it would have on the air.
     */
    public int getSize() throws NotSupportedException {
    	int size = 0;
    	int maxSegmentSize = Constants.MAX_SEGMENT_SIZE;
    	boolean multiSegmented = false;
    	boolean udhPresent =
    		(this.securityHeaderIndicator > 0) ||
    		(getOriginatorPort() >= 0) ||
    		(getDestinationPort() >= 0);

    	int firstMessageCHL = 0; // Concatenated first message header length
    	int followingMessageCHL = 0; // Concatenated following messages header length

    	// The security header is its id plus a zero length byte, and it goes in the first segment
    	// only.
    	if (this.securityHeaderIndicator > 0) {
    		firstMessageCHL += 2;
    	}

    	// The port element is id, length and four port bytes, and it is repeated in every segment.
    	if (getOriginatorPort() >= 0 ||	getDestinationPort() >= 0) {
    		firstMessageCHL += 6;
    		followingMessageCHL += 6;
    	}

    	// Null content counts as empty. The loop still runs once, so an empty message sizes as its
    	// headers alone.
    	int messageLength = (this.messageData!=null)?this.messageData.length:0;

    	// Each pass sizes one segment of at most 140 bytes. Example: 200 bytes with no ports or
    	// security header. The first pass overflows, adds a length byte and the 5-byte
    	// concatenation element, and takes 134 content bytes to reach 140. The second pass has 6
    	// header bytes plus 66 content bytes, so the total is 212.
    	do {
    		int segmentSize = 0;

    		if (udhPresent) {
        		segmentSize++; 	// UDH total byte length

    			if (multiSegmented) {
    				segmentSize += followingMessageCHL;
    			} else {
    				segmentSize += firstMessageCHL;
    			}
    		}

    		if (messageLength <= (maxSegmentSize - segmentSize)) {
    			segmentSize += messageLength;
    			messageLength = 0;
    		} else {
       			if (!multiSegmented) {
    				// The first split adds the concatenation element to every segment, and a
    				// length byte if no header existed yet.
    				segmentSize += (udhPresent)?0:1;   // UDH existence byte length
    				segmentSize += 5; 	// Concatenated message info length
    				followingMessageCHL += 5; // Concatenated message info total length
    				udhPresent = true;
    				multiSegmented = true;
    			}

    			messageLength -= (maxSegmentSize - segmentSize);

    			segmentSize = maxSegmentSize;
    		}

    		size += segmentSize;
    	} while(messageLength > 0);

   		return size;
    }

    public int getSegmentCount() {
    	int size = 0;

    	try {
    		size = getSize();
    	} catch (NotSupportedException ex) {
    	}

        // Rounds up to whole 140-byte segments and never returns less than 1; 212 gives 2. If
        // getSize throws, size stays 0 and the count is 1.
        return Math.max(1, (size / Constants.MAX_SEGMENT_SIZE) + (((size % Constants.MAX_SEGMENT_SIZE) == 0) ? 0 : 1));
    }
}
