/*
 * Converts SMS messages in both directions between the SAMS message model and the messaging
 * library's SMS classes, and turns library delivery-report events into SAMS DeliveryInfo objects.
 * Outbound conversion first builds one library message per content type, with text, binary or
 * per-segment user data header elements. It then copies the shared envelope onto every resulting
 * message: dates, sender, receivers, delivery-report flag and port addressing. Inbound conversion
 * does the reverse for text and binary messages, taking ports and message-waiting indications from
 * header elements. All members are static, so the class holds no per-call state.
 */
package com.nokia.mobile.services.sams.spi.sms;

import com.nokia.mobile.services.api.sms.DeliveryReportReceivedEvent;
import com.nokia.mobile.services.api.sms.InformationElement;
import com.nokia.mobile.services.api.sms.UserDataHeader;
import com.nokia.mobile.services.sams.Logger;
import com.nokia.mobile.services.sams.messaging.sms.BinaryMessageImpl;
import com.nokia.mobile.services.sams.messaging.sms.SmsMessageImpl;
import com.nokia.mobile.services.sams.messaging.sms.TextMessageImpl;

import java.util.Date;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.BinaryMessage;
import javax.sams.messaging.sms.Segment;
import javax.sams.messaging.sms.SegmentedMessage;
import javax.sams.messaging.sms.SmsMessage;
import javax.sams.messaging.sms.TextMessage;
import javax.sams.messaging.sms.UdhElement;

public class SmsConverter {

    private static Logger log = Logger.getLogger(SmsConverter.class);
    /**
     * Number of decimal digits in the clock's millisecond value at class load, for example 13.
     * Delivery-report parsing skips this many leading characters of a message ID that is taken to
     * start with a timestamp.
     */
    private static final int TIMESTAMP_LENGTH =
        new StringBuffer().append(System.currentTimeMillis()).toString().length();

    private static byte concatenatedMsgRefId = 0;

