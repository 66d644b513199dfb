/*
 * Supplies SmsConnection instances, configured by a Hashtable of properties or with none; failures
 * raise ServiceException.
 */
package javax.sams.spi.sms;

import java.util.Hashtable;

import javax.sams.ServiceException;
import javax.sams.spi.ConnectionFactory;

public interface SmsConnectionFactory extends ConnectionFactory {
    SmsConnection getConnection(Hashtable properties)
            throws ServiceException;

    SmsConnection getConnection() throws ServiceException;
}
