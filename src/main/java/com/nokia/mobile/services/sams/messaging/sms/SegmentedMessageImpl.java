/*
 * Builds an 8-bit SMS message out of a list of Segment objects and keeps the segments' header
 * elements in step with the message-level settings. addSegment stores a clone of the caller's
 * segment, then rewrites its concatenation, security and port headers to match the message and the
 * segments already stored. Concatenation elements carry {refId, total, sequence} and are
 * renumbered on every add or remove once two or more segments exist. The security header lives
 * only on the first segment, while the port element is repeated on every segment. getSize and
 * getContent are computed from the stored segments rather than kept separately.
 */
package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.spi.sms.Constants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.Segment;
import javax.sams.messaging.sms.SegmentedMessage;
import javax.sams.messaging.sms.UdhElement;

public class SegmentedMessageImpl extends SmsMessageImpl implements SegmentedMessage {

	/**
	 * Shared by all instances; only changed inside the synchronized getNextConcatenatedMsgRefId.
	 */
	private static byte concatenatedMsgRefId = 0;

    /**
     * Fixed per instance at construction and written into every concatenation element of this
     * message.
     */
    protected final byte refId = getNextConcatenatedMsgRefId();

    List segments = Collections.synchronizedList(new ArrayList());
    protected int securityHeaderIndicator;

    /**
     * Generated concatenated message reference
     * @return concatenated message reference
     */
    private static synchronized byte getNextConcatenatedMsgRefId() {
    	// Byte increment wraps, so after 127 the next value is -128 and the ids repeat every 256
    	// instances.
    	return ++concatenatedMsgRefId;
    }

