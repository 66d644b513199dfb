package javax.sams.messaging.sms;

import com.nokia.mobile.services.sams.spi.sms.Constants;

import java.util.Arrays;

import javax.sams.InvalidArgumentException;

/**
 * Represents a single user data header element in a GSM message.
 */
public class UdhElement {

    /**
     * Values set by the constructor are a validated copy and are never null. getLength still
     * handles null, because subclasses can assign these protected fields.
     */
    protected byte id;
    protected byte[] data;

    /**
     * Constructor. Makes a defensive copy of given user data header.
     *
     * @param id identifier for the information element
     * @param data byte array containing the data.
     * @throws javax.sams.InvalidArgumentException if id, data, or data size parameters are invalid.
     */
    public UdhElement(byte id, byte[] data) throws InvalidArgumentException {
        // Validation runs before any field is set, so a rejected header never becomes an object.
        // An override of validate runs here, before a subclass's own fields are initialized.
        validate(id, data);

        this.id = id;
        this.data = new byte[data.length];
        // The copy keeps later changes to the caller's array out of this header.
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    /**
     * Gets identifier of the header.
     *
     * @return identifier for the information element
     */
    public byte getId() {
        return id;
    }

    /**
     * Gets length of user data header, i.e. just amount of data added from user.
     *
     * @return length of the data.
     */
    public int getLength() {
        if (data!=null) {
            return data.length;
        }
        return 0;
    }

    /**
     * Gets data of this header.
     *
     * @return Data contained in this user data header.
     */
    public byte[] getData() {
        // The stored array itself is returned, so writing to it changes this header and its equals
        // result.
        return data;
    }
    /**
     * Compares two headers.
     *
     * @param obj object to compare to
     * @return true  if the objects are equal
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UdhElement)) {
            return false;
        }
        UdhElement element = ((UdhElement)obj);
        // Two headers are equal only when the id and every data byte match.
        if (this.id==element.id&&Arrays.equals(this.data, element.data)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generates hash code for this header from the id and the data, as equals compares them.
     */
    public int hashCode() {
        return 31 * id + Arrays.hashCode(data);
    }

    /**
     * Validates an information element against the known length limits of its id. A minimum or maximum length of -1
     * means the length is not limited.
     *
     * @param id information element id that will be validated before reading the data
     * @param data full data of the information element
     * @throws javax.sams.InvalidArgumentException if error occurs in the information element
     */
    protected void validate(byte id, byte[] data) throws InvalidArgumentException {
        if (data==null) {
            throw new InvalidArgumentException("Null user data header was specified.");
        }
        // An id without a minimum-length entry is rejected. A minimum of -1 accepts any length,
        // and the maximum is then never read.
        Integer minLength = (Integer)Constants.INFORMATION_ELEMENT_MIN_LENGTH.get(new Byte(id));
        if (minLength==null) {
            throw new InvalidArgumentException("Invalid user data header id.");
        }
        int expectedMinLength = minLength.intValue();
        if (expectedMinLength==-1) {
            return;
        }

        Integer maxLength = (Integer)Constants.INFORMATION_ELEMENT_MAX_LENGTH.get(new Byte(id));
        int expectedMaxLength;
        if (maxLength==null) {
            // With no maximum entry the length must be exact: a minimum of 2 allows only 2 bytes,
            // and the error text then leaves out "At least".
            expectedMaxLength = expectedMinLength;
        } else {
            expectedMaxLength = maxLength.intValue();
        }

        if (data.length < expectedMinLength) {
            String minInfo = expectedMinLength==expectedMaxLength ? "" : "At least ";
            throw new InvalidArgumentException(minInfo+expectedMinLength+" bytes long information element data is expected.");
        }
        // A maximum of -1 leaves only the lower bound.
        if (expectedMaxLength==-1) {
            return;
        }

        if (data.length > expectedMaxLength) {
            throw new InvalidArgumentException("At most "+expectedMaxLength+" bytes long information element data is expected.");
        }
    }

}
