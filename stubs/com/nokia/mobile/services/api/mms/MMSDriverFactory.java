/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.mms;

import java.util.Properties;

/**
 * Creates MMS engines with the connection properties it was made with, and MMS messages.
 */
public class MMSDriverFactory {

    private final Properties properties;

    private MMSDriverFactory(Properties properties) {
        this.properties = properties;
    }

    public static MMSDriverFactory getInstance(Properties properties) {
        return new MMSDriverFactory(properties);
    }

    public MMSEngine createEngine() {
        return new MMSEngine(properties);
    }

    public MMSMessage createMMSMessage() {
        return new MMSMessage();
    }
}
