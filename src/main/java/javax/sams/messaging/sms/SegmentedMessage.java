package javax.sams.messaging.sms;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;

/**
 * This interface is used to create and manipulate a short message with binary concatenated content. To create an
 * instance that implements this interface use {@link javax.sams.MessageFactory#createMessage(java.lang.String)} and
 * pass {@link #getIdentifier()} as argument.
 *
 */
public interface SegmentedMessage extends SmsMessage {

    /**
     * Sets message's  encoding scheme.
     *
     * @param encoding 8-bit or 7-bit encoding
     * @throws javax.sams.InvalidArgumentException   if value was invalid.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     * @see javax.sams.messaging.MessagingMessage#SEVEN_BIT_ENCODING
     * @see javax.sams.messaging.MessagingMessage#OCTET_BINARY_ENCODING
     */
    public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Creates a segment with implementation specific content type depending on the encoding of this message.
     * Continuously calling this method creates new unique segments. Note that a message's content encoding cannot
     * change after any segment has been created.
     *
     * @return a segment with either byte array or string content.
     */
    public Segment createSegment();

    /**
     * Adds a segment to the message. If this is not the first segment to be added the segment must have identical
     * set of user data headers as the previously added segments. For example for CDMA messages all the segments must
     * share the same CdmaTeleserviceIdentifier UDH. If more segments are added to a full message than actually fits
     * into the specific wireless technology, and therefor breaks links between the segments, it is up to the
     * implementation to finally deliver the message fragments to the proper destinations. User data headers started
     * with Nsn can be used only with Nsn enablers. If an identical segment has already been added, the duplicate is
     * ignored and existing segment's index is given.
     *
     * @param segment segment to added to the message.
     * @return index of added segment within the message or index of existing segment if duplicate was ignored
     * @throws javax.sams.InvalidArgumentException    error had occurred with segment.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     */
    public int addSegment(Segment segment) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Gets a message segment.
     *
     * @param segmentIndex index of the segment to be returned. Zero-based.
     * @return message segment.
     * @throws javax.sams.InvalidArgumentException segmentIndex was not in valid range or segment index was not valid.
     */
    public Segment getSegment(int segmentIndex) throws InvalidArgumentException;

    /**
     * Removes a segment. Removing a segment moves all segments that had greater indexes than removed segment down by
     * one. For example if segments occupy indexes 0-3 and index 2 is removed, the indexes will be 0-2 after removal.
     *
     * @param segmentIndex index of the segment to be removed. Zero-based.
     * @throws javax.sams.InvalidArgumentException   segmentIndex was not in valid range or segment index was not valid.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if maximum allowed size of message was somehow
     * exceeded due to content being moved to another octet.
     */
    public void removeSegment(int segmentIndex) throws InvalidArgumentException, MessageSizeExceededException;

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
