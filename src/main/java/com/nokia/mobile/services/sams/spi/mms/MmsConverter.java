/*
 * Translates MMS messages, addresses and driver status events between the javax.sams messaging API
 * and the driver library's MMS types, in both directions. convertSamsMmsToLibMms builds a driver
 * message through the factory for sending, and convertLibMmsToSamsMms turns a driver message into
 * an MmsMessageImpl. Both send every sender and recipient through the two address converters,
 * which map the five shared address kinds to byte codes 0 to 4 and back.
 * convertDriverEventToDeliveryInfo turns delivery and read indications into one DeliveryInfo per
 * recipient. The only shared state is the static counter that names content parts arriving without
 * an id.
 */
package com.nokia.mobile.services.sams.spi.mms;

import com.nokia.mobile.services.api.DriverEvent;
import com.nokia.mobile.services.api.DriverException;
import com.nokia.mobile.services.api.mms.DeliveryIndicationEvent;
import com.nokia.mobile.services.api.mms.MMSAddress;
import com.nokia.mobile.services.api.mms.MMSDriverFactory;
import com.nokia.mobile.services.api.mms.MMSMessage;
import com.nokia.mobile.services.api.mms.MimePart;
import com.nokia.mobile.services.api.mms.MultipartMimeContent;
import com.nokia.mobile.services.api.mms.ReadIndicationEvent;
import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.messaging.mms.MmsMessageImpl;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.mms.ContentPart;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;

public class MmsConverter {

	private static final Logger log =
		Logger.getLogger(MmsConverter.class);

	/**
	 * Counter behind generated content-part ids. It starts at zero and is pre-incremented, so the
	 * first generated id ends in 1, and it keeps growing across every message converted while the
	 * class is loaded.
	 */
	private static int contentPartIdSequence;

	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private MmsConverter () {
		
	}