    public SegmentedMessageImpl() {
    	super();
        try{
            // Calls the override below, which accepts only EIGHT_BIT.
            setEncoding(EIGHT_BIT);
        }catch(SamsException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets message encoding
     *
     * Only encoding 4 is accepted.
     *
     * @param encoding message data encoding
     * @throws InvalidArgumentException if the encoding is not supported
     */
    public void setEncoding(int encoding) throws InvalidArgumentException, MessageSizeExceededException {
        if (encoding != EIGHT_BIT) {
            throw new InvalidArgumentException("Envalid encoding value: " + encoding);
        }

        super.setEncoding(encoding);
    }

    public Segment createSegment() {
        return new SegmentImpl();
    }

    /**
     * Appends a clone of the segment and returns its index. Header changes are made on the clone.
     * Content arrays and elements stay shared with the caller's segment; each has its own Vectors.
     */
    public int addSegment(Segment segment) throws InvalidArgumentException, MessageSizeExceededException {
        if (segment == null) {
            throw new InvalidArgumentException("Argument segment cannot be null");
        }

        // The count is checked before cloning, so a full message throws without touching any
        // segment.
        if ((segments.size() + 1) > maxSegmentCount) {
            throw new MessageSizeExceededException(
                    "Max number of allowed segments exceeded: " + maxSegmentCount);
        }

        Segment newSegment = null;

        // clone segment first
        try{
            newSegment = (Segment) ((SegmentImpl) segment).clone();
        }catch(Exception ex){
            throw new InvalidArgumentException(ex);
        }

        // The message's own port and security fields are written back only at the end, after all
        // header updates on the new segment have succeeded.
        int newSecurityHeaderIndicator = securityHeaderIndicator;
        int newOriginatorPort = originatorPort;
        int newDestinationPort = destinationPort;

        // manage concatenation (user data header 0).
        if (segments.size() > 1) {
            // With two segments stored, the new one is third: total 3, it gets {refId, 3, 3} and
            // the stored ones are rewritten to {refId, 3, 1} and {refId, 3, 2}.
            byte totalNumber = (byte) (segments.size() + 1);

            newSegment.removeUserDataHeaders(Constants.CONCATENATION_ID);
            newSegment.addUserDataHeader(new UdhElement(Constants.CONCATENATION_ID,
                    new byte[]{refId, totalNumber, totalNumber}));

            for (int i = 0; i < segments.size(); i++) {
                Segment oldSegment = getSegment(i);

                oldSegment.removeUserDataHeaders(Constants.CONCATENATION_ID);
                byte[] concatenatedMessageNumber = {refId, totalNumber, (byte)(i+1)};

                oldSegment.addUserDataHeader(new UdhElement(Constants.CONCATENATION_ID,
                        concatenatedMessageNumber));
            }
        }else if (segments.size() == 1) {
            // Delete any previous concatenation information
            getSegment(0).removeUserDataHeaders(Constants.CONCATENATION_ID);
            // Going from one segment to two: the first gets sequence 1 of 2 and the new one
            // sequence 2 of 2.
            getSegment(0).addUserDataHeader(new UdhElement(Constants.CONCATENATION_ID, new byte[]{refId, 2, 1}));

            try{
                newSegment.removeUserDataHeaders(Constants.CONCATENATION_ID);
                newSegment.addUserDataHeader(new UdhElement(Constants.CONCATENATION_ID, new byte[]{refId, 2, 2}));
            }catch(MessageSizeExceededException e){
                // Undoes the element just added to the first segment, so a failed add leaves the
                // first segment without concatenation data, as a lone segment should be.
                getSegment(0).removeUserDataHeaders(Constants.CONCATENATION_ID);
                throw new MessageSizeExceededException(e);
            }
        } else if (segments.size() == 0) {
            // A lone segment needs no concatenation element, so any the caller left on it is
            // dropped.
            newSegment.removeUserDataHeaders(Constants.CONCATENATION_ID);
        }

        // manage security header.
        if (getSecurityHeaderIndicator() != 0x00) {
            // Clears every id in the security range from the clone; only the first stored segment
            // carries the message's security element, with empty data.
            for (int i = Constants.MIN_SECURITY_HEADER_INDICATOR; i <= Constants.MAX_SECURITY_HEADER_INDICATOR; i++) {
                newSegment.removeUserDataHeaders((byte) i);
            }

            if(segments.size() == 0)
                newSegment.addUserDataHeader(new UdhElement((byte)getSecurityHeaderIndicator(), new byte[0]));
        } else if (segments.size() == 0) {
            // security indicator is not set: take it over from a security header
            // already present in the first segment.
            for (int i = Constants.MIN_SECURITY_HEADER_INDICATOR; i <= Constants.MAX_SECURITY_HEADER_INDICATOR; i++) {
                // Scans upward from MIN, so the lowest security id present on the first segment
                // becomes the message's indicator; the element itself stays on the segment.
                UdhElement[] udhArray = newSegment.getUserDataHeaders((byte) i);
                if (udhArray != null) {
                    newSecurityHeaderIndicator = i;
                    break;
                }
            }
        }else {
            // remove Security Header attached to new message
            for (int i = Constants.MIN_SECURITY_HEADER_INDICATOR; i <= Constants.MAX_SECURITY_HEADER_INDICATOR; i++) {
                // Later segments never carry a security element.
                newSegment.removeUserDataHeaders((byte) i);
            }
        }

        // manage port (user data header 5).
        if (segments.size() == 0) {
            if (this.originatorPort == -1 && this.destinationPort == -1){
                // When the message has no ports yet, the first segment's own 16-bit port element
                // sets them: bytes 0-1 are the destination and bytes 2-3 the originator, each high
                // byte first.
                UdhElement[] udhArray = newSegment.getUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);

                if(udhArray != null){
                    byte[] portData = udhArray[0].getData();

                    // For example, data 0x15, 0x81, 0x00, 0x00 gives destination 21*256 + 129 =
                    // 5505 and originator 0.
                    newDestinationPort = (portData[0] & 0x00FF) * 256 + (portData[1] & 0x00FF);
                    newOriginatorPort = (portData[2] & 0x00FF) * 256 + (portData[3] & 0x00FF);
                }
            }
            else{
                // Each port is written as high byte then low byte. A port of -1 comes out as
                // 0x00,0xFF. The segment's own port element gives way to the message's ports.
                newSegment.removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                newSegment.addUserDataHeader(new UdhElement(Constants.APPLICATION_PORT_ADDRESSING_16BIT, new byte[]{
                            (byte)(destinationPort / 256), (byte) (destinationPort % 256),
                            (byte)(originatorPort / 256), (byte) (originatorPort % 256)
                        }));
            }
        }
        else{
            // Later segments always get the message's ports, or no port element at all when both
            // are -1.
            newSegment.removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);

            if(this.originatorPort != -1 || this.destinationPort != -1)
                newSegment.addUserDataHeader(new UdhElement(Constants.APPLICATION_PORT_ADDRESSING_16BIT, new byte[]{
                            (byte)(destinationPort / 256), (byte) (destinationPort % 256),
                            (byte)(originatorPort / 256), (byte) (originatorPort % 256)
                        }));
        }

        this.originatorPort = newOriginatorPort;
        this.destinationPort = newDestinationPort;
        this.securityHeaderIndicator = newSecurityHeaderIndicator;

        segments.add(newSegment);

        return segments.size()-1;
    }

