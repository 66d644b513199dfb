/*
 * Checks DefaultMmsFilter's matching rules. An empty filter takes any MMS message but no SMS
 * message, and the receiver, sender, subject and attribute criteria must each match for a message
 * to be accepted.
 */
package javax.sams.messaging.mms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.sams.messaging.mms.MmsMessageImpl;
import com.nokia.mobile.services.sams.messaging.sms.TextMessageImpl;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;

import org.junit.Test;

public class DefaultMmsFilterTest {

    private static MmsAddress email(String value) throws Exception {
        return new MmsAddress(Address.ADDRESS_TYPE_EMAIL, value);
    }

    @Test
    public void criteria() throws Exception {
        // The message starts with only a BCC receiver, a subject and a delivery-info request of
        // 768. A sender is added later to flip the result of the sender filter.
        MmsMessageImpl m = new MmsMessageImpl();
        m.setReceivers(MmsMessage.BCC_ADDRESS, new MmsAddress[] {email("bcc@x")});
        m.setSubject("news");
        m.setDeliveryInfoRequest(768);

        assertFalse(new DefaultMmsFilter().accepts(new TextMessageImpl()));
        assertTrue(new DefaultMmsFilter().accepts(m));

        DefaultMmsFilter receiver = new DefaultMmsFilter();
        receiver.addReceiver(email("bcc@x"));
        // Receiver criteria also look at BCC receivers.
        assertTrue(receiver.accepts(m));
        // the coding is part of the address
        receiver.setReceivers(new MmsAddress[] {new MmsAddress(Address.ADDRESS_TYPE_EMAIL, "bcc@x", false, MmsAddress.ADDRESS_CODING_ENCRYPTED)});
        assertFalse(receiver.accepts(m));

        DefaultMmsFilter sender = new DefaultMmsFilter();
        sender.addSender(email("a@x"));
        // A filter with a sender criterion refuses a message that has no sender yet.
        assertFalse(sender.accepts(m));
        m.setSender(email("a@x"));
        assertTrue(sender.accepts(m));

        DefaultMmsFilter subject = new DefaultMmsFilter();
        subject.setSubject("other");
        // A subject that differs from "news" refuses the message.
        assertFalse(subject.accepts(m));

        DefaultMmsFilter attributes = new DefaultMmsFilter();
        // Both name-value pairs must hold. 768 matches the request set above, and Multipart/Mixed
        // is the type this message reports even though no content was set.
        attributes.setAttributes(new String[] {"deliveryinforequest", "Type"}, new String[] {"768", "Multipart/Mixed"});
        assertTrue(attributes.accepts(m));
        // A PresentationId that the message does not match makes the whole set fail, so every
        // attribute must hold.
        attributes.addAttribute("PresentationId", "smil");
        assertFalse(attributes.accepts(m));
        try {
            // Priority is not a supported attribute name, so it is refused when added rather than
            // when matching.
            attributes.addAttribute("Priority", "high");
            fail("unsupported attribute");
        } catch (InvalidArgumentException e) {
        }
    }
}
