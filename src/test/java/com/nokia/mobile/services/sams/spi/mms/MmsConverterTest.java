/*
 * Checks how MmsConverter translates between SAMS addresses and the driver library's MMSAddress,
 * and how it turns the library's delivery and read indication events into DeliveryInfo arrays.
 * Supported address types must round-trip. Unsupported ones fail with NotSupportedException or
 * ServiceException, depending on the type. Event status strings map to DeliveryInfo status codes,
 * and each event yields one DeliveryInfo for each receiver.
 */
package com.nokia.mobile.services.sams.spi.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.api.mms.DeliveryIndicationEvent;
import com.nokia.mobile.services.api.mms.MMSAddress;
import com.nokia.mobile.services.api.mms.ReadIndicationEvent;

import javax.sams.Address;
import javax.sams.NotSupportedException;
import javax.sams.SamsException;
import javax.sams.ServiceException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.mms.MmsAddress;

import org.junit.Test;

public class MmsConverterTest {

    /**
     * FROM and TO are shared by the event tests. TO holds two receivers so the
     * one-info-per-receiver rule can be checked, and library type 4 is the email type according to
     * the mapping table below.
     */
    private static final MMSAddress FROM = new MMSAddress((byte) 4, "a@b");
    private static final MMSAddress[] TO = {new MMSAddress((byte) 1, "123"), new MMSAddress((byte) 4, "c@d")};

    @Test
    public void addressTypeMapping() throws Exception {
        // These are parallel arrays. For example, SAMS type 2 with "a@b" converts to library type
        // 4, and library type 4 converts back to an MmsAddress of type 2. Each value is valid for
        // its type, because Address validates it.
        int[] sams = {0, 1, 2, 4, 5};
        int[] lib = {0, 1, 4, 2, 3};
        String[] values = {"", "123", "a@b", "10.0.0.1", "::1"};
        for (int i = 0; i < sams.length; i++) {
            MMSAddress converted = MmsConverter.convertSamsAddressToLibMMSAddress(new Address(sams[i], values[i]));
            assertEquals(lib[i], converted.getType());
            assertEquals(new MmsAddress(sams[i], values[i]), MmsConverter.convertLibMMSAddressToSamsAddress(converted));
        }
        // Short code and SIP addresses are refused as not supported, and IMPS as a service
        // failure.
        assertRefused(new Address(Address.ADDRESS_TYPE_SHORT_CODE, "123"), NotSupportedException.class);
        assertRefused(new Address(Address.ADDRESS_TYPE_SIP, "sip:a@b"), NotSupportedException.class);
        assertRefused(new Address(Address.ADDRESS_TYPE_IMPS, "user"), ServiceException.class);
        try {
            // Library type 5 has no SAMS counterpart, so the reverse conversion throws
            // ServiceException.
            MmsConverter.convertLibMMSAddressToSamsAddress(new MMSAddress((byte) 5, "x"));
            fail("driver type 5");
        } catch (ServiceException e) {
        }
    }

    /**
     * Catches any SamsException and then requires the exact class, so a subclass or a related
     * exception fails with the type named in the message instead of passing.
     */
    private static void assertRefused(Address address, Class expected) throws Exception {
        try {
            MmsConverter.convertSamsAddressToLibMMSAddress(address);
            fail("type " + address.getType());
        } catch (SamsException e) {
            assertEquals(expected, e.getClass());
        }
    }

    @Test
    public void deliveryIndicationStatuses() throws Exception {
        // The strings are passed exactly as written. "other" is not a known status and gets the
        // same code, 1, as "Indeterminate".
        String[] statuses = {"Deferred", "expired", "Forwarded", "Indeterminate", "Retrieved", "Rejected", "Unrecognized", "other"};
        int[] codes = {2, 16, 4, 1, 512, 64, 128, 1};
        for (int i = 0; i < statuses.length; i++) {
            DeliveryInfo[] infos = MmsConverter.convertDriverEventToDeliveryInfo(new DeliveryIndicationEvent("7", FROM, TO, statuses[i]));
            // The status string is the assertion message, so a failure names the status that
            // mapped wrongly.
            assertEquals(statuses[i], codes[i], infos[0].getStatusCode());
        }
        // one DeliveryInfo for each receiver
        DeliveryInfo[] infos = MmsConverter.convertDriverEventToDeliveryInfo(new DeliveryIndicationEvent("7", FROM, TO, "Retrieved"));
        // The two receivers in TO give two infos in the same order. infos[1] holds the second
        // receiver, library type 4 turned into EMAIL, and the event's id.
        assertEquals(2, infos.length);
        assertEquals("7", infos[1].getId());
        assertEquals(new MmsAddress(Address.ADDRESS_TYPE_EMAIL, "c@d"), infos[1].getReceiver());
    }

    @Test
    public void readIndicationStatuses() throws Exception {
        // "Deleted" and "Deleted without being read" share code 2048, and unknown text falls back
        // to 1, as with "Indeterminate".
        String[] statuses = {"Indeterminate", "Read", "Deleted", "Deleted without being read", "other"};
        int[] codes = {1, 1024, 2048, 2048, 1};
        for (int i = 0; i < statuses.length; i++) {
            DeliveryInfo[] infos = MmsConverter.convertDriverEventToDeliveryInfo(new ReadIndicationEvent("7", FROM, TO, statuses[i]));
            assertEquals(statuses[i], codes[i], infos[0].getStatusCode());
            // The event's FROM address becomes the sender of each info, converted to an EMAIL
            // MmsAddress.
            assertEquals(new MmsAddress(Address.ADDRESS_TYPE_EMAIL, "a@b"), infos[0].getSender());
        }
    }
}
