/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import java.util.ArrayList;

/**
 * The parts of a multipart message, in order.
 */
public class MultipartMimeContent {

    private final ArrayList parts = new ArrayList();

    public void addPart(MimePart part) {
        parts.add(part);
    }

    public int getSize() {
        return parts.size();
    }

    public MimePart getBodyPart(int index) {
        return (MimePart) parts.get(index);
    }
}
