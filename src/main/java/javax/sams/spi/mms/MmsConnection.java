/*
 * Declares what a provider implements to send MMS messages, send delivery info, replace or cancel
 * an earlier submission named by a String id, and read one receiver's int status for a message.
 */
package javax.sams.spi.mms;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;

public interface MmsConnection {
    String send(MmsMessage message)
            throws InvalidArgumentException, NoPermissionException,
            NotSupportedException, ServiceException;

    void send(DeliveryInfo deliveryInfo) throws InvalidArgumentException,
            NotSupportedException, NoPermissionException, ServiceException;

    /**
     * Replace and cancel name a submission by a String, the same type that send(MmsMessage)
     * returns.
     */
    String replace(String id, MmsMessage merge)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException;

    void cancel(String id)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException;

    int getStatus(String messageId, MmsAddress receiver)
            throws InvalidArgumentException;
}
