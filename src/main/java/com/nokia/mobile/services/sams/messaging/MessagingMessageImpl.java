/*
 * Holds the id, date and delivery-request fields common to messaging messages, while getReceivers,
 * which validate relies on, must come from a concrete subclass. Setters store values as given,
 * except setExpiryDate, which rejects times already past. The context methods either throw
 * NotSupportedException or report no support, so no context data is ever stored.
 */
package com.nokia.mobile.services.sams.messaging;

import java.util.Date;
import java.util.Hashtable;

import javax.sams.InvalidArgumentException;
import javax.sams.NoPermissionException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.MessagingMessage;

/**
 * Base class for all classes within this package that implement the MessagingMessage interface.
 */
public abstract class MessagingMessageImpl implements MessagingMessage {
  private String id;
  private Date deliveryDate, expiryDate, receivedDate;
  /**
   * Zero until set; setDeliveryInfoRequest stores any int without a range check.
   */
  private int deliveryInfoRequest = 0;

  public void setDeliveryDate(Date deliveryDate) throws NotSupportedException {
    this.deliveryDate = deliveryDate;
  }

  public Date getDeliveryDate() throws NotSupportedException {
    return deliveryDate;
  }
  
  public void setExpiryDate(Date expiryDate) throws InvalidArgumentException,
                                                    NotSupportedException {
    // A null expiry clears the date; a time even one millisecond before now is rejected, while a
    // time equal to the current millisecond passes.
    if (expiryDate != null && expiryDate.getTime() < System.currentTimeMillis()) {
      throw new InvalidArgumentException("Expity time must be greater than current time");
    }
    this.expiryDate = expiryDate;
  }

  public Date getExpiryDate() throws NotSupportedException {
    return expiryDate;
  }
  
  /**
   * No check is applied, so any date, including null or one in the future, is stored.
   */
  public void setReceivedDate(Date date) {
    this.receivedDate = date;
  }

  public Date getReceivedDate() {
    return receivedDate;
  }
  
  public void setDeliveryInfoRequest(int deliveryInfoRequest) throws NotSupportedException {
    this.deliveryInfoRequest = deliveryInfoRequest;
  }
  
  public int getDeliveryInfoRequest() throws NotSupportedException {
    return this.deliveryInfoRequest;
  }

  /**
   * Always throws, so callers cannot learn supported status codes from this class.
   */
  public int getSupportedStatusCodes()  throws NotSupportedException {
    throw new NotSupportedException("Method getSupportedStatusCodes is not supported");
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /**
   * Both context accessors throw whatever the arguments, which agrees with getContextNames
   * returning null and isSupported returning false.
   */
  public void setContext(String contextName, Hashtable context) throws NotSupportedException,
                                                                      NoPermissionException,
                                                                      InvalidArgumentException {
    throw new NotSupportedException("This implementation does not allow the user to set any context");
  }

  public Hashtable getContext(String contextName) throws NotSupportedException,
                                                         InvalidArgumentException {
    throw new NotSupportedException("This implementation does not allow the user to set any context");
  }
  
  /**
   * Returns null rather than an empty array, so callers iterating the names must check for null
   * first.
   */
  public String[] getContextNames() {
    return null;
  }
  
  public boolean isSupported(String context) throws InvalidArgumentException {
    return false;
  }

  /**
   * Performs some basic validations common to all messages.
   * @exception InvalidArgumentException  At least one argument has invalid value for this operation.
   */
  protected void validate() throws InvalidArgumentException {
    // Only a null result fails here; an empty but non-null receiver list passes.
    if (getReceivers() == null) {
      throw new InvalidArgumentException("At least one receiver must be specified");
    }
  }
}