	/**
	 * Builds a driver-side message from a SAMS MMS, copying addresses, subject, content type,
	 * parts, dates, report flags and presentation id; null optional fields are left unset. Address
	 * conversion throws NotSupportedException for short-code or SIP addresses, and driver failures
	 * are rewrapped as ServiceException.
	 */
	static MMSMessage convertSamsMmsToLibMms(MmsMessage samsMms, MMSDriverFactory factory) 
			throws InvalidArgumentException, NotSupportedException, ServiceException {
		
		try {
			MMSMessage m = factory.createMMSMessage();
			
			if (samsMms.getSender() != null) {
				m.setFROM(convertSamsAddressToLibMMSAddress(samsMms.getSender()));
			}
			
			// A null receiver array is treated as no recipients by the loop condition, so an
			// absent TO, CC or BCC list adds nothing.
			MmsAddress receiverTo[] = samsMms.getReceivers(MmsMessage.TO_ADDRESS);
			for (int i = 0; (receiverTo != null && i < receiverTo.length); i++) {
				m.addTO(convertSamsAddressToLibMMSAddress(receiverTo[i]));
			}
			
			MmsAddress receiverCc[] = samsMms.getReceivers(MmsMessage.CC_ADDRESS);
			for (int i = 0; (receiverCc != null && i < receiverCc.length); i++) {
				m.addCC(convertSamsAddressToLibMMSAddress(receiverCc[i]));
			}
			
			MmsAddress receiverBcc[] = samsMms.getReceivers(MmsMessage.BCC_ADDRESS);
			for (int i = 0; receiverBcc != null && i < receiverBcc.length; i++) {
				m.addBCC(convertSamsAddressToLibMMSAddress(receiverBcc[i]));
			}
			
			if (samsMms.getSubject() != null) {
				m.setSubject(samsMms.getSubject());
			}
			
			String ct = samsMms.getType();
			
			// Matching is exact and case-sensitive, so only these two spellings map to the WAP
			// multipart types. For example "multipart/related" or a single-part type is rejected
			// with a ServiceException, after addresses and subject were already set on the now
			// discarded message.
			if ("Multipart/Related".equals(ct)) {
				m.setContentType("application/vnd.wap.multipart.related");
			} else if ("Multipart/Mixed".equals(ct)) {
				m.setContentType("application/vnd.wap.multipart.mixed");
			} else {
				throw new ServiceException("Unknown content type: "+ct);
			}
			
			// The multipart container is taken from the message and filled in place, with parts in
			// the order getContents() returns them.
			MultipartMimeContent mmc = m.getMultipart();
			
			ContentPart[] samsContentParts = samsMms.getContents();
			if (samsContentParts != null) {
				for (int i = 0; i < samsContentParts.length; i++) {
					// Fully qualified because the driver library's ContentPart shares its simple
					// name with the imported javax.sams one.
					com.nokia.mobile.services.api.mms.ContentPart cp = new com.nokia.mobile.services.api.mms.ContentPart();
					
					cp.setCharEncoding(samsContentParts[i].getCharEncoding());
					// Id, location and encoding are copied as they are, nulls included; no ids are
					// generated in this direction.
					cp.setContentID(samsContentParts[i].getId());
					cp.setContentLocation(samsContentParts[i].getLocation());
					if (log.isDebugEnabled()) {
						log.debug("Converting message with content part type: "+samsContentParts[i].getType());
						log.debug("Converting message with content part: "+samsContentParts[i].getContent());
					}
	
					// The SAMS part type is handed over as the MIME type together with the content
					// object.
					cp.setContent(samsContentParts[i].getContent(), samsContentParts[i].getType());
	
					mmc.addPart(cp);
				}
			} else {
				log.debug("There are no content parts.");
			}

			// Each date is copied only when set; a null date leaves the driver message's value
			// untouched.
			if (samsMms.getSentDate() != null) {
				m.setSentDate(samsMms.getSentDate());
			}
			
			if (samsMms.getDeliveryDate() != null) {
				m.setDeliveryDate(samsMms.getDeliveryDate());
			}
			
			if (samsMms.getExpiryDate() != null) {
				m.setExpiryDate(samsMms.getExpiryDate());
			}
			
			// DELIVERY_REPORT covers status bits 8..512, which include Expired 16, Rejected 64,
			// Unrecognized 128 and Retrieved 512. Deferred 2 and Forwarded 4 fall outside it.
			// READ_REPORT is 1024 plus 2048, the Read and Deleted codes.
			m.setDeliveryReportFlag((samsMms.getDeliveryInfoRequest() & MessagingMessage.DELIVERY_REPORT) != 0);
			m.setReadReportFlag((samsMms.getDeliveryInfoRequest() & MessagingMessage.READ_REPORT) != 0);
			
			if (samsMms.getPresentationId() != null) {
				m.setPresentationId(samsMms.getPresentationId());
			}
			
			return m;
		} catch (DriverException ex) {
			// Driver exceptions from the factory or setters are wrapped so callers see only the
			// declared SAMS exception types.
			throw new ServiceException(ex);
		}
	}
	
