/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

/**
 * One element of a user data header: an id and its data octets.
 */
public class InformationElement {

    private final int id;
    private final byte[] data;

    /**
     * Reads an element's id, length and data from raw octets, starting at the offset.
     */
    public InformationElement(byte[] raw, int offset) {
        id = raw[offset] & 0xff;
        data = new byte[raw[offset + 1] & 0xff];
        System.arraycopy(raw, offset + 2, data, 0, data.length);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the data octet at the index, from 0 to 255.
     */
    int octet(int index) {
        return data[index] & 0xff;
    }
}
