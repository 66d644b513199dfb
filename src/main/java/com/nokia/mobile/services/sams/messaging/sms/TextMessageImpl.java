package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.spi.sms.Constants;
import com.nokia.mobile.services.sams.spi.sms.Gsm7BitEncoding;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.TextMessage;

/**
 * Text SMS that sizes itself against 140-byte segments. Every setter that can grow the message
 * applies the change, and if maxSegmentCount is exceeded it restores the previous value and
 * throws.
 */
public class TextMessageImpl extends SmsMessageImpl implements TextMessage
{

	/**
	 * One indicator entry: count in 0..255 and the store flag, stored at the array index of its
	 * type.
	 */
	private class WaitingIndicator
	{
		WaitingIndicator(int count, boolean store)
		{
			this.count = count;
			this.store = store;
		}
		int count;
		boolean store;
	}
	
	/** 
	 * A Logger for logging messages in a common format
	 * when a problem occurs with (de)coding.
	 */
	private Logger log;
	/**
	 * A list of message waiting indicators. A null 
	 * reference in the array means the
	 * type at that position is not set. 
	 */
	private WaitingIndicator[] waitingIndicators;
	/**
	 * A Set of the types that are set.
	 */
	private Set waitingIndicatorTypes; // Set of Integer objects
	
	/**
	 * The text content
	 */
	private String messageText;
	
	public TextMessageImpl()
	{
    	log = Logger.getLogger(TextMessageImpl.class);
		// The array length of 128 defines the valid indicator types 0..127. Every type check reads
		// waitingIndicators.length.
		waitingIndicators = new WaitingIndicator[128];
		waitingIndicatorTypes = new HashSet();
		encoding = SEVEN_BIT; // GSM 7-bit alphabet
    }	
	
	/**
	 * Returns the message text of this message.
	 *
	 * @return The message text.
	 **/
	public String getText()
	{
		return messageText;
	}


	/**
	 * Sets the message text of this message. This may reduce the maximum size
	 * of indicator values as more bytes of the segments are used for text
	 * content. If the message text length and indicator values does not fit
	 * into the allowed segment count, an exception will
	 * be thrown. No changes will be made to this message if an exception
	 * is thrown.
	 *
	 * @param text The message text.
	 * @throws MessageSizeExceededException If the max segment count would be exceeded.
	 **/
	public void setText(String text)
		throws InvalidArgumentException, MessageSizeExceededException
	{
	    	// The new text must be in place before getSegmentCount, because the size is computed
	    	// from fields. On overflow the old text is put back. A null text counts as no content.
	    	String orgMessageText = messageText;
	    	messageText = text;
	    	if (getSegmentCount() > maxSegmentCount)
	    	{
	    	    messageText = orgMessageText;
	    	    throw new MessageSizeExceededException("Max segment count exceeded: " + maxSegmentCount);
	    	}
	}
	
	/**
	 * Sets encoding to be used for message text and set headers.
	 * The encoding affect the allowed segment content size, may reduce the
	 * maximum size
	 * of indicator values as more bytes of the segments are used for text
	 * content.
	 * 
	 * @param encoding The encoding which is to be used.
	 * @throws InvalidArgumentException If the encoding is not valid.
	 * @throws MessageSizeExceededException If changing the encoding would cause
	 * 	the max segment count to be exceeded.
	 **/
	public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException
	{
	    // An invalid encoding is rejected by super.setEncoding before any size check. On overflow
	    // the previous encoding is restored.
	    int orgEncoding = super.getEncoding();
	    super.setEncoding(encoding);
	    if (getSegmentCount() > maxSegmentCount)
	    {
	        super.setEncoding(orgEncoding);
    	    throw new MessageSizeExceededException("Number of segments (" + getSegmentCount() + ") exceeds max segment count: "+ maxSegmentCount);
	    }
	}