	/**
	 * Builds an MmsMessageImpl from a driver message, mirroring convertSamsMmsToLibMms for
	 * addresses, subject, dates and presentation id. Each content part becomes a byte-based
	 * ContentPart; the message's own content type is not set here.
	 */
	static MmsMessage convertLibMmsToSamsMms(MMSMessage libMms) throws ServiceException {
		try {
			MmsMessageImpl m = new MmsMessageImpl();

			if (libMms.getID() != null) {
				m.setId(libMms.getID());
			}
			
			if (libMms.getFROM() != null) {
				m.setSender(convertLibMMSAddressToSamsAddress(libMms.getFROM()));
			}
			
			// Each recipient kind is set only when the driver returns a non-null array; an empty
			// array still sets an empty receiver list.
			MMSAddress libReceiverTo[] 		= libMms.getTO();
			MmsAddress[] samsReceiverTo		= null;
			if (libReceiverTo != null) {
				samsReceiverTo		= new MmsAddress[libReceiverTo.length];
				for (int i = 0; i < libReceiverTo.length; i++) {
					samsReceiverTo[i] = convertLibMMSAddressToSamsAddress(libReceiverTo[i]); 
				}
				m.setReceivers(MmsMessage.TO_ADDRESS, samsReceiverTo);
			}
			
			MMSAddress libReceiverCc[] 		= libMms.getCC();
			MmsAddress[] samsReceiverCc		= null;
			if (libReceiverCc != null) {
				samsReceiverCc		= new MmsAddress[libReceiverCc.length];
				for (int i = 0; i < libReceiverCc.length; i++) {
					samsReceiverCc[i] = convertLibMMSAddressToSamsAddress(libReceiverCc[i]); 
				}
				m.setReceivers(MmsMessage.CC_ADDRESS, samsReceiverCc);
			}
			
			MMSAddress libReceiverBcc[] 		= libMms.getBCC();
			MmsAddress[] samsReceiverBcc		= null;
			if (libReceiverBcc != null) {
				samsReceiverBcc		= new MmsAddress[libReceiverBcc.length];
				for (int i = 0; i < libReceiverBcc.length; i++) {
					samsReceiverBcc[i] = convertLibMMSAddressToSamsAddress(libReceiverBcc[i]); 
				}
				m.setReceivers(MmsMessage.BCC_ADDRESS, samsReceiverBcc);
			}
			
			if (libMms.getSubject() != null) {
				m.setSubject(libMms.getSubject());
			}
			
			if (libMms.getSentDate() != null) {
				m.setSentDate(libMms.getSentDate());
			}

			
			MultipartMimeContent mmc = libMms.getMultipart();
			if (mmc != null) {
							
				// Parts are read by index from 0 to getSize()-1, so the SAMS content keeps the
				// driver's part order.
				for (int i = 0; i < mmc.getSize(); i++) {
					log.debug("Converting content part "+i);
					MimePart mp = mmc.getBodyPart(i);
					log.debug("Content: "+mp.getContent());
					byte[] content = null;
					String charEncoding = mp.getCharEncoding();
					log.debug("Content part char encoding: "+charEncoding);
					log.debug("Content part encoding: "+mp.getEncoding());
					Object o = mp.getContent();
					// Text content becomes bytes in the part's own charset when one is named, e.g.
					// a String part marked UTF-8 becomes its UTF-8 bytes. With no charset the JVM
					// default encoding is used, so the bytes can differ between machines.
					if (o instanceof String) {						
						log.debug("Converting content from String object: "+o);
						if (charEncoding != null) {
							try {
								
								content = ((String)o).getBytes(charEncoding);
							} catch (UnsupportedEncodingException e1) {
								log.error("Encoding not supported: "+charEncoding);
								// An unknown charset name aborts the whole conversion instead of
								// falling back to the default encoding.
								throw new ServiceException("Encoding not supported: "+charEncoding, e1);
							}

						} else {
							content = ((String)o).getBytes();
						}
					} else if (o instanceof byte[]) {
						log.debug("Content object is a byte[], no conversion needed");
						// The array is passed on as is; no copy is made here.
						content = (byte[])o;
					} else {
						log.error("Unknow content object: "+o);
					}
					
					String id = mp.getContentID();
					// Parts without a Content-ID get a generated one. For example, the first two
					// such parts since the class loaded become SAMS_generated_id_1 and
					// SAMS_generated_id_2, even when they belong to different messages.
					if (id == null) {
						id = "SAMS_generated_id_"+(++contentPartIdSequence);
					}
					
					String location = mp.getContentLocation();
                                        
                                        String type = mp.getContentType();

					// The charset is kept on the SAMS part so the bytes can be decoded with the
					// same encoding they were produced in.
					ContentPart cp = new ContentPart(content, type, id, location, charEncoding);
					m.addContent(cp);
				}				
			} else {
				log.debug("There are no content parts.");
			}
			
			if (libMms.getDeliveryDate() != null) {
				m.setDeliveryDate(libMms.getDeliveryDate());
			}
			
			if (libMms.getExpiryDate() != null) {
				m.setExpiryDate(libMms.getExpiryDate());
			}
			
			if (libMms.getReceivedDate() != null) {
				m.setReceivedDate(libMms.getReceivedDate());
			}
			
			// ALL sets every status bit from 1 to 2048, so delivery and read information are both
			// requested. Only the delivery flag is consulted here.
			if (libMms.getDeliveryReportFlag()) {
				m.setDeliveryInfoRequest(MessagingMessage.ALL);
			} else {
				m.setDeliveryInfoRequest(MessagingMessage.NONE);
			}

			if (libMms.getPresentationId() != null) {
				m.setPresentationId(libMms.getPresentationId());
			}
			
			return m;
		} catch (SamsException e) {
			e.printStackTrace();
			// SAMS exceptions raised while building the message are rethrown as ServiceException,
			// the only checked exception this method declares.
			throw new ServiceException(e);
		}
	}


