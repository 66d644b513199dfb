package javax.sams.messaging.sms;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.MessagingMessage;

/**
 * Interface for Short Message Service messaging. All SMS capable messages should implement this interface. This
 * interface represents methods common to all SMS capable messages. This interface should not be implemented or
 * instanced separately. To create an instance that implements this interface use {@link
 * javax.sams.MessageFactory#createMessage(java.lang.String)} and pass {@link #getIdentifier()} as argument.
 */
public interface SmsMessage extends MessagingMessage {

    /**
     * These values are not consecutive: each is 4 above the previous one. Test against the
     * constants rather than assuming 0, 1, 2 or using them as array indexes. getEncoding and
     * setEncoding below are documented with the MessagingMessage encoding constants, not with
     * these, so do not treat the two groups as interchangeable.
     */
    public static final int SEVEN_BIT = 0;
    /**
     * EIGHT_BIT is 4, so the values 1 to 3 match none of these constants.
     */
    public static final int EIGHT_BIT = 4;
    /**
     * SEVEN_BIT < EIGHT_BIT < SIXTEEN_BIT holds, so numeric order follows the bit widths in the
     * names.
     */
    public static final int SIXTEEN_BIT = 8;

    /**
     * Maximum number of segments that this system supports. The segment count field in SMS headers is 8 bits long.
     */
    public static final int MAX_SEGMENT_COUNT = 255;

    /**
     * Gets message content without any headers that were sent or received with it.
     *
     * @return Message content without any headers. If content has not been set null is returned. If this message is to be sent immediately or stored to message store (sent and received message are stored automatically) and it is GsmMessage.MESSAGE_WAITING type of message, content is set to null
     */
    public byte[] getContent();


    /**
     * Gets number of segments that this content has occupied. Number of segments is known only after sending operation
     * has finished or this message has been received from outside of Java environment. Actual number of segments is
     * internal to the wireless domain. However, GSM and CDMA messages are different in that GSM messages have two layers
     * of concatenation in that a message can have segments and these segments behave just like any other message (can
     * contain user data headers etc.). Whereas CDMA doesn't support concatenation of segments (it's like GSM doesn't
     * have concatenated messages at all).
     *
     * @return amount of segments this content has occupied in this system after calling. Either a positive integer or zero if message has not been sent or it is internally processed message (MESSAGE_WAITING type).
     */
    public int getSegmentCount();

    /**
     * Sets maximum segment count that implmentation will try to divide this message into. If implementation is unable
     * to send the message with limited amount of segments due to nature of wireless technology in question no message
     * can be delivered and exception is thrown during sending operation. Setting maximum segment count to one means
     * that this message is normalized to fit onto one segment and therefore it is sent with single segment message.
     *
     * @param maxAllowed maximum segment count this implementation should try to use at once in the operator network when sending this message. Zero means that implementation will not force segmentation upon outgoing message. However, if content is too big for single unsegmented message an exception will be thrown during sending operation. Maximum segment count in this implementation is {@link SmsMessage#MAX_SEGMENT_COUNT}.
     * @throws javax.sams.InvalidArgumentException if maximum allowed amount of segments is less than zero.
     * @throws javax.sams.messaging.MessageSizeExceededException if currently set content's size would be larger than the set amount of segments allows. When exception is thrown message is not changed by this operation.
     */
    public void setMaxSegmentCount(int maxAllowed) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Gets message encoding.
     *
     * @return one of message encodings
     * @see javax.sams.messaging.MessagingMessage#SEVEN_BIT_ENCODING
     * @see javax.sams.messaging.MessagingMessage#OCTET_BINARY_ENCODING
     * @see javax.sams.messaging.MessagingMessage#UCS2_ENCODING
     */
    public int getEncoding();

    /**
     * Sets message encoding scheme.
     *
     * @param encoding 8-bit or 7-bit encoding
     * @throws javax.sams.InvalidArgumentException   if value was invalid.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     * @see javax.sams.messaging.MessagingMessage#SEVEN_BIT_ENCODING
     * @see javax.sams.messaging.MessagingMessage#OCTET_BINARY_ENCODING
     * @see javax.sams.messaging.MessagingMessage#UCS2_ENCODING
     */
    public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Gets source port of this message. If message doesn't have an originator port -1 is returned.
     *
     * @return originator port of this message. If message doesn't have an originator port, -1 is returned.
     */
    public int getOriginatorPort();

    /**
     * Sets source port of this message with 16-bit port number. Port must remain unchanged for sent messages (in other
     * cases implementation can change the port value for own purposes). Setting -1 removes the port from the message.
     *
     * @param port Inclusive port number. Minimum value is 0. Maximum value is 0xFFFF (16-bit integer). Other values are invalid.
     * @throws javax.sams.InvalidArgumentException if <code>port</code> is out of range.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     */
    public void setOriginatorPort(int port) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Gets destination port of this message. If message doesn't have a destination port -1 is returned.
     *
     * @return destination port of this message. If message doesn't have a destination port, -1 is returned.
     */
    public int getDestinationPort();

    /**
     * Sets destination port of this message with 16-bit port number. Destination port should remain unchanged for sent messages (in other cases implementation can change the port value for own purposes). Setting -1 removes the port from the message.
     *
     * @param port Inclusive port number. Minimum value is 0. Maximum value is 0xFFFF (16-bit integer). Other values are invalid
     * @throws javax.sams.InvalidArgumentException if <code>port</code> is out of range.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     */
    public void setDestinationPort(int port) throws InvalidArgumentException, MessageSizeExceededException;

}
