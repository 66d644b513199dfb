/*
 * Runs MMS sessions end to end through Collector.open and ServiceFactory. Where a test loops over
 * mode, it runs the same steps in blocking and non-blocking sessions, and each pass opens its own
 * sender address. The tests cover composing a message, the id and status from send, receiving as a
 * CC with a filter on receiver, sender, subject and Type, delivery and read reports reaching the
 * sender, and a refused short-code receiver reported as FAILED. The @After method closes all
 * sessions, because every open session sees every incoming message.
 */
package com.nokia.mobile.services.sams.messaging.mms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.sams.messaging.Collector;

import java.util.List;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.MessagingSession;
import javax.sams.messaging.mms.ContentPart;
import javax.sams.messaging.mms.DefaultMmsFilter;
import javax.sams.messaging.mms.MmsAddress;
import javax.sams.messaging.mms.MmsMessage;
import javax.sams.messaging.sms.TextMessage;

import org.junit.After;
import org.junit.Test;

/**
 * The MMS jobs as a caller runs them: ServiceFactory, the MMS session, and the stand-in centre.
 */
public class MmsSessionTest {

    /**
     * Closing every session after each test keeps a leftover session from receiving the next
     * test's messages.
     */
    @After
    public void closeSessions() throws Exception {
        Collector.closeAll();
    }

    /**
     * The boolean goes into the "sams.blocking" property of the session.
     */
    private static MessagingSession open(String address, boolean blocking) throws Exception {
        return Collector.open("mms", address, blocking);
    }

    private static MmsAddress email(String value) throws Exception {
        return new MmsAddress(Address.ADDRESS_TYPE_EMAIL, value);
    }

    /**
     * Each message gets one TO receiver and one UTF-8 text part with id text1 and no location; the
     * sender is left unset.
     */
    private static MmsMessage mms(MessagingSession session, String to) throws Exception {
        MmsMessage message = (MmsMessage) session.getMessage(MmsMessage.class);
        message.setReceivers(MmsMessage.TO_ADDRESS, new MmsAddress[] {email(to)});
        message.addContent(new ContentPart("hello".getBytes("UTF-8"), "text/plain", "text1", null, "UTF-8"));
        return message;
    }

    @Test
    public void openAndCompose() throws Exception {
        MessagingSession session = open("a@mms101.example", true);
        try {
            // An MMS session hands out only MMS messages.
            session.getMessage(TextMessage.class);
            fail("not the MMS interface");
        } catch (NotSupportedException e) {
        }
        MmsMessage message = mms(session, "b@mms101.example");
        message.setSender(email("a@mms101.example"));
        message.setReceivers(MmsMessage.CC_ADDRESS, new MmsAddress[] {email("c@mms101.example")});
        message.setReceivers(MmsMessage.BCC_ADDRESS, new MmsAddress[] {email("d@mms101.example")});
        message.setSubject("subject");
        message.addContent(new ContentPart(new byte[] {1}, "application/smil", "smil", "p.smil", null));
        message.setPresentationId("smil");
        assertEquals(email("c@mms101.example"), message.getReceivers(MmsMessage.CC_ADDRESS)[0]);
        assertEquals(2, message.getContentCount());
        // The smil part named as the presentation makes the type Related, with the text part still
        // present.
        assertEquals("Multipart/Related", message.getType());
    }

    @Test
    public void sendReturnsSessionIdAndStatus() throws Exception {
        // Mode 0 opens a blocking sender and mode 1 a non-blocking one.
        for (int mode = 0; mode < 2; mode++) {
            MessagingSession sender = open("a@mms20" + mode + ".example", mode == 0);
            String id = sender.send(mms(sender, "nobody@mms209.example"));
            // Both passes expect "1" because each pass opens a new session, and this is that
            // session's first send.
            assertEquals("1", id);
            // waitForStatus polls for up to five seconds; no session is opened for this receiver,
            // and the status waited for is FORWARDED (4).
            assertEquals(DeliveryInfo.FORWARDED, Collector.waitForStatus(sender, id, email("nobody@mms209.example"), 4));
            try {
                // The same type and value as a plain Address is refused; getStatus needs an
                // MmsAddress.
                sender.getStatus(id, new Address(Address.ADDRESS_TYPE_EMAIL, "nobody@mms209.example"));
                fail("not an MmsAddress");
            } catch (InvalidArgumentException e) {
            }
        }
    }

