package javax.sams.messaging.sms;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;

/**
 * Represents a segment of an SmsMessage. A segment is the smallest part of a concatenated message that GSM can
 * handle. In other words it's a common denominator for GSM and CDMA implementations. Segments are concatenated to
 * build a final message.
 */
public interface Segment {

    /**
     * Gets identifiers of existing user data headers.
     *
     * @return identifiers of user data headers within this segment or empty array, if no headers have been added
     */
    public byte[] getUserDataHeaderIds();

    /**
     * Gets specific user data headers' instances with specific identifiers. Allowed identifiers can be found from
     * SegmentedMessage constants.
     *
     * @param headerId identifier of user data headers that will be returned.
     * @return user data headers having the specified identifier in specified order. Null if no headers with given identifier have been added
     */
    public UdhElement[] getUserDataHeaders(byte headerId);

    /**
     * Adds a user data header. Headers are added in an order. Note that the order has no meaning to GSM or CDMA. User
     * data headers started with Nsn can be used only with Nsn enablers.
     *
     * @param header user data header to add. If user data header with identical identifier and data have already been added the duplicate is ignored.
     * @throws javax.sams.InvalidArgumentException if error has occurred with user data headers.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if maximum allowed size of message would be exceeded due to this addition or total size of segment is greater than this implementation supports.
     */
    public void addUserDataHeader(UdhElement header) throws InvalidArgumentException, MessageSizeExceededException;

    /**
     * Removes all headers with given header identifier.
     *
     * @param headerId identifier of headers to be removed.
     */
    public void removeUserDataHeaders(byte headerId);

    /**
     * Removes all headers.
     */
    public void removeUserDataHeaders();

    /**
     * Sets the segment content. This content will be appended right after user data headers. For binary content the
     * encoding of the segment parent message must be octet binary. The maximum size of the segment is up to the
     * implementation to support.
     *
     * @param content segment content to be set
     * @throws MessageSizeExceededException if maximum allowed size of the message would be exceeded due to this operation or size of the segment would exceed maximum size allowed by implementation.
     */
    public void setContent(byte[] content) throws MessageSizeExceededException;

    /**
     * Gets segment content. This content will be appended right after user data headers. For binary content the
     * encoding of the segment parent message must be octet binary. The maximum size of the segment is up to the
     * implementation to support.
     *
     * @return segment content
     */
    public byte[] getContent();

    /**
     * Gets segment size in bytes. Size of segment is bigger than its content as it also contains user data headers,
     * user data header lengths etc.
     *
     * @return segment's size
     */
    public int getSize();

}
