/*
 * Checks that DeliveryInfo accepts every single status code from UNKNOWN up to DELETED and returns
 * it unchanged.
 */
package javax.sams.messaging;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DeliveryInfoTest {

    @Test
    public void everySingleStatusCodeIsTaken() throws Exception {
        // Doubling visits each power of two from UNKNOWN to DELETED, which assumes UNKNOWN is a
        // nonzero power of two; with zero the loop would never advance.
        for (int code = DeliveryInfo.UNKNOWN; code <= DeliveryInfo.DELETED; code *= 2) {
            assertEquals(code, new DeliveryInfo("1", new Date(), code, null).getStatusCode());
        }
    }
}
