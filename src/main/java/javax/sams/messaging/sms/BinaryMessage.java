package javax.sams.messaging.sms;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;

/**
 * This interface is used to create and manipulate a short message with binary content. To create an instance that
 * implements this interface use {@link javax.sams.MessageFactory#createMessage(java.lang.String)} and
 * pass {@link #getIdentifier()} as argument.
 */
public interface BinaryMessage extends SmsMessage {

    /**
     * Sets the message content. Note that a BinaryMessage can contain only one segment. The maximum size of the message
     * is up to the implementation. Setting content already added calls {@link MessageSizeExceededException}.
     *
     * @param content content to be set.
     * @throws MessageSizeExceededException if the maximum allowed size would be exceeded by the operation or if the
     * content has already been added.
     */
    public void setContent(byte[] content) throws MessageSizeExceededException;

    /**
     * Sets message encoding scheme.
     *
     * @param encoding 8-bit or 7-bit encoding
     * @throws javax.sams.InvalidArgumentException if value was invalid.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     * @see javax.sams.messaging.MessagingMessage#OCTET_BINARY_ENCODING
     * @see javax.sams.messaging.MessagingMessage#UCS2_ENCODING
     */
    public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Sets Security Header Indicator value. For allowed values see SmsMessage Constants. Setting value for already
     * added content calls {@link MessageSizeExceededException}.
     *
     * @param indicator Security Header Indicator value
     * @throws javax.sams.InvalidArgumentException if value was invalid.
     * @throws javax.sams.messaging.MessageSizeExceededException if the maximum allowed size would be exceeded by the operation or if the content has already been added.
     */
    public void setSecurityHeaderIndicator(int indicator) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Gets Security Header Indicator value. For allowed values see SmsMessage Constants. If none has been set then
     * default of the implementation is returned.
     *
     * @return Security Header Indicator value
     */
    public int getSecurityHeaderIndicator();

}
