/*
 * Stand-in for the Messaging Services driver library and the SMS and MMS centres behind it, which
 * can't be had. Written from this project's callers; see README.md.
 */
package com.nokia.mobile.services.api.sms;

import java.util.ArrayList;

/**
 * A user data header: its information elements in order.
 */
public class UserDataHeader {

    private final ArrayList elements = new ArrayList();

    public void addIE(InformationElement ie) {
        elements.add(ie);
    }

    public int getIECount() {
        return elements.size();
    }

    public InformationElement getIE(int index) {
        return (InformationElement) elements.get(index);
    }

    /**
     * Returns a copy in which an element with id 5 is an ApplicationPortAddressing16Scheme and one
     * with id 1 a SpecialSMSMessageIndication, however it was built.
     */
    UserDataHeader copy() {
        UserDataHeader copy = new UserDataHeader();
        for (int i = 0; i < elements.size(); i++) {
            InformationElement ie = getIE(i);
            if (ie.getId() == 5) {
                ie = new ApplicationPortAddressing16Scheme(ie.octet(0) << 8 | ie.octet(1), ie.octet(2) << 8 | ie.octet(3));
            } else if (ie.getId() == 1) {
                ie = new SpecialSMSMessageIndication(ie.octet(0), ie.octet(1));
            }
            copy.addIE(ie);
        }
        return copy;
    }

    /**
     * Element 5: 16 bit destination and originator ports, high octet first.
     */
    public static class ApplicationPortAddressing16Scheme extends InformationElement {

        public ApplicationPortAddressing16Scheme(int destinationPort, int originatorPort) {
            super(new byte[] {5, 4, (byte) (destinationPort >> 8), (byte) destinationPort,
                    (byte) (originatorPort >> 8), (byte) originatorPort}, 0);
        }

        public int getDestinationPort() {
            return octet(0) << 8 | octet(1);
        }

        public int getOriginatorPort() {
            return octet(2) << 8 | octet(3);
        }
    }

    /**
     * Element 1: message waiting type with the store bit (0x80), and the message count.
     */
    public static class SpecialSMSMessageIndication extends InformationElement {

        public SpecialSMSMessageIndication(int typeAndStorage, int count) {
            super(new byte[] {1, 2, (byte) typeAndStorage, (byte) count}, 0);
        }

        public int getMessageTypeAndStorage() {
            return octet(0);
        }

        public int getMessageCoount() {
            return octet(1);
        }
    }
}
