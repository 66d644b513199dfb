/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

/**
 * A part that the caller fills in.
 */
public class ContentPart extends MimePart {

    public void setContent(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public void setCharEncoding(String charEncoding) {
        this.charEncoding = charEncoding;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentLocation(String contentLocation) {
        this.contentLocation = contentLocation;
    }
}
