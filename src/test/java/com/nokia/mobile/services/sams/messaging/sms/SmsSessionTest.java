/*
 * Drives the SMS messaging service end to end through ServiceFactory and MessagingSession. The
 * tests open and reconfigure sessions, compose text, binary and segmented messages, and send them
 * in blocking and non-blocking mode. They check how incoming messages are routed through filters
 * and the default listener, and how delivery status and reports are tracked. Sessions are opened
 * through Collector.open, and the @After hook calls Collector.closeAll. Collector is also the
 * listener that collects what arrives, and the tests index the list that waitFor returns. Tests
 * that loop over both modes open a differently numbered address on each pass, so the passes share
 * no session.
 */
package com.nokia.mobile.services.sams.messaging.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.mobile.services.sams.messaging.Collector;

import java.util.Hashtable;
import java.util.List;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.Service;
import javax.sams.ServiceFactory;
import javax.sams.SessionClosedException;
import javax.sams.messaging.DeliveryInfo;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.MessagingMessage;
import javax.sams.messaging.MessagingSession;
import javax.sams.messaging.mms.MmsMessage;
import javax.sams.messaging.sms.BinaryMessage;
import javax.sams.messaging.sms.DefaultSmsFilter;
import javax.sams.messaging.sms.Segment;
import javax.sams.messaging.sms.SegmentedMessage;
import javax.sams.messaging.sms.SmsMessage;
import javax.sams.messaging.sms.TextMessage;

import org.junit.After;
import org.junit.Test;

/**
 * The SMS jobs as a caller runs them: ServiceFactory, the SMS session, and the stand-in centre.
 */
public class SmsSessionTest {

    /**
     * Runs after each test, so Collector.closeAll is reached even when an assertion fails partway
     * through a test.
     */
    @After
    public void closeSessions() throws Exception {
        Collector.closeAll();
    }

    /**
     * Every test opens its sessions here with the profile fixed to sms. The address is the
     * session's own number, and blocking chooses blocking or non-blocking sends, which
     * refusedSendFails shows behave differently when a send is refused.
     */
    private static MessagingSession open(String address, boolean blocking) throws Exception {
        return Collector.open("sms", address, blocking);
    }

    /**
     * Address validates its value in the constructor (see AddressTest), so a malformed number
     * throws InvalidArgumentException here rather than later in the test body.
     */
    private static Address msisdn(String number) throws Exception {
        return new Address(Address.ADDRESS_TYPE_MSISDN, number);
    }

    /**
     * Takes the message from the session rather than constructing it, and sets one receiver and
     * the body. Encoding, ports and report requests stay at their defaults until the caller
     * changes them before send.
     */
    private static TextMessage text(MessagingSession session, String to, String text) throws Exception {
        TextMessage message = (TextMessage) session.getMessage(TextMessage.class);
        message.setReceiver(msisdn(to));
        message.setText(text);
        return message;
    }

    @Test
    public void sessionPropertiesAndClose() throws Exception {
        // Opens the session from a properties table instead of Collector.open, so this test closes
        // it itself with service.closeSession at the end, and that close is also under test.
        Service service = new ServiceFactory().getService(MessagingSession.class, "sms");
        Hashtable properties = new Hashtable();
        properties.put("address", "358400000101");
        properties.put("sams.blocking", "true");
        // 200 is taken as milliseconds. The later status check on the first message sent relies on
        // the status expiring within that time.
        properties.put("sams.statusLifeTime", "200");
        MessagingSession session = (MessagingSession) service.openSession(properties);
        assertEquals(properties, session.getProperties());

        // the new properties give a connection that receives for the new address
        properties.put("address", "358400000102");
        session.setProperties(properties);
        assertEquals(properties, session.getProperties());
        Collector received = new Collector();
        session.getMessageListenerHandler().setDefaultMessageListener(received);
        // This message goes to a number with no open session, so nothing is received for it. Only
        // its id is kept, and once the lifetime has passed its status is expected to read 1, the
        // same value getStatus gives for an id the session never issued (see
        // sendReturnsSessionIdsAndStatus).
        String id = session.send(text(session, "358400000103", "kept for 200 ms"));
        session.send(text(session, "358400000102", "to the new address"));
        // The second message goes to the session's own new number and loops back to it, which
        // shows that setProperties reconnected under that number. waitFor(1).get(0) is the first
        // message collected.
        assertEquals("to the new address", ((TextMessage) received.waitFor(1).get(0)).getText());

        // the status is dropped after sams.statusLifeTime
        assertEquals(1, Collector.waitForStatus(session, id, msisdn("358400000103"), 1));

        // After the close, every session call and a second close must throw
        // SessionClosedException. Each fail is reached only if the call returned normally.
        service.closeSession(session);
        try {
            session.getProperties();
            fail("closed session");
        } catch (SessionClosedException e) {
        }
        try {
            session.getMessage(TextMessage.class);
            fail("closed session");
        } catch (SessionClosedException e) {
        }
        try {
            service.closeSession(session);
            fail("closed twice");
        } catch (SessionClosedException e) {
        }
    }

