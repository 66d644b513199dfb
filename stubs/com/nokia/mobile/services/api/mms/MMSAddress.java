/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

/**
 * An MMS address: its type and value.
 */
public class MMSAddress {

    private final byte type;
    private final String address;

    public MMSAddress(byte type, String address) {
        this.type = type;
        this.address = address;
    }

    public byte getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }
}
