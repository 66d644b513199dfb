package com.nokia.mobile.services.sams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.sams.ServiceException;

/**
 * This class is a helper class to read properties from the sams.properties file.
 */
public class ConfigReader {

  private static Properties props = null;

  private static String propsFileName;
  
  private ConfigReader() {
    // This constructor is private in order to prevent instantiation of this class.
  }

  /**
   * This method should be called each time we want to read values from the properties file.
   * The file will only be read the first time this will be called.
   */
  public synchronized static Properties getProperties() throws ServiceException {
    // The file is read on each call until a read succeeds; later calls return the same Properties
    // object, so changes to the file are not seen.
    if (props == null) {
      readProperties();
    }
    return props;
  }
  
  /**
   * Returns the location of the sams.properties file from which the properties
   * are read
   */
  public static String getPropertyFilename() throws ServiceException {
    // Called only to make sure propsFileName has been resolved; its result is not needed here.
    getProperties();
    return propsFileName;
  }

  /**
   * Reads the properties from the sams.properties file.
   */
  public synchronized static void readProperties() throws ServiceException {

      // First we need to read-in the sams properties file containing
      // information about vendors and which classes to instantiate. They replace the properties
      // read before only once the whole file has been read.
      Properties newProps = new Properties();

      // The system property takes precedence over the default location under java.home.
      propsFileName = System.getProperty("javax.sams.config.file", null);
      if (propsFileName == null) {
        // If the system property "javax.sams.config.file" is not specified, then try
        // to get it from $JAVA_HOME/jre/lib/sams.properties.
        String javaHome = System.getProperty("java.home", null);
        if (javaHome == null) {
          throw new ServiceException("The file sams.properties not found. Please specify JAVA_HOME");
        } else {
          // "/opt/java/jre" gives "/opt/java/jre/lib/sams.properties", and "/opt/java" gives
          // "/opt/java/jre/lib/sams.properties".
          if (javaHome.endsWith("jre") ||
              javaHome.endsWith("jre/") ||
              javaHome.endsWith("jre\\")) {
            propsFileName = new StringBuffer(javaHome).append("/lib/sams.properties").toString();
          } else {
            propsFileName = new StringBuffer(javaHome).append("/jre/lib/sams.properties").toString();
          }
        }
      }

      try {
        FileInputStream in = new FileInputStream(propsFileName);
        try {
          newProps.load(in);
        } finally {
          in.close();
        }
        props = newProps;
      } catch (FileNotFoundException e) {
        // Both failures carry the resolved path in the message.
        throw new ServiceException(new StringBuffer("Couldn't read file: ").append(propsFileName).toString(), e);
      } catch (IOException e) {
        throw new ServiceException(new StringBuffer("Couldn't read file: ").append(propsFileName).toString(), e);
      }
  }

}
