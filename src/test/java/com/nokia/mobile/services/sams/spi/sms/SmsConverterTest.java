/*
 * Checks how SmsConverter turns a driver DeliveryReportReceivedEvent into a DeliveryInfo. The
 * status string picks the status code, and the report id becomes the info's id and also yields the
 * receiver address.
 */
package com.nokia.mobile.services.sams.spi.sms;

import static org.junit.Assert.assertEquals;

import com.nokia.mobile.services.api.sms.DeliveryReportReceivedEvent;

import javax.sams.Address;
import javax.sams.messaging.DeliveryInfo;

import org.junit.Test;

public class SmsConverterTest {

    /**
     * Wraps the conversion so that each case supplies only the id and the raw status text.
     */
    private static DeliveryInfo report(String id, String status) throws Exception {
        return SmsConverter.convertDeliveryReportReceivedEventToDeliveryInfo(new DeliveryReportReceivedEvent(id, status));
    }

    @Test
    public void deliveryReportStatuses() throws Exception {
        // The digit before the colon picks the code; for example, "4:x" gives 256. DELIVRD and
        // EXPIRED map as words, and null or unrecognised text gives 1.
        String[] statuses = {null, "0:x", "1:x", "2:x", "3:x", "4:x", "5:x", "6:x", "7:x", "8:x", "9:x", "DELIVRD", "EXPIRED", "other"};
        int[] codes = {1, 1, 2, 16, 128, 256, 2, 128, 32, 2048, 32, 256, 16, 1};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], codes[i], report("358401234567:1", statuses[i]).getStatusCode());
        }
    }

    @Test
    public void deliveryReportReceiverComesFromTheId() throws Exception {
        // An id of the form number:sequence is kept whole as the id, and the part before the colon
        // becomes the MSISDN receiver.
        DeliveryInfo info = report("358401234567:12", "4:x");
        assertEquals("358401234567:12", info.getId());
        assertEquals(new Address(Address.ADDRESS_TYPE_MSISDN, "358401234567"), info.getReceiver());
        // An id with no colon that does not begin with a timestamp, such as "12", gives a receiver
        // of type UNKNOWN.
        assertEquals(new Address(Address.ADDRESS_TYPE_UNKNOWN, ""), report("12", "4:x").getReceiver());
        // an id without a colon is the millisecond timestamp followed by the receiver
        assertEquals(new Address(Address.ADDRESS_TYPE_MSISDN, "358401234567"),
            report(System.currentTimeMillis() + "358401234567", "4:x").getReceiver());
    }
}