	/**
	 * Always throws NotSupportedException; neither parameter is read.
	 */
	static MMSMessage convertSamsDeliveryInfoToLibMms(DeliveryInfo samsDeliveryInfo, MMSDriverFactory factory) 
		throws InvalidArgumentException, NotSupportedException, ServiceException {
		
		throw new NotSupportedException();
	}
	
	/**
	 * Turns a delivery or read indication into one DeliveryInfo per TO address of the event, in
	 * the same order. Any other event type is logged and yields null rather than an empty array.
	 */
	static DeliveryInfo[] convertDriverEventToDeliveryInfo(DriverEvent driverEvent) throws InvalidArgumentException, ServiceException {
		DeliveryInfo[] di = null;
			
		if (driverEvent instanceof DeliveryIndicationEvent) {
			log.debug("Got a DeliveryIndicationEvent");
			DeliveryIndicationEvent die = (DeliveryIndicationEvent)driverEvent;
			// The result length follows getTO(); an empty TO list gives an empty result.
			di = new DeliveryInfo[die.getTO().length];
			for (int i = 0; i < di.length; i++) {
				log.debug("From="+die.getFROM()+"; To="+ die.getTO()+ "; Status="+die.getStatus()+"; EventDescription="+die.getEventDescription());
				
				// Status strings are matched ignoring case, and a null or unlisted status, like
				// Indeterminate, leaves UNKNOWN. For example "retrieved" maps to RECEIVED and
				// "Unrecognized" to FAILED.
				int statusCode = DeliveryInfo.UNKNOWN;
				String status = die.getStatus();
				
				if ("Deferred".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.WAITING;
				} else if ("Expired".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.EXPIRED;
				} else if ("Forwarded".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.FORWARDED;
				} else if ("Indeterminate".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.UNKNOWN;
				} else if ("Retrieved".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.RECEIVED;
				} else if ("Rejected".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.REJECTED;
				} else if ("Unrecognized".equalsIgnoreCase(status)) {
					statusCode = DeliveryInfo.FAILED;
				}
				
				// The sender is not taken from the event; it is always an address of unknown type
				// with an empty value. The timestamp is the conversion time, not the event time.
				di[i] = new DeliveryInfo(
						die.getMessageID(), 
						new Address(Address.ADDRESS_TYPE_UNKNOWN, ""), 
						convertLibMMSAddressToSamsAddress(die.getTO()[i]), 
						new Date(), 
						statusCode, 
						die.getEventDescription() + ": " + status);
			}
		} else if (driverEvent instanceof ReadIndicationEvent) {
			log.debug("Got a ReadIndicationEvent");
			ReadIndicationEvent re = (ReadIndicationEvent)driverEvent;
			
			// The read status is the same for every recipient, so it is mapped once before the
			// loop; both "Deleted" and "Deleted without being read" give DELETED.
			int statusCode = DeliveryInfo.UNKNOWN;
			String status = re.getReadStatus();
			if ("Indeterminate".equalsIgnoreCase(status)) {
				statusCode = DeliveryInfo.UNKNOWN;
			} else if ("Read".equalsIgnoreCase(status)) {
				statusCode = DeliveryInfo.READ;
			} else if ("Deleted".equalsIgnoreCase(status)) {
				statusCode = DeliveryInfo.DELETED;
			} else if ("Deleted without being read".equalsIgnoreCase(status)) {
				statusCode = DeliveryInfo.DELETED;
			}
			
			di = new DeliveryInfo[re.getTO().length];
			for (int i = 0; i < di.length; i++) {
				log.debug("From="+re.getFROM()+"; To="+ re.getTO()+ "; ReadStatus="+re.getReadStatus()+"; EventDescription="+re.getEventDescription());
				// Unlike the delivery case, the sender is the event's FROM address. The
				// description is the event description, a colon and the raw status, so a status of
				// Read ends in ": Read".
				di[i] = new DeliveryInfo(
						re.getMessageID(), 
						convertLibMMSAddressToSamsAddress(re.getFROM()), 
						convertLibMMSAddressToSamsAddress(re.getTO()[i]), 
						new Date(), 
						statusCode, 
						re.getEventDescription() + ": " + status);
			}
		} else {
			log.error("Unknown type of DriverEvent: "+driverEvent);
		}
	
		return di;
	}
	
