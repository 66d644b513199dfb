/*
 * Contract for a sendable message: sender and receiver addresses, delivery and expiry dates, a
 * requested set of delivery reports, size, named context tables and attribute-support queries. Its
 * report constants are bit masks built by OR-ing DeliveryInfo status flags, so a set of reports is
 * tested against one DeliveryInfo code with a bitwise AND. Many accessors declare
 * NotSupportedException so an implementation can refuse a field it lacks, and DefaultMmsFilter
 * treats such a refusal as a non-match.
 */
package javax.sams.messaging;

import java.util.Date;
import java.util.Hashtable;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;

public interface MessagingMessage extends Message {

  // Delivery and read report(s) types
  public static final int NONE = 0;
  /**
   * FAILURE = 8|16|32|64|128 = 248, and a code c is a failure report when (c & FAILURE) != 0.
   */
  public static final int FAILURE = DeliveryInfo.TRANSMISSION_ERROR |
                                    DeliveryInfo.EXPIRED |
                                    DeliveryInfo.CANCELED |
                                    DeliveryInfo.REJECTED |
                                    DeliveryInfo.FAILED;
  /**
   * SUCCESS = 256|512 = 768, so DELIVERY_REPORT below is 1016 and READ_REPORT is 1024|2048 = 3072.
   */
  public static final int SUCCESS = DeliveryInfo.DELIVERED |
                                    DeliveryInfo.RECEIVED;
  public static final int DELIVERY_REPORT = FAILURE |
                                            SUCCESS;
  public static final int READ_REPORT = DeliveryInfo.READ | DeliveryInfo.DELETED;
  /**
   * ALL sets every one of the twelve DeliveryInfo flags, giving 4095.
   */
  public static final int ALL = DELIVERY_REPORT | READ_REPORT |
                                DeliveryInfo.UNKNOWN |
                                DeliveryInfo.WAITING |
                                DeliveryInfo.FORWARDED;

  public void setSender(Address sender)
      throws NotSupportedException;

  public Address getSender()
      throws NotSupportedException;

  public void setReceiver(Address receiver)
      throws NotSupportedException;

  public void setReceivers(Address[] receivers)
      throws InvalidArgumentException, NotSupportedException;

  public Address[] getReceivers();

  public void setDeliveryDate(Date deliveryDate)
      throws NotSupportedException;

  public Date getDeliveryDate()
      throws NotSupportedException;

  public void setExpiryDate(Date expiryDate)
      throws InvalidArgumentException, NotSupportedException;

  public Date getExpiryDate()
      throws NotSupportedException;

  public Date getReceivedDate();

  /**
   * The request is a plain int. DefaultMmsFilter compares it as its decimal string, so a request
   * of 768 is matched by the filter value "768".
   */
  public void setDeliveryInfoRequest(int deliveryInfoRequest)
      throws NotSupportedException;

  public int getDeliveryInfoRequest()
      throws NotSupportedException;

  public int getSupportedStatusCodes()
      throws NotSupportedException;

  public String getId();

  public int getSize()
      throws NotSupportedException;

  public void setContext(String name, Hashtable context)
      throws NotSupportedException, NoPermissionException, InvalidArgumentException;

  public Hashtable getContext(String name) throws NotSupportedException, InvalidArgumentException;

  public String[] getContextNames();

  public boolean isSupported(String attributeName) throws InvalidArgumentException;

}
