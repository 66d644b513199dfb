package com.nokia.mobile.services.sams;

import java.io.InputStream;
import java.util.Properties;

import javax.sams.ServiceException;

import org.apache.log4j.Priority;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class wraps the Apache log4j Logger class and implements the log facility used by
 * the JSAM Library.
 */
public class Logger {

  private static org.apache.log4j.Logger log4j;

  private static boolean isLogEnabled;

  private static final String FQCN;

  static {
    // FQCN names this wrapper class, so log4j reports the location of the code that called the
    // wrapper rather than the wrapper itself.
    FQCN = Logger.class.getName();

    //Now lookup for the name of 'log4j.xml' configuration file

    String logConfig = null;        

    // The configuration name comes first from the system property, then from sams.properties, and
    // last from the bundled default resource path.
    logConfig = System.getProperty("log.configuration");
    if (logConfig == null || logConfig.trim().equals("")) {
      try {
        Properties props = ConfigReader.getProperties();
        logConfig = props.getProperty("log.configuration");
      } catch (ServiceException e) {
        // The sams.properties file could not be read; the default name is used below.
      }
      if (logConfig == null || logConfig.trim().equals("")) {
        //But if not defined, assume default name
        logConfig = "com/nokia/mobile/services/sams/log4j.xml";
      }
    }

    // This follows the same lookup order. Any value other than "true" (trimmed, any case) leaves
    // logging off.
    String strIsLogEnabled = System.getProperty("nmslib.isLogEnabled");
    if (strIsLogEnabled == null || strIsLogEnabled.trim().equals("")) {
      try {
        Properties props = ConfigReader.getProperties();
        strIsLogEnabled = props.getProperty("nmslib.isLogEnabled");
      } catch (ServiceException e) {
        // The sams.properties file could not be read; logging is assumed to be disabled.
      }
      if (strIsLogEnabled == null || strIsLogEnabled.trim().equals("")) {
        strIsLogEnabled = "false";
      }
    }

    isLogEnabled = strIsLogEnabled.trim().equalsIgnoreCase("true");
    // Writes the resolved flag back, so later reads of the system property see exactly "true" or
    // "false".
    System.setProperty("nmslib.isLogEnabled", isLogEnabled ? "true" : "false");

    if (isLogEnabled) {
      // The name is looked up as a classpath resource through log4j's class loader, so it must be
      // a resource path, not a file path.
      InputStream resource = DOMConfigurator.class.getClassLoader().getResourceAsStream(logConfig);
      DOMConfigurator domCfg = new DOMConfigurator();
      domCfg.doConfigure(resource, org.apache.log4j.Logger.getRootLogger().getLoggerRepository());
    } else {
      // The single no-op instance exists only when logging is off, and only then does getLogger
      // return it.
      emptyLogger = new Logger();
    }
  }

  /**
   * This field must not get an initializer, because it would run after the static block above and
   * overwrite the instance set there.
   */
  private static Logger emptyLogger;

  /**
   * In case the log is enabled, returns an instance of Logger for given class c
   * @param c  Class name
   */
  public static Logger getLogger(Class c) {
    // Each call builds a new wrapper and also replaces the shared log4j field.
    if (isLogEnabled) {
      log4j = org.apache.log4j.Logger.getLogger(c);
      return new Logger.LoggerLog4j(log4j);
    } else {
      return emptyLogger;
    }
  }

  /**
   * Empty Constructor
   */
  protected Logger() {
  }

  /**
   * Log a message object with the DEBUG level.
   * @param message Message
   */
  public void debug(Object message) {
  }
  
  /**
   * Log a message object with the DEBUG level.
   * @param message Message
   * @param t Throwable (e.g. Exception, Error)
   */
  public void debug(Object message, Throwable t) {
  }
  
  /**
   * Log a message object with the ERROR level.
   * @param message Message
   */
  public void error(Object message) {
  }

  /**
   * Log a message object with the ERROR level.
   * @param message Message
   * @param t Throwable (e.g. Exception, Error)
   */
  public void error(Object message, Throwable t) {
  }

  /**
   * Log a message object with the INFO level.
   * @param message Message
   */
  public void info(Object message) {
  }

  /**
   * Check whether log4j DEBUG level is on.
   * @return True only if the DEBUG level is on, false otherwise.
   */
  public boolean isDebugEnabled() {
    // The base class is the disabled logger. Returning false lets guarded callers skip building
    // messages.
    return false;
  }
  
  /**
   * Check whether log4j INFO level is on.
   * @return True only if the INFO level is on, false otherwise.
   */
  public boolean isInfoEnabled() {
    return false;
  }

  /**
   * Used only when logging is enabled, and forwards every call to log4j along with FQCN.
   */
  private static class LoggerLog4j extends Logger {

    private final org.apache.log4j.Logger logger;

    protected LoggerLog4j(org.apache.log4j.Logger l) {
      log4j = l;
      logger = l;
    }

    public void debug(Object message) {
      logger.log(FQCN, Priority.DEBUG, message, null);
    }
  
    public void debug(Object message, Throwable t) {
      logger.log(FQCN, Priority.DEBUG, message, t);
    }
  
    public void error(Object message) {
      logger.log(FQCN, Priority.ERROR, message, null);
    }

    public void error(Object message, Throwable t) {
      logger.log(FQCN, Priority.ERROR, message, t);
    }

    public void info(Object message) {
      logger.log(FQCN, Priority.INFO, message, null);
    }

    public boolean isDebugEnabled() {
      return logger.isDebugEnabled();
    }
  
    public boolean isInfoEnabled() {
      return logger.isInfoEnabled();
    }
  }
}