	/**
	 * Maps a SAMS address to the driver's byte type code and keeps the value unchanged; null maps
	 * to null. Short-code and SIP addresses throw NotSupportedException, and any other type throws
	 * ServiceException.
	 */
	static MMSAddress convertSamsAddressToLibMMSAddress(Address address) 
			throws InvalidArgumentException, ServiceException, NotSupportedException, DriverException {
		
		if (address == null) {
			return null;
		}
		
		int type = address.getType();
		byte libType;
		
		switch (type) {
			case Address.ADDRESS_TYPE_UNKNOWN:
				libType = 0;
				break;
				
			case Address.ADDRESS_TYPE_MSISDN:
				libType = 1;
				break;
				
			case Address.ADDRESS_TYPE_EMAIL:
				libType = 4;
				break;
				
			case Address.ADDRESS_TYPE_SHORT_CODE:
				throw new NotSupportedException("ADDRESS_TYPE_SHORT_CODE is not supported");
				
			case Address.ADDRESS_TYPE_IPV4:
				libType = 2;
				break;
				
			case Address.ADDRESS_TYPE_IPV6:
				libType = 3;
				break;
				
			case Address.ADDRESS_TYPE_SIP:
				throw new NotSupportedException("ADDRESS_TYPE_SIP is not supported");
				
			default:
				throw new ServiceException("MMS Address type is not supported: "+type);
		}
		
		return new MMSAddress(libType, address.getValue());
	}
	
	/**
	 * Inverse of convertSamsAddressToLibMMSAddress for codes 0 to 4, e.g. code 4 becomes an EMAIL
	 * MmsAddress and code 1 an MSISDN one. Any other code throws ServiceException; null maps to
	 * null.
	 */
	static MmsAddress convertLibMMSAddressToSamsAddress(MMSAddress libAddress) 
			throws InvalidArgumentException, ServiceException {
		
		if (libAddress == null) {
			return null;
		}
		
		byte type = libAddress.getType();
		int samsType;
		
		switch (type) {
		case 0:
			samsType = Address.ADDRESS_TYPE_UNKNOWN;
			break;
			
		case 1:
			samsType = Address.ADDRESS_TYPE_MSISDN;
			break;
			
		case 2:
			samsType = Address.ADDRESS_TYPE_IPV4;
			break;
			
		case 3:
			samsType = Address.ADDRESS_TYPE_IPV6;
			break;
			
		case 4:
			samsType = Address.ADDRESS_TYPE_EMAIL;
			break;
				
		default:
			throw new ServiceException("MMS Address type is not supported: "+type);
		}
		
		return new MmsAddress(samsType, libAddress.getAddress());
	}

	
}
