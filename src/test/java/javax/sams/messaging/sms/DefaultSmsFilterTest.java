/*
 * Checks DefaultSmsFilter's criteria on messages built directly, outside any session. An empty
 * filter takes any SMS message and no MMS message, and a keyword must match in case. A sender must
 * equal the message's sender, and one of the message's receivers must match a receiver criterion.
 * All the criteria that are set must hold together.
 */
package javax.sams.messaging.sms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.mobile.services.sams.messaging.mms.MmsMessageImpl;
import com.nokia.mobile.services.sams.messaging.sms.BinaryMessageImpl;
import com.nokia.mobile.services.sams.messaging.sms.TextMessageImpl;

import javax.sams.Address;

import org.junit.Test;

public class DefaultSmsFilterTest {

    private static Address msisdn(String number) throws Exception {
        return new Address(Address.ADDRESS_TYPE_MSISDN, number);
    }

    /**
     * A null sender leaves the message with no sender, and each number becomes one MSISDN
     * receiver, in order.
     */
    private static TextMessageImpl text(String text, String from, String[] to) throws Exception {
        TextMessageImpl m = new TextMessageImpl();
        m.setText(text);
        m.setSender(from == null ? null : msisdn(from));
        Address[] receivers = new Address[to.length];
        for (int i = 0; i < to.length; i++) {
            receivers[i] = msisdn(to[i]);
        }
        m.setReceivers(receivers);
        return m;
    }

    @Test
    public void criteria() throws Exception {
        DefaultSmsFilter empty = new DefaultSmsFilter();
        assertTrue(empty.accepts(new BinaryMessageImpl()));
        assertFalse(empty.accepts(new MmsMessageImpl()));

        DefaultSmsFilter keyword = new DefaultSmsFilter();
        keyword.addKeyword("STOP");
        // Leading spaces before the keyword are allowed, but the case must match.
        assertTrue(keyword.accepts(text("  STOP now", null, new String[] {"1"})));
        assertFalse(keyword.accepts(text("stop now", null, new String[] {"1"})));
        // A keyword filter refuses binary messages, which carry no text.
        assertFalse(keyword.accepts(new BinaryMessageImpl()));

        DefaultSmsFilter sender = new DefaultSmsFilter();
        sender.addSender(msisdn("100"));
        assertTrue(sender.accepts(text("x", "100", new String[] {"1"})));
        // A message without a sender fails a sender criterion.
        assertFalse(sender.accepts(text("x", null, new String[] {"1"})));

        // one matching receiver is enough, and every criterion must hold
        DefaultSmsFilter receiver = new DefaultSmsFilter();
        receiver.addReceiver(msisdn("2"));
        assertTrue(receiver.accepts(text("x", null, new String[] {"1", "2"})));
        assertFalse(receiver.accepts(text("x", null, new String[] {"1"})));
        receiver.addSender(msisdn("100"));
        // Once a sender criterion is added, a matching receiver is not enough: sender 101 fails
        // the criterion 100 even though receiver 2 matches.
        assertFalse(receiver.accepts(text("x", "101", new String[] {"2"})));
    }
}
