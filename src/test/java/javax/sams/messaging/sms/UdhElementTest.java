/*
 * Checks UdhElement's length limits for four picture and animation identifiers, and that equal
 * elements hash alike.
 */
package javax.sams.messaging.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import javax.sams.InvalidArgumentException;

import org.junit.Test;

public class UdhElementTest {

    @Test
    public void pictureLengthsAndHashing() throws Exception {
        // a position octet, then 128 octets of a large picture or animation or 32 of a small one
        int[] ids = {0x0e, 0x0f, 0x10, 0x11};
        // Each length is the maximum allowed: 129 is 1 + 128 and 33 is 1 + 32. One byte more is
        // refused with InvalidArgumentException.
        int[] lengths = {129, 33, 129, 33};
        for (int i = 0; i < ids.length; i++) {
            new UdhElement((byte) ids[i], new byte[lengths[i]]);
            try {
                new UdhElement((byte) ids[i], new byte[lengths[i] + 1]);
                fail("too long for " + ids[i]);
            } catch (InvalidArgumentException e) {
            }
        }

        // Two elements with the same identifier and equal content arrays count once in a HashSet,
        // so equals and hashCode compare array contents, not array identity.
        Set elements = new HashSet();
        elements.add(new UdhElement((byte) 0x0a, new byte[] {0, 1, 2, 3}));
        elements.add(new UdhElement((byte) 0x0a, new byte[] {0, 1, 2, 3}));
        assertEquals(1, elements.size());
    }
}
