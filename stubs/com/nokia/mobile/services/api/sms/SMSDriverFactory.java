/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import java.util.Properties;

/**
 * Creates SMS engines with the connection properties it was made with.
 */
public class SMSDriverFactory {

    private final Properties properties;

    private SMSDriverFactory(Properties properties) {
        this.properties = properties;
    }

    public static SMSDriverFactory getInstance(Properties properties) {
        return new SMSDriverFactory(properties);
    }

    public SMSEngine createEngine() {
        return new SMSEngine(properties);
    }
}