    /**
     * Returns the stored object itself, so header or content changes made through it change the
     * message directly.
     */
    public Segment getSegment(int index) throws InvalidArgumentException {

        if (index < 0 ||  index > segments.size()-1) {
            throw new InvalidArgumentException("Index not valid: " + index);
        }

        return (Segment)segments.get(index);
    }

    public void removeSegment(int index) throws InvalidArgumentException, MessageSizeExceededException {

        if (index < 0 ||  index > (segments.size()-1)) {
            throw new InvalidArgumentException("Index not valid: " + index);
        }

        // manage security header.
        if (getSecurityHeaderIndicator() != 0x00) {
            // When the first segment is removed, the second becomes first and so receives the
            // security element before the list shifts.
            if ((index == 0) && (segments.size() > 1)) {
                getSegment(1).addUserDataHeader(new UdhElement((byte)getSecurityHeaderIndicator(), new byte[0]));
            }
        }

        // manage concatenation (only with 3 or more segments)
        if (segments.size() > 2) {

        // Remaining segments are numbered 1 upward, skipping the removed index: removing index 1
        // of four gives indices 0, 2 and 3 the values {refId, 3, 1}, {refId, 3, 2} and {refId, 3,
        // 3}.
        byte totalNumber = (byte)(segments.size()-1);
        byte sequenceNumber = 1;

        for (int i =0; i < segments.size(); i++) {
            Segment segment = getSegment(i);
            if (i != index) {
                // Delete any previous idx and refId
                segment.removeUserDataHeaders(Constants.CONCATENATION_ID);

                byte[] concatenatedMessageNumber = {refId, totalNumber, sequenceNumber};

                segment.addUserDataHeader(new UdhElement(Constants.CONCATENATION_ID, concatenatedMessageNumber));
                sequenceNumber++;
            }
        }
        } else if (segments.size() == 2) {
            // Only one segment left. Have to delete previous concatenation mngmnt data.
            getSegment(index==0?1:0).removeUserDataHeaders(Constants.CONCATENATION_ID);

        }

        // Removal happens last, after the index-based header updates, so the indices above still
        // match the list.
        segments.remove(index);
    }

    public void setSecurityHeaderIndicator(int id) throws InvalidArgumentException, MessageSizeExceededException{

        // Accepts 0, which clears the indicator, or any id from MIN to MAX.
        if ((id >= Constants.MIN_SECURITY_HEADER_INDICATOR && id <= Constants.MAX_SECURITY_HEADER_INDICATOR)
                || (id == (byte) 0)) {

            if (segments.size() > 0) {
                if (this.securityHeaderIndicator != 0x00) {
                    // Only the first segment holds the security element, so the old one is removed
                    // there and the new one added there.
                    getSegment(0).removeUserDataHeaders((byte)this.securityHeaderIndicator);
                }
                if (id != 0x00) {
                    getSegment(0).addUserDataHeader(new UdhElement((byte) id, new byte[0]));
                    if (this.securityHeaderIndicator != 0x00) {
                        // Delete security header from rest of the segments
                        for (int i = 1; i < segments.size(); i++) {
                            // Strips the old id from any other segment that still carries it, so
                            // only the first segment keeps a security element.
                            getSegment(i).removeUserDataHeaders((byte) this.securityHeaderIndicator);
                        }
                    }
                }

            }

            // With no segments stored, only the field changes; addSegment places the element on
            // the first segment later.
            this.securityHeaderIndicator = id;

        } else {
            throw new InvalidArgumentException("Invalid secority header identifier. Must be within rage 0x70-0x7f.");
        }
    }

    public int getSecurityHeaderIndicator(){
        return securityHeaderIndicator;
    }

    /**
     * Returns concatenated message content as byte array stores
     * @return message content
     */
    public byte[] getContent() {
        // Joins segment contents in list order, skipping null ones; returns null when no segments
        // exist or all contents are empty.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (int i = 0; i < segments.size(); i++) {
            byte[] content = ((Segment)segments.get(i)).getContent();
            if (content != null) {
                baos.write(content, 0, content.length);
            }
        }

