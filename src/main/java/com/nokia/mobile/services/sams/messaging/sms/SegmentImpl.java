/*
 * Holds one SMS segment: a content byte array plus user data header elements grouped by their
 * one-byte id, and a running byte count of both. Each add, remove and setContent call checks or
 * adjusts that count, so getSize needs no recount. The count is content length plus, once any
 * header exists, one UDH length byte and two bytes (tag and length) plus the data length per
 * element. Every public method is synchronized on the segment.
 */
package com.nokia.mobile.services.sams.messaging.sms;

import com.nokia.mobile.services.sams.spi.sms.Constants;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.Segment;
import javax.sams.messaging.sms.UdhElement;

class SegmentImpl implements Segment{
    /**
     * Maps a Byte id to a Vector of the UdhElements with that id, kept in the order they were
     * added; an id is present only while its Vector holds at least one element.
     */
    private Hashtable userDataHeaders = new Hashtable();
    private byte[] content;
    private int size;

    /**
     * Returns null rather than an empty array when there are no headers; the id order follows the
     * Hashtable's key order, which is not the order of adding.
     */
    public synchronized byte[] getUserDataHeaderIds() {
        Set idSet = this.userDataHeaders.keySet();
        if(idSet.size() == 0)
            return null;

        byte[] ids = new byte[idSet.size()];
        Iterator it = idSet.iterator();
        int i = 0;

        while(it.hasNext()){
            ids[i] = ((Byte) it.next()).byteValue();
            i++;
        }

        return ids;
    }

    /**
     * Returns a new array each call, or null when no element has this id.
     */
    public synchronized UdhElement[] getUserDataHeaders(byte udhId) {
        Vector vector = (Vector) this.userDataHeaders.get(new Byte(udhId));

        return (UdhElement[])
                (vector == null ? null : vector.toArray(new UdhElement[vector.size()]));
    }

    /**
     * Checks run before any state changes, so a rejected element leaves the segment as it was.
     */
    public synchronized void addUserDataHeader(UdhElement udhElement) throws InvalidArgumentException, MessageSizeExceededException {
        if(udhElement == null)
            throw new InvalidArgumentException("Null UdhElement was provided.");

        Byte idObj = new Byte(udhElement.getId());

        // check if we try to add TL or D security header so that there are no duplicates
        if(udhElement.getId() >= Constants.MIN_SECURITY_HEADER_INDICATOR && udhElement.getId() <= Constants.MAX_SECURITY_HEADER_INDICATOR){
            // Only one security header with an id in the MIN..MAX security range may be present,
            // whatever its exact id.
            byte[] ids = getUserDataHeaderIds();

            if(ids != null){

                for(int i = 0; i < ids.length; i++){
                    if(ids[i] >= Constants.MIN_SECURITY_HEADER_INDICATOR && ids[i] <= Constants.MAX_SECURITY_HEADER_INDICATOR)
                        throw new InvalidArgumentException("(U)SIM Toolkit Security Header " + ids[i] + " has already been added.");
                }
            }
        }

        // check if we try to add not repeatable user data header and one already exists
        if(this.getUserDataHeaders(udhElement.getId()) != null
                && Constants.NONREPEATABLE_INFORMATION_ELEMENTS.contains(idObj)){
            // Ids listed as non-repeatable may appear once; other ids may be added again and are
            // appended to that id's Vector.
            throw new InvalidArgumentException("Not repeatable user data header " + udhElement.getId() + " is already present in this segment.");
        }

        // make sure max segment length is not exceeded.
        boolean udhEmpty = this.userDataHeaders.isEmpty();

        // For example, an empty segment with 10 content bytes and a 4-byte element gives 10 + 2 +
        // 4 + 1 = 17.
        int futureSize = this.size +
                2 + /*header tag and length */
                udhElement.getLength() +
                (udhEmpty ? 1 : 0); /* total UDH byte length */

        if(futureSize > Constants.MAX_SEGMENT_SIZE)
            throw new MessageSizeExceededException("Maximum segment size would have been exceeded.");

        // add all changes.
        if(udhEmpty)
            this.size++;

        if(this.userDataHeaders.containsKey(idObj)){
            ((Vector) this.userDataHeaders.get(idObj)).add(udhElement);
        }
        else{
            Vector v = new Vector();
            v.add(udhElement);
            this.userDataHeaders.put(idObj, v);
        }

        this.size += (2 + udhElement.getLength());
    }

    public synchronized void removeUserDataHeaders(byte id) {
        // Drops every element with this id and subtracts 2 plus its length for each; if no headers
        // remain, the shared UDH length byte is subtracted too.
        Vector removedElements = (Vector) this.userDataHeaders.remove(new Byte(id));

        if(removedElements != null){
            for(int i = 0; i < removedElements.size(); i++)
                this.size -= (2 + ((UdhElement) removedElements.get(i)).getLength());

            if(this.userDataHeaders.isEmpty())
                this.size--; /* total UDH byte length */
        }
    }

    public synchronized void removeUserDataHeaders() {
        this.userDataHeaders.clear();

        // With no headers left, the size is just the content length, or 0 for null content.
        this.size = this.content != null ? this.content.length : 0;
    }

    /**
     * Only the content part of the size changes; a null array on either side counts as zero bytes.
     */
    public synchronized void setContent(byte[] content) throws MessageSizeExceededException {
        int futureSize = this.size;

        if(this.content != null)
            futureSize -= this.content.length;

        if(content != null)
            futureSize += content.length;

        if(futureSize > Constants.MAX_SEGMENT_SIZE)
            throw new MessageSizeExceededException("Segment size would become " + futureSize);

        this.content = content;
        this.size = futureSize;
    }

    public synchronized byte[] getContent() {
        return this.content;
    }

    public synchronized int getSize() {
        return this.size;
    }

    /**
     * Virtual copy constructor. Copies all fields of this class.
     */
    public synchronized Object clone() throws CloneNotSupportedException {
        SegmentImpl clone = new SegmentImpl();

        clone.content = this.content; //content data is not changed therefore no need for deep clone.
        clone.size = this.size;
        Iterator it = this.userDataHeaders.keySet().iterator();
        while(it.hasNext()){
            Object id = it.next();
            clone.userDataHeaders.put(id, ((Vector) this.userDataHeaders.get(id)).clone()); //own Vectors: only the UdhElements are shared.
        }

        return clone;
    }
}
