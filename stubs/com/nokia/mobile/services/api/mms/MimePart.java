/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

/**
 * One part of a multipart message. The stand-in carries every part's content as octets.
 */
public class MimePart {

    byte[] content;
    String contentType;
    String charEncoding;
    String contentID;
    String contentLocation;

    public Object getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCharEncoding() {
        return charEncoding;
    }

    /**
     * Returns the transfer encoding, which is "binary" for content carried as octets.
     */
    public String getEncoding() {
        return "binary";
    }

    public String getContentID() {
        return contentID;
    }

    public String getContentLocation() {
        return contentLocation;
    }

    MimePart copy() {
        ContentPart copy = new ContentPart();
        copy.content = (content == null) ? null : (byte[]) content.clone();
        copy.contentType = contentType;
        copy.charEncoding = charEncoding;
        copy.contentID = contentID;
        copy.contentLocation = contentLocation;
        return copy;
    }
}