	/**
	 * Sets the destination port on the message. Sending a message with a destination
	 * port will include a UDH header into the message. Setting this to a non-negative
	 * value may result in the other header settings, and the text size, no
	 * longer being applicable.
	 * 
	 * @param port The destination port of the message. -1 means no destination port. 
	 * @throws InvalidArgumentException If the port is not valid.
	 * @throws MessageSizeExceededException If setting the value would cause
	 * 	the max segment count to be exceeded.
	 */
	public void setDestinationPort(int port) throws InvalidArgumentException, MessageSizeExceededException
	{
	    // Any port adds a 6-byte header to every segment, so setting one can push the message over
	    // the limit. On overflow the old port is restored.
	    int orgPort = getDestinationPort();
	    super.setDestinationPort(port);
	    if (getSegmentCount() > maxSegmentCount)
	    {
	        super.setDestinationPort(orgPort);
	        throw new MessageSizeExceededException("Content size will exceed max segment count: "+ maxSegmentCount);
	    }
	}

	/**
	 * Sets the source port on the message. Sending a message with a source port
	 * will include a UDH header into the message. Setting this to a non-negative
	 * value may result in the other header settings, and the text size, no
	 * longer being applicable.
	 * 
	 * @param port The source port of the message. -1 means no source port. 
	 * @throws InvalidArgumentException If the port is not valid.
	 * @throws MessageSizeExceededException If setting the value would cause
	 * 	the max segment count to be exceeded.
	 */
	public void setOriginatorPort(int port) throws InvalidArgumentException, MessageSizeExceededException
	{
	    int orgPort = getOriginatorPort();
	    super.setOriginatorPort(port);
	    if (getSegmentCount() > maxSegmentCount)
	    {
	        super.setOriginatorPort(orgPort);
	        throw new MessageSizeExceededException("Content size will exceed max segment count: "+ maxSegmentCount);
	    }
	}


	/**
	 * Sets a message waiting indicator on the message. The indicator will be
	 * added to the message if the message will not exceed
	 * the max segment count.
	 * @param type The type of indicator to set.
	 * 	Valid types are integers greater or equal to 0 and less than 128.
	 * @param count Sets the count. The count must be in the
	 * 	range 0-255 inclusive. A count of -1 means the indicator of that
	 *	type will be removed.
	 * @param store True or False indicates whether the messages must
	 *	be stored at the server or not.
	 * 
	 * @throws InvalidArgumentException If the type is not in the range 0 ... 127,
	 * 	or if the count is not in the range -1 ... 255.
	 * @throws MessageSizeExceededException If adding that indicator would cause
	 * 	the max segment count to be exceeded.
	 */ 
	public void setMessageWaitingIndicator(int type, int count, boolean store)
		throws InvalidArgumentException, MessageSizeExceededException
	{
		// The array and the type Set must always change together. getSize counts indicators from
		// the Set, while the getters read the array.
		if (type < 0 || type >= waitingIndicators.length)
		{
			throw new InvalidArgumentException("Invalid waiting indicator type: " + type);
		}
		if (count < -1 || count > 255)
		{
			throw new InvalidArgumentException("Invalid waiting indicator count: " + count);
		}
		// Removal never grows the message, so no size check is needed. Removing a type that is not
		// set is a no-op.
		if (count == -1)
		{
			// Values -1 disables message waiting indicator
			waitingIndicators[type] = null;
			waitingIndicatorTypes.remove(new Integer(type));
		}
		else
		{
		    // Each set indicator adds 4 bytes to the header of the first segment only.
		    waitingIndicators[type] = new WaitingIndicator(count,store);
		    waitingIndicatorTypes.add(new Integer(type));			
		    if (getSegmentCount() > maxSegmentCount)
		    {
		        waitingIndicators[type] = null;
		        waitingIndicatorTypes.remove(new Integer(type));
	    	    throw new MessageSizeExceededException("Max segment count exceeded: " + maxSegmentCount);
		    }
		}
	}


