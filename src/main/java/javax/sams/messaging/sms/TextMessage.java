package javax.sams.messaging.sms;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;

/** The interface is used to create and manipulate a text short message.
 * <p>
 * To create an instance that implements this interface use {@link javax.sams.MessageFactory#createMessage(java.lang.String)} and pass {@link #getIdentifier()} as argument.
 */
public interface TextMessage extends SmsMessage {

    /**
     * These are the waiting types taken by setMessageWaitingIndicator, getMessageWaitingCount and
     * getMessageWaitingStore, and returned by getMessageWaitingTypes. They run from 0 to 3 with no
     * gaps. The methods declare InvalidArgumentException for a type they reject.
     */
    public final static int VOICEMAIL_WAITING = 0;
    public final static int FAX_WAITING = 1;
    public final static int EMAIL_WAITING = 2;
    /**
     * OTHER_WAITING covers any waiting kind without its own constant. It is the highest value, 3.
     */
    public final static int OTHER_WAITING = 3;

    /**
     * Gets message's text content.
     *
     * @return message's text content.
     */
    public String getText();

    /**
     * Sets message's text content. Having the text made up only of characters of the default alphabet
     * should yield the most efficient transmissions. The implementations are not obliged to deal with this,
     * and might just send messages in UCS-2 (16 bit) encoding.
     * <p> 
     * Setting content already added calls {@link MessageSizeExceededException}.
     *
     * @param text content to be set.
     * @throws javax.sams.InvalidArgumentException   if text was not suitable (null).
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     */
    public void setText(String text) throws InvalidArgumentException, MessageSizeExceededException;

    /** 
     * Sets message waiting indicator.
     *
     * @param type Type of the messages waiting.
     * @param count Number of messages waiting.
     * @param store If true, this message is stored to network (temporarily)
     * @throws javax.sams.InvalidArgumentException a value was invalid.
     * @throws javax.sams.messaging.MessageSizeExceededException is thrown if the maximum allowed size would be exceeded by the operation.
     * @see #VOICEMAIL_WAITING
     * @see #FAX_WAITING
     * @see #EMAIL_WAITING
     * @see #OTHER_WAITING
     *
     */
    public void setMessageWaitingIndicator(int type, int count, boolean store)
        throws InvalidArgumentException, MessageSizeExceededException;

    /** Gets message waiting count (only meaningful for received messages).
     *
     * @param messageType Type of message waiting.
     * @return Number of expected messages.
     * @throws javax.sams.InvalidArgumentException messageType number was invalid.
     */
    public int getMessageWaitingCount(int messageType) throws InvalidArgumentException;

    /** Can be used only for received messages of type MESSAGE_WAITING.
     *
     * @param type Message waiting type.
     * @return true if messages of the type will be stored, false otherwise
     * @throws javax.sams.InvalidArgumentException type number was invalid.
     */
    public boolean getMessageWaitingStore(int type) throws InvalidArgumentException;

    /**
     * Gets the types of messages waiting.
     *
     * @return message waiting types of this message.
     */
    public int[] getMessageWaitingTypes();

}
