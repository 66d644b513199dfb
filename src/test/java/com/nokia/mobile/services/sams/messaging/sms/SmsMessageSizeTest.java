/*
 * Pins the segment counts and sizes of TextMessageImpl and BinaryMessageImpl at their boundaries.
 * It checks that any change that would pass the maximum segment count throws
 * MessageSizeExceededException and leaves the old value in place. It also checks the allowed range
 * of the maximum count, of the security header indicator and of the encoding.
 */
package com.nokia.mobile.services.sams.messaging.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.sams.InvalidArgumentException;
import javax.sams.messaging.MessageSizeExceededException;
import javax.sams.messaging.sms.SmsMessage;

import org.junit.Test;

/**
 * TextMessageImpl and BinaryMessageImpl sizes, segment counts and the maximum segment count.
 */
public class SmsMessageSizeTest {

    private static String chars(int count) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < count; i++) {
            b.append('a');
        }
        return b.toString();
    }

    /**
     * A port of -1 means no port, which is also what getDestinationPort reports when none is set.
     */
    private static int segments(String text, int encoding, int port) throws Exception {
        TextMessageImpl m = new TextMessageImpl();
        m.setText(text);
        m.setEncoding(encoding);
        m.setDestinationPort(port);
        return m.getSegmentCount();
    }

    @Test
    public void textSegmentCounts() throws Exception {
        // 160 septets fill one segment exactly, and one more character forces concatenation.
        assertEquals(1, segments(chars(160), SmsMessage.SEVEN_BIT, -1));
        assertEquals(2, segments(chars(161), SmsMessage.SEVEN_BIT, -1));
        // 153 septets fit a segment that carries the concatenation header
        assertEquals(2, segments(chars(306), SmsMessage.SEVEN_BIT, -1));
        assertEquals(3, segments(chars(307), SmsMessage.SEVEN_BIT, -1));
        // In 16-bit, 70 characters are 140 bytes and fit one segment; 71 need two.
        assertEquals(1, segments(chars(70), SmsMessage.SIXTEEN_BIT, -1));
        assertEquals(2, segments(chars(71), SmsMessage.SIXTEEN_BIT, -1));
        // The port header takes room, so 160 septets no longer fit one segment.
        assertEquals(2, segments(chars(160), SmsMessage.SEVEN_BIT, 5000));

        TextMessageImpl m = new TextMessageImpl();
        m.setText(chars(160));
        // A message-waiting indicator adds a header, which pushes 160 septets into two segments as
        // well.
        m.setMessageWaitingIndicator(0, 1, false);
        assertEquals(2, m.getSegmentCount());
    }

    @Test
    public void textChangesPastTheMaximumAreUndone() throws Exception {
        TextMessageImpl m = new TextMessageImpl();
        m.setText(chars(100));
        m.setMaxSegmentCount(1);
        try {
            // The refused text leaves the earlier 100 characters in place, as the next assertion
            // shows.
            m.setText(chars(161));
            fail("text past one segment");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(chars(100), m.getText());
        try {
            // 100 characters at two bytes each is 200 bytes, past one segment's 140, so the
            // encoding stays SEVEN_BIT.
            m.setEncoding(SmsMessage.SIXTEEN_BIT);
            fail("200 bytes of UCS2");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(SmsMessage.SEVEN_BIT, m.getEncoding());
        m.setText(chars(158));
        try {
            // 158 septets fit one segment alone but not with a port header, so the port stays -1.
            m.setDestinationPort(5000);
            fail("port header past one segment");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(-1, m.getDestinationPort());
        try {
            // The refused indicator leaves the count for type 2 at -1 and no types set.
            m.setMessageWaitingIndicator(2, 1, true);
            fail("indicator past one segment");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(-1, m.getMessageWaitingCount(2));
        assertEquals(0, m.getMessageWaitingTypes().length);
    }

    @Test
    public void maximumSegmentCountRules() throws Exception {
        TextMessageImpl m = new TextMessageImpl();
        m.setText(chars(161));
        try {
            // The text already needs two segments, so a maximum of 1 is refused, while 2 is
            // accepted.
            m.setMaxSegmentCount(1);
            fail("below the current count");
        } catch (MessageSizeExceededException e) {
        }
        m.setMaxSegmentCount(2);
        for (int i = 0; i < 2; i++) {
            try {
                // 0 and 256 are both refused as out of range, with InvalidArgumentException rather
                // than a size error.
                m.setMaxSegmentCount(i == 0 ? 0 : 256);
                fail("out of range");
            } catch (InvalidArgumentException e) {
            }
        }
    }

    @Test
    public void binarySizes() throws Exception {
        BinaryMessageImpl m = new BinaryMessageImpl();
        // 140 bytes fit one segment and 141 need two.
        m.setContent(new byte[140]);
        assertEquals(1, m.getSegmentCount());
        m.setContent(new byte[141]);
        assertEquals(2, m.getSegmentCount());
        m.setContent(new byte[200]);
        // 212 = 200 content bytes + 2 segments × (1 header length byte + 5 concatenation bytes).
        assertEquals(212, m.getSize());
        m.setDestinationPort(5000);
        // 1 header length byte + 6 port bytes + 5 concatenation bytes in each of two segments
        assertEquals(224, m.getSize());

        m.setMaxSegmentCount(2);
        try {
            // 300 bytes would need more than two segments, so the 200-byte content is kept.
            m.setContent(new byte[300]);
            fail("past two segments");
        } catch (MessageSizeExceededException e) {
        }
        assertEquals(200, m.getContent().length);
        // Values just outside the accepted security header range on either side.
        int[] invalid = {0x6f, 0x80};
        for (int i = 0; i < invalid.length; i++) {
            try {
                m.setSecurityHeaderIndicator(invalid[i]);
                fail("security header " + invalid[i]);
            } catch (InvalidArgumentException e) {
            }
        }
        try {
            // Binary messages refuse SEVEN_BIT as an encoding.
            m.setEncoding(SmsMessage.SEVEN_BIT);
            fail("binary is 8 bit");
        } catch (InvalidArgumentException e) {
        }
    }
}
