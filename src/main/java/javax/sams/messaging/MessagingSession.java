/*
 * Session operations on messaging messages. getMessage supplies a message for a requested class,
 * and send accepts either a MessagingMessage or a DeliveryInfo and returns a String. replace and
 * cancel act on a String id, and getStatus reports an int for an id and an address. Every
 * operation except getStatus can throw NotSupportedException and ServiceException, and all of them
 * can throw SessionClosedException.
 */
package javax.sams.messaging;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.ServiceException;
import javax.sams.Session;
import javax.sams.SessionClosedException;

public interface MessagingSession extends Session {

  public MessagingMessage getMessage(Class messageClass)
      throws InvalidArgumentException, NotSupportedException, ServiceException, SessionClosedException;

  public String send(MessagingMessage msg)
      throws InvalidArgumentException, NotSupportedException, NoPermissionException,
      ServiceException, SessionClosedException;

  public String send(DeliveryInfo msg)
      throws InvalidArgumentException, NotSupportedException, NoPermissionException,
      ServiceException, SessionClosedException;

  public String replace(String oldId, MessagingMessage msg)
      throws NotSupportedException, NoPermissionException, InvalidArgumentException,
      ServiceException, SessionClosedException;

  public void cancel(String id)
      throws NotSupportedException, NoPermissionException, InvalidArgumentException,
      ServiceException, SessionClosedException;

  public int getStatus(String id, Address address)
      throws InvalidArgumentException, SessionClosedException;
}
