/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

/**
 * A binary SMS.
 */
public class SMSBinaryMessage extends SMSMessage {

    private byte[] bytes;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    SMSMessage copyContent() {
        SMSBinaryMessage copy = new SMSBinaryMessage();
        copy.bytes = (bytes == null) ? null : (byte[]) bytes.clone();
        return copy;
    }
}