    /** converts a SAMS SMSMessage to a Messaging Services SMSMessage. */
    public static com.nokia.mobile.services.api.sms.SMSMessage[] convertSamsSmsToLibSms(SmsMessage samsMsg) throws NotSupportedException {
        // Text and binary messages become a single-element array, and segmented messages become
        // one element per segment. The loop below then applies the same envelope fields to every
        // element, so each segment carries identical receivers, dates and ports.
        com.nokia.mobile.services.api.sms.SMSMessage[] converted = null;
        if (samsMsg instanceof TextMessage) {
            converted = new com.nokia.mobile.services.api.sms.SMSMessage[1];
            converted[0] = convertSamsTextSmsToLibSms((TextMessage)samsMsg);
        } else if (samsMsg instanceof BinaryMessage) {
            converted = new com.nokia.mobile.services.api.sms.SMSMessage[1];
            converted[0] = convertSamsBinarySmsToLibSms((BinaryMessage)samsMsg);
        } else if (samsMsg instanceof SegmentedMessage) {
            converted = convertSamsSegmentedSmsToLibSms((SegmentedMessage)samsMsg);
        }

        for (int segmentCount=0; segmentCount<converted.length; segmentCount++) {

            // Text and segmented conversions already set a header holding their own elements; the
            // port element is appended to it rather than replacing it.
            UserDataHeader udh = converted[segmentCount].getUserDataHeader();
            if (udh == null) {
                udh = new UserDataHeader();
            }

            converted[segmentCount].setDeliveryDate(samsMsg.getDeliveryDate());
            converted[segmentCount].setExpiryDate(samsMsg.getExpiryDate());

            if (samsMsg.getSender() != null)
                converted[segmentCount].setFROM(samsMsg.getSender().getValue());

            Address[] receivers = samsMsg.getReceivers();
            if (receivers != null && receivers.length != 0) {
                for (int i=0; i<receivers.length; i++) {
                    converted[segmentCount].addTO(receivers[i].getValue());
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("Delivery report: "+samsMsg.getDeliveryInfoRequest());
                log.debug("Destination port: "+samsMsg.getDestinationPort());
                log.debug("Originator port: "+samsMsg.getOriginatorPort());
            }
            // Any nonzero delivery-info request turns the delivery-report flag on.
            converted[segmentCount].setDRFlag(samsMsg.getDeliveryInfoRequest() != 0);
            com.nokia.mobile.services.api.sms.InformationElement ie = null;
            // The three port cases are mutually exclusive, so each message gets at most one
            // port-addressing element. A negative port means unset and is sent as 0 when the other
            // port is set, for example destination 5000 with originator -1 gives (5000, 0). When
            // both ports are negative, no port element is added.
            if (samsMsg.getDestinationPort() >= 0 && samsMsg.getOriginatorPort() < 0) {
                ie = new com.nokia.mobile.services.api.sms.UserDataHeader.ApplicationPortAddressing16Scheme(samsMsg.getDestinationPort(),0);
                udh.addIE(ie);
            }
            if (samsMsg.getDestinationPort() < 0 && samsMsg.getOriginatorPort() >= 0) {
                ie = new com.nokia.mobile.services.api.sms.UserDataHeader.ApplicationPortAddressing16Scheme(0,samsMsg.getOriginatorPort());
                udh.addIE(ie);
            }
            if (samsMsg.getDestinationPort() >= 0 && samsMsg.getOriginatorPort() >= 0) {
                ie = new com.nokia.mobile.services.api.sms.UserDataHeader.ApplicationPortAddressing16Scheme(
                            samsMsg.getDestinationPort(),samsMsg.getOriginatorPort());

                udh.addIE(ie);
            }
            converted[segmentCount].setUserDataHeader(udh);
        }

        return converted;
    }

    /**
     * Throws NotSupportedException for 8-bit text. A value outside the three handled encodings
     * leaves the encoding name as the empty string. Message-waiting indications from the SAMS
     * message become header elements on the returned message.
     */
    private static com.nokia.mobile.services.api.sms.SMSTextMessage convertSamsTextSmsToLibSms(TextMessage samsMsg)
            throws NotSupportedException {

        com.nokia.mobile.services.api.sms.SMSTextMessage convertedMsg = null;
        UserDataHeader udh = new UserDataHeader();

        String encoding = "";
        switch(samsMsg.getEncoding()) {
            case SmsMessage.SEVEN_BIT: // default GSM alphabet
                encoding = "GSM";
                break;
            case SmsMessage.EIGHT_BIT: // 8 bit
                throw new NotSupportedException("8 bit text encoding not supported by driver.");
            case SmsMessage.SIXTEEN_BIT: // UCS2
                encoding = "UCS2";
        }

        convertedMsg = new com.nokia.mobile.services.api.sms.SMSTextMessage();
        convertedMsg.setText(samsMsg.getText(), encoding);

        try{
            // The store flag is read through TextMessageImpl, so this path expects that
            // implementation class.
            int[] mwiTypes = samsMsg.getMessageWaitingTypes();
            int typeAndStorage = 0;
            int count = 0;
            for(int i=0;i<mwiTypes.length;i++) {
                // bit 7 flags that the message is to be stored
                typeAndStorage = mwiTypes[i]+((((TextMessageImpl)samsMsg).getMessageWaitingStore(mwiTypes[i]))?128:0);
                count = samsMsg.getMessageWaitingCount(mwiTypes[i]);
                if (log.isDebugEnabled()) {
                    log.debug("MessageWaitingIndicators [type+storage]: "+typeAndStorage+", [count]: "+count);
                }
                // Only types with a count of zero or more produce an indication element.
                if (count>-1) {
                    com.nokia.mobile.services.api.sms.InformationElement mi = new com.nokia.mobile.services.api.sms.UserDataHeader.SpecialSMSMessageIndication(typeAndStorage,count);
                    udh.addIE(mi);
                }
            }
        }
        catch(InvalidArgumentException e) {
            log.error("Invalid waiting indicator type provided in getMessageWaitingStore or getMessageWaitingCount");
        }


        convertedMsg.setUserDataHeader(udh);

        return convertedMsg;
    }

    /**
     * Only the raw content is copied here; addresses, dates and ports are added by the caller.
     */
    private static com.nokia.mobile.services.api.sms.SMSBinaryMessage convertSamsBinarySmsToLibSms(BinaryMessage samsMsg) {

        com.nokia.mobile.services.api.sms.SMSBinaryMessage convertedMsg = new com.nokia.mobile.services.api.sms.SMSBinaryMessage();
        convertedMsg.setBytes(samsMsg.getContent());

        return convertedMsg;
    }

    /**
     * Each SAMS segment becomes one binary message whose header is rebuilt from the segment's raw
     * UDH elements. The array length always equals the segment count.
     */
    private static com.nokia.mobile.services.api.sms.SMSBinaryMessage[] convertSamsSegmentedSmsToLibSms(SegmentedMessage samsMsg) {

        int numberOfSegments = samsMsg.getSegmentCount();
        com.nokia.mobile.services.api.sms.SMSBinaryMessage[] convertedMsg = new com.nokia.mobile.services.api.sms.SMSBinaryMessage[numberOfSegments];
        Segment segment;
        for(int count=0;count<numberOfSegments;count++) {
            convertedMsg[count] = new com.nokia.mobile.services.api.sms.SMSBinaryMessage();
            // If a segment cannot be fetched, its slot keeps an empty binary message with no
            // content or header, and conversion goes on with the next segment.
            try {
                segment = samsMsg.getSegment(count);
            } catch(InvalidArgumentException e) {
                log.error("Error getting segment from SegmentedMessage",e);
                e.printStackTrace();
                continue;
            }
            convertedMsg[count].setBytes(segment.getContent());

            UserDataHeader udh = new UserDataHeader();
            byte[] userDataHeaderIds = segment.getUserDataHeaderIds();
            // The null check sits in the loop condition, so a segment without header IDs simply
            // gets an empty header.
            for (int idCount=0; userDataHeaderIds != null &&
                idCount < userDataHeaderIds.length; ++idCount){
                UdhElement[] udhElements =
                        segment.getUserDataHeaders(userDataHeaderIds[idCount]);
                for (int elementCount = 0; elementCount < udhElements.length; ++elementCount){
                    byte [] data = udhElements[elementCount].getData();
                    // raw element: id, length, data
                    byte[] udhelement = new byte[2 + data.length];
                    udhelement[1] = (byte)data.length;
                    udhelement[0] = udhElements[elementCount].getId();
                    System.arraycopy(data, 0, udhelement, 2, data.length);
                    // Elements are added in ID order, and within each ID in the order the segment
                    // returns them.
                    InformationElement ie = new InformationElement(udhelement,0);
                    udh.addIE(ie);
                }
            }
            convertedMsg[count].setUserDataHeader(udh);
        }

        return convertedMsg;
    }


    /** converts Messaging Services SMSMessage to a SAMS SMSMessage. */
    public static SmsMessage convertLibSmsToSamsSms(com.nokia.mobile.services.api.sms.SMSMessage libMsg) throws ServiceException {
        // The library message type picks the implementation: a text message gives TextMessageImpl
        // and a binary message gives BinaryMessageImpl. Checked exceptions from the SAMS setters
        // are rethrown wrapped in ServiceException.
        SmsMessageImpl convertedMsg = null;
        try {
            UserDataHeader udh = libMsg.getUserDataHeader();

            if (libMsg instanceof com.nokia.mobile.services.api.sms.SMSTextMessage) {
                convertedMsg = new TextMessageImpl();
                ((TextMessageImpl)convertedMsg).setText( ((com.nokia.mobile.services.api.sms.SMSTextMessage)libMsg).getText());
                int samsMsgEncoding = SmsMessage.SEVEN_BIT;
                // Any name other than UCS2 maps to SEVEN_BIT.
                String libMsgEncoding = (String)libMsg.getParam("SMS_TEXT_ENC");
                // A GSM name maps to SEVEN_BIT, which the default already holds.
                if (libMsgEncoding.equals("GSM")) {
                    samsMsgEncoding = SmsMessage.SEVEN_BIT;
                }
                if (libMsgEncoding.equals("UCS2")) {
                    samsMsgEncoding = SmsMessage.SIXTEEN_BIT;
                }
                convertedMsg.setEncoding(samsMsgEncoding);

                if (udh != null) {
                    for (int i=0; i<udh.getIECount(); i++) {
                        com.nokia.mobile.services.api.sms.InformationElement ie = udh.getIE(i);
                        // special SMS message indication
                        if (ie.getId() == 1) {
                            com.nokia.mobile.services.api.sms.UserDataHeader.SpecialSMSMessageIndication mi = (com.nokia.mobile.services.api.sms.UserDataHeader.SpecialSMSMessageIndication)ie;
                            int typeAndStorage = mi.getMessageTypeAndStorage();
                            // Reverses the outbound packing: 129 gives store = true and type = 1.
                            boolean store = ((typeAndStorage & 0x80) == 128);
                            int type = ((typeAndStorage & 0x7f));
                            ((TextMessageImpl)convertedMsg).setMessageWaitingIndicator(type, mi.getMessageCoount(), store);
                        }
                    }
                }
            }

            if (libMsg instanceof com.nokia.mobile.services.api.sms.SMSBinaryMessage) {
                convertedMsg = new BinaryMessageImpl();
                if (log.isDebugEnabled()) {
                    log.debug("Binary message content: "+libMsg.toString());
                }
                try {
                    byte[] b = ((com.nokia.mobile.services.api.sms.SMSBinaryMessage)libMsg).getBytes();
                    // Binary content length is logged without checking the debug level.
                    if (b == null) log.debug("Binary content is null");
                    else log.debug("Binary content length: "+b.length);
                    ((BinaryMessageImpl)convertedMsg).setContent(b);
                } catch(MessageSizeExceededException e) {
                    log.error("Messagesize exceeded");
                    // The size error is thrown again as a ServiceException with a fixed message.
                    throw new ServiceException("convertLibSmsToSamsSms: Messagesize exceeded.");
                }
            }
            convertedMsg.setId(libMsg.getID());

            // Each library recipient string becomes one SAMS address, in the same order.
            String[] receivers = libMsg.getTO();
            // Receivers and sender are created with address type MSISDN.
            Address[] samsReceivers = new Address[receivers.length];
            for (int i=0; i<receivers.length; i++) {
                samsReceivers[i] = new Address(Address.ADDRESS_TYPE_MSISDN,receivers[i]);
            }
            convertedMsg.setReceivers(samsReceivers);

            if (libMsg.getFROM() != null)
                convertedMsg.setSender(new Address(Address.ADDRESS_TYPE_MSISDN,libMsg.getFROM()));

            // Dates are copied unchanged in both directions.
            convertedMsg.setDeliveryDate(libMsg.getDeliveryDate());
            convertedMsg.setExpiryDate(libMsg.getExpiryDate());

            // Ports are read for both text and binary messages. If several port elements are
            // present, the last one wins.
            if (udh != null) {
                for (int i=0; i<udh.getIECount(); i++) {
                    com.nokia.mobile.services.api.sms.InformationElement ie = udh.getIE(i);
                    // application port addressing, 16 bit
                    if (ie.getId() == Constants.APPLICATION_PORT_ADDRESSING_16BIT) {
                        com.nokia.mobile.services.api.sms.UserDataHeader.ApplicationPortAddressing16Scheme iePorts = (com.nokia.mobile.services.api.sms.UserDataHeader.ApplicationPortAddressing16Scheme)ie;
                        if (log.isDebugEnabled()) {
                            log.debug("Destination port: "+iePorts.getDestinationPort());
                            log.debug("Originator port: "+iePorts.getOriginatorPort());
                        }
                        convertedMsg.setDestinationPort(iePorts.getDestinationPort());
                        convertedMsg.setOriginatorPort(iePorts.getOriginatorPort());
                    }
                }
            }


        } catch(InvalidArgumentException e) {
            throw new ServiceException(e);
        } catch(MessageSizeExceededException e) {
            throw new ServiceException(e);
        } catch (NotSupportedException nse) {
            throw new ServiceException(nse);
        }
        return convertedMsg;
    }

    /**
     * The status prefix picks the code. Digit prefixes 0 to 9 and the texts DELIVRD and EXPIRED
     * are recognised, and any other or null status stays UNKNOWN. Several digits share a code: 1
     * and 5 are WAITING, 3 and 6 are FAILED, 7 and 9 are CANCELED.
     */
    public static DeliveryInfo convertDeliveryReportReceivedEventToDeliveryInfo(DeliveryReportReceivedEvent drre) throws InvalidArgumentException {
        log.debug("Converting DeliveryReport for of message id "+drre.getMessageID()+": "+drre.getStatus());
        int statusCode = DeliveryInfo.UNKNOWN; // default
        String statusText = "UNKNOWN"; // default
        String status = drre.getStatus();
        // if we receive one of the standardized status=code provided by the smsc, we map that to a representation
        // provided in the Remote API specification.
        if ( status == null ) {
            statusCode = DeliveryInfo.UNKNOWN;
            statusText = "UNKNOWN";
        } else if (status.startsWith("0:")) {
            statusCode = DeliveryInfo.UNKNOWN;
            statusText = "UNKNOWN";
        } else if (status.startsWith("1:")) {
            statusCode = DeliveryInfo.WAITING;
            statusText = "WAITING";
        } else if (status.startsWith("2:")) {
            statusCode = DeliveryInfo.EXPIRED;
            statusText = "EXPIRED";
        } else if (status.startsWith("3:")) {
            statusCode = DeliveryInfo.FAILED;
            statusText = "FAILED";
        } else if (status.startsWith("4:")) {
            statusCode = DeliveryInfo.DELIVERED;
            statusText = "DELIVERED";
        } else if (status.startsWith("5:")) {
            statusCode = DeliveryInfo.WAITING;
            statusText = "WAITING";
        } else if (status.startsWith("6:")) {
            statusCode = DeliveryInfo.FAILED;
            statusText = "FAILED";
        } else if (status.startsWith("7:")) {
            statusCode = DeliveryInfo.CANCELED;
            statusText = "CANCELED";
        } else if (status.startsWith("8:")) {
            statusCode = DeliveryInfo.DELETED;
            statusText = "DELETED";
        } else if (status.startsWith("9:")) {
            statusCode = DeliveryInfo.CANCELED;
            statusText = "CANCELED";
        } else if (status.startsWith("DELIVRD")) {
            statusCode = DeliveryInfo.DELIVERED;
            statusText = "DELIVERED";
        } else if (status.startsWith("EXPIRED")) {
            statusCode = DeliveryInfo.EXPIRED;
            statusText = "EXPIRED";
        }
        // Receiver lookup goes in order. A colon after the first character splits off the text
        // before it, so "abc:xyz" gives "abc". Otherwise an ID longer than TIMESTAMP_LENGTH loses
        // that many leading characters, so with 13 digits a 20-character ID keeps its last 7
        // characters. Shorter IDs fall back to an unknown address.
        Address receiver = null;
        String messageId = drre.getMessageID();
        int idx = messageId.indexOf(":");
        if (idx > 0) {
            String r = messageId.substring(0,idx);
            log.debug("MSISDN determined from CIMD2 message ID: "+r);
            receiver = new Address(Address.ADDRESS_TYPE_MSISDN,r);
        } else if (messageId.length()>TIMESTAMP_LENGTH) {
            String r = messageId.substring(TIMESTAMP_LENGTH); // message very likely sent from SAMS/driver combination and might hence include timestamp
            log.debug("MSISDN determined from SMPP message ID: "+r);
            receiver = new Address(Address.ADDRESS_TYPE_MSISDN,r);
        } else {
            log.debug("Unable to determined MSISDN");
            // No receiver can be derived, so an empty address of unknown type is used.
            receiver = new Address(Address.ADDRESS_TYPE_UNKNOWN,"");
        }
        // The sender is always an empty unknown address and the timestamp is the conversion time,
        // not the report's. For example, the text reads "DELIVERED (desc: 4:...)", with the raw
        // status appended.
        return new DeliveryInfo(messageId,
                new Address(Address.ADDRESS_TYPE_UNKNOWN,""),
                receiver,
                new Date(),
                statusCode,
                statusText + " ("+drre.getEventDescription()+": "+drre.getStatus()+")");
    }
}
