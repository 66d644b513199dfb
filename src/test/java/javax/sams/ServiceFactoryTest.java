/*
 * Checks how ServiceFactory picks a service class from the configuration file named by the
 * javax.sams.config.file system property. Entries are keyed by interface name and hold
 * profile:class values. The shipped file maps sms and mms, and serviceFor writes temporary files
 * to try malformed entries. The property is restored in finally blocks, and serviceFor also
 * re-reads ConfigReader, so later tests see the shipped settings.
 */
package javax.sams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.sams.ConfigReader;
import com.nokia.mobile.services.sams.messaging.mms.MmsMessagingServiceImpl;
import com.nokia.mobile.services.sams.messaging.sms.SmsMessagingServiceImpl;

import java.io.File;
import java.io.FileWriter;

import javax.sams.messaging.MessagingSession;

import org.junit.Test;

public class ServiceFactoryTest {

    private static final String SMS_SERVICE = "com.nokia.mobile.services.sams.messaging.sms.SmsMessagingServiceImpl";

    @Test
    public void shippedConfigurationMapsTheProfiles() throws Exception {
        ServiceFactory factory = new ServiceFactory();
        Service sms = factory.getService(MessagingSession.class, "sms");
        assertTrue(sms instanceof SmsMessagingServiceImpl);
        assertEquals("sms", sms.getDefaultProfile());
        assertTrue(factory.getService(MessagingSession.class, "mms") instanceof MmsMessagingServiceImpl);
        // Both an unknown profile and an unconfigured interface give InvalidArgumentException,
        // whereas the malformed entries below give ServiceException.
        try {
            factory.getService(MessagingSession.class, "fax");
            fail("a profile that isn't configured");
        } catch (InvalidArgumentException e) {
        }
        try {
            factory.getService(Session.class, "sms");
            fail("an interface that isn't configured");
        } catch (InvalidArgumentException e) {
        }
    }

    @Test
    public void malformedOrWrongEntries() throws Exception {
        // the first matching entry wins, and the entries after it are not parsed
        assertTrue(serviceFor("sms:" + SMS_SERVICE + ";broken", "sms") instanceof SmsMessagingServiceImpl);
        // The same ";broken" tail fails for mms, because finding mms means parsing past the sms
        // entry.
        assertServiceException("sms:" + SMS_SERVICE + ";broken", "mms");
        // An empty class name, a class that is not a Service, and a class that does not exist all
        // give ServiceException.
        assertServiceException("mms:", "mms");
        assertServiceException("mms:java.lang.String", "mms");
        assertServiceException("mms:no.such.ServiceImpl", "mms");
    }

    @Test
    public void failedReadLosesNoSettings() throws Exception {
        String shipped = System.getProperty("javax.sams.config.file");
        System.setProperty("javax.sams.config.file", shipped + ".missing");
        try {
            new ServiceFactory();
            fail("no such file");
        } catch (ServiceException e) {
        } finally {
            System.setProperty("javax.sams.config.file", shipped);
        }
        // ConfigReader still holds the MessagingSession entry from the last good read, so the
        // failed read lost no settings.
        assertTrue(ConfigReader.getProperties().containsKey(MessagingSession.class.getName()));
    }

    private static void assertServiceException(String config, String profile) throws Exception {
        try {
            serviceFor(config, profile);
            fail("ServiceException expected for " + config);
        } catch (ServiceException e) {
        }
    }

    private static Service serviceFor(String config, String profile) throws Exception {
        // Writes a single line of the form MessagingSession's interface name = config into a
        // temporary properties file.
        File file = File.createTempFile("sams", ".properties");
        String shipped = System.getProperty("javax.sams.config.file");
        try {
            FileWriter w = new FileWriter(file);
            w.write(MessagingSession.class.getName() + "=" + config + "\n");
            w.close();
            System.setProperty("javax.sams.config.file", file.getPath());
            return new ServiceFactory().getService(MessagingSession.class, profile);
        } finally {
            // Restores the property and re-reads the shipped file even when getService throws, so
            // ConfigReader holds the shipped settings for the tests that follow.
            System.setProperty("javax.sams.config.file", shipped);
            ConfigReader.readProperties();
            file.delete();
        }
    }
}
