/*
 * Prints the release info string a subclass supplies; the version stays "unknown" unless
 * overridden.
 */
package com.nokia.mobile.services.sams;

public abstract class ReleaseInfoBase {

  public String getReleaseVersion() {
    String version = "unknown";
    return version;
  }
  public abstract String getReleaseInfo();
  public static void start(ReleaseInfoBase app) {
    System.out.println(app.getReleaseInfo());
  }
}
