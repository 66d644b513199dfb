/*
 * Checks the validation in Address's constructor. One valid value for each type is accepted, and
 * each of the listed bad values must throw InvalidArgumentException for its type. Surrounding
 * whitespace does not count when two addresses are compared.
 */
package javax.sams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AddressTest {

    @Test
    public void validation() throws Exception {
        new Address(Address.ADDRESS_TYPE_MSISDN, "+358401234567");
        new Address(Address.ADDRESS_TYPE_EMAIL, "a@b");
        new Address(Address.ADDRESS_TYPE_IPV4, "10.0.0.255");
        new Address(Address.ADDRESS_TYPE_SIP, "sip:a@b");
        new Address(Address.ADDRESS_TYPE_IMPS, "wv:user@domain");
        // An UNKNOWN address accepts a single space, while the MSISDN case below refuses one.
        new Address(Address.ADDRESS_TYPE_UNKNOWN, " ");
        int[] types = {Address.ADDRESS_TYPE_MSISDN, Address.ADDRESS_TYPE_MSISDN, Address.ADDRESS_TYPE_EMAIL,
            Address.ADDRESS_TYPE_EMAIL, Address.ADDRESS_TYPE_EMAIL, Address.ADDRESS_TYPE_IPV4,
            Address.ADDRESS_TYPE_IPV4, Address.ADDRESS_TYPE_SHORT_CODE, Address.ADDRESS_TYPE_IPV6,
            Address.ADDRESS_TYPE_SIP, Address.ADDRESS_TYPE_IMPS, 8};
        String[] values = {"12a", " ", "@b", "a@", "a@b@c", "1.2.3.256", "1.2.3", "12-3", "1.2", "sip:@b",
            "a b", "x"};
        for (int i = 0; i < types.length; i++) {
            try {
                new Address(types[i], values[i]);
                // fail is reached only if the constructor accepted the value, and its message
                // names both the type and the value.
                fail("accepted " + types[i] + " " + values[i]);
            } catch (InvalidArgumentException e) {
            }
        }
        assertEquals(new Address(Address.ADDRESS_TYPE_EMAIL, "a@b"), new Address(Address.ADDRESS_TYPE_EMAIL, " a@b "));
    }
}
