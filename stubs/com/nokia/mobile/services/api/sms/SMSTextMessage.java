/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

/**
 * A text SMS. The encoding name ("GSM" or "UCS2") is kept as the parameter "SMS_TEXT_ENC".
 */
public class SMSTextMessage extends SMSMessage {

    private String text;

    public void setText(String text, String encoding) {
        this.text = text;
        params.put("SMS_TEXT_ENC", encoding);
    }

    public String getText() {
        return text;
    }

    SMSMessage copyContent() {
        SMSTextMessage copy = new SMSTextMessage();
        copy.text = text;
        return copy;
    }
}