	/**
	 * Retrieves a message waiting count indicator for a type of 
	 * message waiting indicator.
	 *
	 * @param type The type of indicator to get.
	 *
	 * @return The number of waiting messages or -1 if the indicator of that type
	 *	is not set.
	 * @throws InvalidArgumentException If the type is not in the range 0 ... 127.
	 **/
	public int getMessageWaitingCount(int type) throws InvalidArgumentException
	{
		if (type < 0 || type >= waitingIndicators.length)
		{
			throw new InvalidArgumentException("Invalid waiting indicator type: " + type);
		}
		if (waitingIndicators[type] != null)
		{
		    return waitingIndicators[type].count;
		}
		else
		{
		    return -1;
		}
	}


	/**
	 * Retrieves whether a message should be stored at the server for a 
	 * type of message waiting indicator.
	 *
	 * @param type The type of indicator to get.
	 *
	 * @return True or False indicates whether the messages should be
	 * 	be stored at the server or not; false if the indicator is not set.
	 * @throws InvalidArgumentException If the type is not in the range 0 ... 127.
	 **/
	public boolean getMessageWaitingStore(int type) throws InvalidArgumentException
	{
		if (type < 0 || type >= waitingIndicators.length)
		{
			throw new InvalidArgumentException("Invalid waiting indicator type: " + type);
		}
		if (waitingIndicators[type] != null)
		{
		    return waitingIndicators[type].store;
		}
		else
		{
		    return false;
		}
	}


	/**
	 * Returns the types of message waiting indicators included in the message.
	 *
	 * @return A list of the type identifiers, as integers, 
	 *	included in the message. An empty list is returned
	 * 	if no waiting indicators are set.
	 */
	public int[] getMessageWaitingTypes()
	{
		// The order of the returned types follows HashSet iteration and is not sorted.
		int[] types = new int[waitingIndicatorTypes.size()];
		Iterator it = waitingIndicatorTypes.iterator();
		for (int i=0; i<types.length; i++)
		{
		    types[i] = ((Integer)it.next()).intValue();
		}
		return types;
	}


