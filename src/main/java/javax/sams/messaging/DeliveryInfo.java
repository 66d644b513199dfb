/*
 * Record of one message's delivery state, fixed at construction because there are no setters. It
 * holds an id, a handling date, a single status flag with optional text, and optionally the sender
 * and receiver addresses. Both constructors go through initBasicFields, which checks id, date and
 * status before any field is set. The status constants are distinct powers of two, so
 * MessagingMessage can OR them into report masks.
 */
package javax.sams.messaging;

import java.util.Date;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;

public class DeliveryInfo implements Message {

  /**
   * Each status is a distinct power of two from 1 up to 2048, so twelve bits hold them all. A
   * DeliveryInfo itself stores exactly one of them.
   */
  public static final int UNKNOWN = 1;
  public static final int WAITING = 2;
  public static final int FORWARDED = 4;
  public static final int TRANSMISSION_ERROR = 8;
  public static final int EXPIRED = 16;
  public static final int CANCELED = 32;
  public static final int REJECTED = 64;
  public static final int FAILED = 128;
  public static final int DELIVERED = 256;
  public static final int RECEIVED = 512;
  public static final int READ = 1024;
  public static final int DELETED = 2048;

  private String id = null;
  private Address sender = null;
  private Address receiver = null;

  private Date date = null;
  private int statusCode = 0;
  private String statusText = null;

  public DeliveryInfo(String id, Address sender, Address receiver, Date date, int statusCode, String statusText)
      throws InvalidArgumentException {
    // Basic fields are checked first, so a bad id, date or status is reported even when sender or
    // receiver is also null.
    initBasicFields(id, date, statusCode, statusText);

    if (sender == null || receiver == null) {
      throw new InvalidArgumentException("Neither id, sender, receiver, nor date argument can be null");
    }
    this.sender = sender;
    this.receiver = receiver;
  }

  /**
   * Leaves sender and receiver null, and their getters then return null.
   */
  public DeliveryInfo(String id, Date date, int statusCode, String statusText)
      throws InvalidArgumentException {
    initBasicFields(id, date, statusCode, statusText);
  }

  private void initBasicFields(String id, Date date, int statusCode, String statusText)
      throws InvalidArgumentException {
    if (id == null || date == null) {
      throw new InvalidArgumentException("Neither id, sender, receiver, nor date argument can be null");
    }
	// Only a single flag passes because the test compares for equality rather than masking. 256
	// (DELIVERED) is accepted, but 768 (DELIVERED | RECEIVED) or 0 throws.
	if (statusCode != DeliveryInfo.DELIVERED &&
	    statusCode != DeliveryInfo.WAITING &&
	    statusCode != DeliveryInfo.FORWARDED &&
	    statusCode != DeliveryInfo.TRANSMISSION_ERROR &&
	    statusCode != DeliveryInfo.EXPIRED &&
	    statusCode != DeliveryInfo.CANCELED &&
	    statusCode != DeliveryInfo.REJECTED &&
	    statusCode != DeliveryInfo.RECEIVED &&
	    statusCode != DeliveryInfo.READ &&
	    statusCode != DeliveryInfo.DELETED &&
	    statusCode != DeliveryInfo.FAILED &&
	    statusCode != DeliveryInfo.UNKNOWN) {
      throw new InvalidArgumentException("Invalid statusCode: " + statusCode);
    }
    this.id = id;
    this.date = date;
    this.statusCode = statusCode;
    // statusText is not checked and may be null.
    this.statusText = statusText;
  }

  public String getId() {
    return id;
  }

  public Address getSender() {
    return sender;
  }

  public Address getReceiver() {
    return receiver;
  }

  public Date getHandlingDate() {
    return date;
  }


  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusText() {
    return statusText;
  }
}
