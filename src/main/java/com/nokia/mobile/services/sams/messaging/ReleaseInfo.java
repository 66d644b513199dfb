package com.nokia.mobile.services.sams.messaging;

import com.nokia.mobile.services.sams.ReleaseInfoBase;

/**
 * The ReleaseInfo class implements the ReleaseInfoBase class for
 * printing the SAMS Messaging implementation version.
 *
 */
public class ReleaseInfo extends ReleaseInfoBase {

    /**
     * Logged by the session constructor as "SAMS Messaging - Release " followed by
     * getReleaseVersion().
     */
    public String getReleaseInfo() {
        final String version = getReleaseVersion();
        return new StringBuffer("SAMS Messaging - Release ")
            .append(version)
            .toString();
    }

    public static void main(String args[]) {
        start(new ReleaseInfo());
    }
}