    @Test
    public void receiveAsCcWithFilter() throws Exception {
        // The sender does not block while the receiver does, so sending and receiving run in
        // different modes.
        MessagingSession sender = open("a@mms301.example", false);
        MessagingSession receiver = open("cc@mms301.example", true);
        DefaultMmsFilter filter = new DefaultMmsFilter();
        filter.addReceiver(email("cc@mms301.example"));
        filter.addSender(email("a@mms301.example"));
        filter.setSubject("news");
        // Besides receiver, sender and subject, the filter also matches on the message's Type
        // attribute.
        filter.addAttribute("Type", "Multipart/Mixed");
        Collector received = new Collector();
        receiver.getMessageListenerHandler().addMessageListener(received, filter);

        MmsMessage message = mms(sender, "to@mms301.example");
        message.setSender(email("a@mms301.example"));
        message.setReceivers(MmsMessage.CC_ADDRESS, new MmsAddress[] {email("cc@mms301.example")});
        message.setReceivers(MmsMessage.BCC_ADDRESS, new MmsAddress[] {email("bcc@mms301.example")});
        message.setSubject("news");
        sender.send(message);

        // waitFor(1) waits up to five seconds, and get(0) throws if nothing arrived in that time.
        MmsMessage got = (MmsMessage) received.waitFor(1).get(0);
        assertEquals(email("a@mms301.example"), got.getSender());
        assertArrayEquals(new MmsAddress[] {email("to@mms301.example")}, got.getReceivers(MmsMessage.TO_ADDRESS));
        assertArrayEquals(new MmsAddress[] {email("cc@mms301.example")}, got.getReceivers(MmsMessage.CC_ADDRESS));
        // The received message keeps all three receiver lists, including BCC, although the session
        // that received it is the CC address.
        assertArrayEquals(new MmsAddress[] {email("bcc@mms301.example")}, got.getReceivers(MmsMessage.BCC_ADDRESS));
        assertEquals("news", got.getSubject());
        assertEquals("Multipart/Mixed", got.getType());
        ContentPart part = got.getContents()[0];
        assertEquals("hello", new String(part.getContent(), "UTF-8"));
        assertEquals("text/plain", part.getType());
        assertEquals("text1", part.getId());
        assertEquals("UTF-8", part.getCharEncoding());
        assertNull(part.getLocation());
    }

    @Test
    public void deliveryAndReadReportsReachSender() throws Exception {
        // Opened once outside the loop with no listener, so both passes send to the same open
        // receiver session.
        open("r@mms401.example", true);
        for (int mode = 0; mode < 2; mode++) {
            MessagingSession sender = open("s@mms40" + (mode + 2) + ".example", mode == 0);
            Collector infos = new Collector();
            // DELIVERY_INFO lets this collector see only reports, not the received messages.
            sender.getMessageListenerHandler().addMessageListener(infos, Collector.DELIVERY_INFO);
            MmsMessage message = mms(sender, "r@mms401.example");
            message.setDeliveryInfoRequest(MessagingMessage.ALL);
            String id = sender.send(message);

            // Two reports are expected, in order: the delivery report, then the read report.
            List got = infos.waitFor(2);
            DeliveryInfo received = (DeliveryInfo) got.get(0);
            DeliveryInfo read = (DeliveryInfo) got.get(1);
            assertEquals(id, received.getId());
            assertEquals(DeliveryInfo.RECEIVED, received.getStatusCode());
            assertEquals(email("r@mms401.example"), received.getReceiver());
            assertEquals(id, read.getId());
            assertEquals(DeliveryInfo.READ, read.getStatusCode());
            // After the read report, the stored status for that receiver is READ.
            assertEquals(DeliveryInfo.READ, sender.getStatus(id, email("r@mms401.example")));
        }
    }

    @Test
    public void refusedSendFails() throws Exception {
        MessagingSession sender = open("a@mms501.example", false);
        Collector infos = new Collector();
        sender.getMessageListenerHandler().addMessageListener(infos, Collector.DELIVERY_INFO);
        MmsMessage message = mms(sender, "b@mms501.example");
        MmsAddress shortCode = new MmsAddress(Address.ADDRESS_TYPE_SHORT_CODE, "12345");
        message.setReceivers(MmsMessage.CC_ADDRESS, new MmsAddress[] {shortCode});
        // send still returns an id for the refused receiver; the refusal arrives later as a
        // DeliveryInfo.
        String id = sender.send(message);

        DeliveryInfo info = (DeliveryInfo) infos.waitFor(1).get(0);
        assertEquals(id, info.getId());
        assertEquals(DeliveryInfo.FAILED, info.getStatusCode());
        assertEquals(DeliveryInfo.FAILED, sender.getStatus(id, shortCode));
        // The text names the address type somewhere after its first character.
        assertTrue(info.getStatusText().indexOf("SHORT_CODE") > 0);
    }
}
