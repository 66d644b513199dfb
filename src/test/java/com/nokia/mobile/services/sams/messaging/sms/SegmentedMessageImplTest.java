/*
 * Checks how SegmentedMessageImpl maintains user data header elements across the segments it
 * stores. Element 0 holds the reference, total and sequence number, and exists only when there is
 * more than one segment. Element 5 holds the ports, which are taken from the first segment and
 * rewritten in every segment by setDestinationPort. The security header element is taken from the
 * first segment, kept only there, and replaced by setSecurityHeaderIndicator. The last test shows
 * that addSegment stores a copy and that getSegment returns that stored object.
 */
package com.nokia.mobile.services.sams.messaging.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.sams.messaging.sms.Segment;
import javax.sams.messaging.sms.UdhElement;

import org.junit.Test;

/**
 * The concatenation, port and security elements that SegmentedMessageImpl keeps in its segments.
 */
public class SegmentedMessageImplTest {

    /**
     * Returns the data of the first element with the given id, or null when the segment has none.
     */
    private static byte[] data(Segment segment, int id) {
        UdhElement[] elements = segment.getUserDataHeaders((byte) id);
        return (elements == null) ? null : elements[0].getData();
    }

    @Test
    public void concatenationFollowsAddAndRemove() throws Exception {
        SegmentedMessageImpl m = new SegmentedMessageImpl();
        // refId is read directly so the expected element 0 bytes can be built.
        byte ref = m.refId;
        m.addSegment(m.createSegment());
        // A lone segment carries no element 0.
        assertNull(data(m.getSegment(0), 0));
        m.addSegment(m.createSegment());
        m.addSegment(m.createSegment());
        for (int i = 0; i < 3; i++) {
            // Each segment carries {reference, total 3, its 1-based position}.
            assertArrayEquals(new byte[] {ref, 3, (byte) (i + 1)}, data(m.getSegment(i), 0));
        }
        m.removeSegment(1);
        // Removing the middle segment renumbers the rest to total 2 with positions 1 and 2.
        assertArrayEquals(new byte[] {ref, 2, 1}, data(m.getSegment(0), 0));
        assertArrayEquals(new byte[] {ref, 2, 2}, data(m.getSegment(1), 0));
        m.removeSegment(0);
        assertEquals(1, m.getSegmentCount());
        // Back at one segment, element 0 is removed again.
        assertNull(data(m.getSegment(0), 0));
    }

    @Test
    public void portsAndSecurityHeader() throws Exception {
        SegmentedMessageImpl m = new SegmentedMessageImpl();
        Segment first = m.createSegment();
        first.addUserDataHeader(new UdhElement((byte) 5, new byte[] {0x0b, (byte) 0x84, 0, 80}));
        first.addUserDataHeader(new UdhElement((byte) 0x71, new byte[0]));
        m.addSegment(first);
        // the first segment's elements give the message its ports and security header
        assertEquals(2948, m.getDestinationPort());
        assertEquals(80, m.getOriginatorPort());
        // The indicator is the element id 0x71 itself, carried with empty data.
        assertEquals(0x71, m.getSecurityHeaderIndicator());

        Segment second = m.createSegment();
        second.addUserDataHeader(new UdhElement((byte) 0x72, new byte[0]));
        m.addSegment(second);
        // The second segment received the first segment's port element, and its own 0x72 element
        // was dropped.
        assertArrayEquals(new byte[] {0x0b, (byte) 0x84, 0, 80}, data(m.getSegment(1), 5));
        assertNull(data(m.getSegment(1), 0x72));

        m.setDestinationPort(9200);
        for (int i = 0; i < 2; i++) {
            // 9200 is 0x23f0 and is written into both segments, while the originator bytes 0, 80
            // are kept.
            assertArrayEquals(new byte[] {0x23, (byte) 0xf0, 0, 80}, data(m.getSegment(i), 5));
        }
        m.setSecurityHeaderIndicator(0x73);
        // The new indicator replaces 0x71 on the first segment only.
        assertArrayEquals(new byte[0], data(m.getSegment(0), 0x73));
        assertNull(data(m.getSegment(0), 0x71));
        assertNull(data(m.getSegment(1), 0x73));

        // 0x7f is a security header like the others
        m.setSecurityHeaderIndicator(0x7f);
        Segment third = m.createSegment();
        third.addUserDataHeader(new UdhElement((byte) 0x7f, new byte[0]));
        m.addSegment(third);
        // The 0x7f element on a later segment is dropped like other security elements, yet third
        // itself keeps it because m stored a copy, so other takes 0x7f as its indicator.
        assertNull(data(m.getSegment(2), 0x7f));
        SegmentedMessageImpl other = new SegmentedMessageImpl();
        other.addSegment(third);
        assertEquals(0x7f, other.getSecurityHeaderIndicator());
    }

    @Test
    public void segmentSizeAndCopies() throws Exception {
        SegmentedMessageImpl m = new SegmentedMessageImpl();
        Segment segment = m.createSegment();
        segment.setContent(new byte[10]);
        segment.setContent(null);
        // Setting null content after ten bytes leaves a size of 0.
        assertEquals(0, segment.getSize());

        // the stored copy's elements are its own
        segment.addUserDataHeader(new UdhElement((byte) 0x0a, new byte[] {0, 1, 2, 3}));
        m.addSegment(segment);
        // getSegment returns the stored copy itself, so this element lands there and not in
        // segment: 1 element against 2.
        m.getSegment(0).addUserDataHeader(new UdhElement((byte) 0x0a, new byte[] {4, 5, 6, 7}));
        assertEquals(1, segment.getUserDataHeaders((byte) 0x0a).length);
        assertEquals(2, m.getSegment(0).getUserDataHeaders((byte) 0x0a).length);
    }
}