    @Test
    public void composeMessages() throws Exception {
        // getMessage accepts only the SMS message interfaces. An MMS interface gives
        // NotSupportedException, and a null interface gives InvalidArgumentException.
        MessagingSession session = open("358400000201", true);
        try {
            session.getMessage(MmsMessage.class);
            fail("not an SMS interface");
        } catch (NotSupportedException e) {
        }
        try {
            session.getMessage(null);
            fail("null interface");
        } catch (InvalidArgumentException e) {
        }

        TextMessage text = text(session, "358400000202", "hello");
        text.setEncoding(SmsMessage.SIXTEEN_BIT);
        text.setDestinationPort(5000);
        // The count 3 and the store flag true are kept per indicator type, so reading FAX_WAITING
        // back returns exactly what was set.
        text.setMessageWaitingIndicator(TextMessage.FAX_WAITING, 3, true);
        assertEquals(3, text.getMessageWaitingCount(TextMessage.FAX_WAITING));
        assertTrue(text.getMessageWaitingStore(TextMessage.FAX_WAITING));

        BinaryMessage binary = (BinaryMessage) session.getMessage(BinaryMessage.class);
        binary.setContent(new byte[] {1, 2, 3});
        binary.setSecurityHeaderIndicator(0x70);
        assertEquals(6, binary.getSize());

        SegmentedMessage segmented = (SegmentedMessage) session.getMessage(SegmentedMessage.class);
        Segment segment = segmented.createSegment();
        segment.setContent(new byte[] {4, 5});
        segmented.addSegment(segment);
        // Lowering the maximum to 1 when one segment is already in place is allowed. Only the next
        // add is refused, and the refused segment is not counted, so the count stays at 1.
        segmented.setMaxSegmentCount(1);
        try {
            segmented.addSegment(segment);
            fail("past the maximum segment count");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(1, segmented.getSegmentCount());
    }

    @Test
    public void sendReturnsSessionIdsAndStatus() throws Exception {
        // Mode 0 is blocking and mode 1 is non-blocking. The address suffix is the mode number, so
        // each pass gets a fresh sender.
        for (int mode = 0; mode < 2; mode++) {
            boolean blocking = (mode == 0);
            MessagingSession sender = open("35840000030" + mode, blocking);
            Address nobody = msisdn("358400000309");
            // Ids are given out as strings counting from "1" within a session. Because each pass
            // opens a new session, the second send is "2" in both modes.
            assertEquals("1", sender.send(text(sender, "358400000309", "first")));
            assertEquals("2", sender.send(text(sender, "358400000309", "second")));
            // No session is open for the receiver, yet the status for id "2" reaches 2. An id the
            // session never issued, such as "99", reads 1.
            assertEquals(2, Collector.waitForStatus(sender, "2", nobody, 2));
            assertEquals(1, sender.getStatus("99", nobody));
        }
    }

    @Test
    public void segmentedMessageGoesOutSegmentBySegment() throws Exception {
        // A non-blocking sender sends to the number of a blocking receiver, so the receiver's
        // default listener sees the traffic.
        MessagingSession sender = open("358400000311", false);
        MessagingSession receiver = open("358400000312", true);
        Collector received = new Collector();
        receiver.getMessageListenerHandler().setDefaultMessageListener(received);

        SegmentedMessage message = (SegmentedMessage) sender.getMessage(SegmentedMessage.class);
        message.setReceiver(msisdn("358400000312"));
        // Each segment's content is its own index byte, so the order in which the segments arrive
        // can be checked.
        for (int i = 0; i < 2; i++) {
            Segment segment = message.createSegment();
            segment.setContent(new byte[] {(byte) i});
            message.addSegment(segment);
        }
        // The port is set on the whole message after the segments are added, yet each received
        // segment carries it.
        message.setDestinationPort(5000);
        String id = sender.send(message);

        // Each segment arrives as a separate BinaryMessage, in the order it was added, rather than
        // as one reassembled message.
        List segments = received.waitFor(2);
        assertEquals(2, segments.size());
        for (int i = 0; i < 2; i++) {
            BinaryMessage segment = (BinaryMessage) segments.get(i);
            assertArrayEquals(new byte[] {(byte) i}, segment.getContent());
            assertEquals(5000, segment.getDestinationPort());
        }
        // The single id returned by send reaches status 2 for the receiver, the same value that
        // unreported text sends reach in sendReturnsSessionIdsAndStatus.
        assertEquals(2, Collector.waitForStatus(sender, id, msisdn("358400000312"), 2));
    }

    @Test
    public void receiveThroughFilterAndDefaultListener() throws Exception {
        MessagingSession sender = open("358400000401", true);
        MessagingSession receiver = open("358400000402", true);
        // The filter takes messages addressed to the receiver's number whose text carries HELLO.
        // Messages the filter refuses fall through to the default listener set next.
        DefaultSmsFilter filter = new DefaultSmsFilter();
        filter.addReceiver(msisdn("358400000402"));
        filter.addKeyword("HELLO");
        Collector filtered = new Collector();
        Collector others = new Collector();
        // The filtered listener gets the text message and the default listener gets only the
        // binary one. A message goes to the default listener only when no filter takes it.
        receiver.getMessageListenerHandler().addMessageListener(filtered, filter);
        receiver.getMessageListenerHandler().setDefaultMessageListener(others);

        // Every optional field is set to a value other than its default, so the checks after
        // delivery show that each one survives the trip.
        TextMessage text = text(sender, "358400000402", "HELLO there");
        text.setSender(msisdn("358400000401"));
        text.setEncoding(SmsMessage.SIXTEEN_BIT);
        text.setDestinationPort(5000);
        text.setOriginatorPort(5001);
        text.setMessageWaitingIndicator(TextMessage.EMAIL_WAITING, 7, true);
        sender.send(text);
        BinaryMessage binary = (BinaryMessage) sender.getMessage(BinaryMessage.class);
        binary.setReceiver(msisdn("358400000402"));
        binary.setContent(new byte[] {1, 2, 3});
        binary.setDestinationPort(6000);
        sender.send(binary);

        TextMessage got = (TextMessage) filtered.waitFor(1).get(0);
        assertEquals("HELLO there", got.getText());
        assertEquals(SmsMessage.SIXTEEN_BIT, got.getEncoding());
        assertEquals(msisdn("358400000401"), got.getSender());
        // getReceivers holds just the one address the message was sent to.
        assertArrayEquals(new Address[] {msisdn("358400000402")}, got.getReceivers());
        assertEquals(5000, got.getDestinationPort());
        assertEquals(5001, got.getOriginatorPort());
        assertEquals(7, got.getMessageWaitingCount(TextMessage.EMAIL_WAITING));
        assertTrue(got.getMessageWaitingStore(TextMessage.EMAIL_WAITING));

        // the keyword filter takes no binary message, so the default listener gets it
        BinaryMessage gotBinary = (BinaryMessage) others.waitFor(1).get(0);
        assertArrayEquals(new byte[] {1, 2, 3}, gotBinary.getContent());
        assertEquals(6000, gotBinary.getDestinationPort());
        // The filtered listener still holds a single message after the binary one has arrived, so
        // the binary message did not also reach it.
        assertEquals(1, filtered.waitFor(1).size());
    }

    @Test
    public void messageWithoutListenerIsDropped() throws Exception {
        // This send reaches a receiver that has no listener yet, and the test expects the message
        // to be dropped rather than held for a listener added later.
        MessagingSession sender = open("358400000411", true);
        MessagingSession receiver = open("358400000412", true);
        sender.send(text(sender, "358400000412", "dropped"));
        Collector late = new Collector();
        receiver.getMessageListenerHandler().setDefaultMessageListener(late);
        sender.send(text(sender, "358400000412", "kept"));

        // Only the second message arrives. If the first had been queued, it would have come first
        // and the size would be 2.
        List got = late.waitFor(1);
        assertEquals(1, got.size());
        TextMessage kept = (TextMessage) got.get(0);
        assertEquals("kept", kept.getText());
        // the dropped message took no session id
        assertEquals("1", kept.getId());
    }

    @Test
    public void deliveryReportReachesSender() throws Exception {
        // One receiving session is opened here and serves both passes. It needs no listener,
        // because only the sender's reports are checked.
        open("358400000501", true);
        for (int mode = 0; mode < 2; mode++) {
            // Pass 0 opens a blocking sender with suffix 2, and pass 1 opens a non-blocking sender
            // with suffix 3.
            MessagingSession sender = open("35840000050" + (mode + 2), mode == 0);
            Collector infos = new Collector();
            // The listener is registered with Collector.DELIVERY_INFO as its filter, and what it
            // collects is cast to DeliveryInfo below.
            sender.getMessageListenerHandler().addMessageListener(infos, Collector.DELIVERY_INFO);
            TextMessage text = text(sender, "358400000501", "report please");
            // Asking for a delivery report makes a DeliveryInfo arrive that carries the same id
            // send returned and the receiver it was sent to.
            text.setDeliveryInfoRequest(MessagingMessage.DELIVERY_REPORT);
            String id = sender.send(text);

            DeliveryInfo info = (DeliveryInfo) infos.waitFor(1).get(0);
            assertEquals(id, info.getId());
            assertEquals(DeliveryInfo.DELIVERED, info.getStatusCode());
            assertEquals(msisdn("358400000501"), info.getReceiver());
            // The report also updates the stored status, so getStatus agrees with what the
            // listener received.
            assertEquals(DeliveryInfo.DELIVERED, sender.getStatus(id, msisdn("358400000501")));
        }
    }

    @Test
    public void statusFollowsReportsWithoutListener() throws Exception {
        open("358400000521", true);
        MessagingSession sender = open("358400000522", true);
        // No listener is registered in this test, yet the incoming report still moves the stored
        // status to DELIVERED.
        TextMessage text = text(sender, "358400000521", "report please");
        text.setDeliveryInfoRequest(MessagingMessage.DELIVERY_REPORT);
        String id = sender.send(text);
        assertEquals(DeliveryInfo.DELIVERED, Collector.waitForStatus(sender, id, msisdn("358400000521"), DeliveryInfo.DELIVERED));
    }

    @Test
    public void segmentedMessageReportsCombinedStatus() throws Exception {
        open("358400000511", true);
        MessagingSession sender = open("358400000512", true);
        Collector infos = new Collector();
        sender.getMessageListenerHandler().addMessageListener(infos, Collector.DELIVERY_INFO);
        SegmentedMessage message = (SegmentedMessage) sender.getMessage(SegmentedMessage.class);
        message.setReceiver(msisdn("358400000511"));
        for (int i = 0; i < 2; i++) {
            // The segments are added empty, since only their number matters for the combined
            // status.
            message.addSegment(message.createSegment());
        }
        message.setDeliveryInfoRequest(MessagingMessage.DELIVERY_REPORT);
        String id = sender.send(message);

        // the first segment's report combines DELIVERED with the other segment's WAITING
        List got = infos.waitFor(2);
        DeliveryInfo first = (DeliveryInfo) got.get(0);
        DeliveryInfo second = (DeliveryInfo) got.get(1);
        assertEquals(DeliveryInfo.WAITING, first.getStatusCode());
        assertEquals("combined", first.getStatusText());
        // Once both segments are reported the status is DELIVERED. The report carries the id that
        // send returned, not a per-segment id, and getStatus agrees with it.
        assertEquals(DeliveryInfo.DELIVERED, second.getStatusCode());
        assertEquals(id, second.getId());
        assertEquals(DeliveryInfo.DELIVERED, sender.getStatus(id, msisdn("358400000511")));
    }

    @Test
    public void refusedSendFails() throws Exception {
        for (int mode = 0; mode < 2; mode++) {
            boolean blocking = (mode == 0);
            MessagingSession sender = open("35840000060" + mode, blocking);
            Collector infos = new Collector();
            sender.getMessageListenerHandler().addMessageListener(infos, Collector.DELIVERY_INFO);
            // 8-bit encoding is refused. A blocking send throws NotSupportedException, while a
            // non-blocking send returns normally. In both modes a FAILED report and status follow.
            TextMessage text = text(sender, "358400000609", "8 bit");
            text.setEncoding(SmsMessage.EIGHT_BIT);
            try {
                sender.send(text);
                // Reached only when send returned, which must happen only in non-blocking mode.
                assertTrue("blocking send throws", !blocking);
            } catch (NotSupportedException e) {
                assertTrue(blocking);
            }

            DeliveryInfo info = (DeliveryInfo) infos.waitFor(1).get(0);
            // text.getId() is used instead of send's return value, because a blocking send threw
            // before returning one; the message was still given an id.
            assertEquals(text.getId(), info.getId());
            assertEquals(DeliveryInfo.FAILED, info.getStatusCode());
            assertEquals(DeliveryInfo.FAILED, sender.getStatus(text.getId(), msisdn("358400000609")));
        }
    }
}