        return (baos.size() > 0) ? baos.toByteArray() : null;
    }

    public int getSegmentCount() {
        // An empty message still counts as one segment, so the base class's setMaxSegmentCount
        // check never compares against zero.
        return (segments.size()==0) ? 1 : segments.size();
    }

    /**
     * Query the message size in bytes.
     *
     * @return the size of message on air.
     * @throws javax.sams.NotSupportedException not applicable to the message.
     */
    public int getSize() throws NotSupportedException {
        // Sums the segments' running sizes; 0 when no segments are stored.
        int size = 0;

        for(int i = 0; i < segments.size(); i++){
            size += (((Segment) segments.get(i)).getSize());
        }

        return size;
    }

    public synchronized void setOriginatorPort(int port) throws InvalidArgumentException, MessageSizeExceededException {
        // Same range as the base class: -1 turns port addressing off, 0..65535 are valid ports.
        if((port >= -1 && port <= 65535)){
            if(port != this.getOriginatorPort()){
                // Both ports off means no segment keeps a port element.
                if(port == -1 && this.getDestinationPort() == -1){
                    for (int i = 0; i < segments.size(); i++) {
                        getSegment(i).removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                    }
                }
                else{
                    // When the originator becomes -1 while the destination stays set, only the
                    // field changes and the segments keep their current port element.
                    if(port != -1) {
                        // for all segments set new port
                        for (int i = 0; i < segments.size(); i++) {
                            // Destination high and low bytes, then originator high and low; for
                            // example port 5000 gives 19 and 136 (0x88), since 19*256 + 136 =
                            // 5000.
                            byte[] portData = new byte[]{(byte) (this.destinationPort / 256), (byte) (this.destinationPort % 256),
                                    (byte) (port / 256), (byte) (port % 256)};

                            try {
                                Segment seg = getSegment(i);

                                seg.removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                                seg.addUserDataHeader(new UdhElement(Constants.APPLICATION_PORT_ADDRESSING_16BIT, portData));
                            } catch (MessageSizeExceededException ex) {
                                // failed, revert changes
                                for (int j = 0; j < i; j++) {
                                    // Removes the port elements already rewritten on segments 0 to
                                    // i-1 before rethrowing; the originatorPort field is left
                                    // unchanged.
                                    getSegment(j).removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                                }

                                throw new MessageSizeExceededException(ex);
                            }
                        }
                    }
                }

                this.originatorPort = port;
            }
        }
        else{
            throw new InvalidArgumentException("Invalid port number: " + port);
        }
    }

    public synchronized void setDestinationPort(int port) throws InvalidArgumentException, MessageSizeExceededException {

        if((port >= -1 && port <= 65535)){
            if(port != this.getDestinationPort()){
                // Mirrors setOriginatorPort with the two ports swapped: destination is written
                // into bytes 0-1 and the current originator into bytes 2-3 of every segment's
                // element.
                if(port == -1 && this.getOriginatorPort() == -1){
                    for (int i = 0; i < segments.size(); i++) {
                        getSegment(i).removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                    }
                }
                else{
                    if(port != -1) {
                        // for all segments set new port
                        for (int i = 0; i < segments.size(); i++) {
                            byte[] portData = new byte[]{(byte) (port / 256), (byte) (port % 256),
                                    (byte) (this.originatorPort / 256), (byte) (this.originatorPort % 256)};

                            try {
                                Segment seg = getSegment(i);

                                seg.removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                                seg.addUserDataHeader(new UdhElement(Constants.APPLICATION_PORT_ADDRESSING_16BIT, portData));
                            } catch (MessageSizeExceededException ex) {
                                // failed, revert changes
                                for (int j = 0; j < i; j++) {
                                    // On failure at segment i, the port elements of segments 0 to
                                    // i-1 are removed, and the destinationPort field is not
                                    // updated.
                                    getSegment(j).removeUserDataHeaders(Constants.APPLICATION_PORT_ADDRESSING_16BIT);
                                }

                                throw new MessageSizeExceededException(ex);
                            }
                        }
                    }
                }

                this.destinationPort = port;
            }
        }
        else{
            throw new InvalidArgumentException("Invalid port number: " + port);
        }
    }

}
