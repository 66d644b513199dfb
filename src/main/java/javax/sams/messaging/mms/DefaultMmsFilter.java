/*
 * Filter that accepts an MmsMessage only when it matches every criterion that is set: subject,
 * receiver addresses, sender addresses, and value lists for the DeliveryInfoRequest,
 * PresentationId and Type attributes. A null criterion field means that criterion is not checked,
 * so a new filter accepts any MmsMessage. The set methods clear a criterion and rebuild it through
 * the matching add method, which creates the list on first use. Every public method is
 * synchronized on the filter, so accepts never runs interleaved with a setter on the same filter.
 * equals and hashCode use the same six fields.
 */
package javax.sams.messaging.mms;

import java.util.ArrayList;
import java.util.List;

import javax.sams.Address;
import javax.sams.Filter;
import javax.sams.InvalidArgumentException;
import javax.sams.Message;
import javax.sams.NotSupportedException;

public class DefaultMmsFilter
    implements Filter {

  /**
   * Null means no receiver criterion. Otherwise a message matches when any of its TO, CC or BCC
   * addresses equals an entry.
   */
  List receiverAddresses = null;
  List senderAddresses = null;
  String subject = null;
  /**
   * Each attribute list holds the accepted values. Within one attribute any value matches, while
   * every attribute that is set must match.
   */
  List attributeDeliveryInfoRequest = null;
  List attributePresentationId = null;
  List attributeType = null;

  public DefaultMmsFilter() {
  }

  /**
   * Criteria are checked in a fixed order (message type, subject, receivers, senders, then the
   * three attributes), and the method returns false at the first mismatch.
   */
  public synchronized boolean accepts(Message msg) {
	try {
	  if (!(msg instanceof MmsMessage)) {
		return false;
	  }
	  MmsMessage mm = (MmsMessage) msg;

	  // Subject match
	  if (subject != null && !subject.equals(mm.getSubject())) {
		return false;
	  }

	  // Message to receive match
	  if (receiverAddresses != null) {
		boolean found = false;
		int[] types = new int[]{
		    MmsMessage.TO_ADDRESS, MmsMessage.CC_ADDRESS, MmsMessage.BCC_ADDRESS
		};
		for (int i = 0; !found && i < types.length; i++) {
		  MmsAddress[] addresses = mm.getReceivers(types[i]);
		  if (addresses != null) {
			for (int j = 0; !found && j < addresses.length; j++) {
			  // contains uses equals, and MmsAddress.equals also compares coding and displayOnly.
			  // So an address with the same value but a different coding does not match.
			  if (receiverAddresses.contains(addresses[j])) {
				found = true;
			  }
			}
		  }
		}
		if (!found) {
		  return false;
		}
	  }

	  // Message from match
	  if (senderAddresses != null) {
		Address sender = mm.getSender();
		// A message without a sender fails whenever a sender criterion is set.
		if (sender == null || !senderAddresses.contains(sender)) {
		  return false;
		}
	  }

	  mm.getDeliveryInfoRequest();
	  mm.getPresentationId();
	  mm.getType();

	  // Check DeliveryInfoRequest attribute value
	  if (attributeDeliveryInfoRequest != null) {
		// The int request is turned into its decimal string, so a request of 768 matches only the
		// filter value "768".
		String value = "" + mm.getDeliveryInfoRequest();
		if (value == null || !attributeDeliveryInfoRequest.contains(value)) {
		  return false;
		}
	  }

	  // Check PresentationId attribute value
	  if (attributePresentationId != null) {
		String value = mm.getPresentationId();
		// Values are compared with equals against the message's value, so a null value added
		// through addAttribute never matches.
		if (value == null || !attributePresentationId.contains(value)) {
		  return false;
		}
	  }

	  // Check Type attribute value
	  if (attributeType != null) {
		String value = mm.getType();
		if (value == null || !attributeType.contains(value)) {
		  return false;
		}
	  }
	}

	catch (NotSupportedException ex) {
	  // A field the message does not support counts as a mismatch, and the stack trace goes to
	  // standard error.
	  ex.printStackTrace();
	  return false;
	}

	// Fine, message accepted
	return true;
  }

  public synchronized boolean equals(Object obj) {

	// Lists are compared with List.equals, which depends on order. Filters with the same receivers
	// added in a different order are not equal.
	if (! (obj instanceof DefaultMmsFilter)) {
	  return false;
	}

	DefaultMmsFilter filter = (DefaultMmsFilter)obj;
	boolean eq = true;
	eq = eq && (this.receiverAddresses==null?
		filter.receiverAddresses==null:
		this.receiverAddresses.equals(filter.receiverAddresses));
	eq = eq && (this.senderAddresses==null?
		filter.senderAddresses==null:
		this.senderAddresses.equals(filter.senderAddresses));
	eq = eq && (this.subject==null?
		filter.subject==null:
		this.subject.equals(filter.subject));
	eq = eq && (this.attributeDeliveryInfoRequest==null?
		filter.attributeDeliveryInfoRequest==null:
		this.attributeDeliveryInfoRequest.equals(filter.attributeDeliveryInfoRequest));
	eq = eq && (this.attributePresentationId==null?
		filter.attributePresentationId==null:
		this.attributePresentationId.equals(filter.attributePresentationId));
	eq = eq && (this.attributeType==null?
		filter.attributeType==null:
		this.attributeType.equals(filter.attributeType));
	return eq;
  }

  /**
   * Generates hash code for this filter from the criteria that equals compares.
   */
  public synchronized int hashCode() {
	// Summing the field hash codes keeps hashCode consistent with equals, since equal lists and
	// strings have equal hash codes. A filter with only a subject hashes to subject.hashCode().
	int h = 0;
	h += (receiverAddresses == null) ? 0 : receiverAddresses.hashCode();
	h += (senderAddresses == null) ? 0 : senderAddresses.hashCode();
	h += (subject == null) ? 0 : subject.hashCode();
	h += (attributeDeliveryInfoRequest == null) ? 0 : attributeDeliveryInfoRequest.hashCode();
	h += (attributePresentationId == null) ? 0 : attributePresentationId.hashCode();
	h += (attributeType == null) ? 0 : attributeType.hashCode();
	return h;
  }

  public synchronized void setReceivers(MmsAddress[] receiver)
	  throws InvalidArgumentException {
	// Previous receivers are dropped first, and a null or empty array leaves the criterion unset.
	// A null element throws after the earlier elements were already added.
	receiverAddresses = null;
	if (receiver != null) {
	  for (int i=0; i<receiver.length; i++) {
		addReceiver(receiver[i]);
	  }
	}
	return ;
  }

  public synchronized void addReceiver(MmsAddress receiver)
	  throws InvalidArgumentException  {
	if (receiver == null) {
	  throw new InvalidArgumentException("address argument cannot be null");
	}
	if (receiverAddresses == null) {
	  // The list is created only here and is filled at once, so a non-null receiver list always
	  // has at least one entry.
	  receiverAddresses = new ArrayList();
	}
	this.receiverAddresses.add(receiver);
  }

  public synchronized MmsAddress[] getReceivers() {
	// Returns a new array on each call, or null when no receiver criterion is set.
	return
		(this.receiverAddresses == null ? null :
		 (MmsAddress[]) this.receiverAddresses.toArray(
			 new MmsAddress[this.receiverAddresses.size()])
		);
  }

  public synchronized void setSenders(MmsAddress[] sender)
	  throws InvalidArgumentException {
	// Follows the same reset-and-rebuild rule as setReceivers, including partial lists when a null
	// element throws.
	senderAddresses = null;
	if (sender != null) {
	  for (int i=0; i<sender.length; i++) {
		addSender(sender[i]);
	  }
	}
	return ;
  }

  public synchronized void addSender(MmsAddress sender)
	  throws InvalidArgumentException  {
	if (sender == null) {
	  throw new InvalidArgumentException("address argument cannot be null");
	}
	if (this.senderAddresses == null) {
	  this.senderAddresses = new ArrayList();
	}
	this.senderAddresses.add(sender);
  }

  public synchronized MmsAddress[] getSenders() {
	return
		(this.senderAddresses == null ? null :
		 (MmsAddress[]) this.senderAddresses.toArray(
			 new MmsAddress[this.senderAddresses.size()])
		);
  }

  public synchronized void setSubject(String subject) {
	// A null subject removes the subject criterion.
	this.subject = subject;
  }

  public synchronized String getSubject() {
	return this.subject;
  }

  public synchronized void setAttributes(
	  String attributeName[], String attributeValue[])
	  throws InvalidArgumentException {
	if (attributeName == null || attributeValue == null) {
	  throw new InvalidArgumentException(
		  "Neither attributeNames nor attributeValues argument can be null");
	}
	if (attributeName.length != attributeValue.length) {
	  throw new InvalidArgumentException(
		  "attributeNames and attributeValues arrays do not have same length");
	}
	// All three attribute criteria are cleared before adding, so passing two empty arrays removes
	// every attribute check.
	this.attributeDeliveryInfoRequest = null;
	this.attributePresentationId = null;
	this.attributeType = null;
	for (int i=0; i<attributeValue.length; i++) {
	  addAttribute(attributeName[i], attributeValue[i]);
	}
  }

  public synchronized void addAttribute(
	  String attributeName, String attributeValue)
	  throws InvalidArgumentException {
	if (attributeName == null) {
	  throw new InvalidArgumentException("headerName cannot be null");
	} else if (attributeName.equalsIgnoreCase("DeliveryInfoRequest")) {
	  if (this.attributeDeliveryInfoRequest == null) {
		this.attributeDeliveryInfoRequest = new ArrayList();
	  }
	  this.attributeDeliveryInfoRequest.add(attributeValue);

	} else if (attributeName.equalsIgnoreCase("PresentationId")) {
	  if (this.attributePresentationId == null) {
		this.attributePresentationId = new ArrayList();
	  }
	  this.attributePresentationId.add(attributeValue);
  

	} else if (attributeName.equalsIgnoreCase("Type")) {
	  if (this.attributeType == null) {
		this.attributeType = new ArrayList();
	  }
	  this.attributeType.add(attributeValue);

	} else {
	  throw new InvalidArgumentException(
		  "Only supported attributes are: " +
		  "DeliveryInfoRequest, PresentationId, and Type");
	}
  }

  public synchronized String[] getAttributeNames() {
	ArrayList l = new ArrayList();
	if (this.attributeDeliveryInfoRequest != null) {
	  l.add("DeliveryInfoRequest");
	}
	if (this.attributePresentationId != null) {
	  l.add("PresentationId");
	}
	if (this.attributeType != null) {
	  l.add("Type");
	}
	// Names appear in the fixed order DeliveryInfoRequest, PresentationId, Type, and only for
	// attributes that have a list.
	return (String[]) l.toArray(new String[l.size()]);
  }

  public synchronized String[] getAttributeValues(String attributeName)
	  throws InvalidArgumentException {
	// Here the name must match case-sensitively. "type", an unset attribute or an unknown name
	// yields an empty array, never null.
	if (attributeName != null &&
		attributeName.equals("DeliveryInfoRequest") &&
		this.attributeDeliveryInfoRequest != null) {
	  return (String[]) this.attributeDeliveryInfoRequest.
		  toArray(new String[this.attributeDeliveryInfoRequest.size()]);

	} else if (attributeName != null &&
			   attributeName.equals("PresentationId") &&
			   this.attributePresentationId != null) {
	  return (String[]) this.attributePresentationId.
		  toArray(new String[this.attributePresentationId.size()]);

	} else if (attributeName != null &&
			   attributeName.equals("Type") &&
			   this.attributeType != null) {
	  return (String[]) this.attributeType.
		  toArray(new String[this.attributeType.size()]);

	} else {
	  return new String[0];
	}
  }
}
