/*
 * Declares the SMS operations a provider implements: send a message and get back a MessageId
 * holding unit ids per receiver, replace or cancel a submission through that MessageId, send
 * delivery info, and read an int array of status for one receiver.
 */
package javax.sams.spi.sms;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.sms.SmsMessage;

public interface SmsConnection {
    MessageId send(SmsMessage message)
            throws InvalidArgumentException, NoPermissionException,
            NotSupportedException, ServiceException;

    void send(DeliveryInfo deliveryInfo) throws InvalidArgumentException,
            NotSupportedException, NoPermissionException, ServiceException;

    MessageId replace(MessageId id, SmsMessage merge)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException;

    void cancel(MessageId id)
            throws NotSupportedException, NoPermissionException,
            InvalidArgumentException, ServiceException;

    /**
     * Returns an array of ints, where the MMS variant returns a single int.
     */
    int[] getStatus(MessageId messageId, Address receiver)
            throws InvalidArgumentException;
}