	/**
	 * Returns the message text encoded according to the current encoding,
	 * without any headers.
	 *	
	 * @return A byte array containing the encoded text, or null if no text is
	 * set or the text cannot be encoded.
	 */	
	public byte[] getContent()
	{
		if (messageText == null)
		{
			return null;
		}
		// Encoding codes: 0 is the GSM 7-bit alphabet, 4 is Latin-1 at one byte per char, and 8 is
		// UCS2 as big-endian UTF-16 at two bytes per char. Any other code yields null.
		switch (getEncoding())
		{
			case SEVEN_BIT: // GSM 7-bit alphabet
				return Gsm7BitEncoding.encode(messageText);

			case EIGHT_BIT: // Latin-1
				try
				{
					return messageText.getBytes("ISO-8859-1");
				}
				catch (UnsupportedEncodingException ex1)
				{
					log.error("Could not encode message text using ISO-8859-1 coding. " + ex1.toString());
				}
				break;
				
			case SIXTEEN_BIT: // UCS2
				try
				{
					return messageText.getBytes("UTF-16BE");
				}
				catch (UnsupportedEncodingException ex3)
				{
					log.error("Could not encode message text using UCS2 coding. " + ex3.toString());
				}
				break;
				
			default:
					return null;
		}
		return null;
	}
	
	
	/**
	 * Returns the number of segments needed to send this message.
	 * 
	 * @return the number of segments needed to send this message.
	 */
	public int getSegmentCount()
	{
		int size = 0;
		try
   		{
			size = getSize();
   		}
   		catch (NotSupportedException ex)
   		{
   		}
   		// Ceiling of size/140, with a minimum of 1, where size already includes headers. For
   		// example 0 gives 1, 140 gives 1 and 141 gives 2. A failed size counts as 1 segment.
   		return Math.max(1, (size/Constants.MAX_SEGMENT_SIZE)+(size%Constants.MAX_SEGMENT_SIZE== 0? 0:1));
	}
	
	
	/**
	 * Returns the number of bytes to be sent. The number is counted in 
	 * bytes and not in characters. The size of the message content including
	 * the size area for any headers.
	 *
	 * @return The number of bytes to be sent.
	 * @throws NotSupportedException If the message size cannot be calculated.
	 */	
	public int getSize()
		throws NotSupportedException
	{
		int size = 0;
		boolean multiSegment = false;
		int contentLength = 0;
		boolean udhPresent = false;
		// A UDH is present once any indicator or port is set. Indicators cost 4 bytes each in the
		// first segment only. Ports cost 6 bytes in every segment. The UDH length byte adds 1
		// more.
		udhPresent = getMessageWaitingTypes().length > 0 || getOriginatorPort() >= 0 || getDestinationPort() >= 0;
		int firstHeaderLength = 0;
		int subsequentHeaderLength = 0;
		firstHeaderLength = firstHeaderLength + getMessageWaitingTypes().length*4;
		if (getOriginatorPort() >= 0 || getDestinationPort() >= 0)
		{
			firstHeaderLength = firstHeaderLength + 6;
			subsequentHeaderLength = subsequentHeaderLength + 6;
		}
		// Check total content length
		int sevenBits = 0;
		if (getText() == null)
		{
			contentLength = 0;
		}
		else
		{
			switch (getEncoding())
			{
				case SEVEN_BIT: 
					// 7-bit characters are packed, at 7 bits per character. 160 chars is 1120
					// bits, which is 140 bytes and fits one segment exactly. 161 chars needs 141
					// bytes.
					sevenBits = messageText.length()*7;
					contentLength = sevenBits/8 + (sevenBits%8 == 0? 0:1);
					break;
				case EIGHT_BIT: 
					contentLength = messageText.length();
					break;
				case SIXTEEN_BIT: 
					contentLength = 2*messageText.length();
			}
		}
		// Each pass is one segment. A full segment adds exactly 140 bytes, while the last adds its
		// header plus the remaining content. Example: 161 GSM chars with no UDH give 140 + (6 + 7)
		// = 153, which is 2 segments.
		do
		{
			int s = 0;
			// Get header length, if any
			if (udhPresent)
			{
				s++;
				if (multiSegment)
				{
					s = s + subsequentHeaderLength;
				}
				else
				{
					s = s + firstHeaderLength;
				}
			}
			
			// Add content 
			// Check if content will fit remainder of segment
			if (contentLength <= Constants.MAX_SEGMENT_SIZE-s)
			{
				//Yes, add all content
				size = size + contentLength;
				contentLength = 0;
			}
			else
			{
				// No, first check if we are in a multi-segment situation
				if (!multiSegment)
				{
					// 	If UDH is not present, it must be added for these headers.
					s = s + (udhPresent? 0:1);
					// If we are switching from single-segment to multi-segment,
					//	we must consider the 5-bytes of UDH-length reported with
					// 	the CONCATANATED_SMS_HEADER id. These bytes are added to
					// 	all segments, including the current segment.
					s = s +5;
					subsequentHeaderLength = subsequentHeaderLength + 5;
					udhPresent = true;
					multiSegment = true;
				}
				// Now include as much content as will fit
				switch (getEncoding())
				{
					case SEVEN_BIT: 
						// Only whole septets fit. With s = 6 there are 134 bytes, which is 1072
						// bits or 153 septets, so 1071 bits are consumed.
						int freeBits = (Constants.MAX_SEGMENT_SIZE-s)*8;
						int freeCompletePackets = freeBits/7;
						sevenBits = sevenBits - freeCompletePackets*7;
						contentLength = sevenBits/8 + (sevenBits%8 == 0? 0:1);
						break;
					case EIGHT_BIT: 
					case SIXTEEN_BIT: 
						contentLength = contentLength-(Constants.MAX_SEGMENT_SIZE-s);
						break;
				}
				s = Constants.MAX_SEGMENT_SIZE;
			}
			size = size + s;
		}
		while (contentLength > 0);
		
		return size;
	}
	

}
