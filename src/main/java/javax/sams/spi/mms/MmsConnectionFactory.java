/*
 * Supplies MmsConnection instances, configured by a Hashtable of properties or with none; failures
 * raise ServiceException.
 */
package javax.sams.spi.mms;

import java.util.Hashtable;

import javax.sams.ServiceException;
import javax.sams.spi.ConnectionFactory;

public interface MmsConnectionFactory extends ConnectionFactory {
    MmsConnection getConnection(Hashtable properties) throws ServiceException;

    MmsConnection getConnection() throws ServiceException;
}
