/*
 * Tests MmsMessageImpl without a session. It covers content parts with unique ids, a presentation
 * id that must name an existing part, the Type derived from both, and the receiver lists kept for
 * each receiver kind.
 */
package com.nokia.mobile.services.sams.messaging.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.sams.Address;
import javax.sams.InvalidArgumentException;
import javax.sams.NotSupportedException;
import javax.sams.messaging.mms.ContentPart;
import javax.sams.messaging.mms.MmsAddress;

import org.junit.Test;

public class MmsMessageImplTest {

    /**
     * Builds a one-byte part with no location or encoding; only its id and type matter to these
     * rules.
     */
    private static ContentPart part(String id, String type) throws Exception {
        return new ContentPart(new byte[] {1}, type, id, null, null);
    }

    @Test
    public void contentAndTypeRules() throws Exception {
        MmsMessageImpl m = new MmsMessageImpl();
        try {
            m.setPresentationId("smil");
            fail("no part yet");
        } catch (InvalidArgumentException e) {
        }
        m.addContent(part("text", "text/plain"));
        assertEquals("Multipart/Mixed", m.getType());
        try {
            // The duplicate add is refused, and the count of 1 below shows it left no second part
            // behind.
            m.addContent(part("text", "text/plain"));
            fail("duplicate content id");
        } catch (InvalidArgumentException e) {
        }
        assertEquals(1, m.getContentCount());
        try {
            // A presentation id must name an existing part, so it fails both before any part
            // exists and with an unknown id.
            m.setPresentationId("smil");
            fail("no such part");
        } catch (InvalidArgumentException e) {
        }
        m.setPresentationId("text");
        // Naming a part as the presentation turns the type from Multipart/Mixed into
        // Multipart/Related.
        assertEquals("Multipart/Related", m.getType());
        try {
            m.removeContent("none");
            fail("no such part");
        } catch (InvalidArgumentException e) {
        }

        // without a presentation id, the first part's type decides, case-sensitively
        m.setPresentationId(null);
        m.setContents(new ContentPart[] {part("s", "application/smil"), part("t", "text/plain")});
        assertEquals("Multipart/Related", m.getType());
        // setContents replaces every part; "application/SMIL" differs from the smil type only in
        // case, so the type falls back to Mixed.
        m.setContents(new ContentPart[] {part("s", "application/SMIL")});
        assertEquals("Multipart/Mixed", m.getType());
    }

    @Test
    public void receiverKinds() throws Exception {
        MmsMessageImpl m = new MmsMessageImpl();
        MmsAddress to = new MmsAddress(Address.ADDRESS_TYPE_EMAIL, "to@x");
        MmsAddress bcc = new MmsAddress(Address.ADDRESS_TYPE_EMAIL, "bcc@x");
        // BCC is set before TO, yet getAllReceivers lists it second, so the order there does not
        // follow insertion.
        m.setReceivers(MmsMessageImpl.BCC_ADDRESS, new MmsAddress[] {bcc});
        // A plain Address array is stored as the TO list and compares equal to an MmsAddress with
        // the same type and value.
        m.setReceivers(new Address[] {new Address(Address.ADDRESS_TYPE_EMAIL, "to@x")});
        assertEquals(to, m.getReceivers(MmsMessageImpl.TO_ADDRESS)[0]);
        MmsAddress[] all = m.getAllReceivers();
        assertEquals(2, all.length);
        assertEquals(bcc, all[1]);
        try {
            // Kind 4 is refused by both methods, with InvalidArgumentException on set and
            // NotSupportedException on get.
            m.setReceivers(4, new MmsAddress[] {to});
            fail("receiver type 4");
        } catch (InvalidArgumentException e) {
        }
        try {
            m.getReceivers(4);
            fail("receiver type 4");
        } catch (NotSupportedException e) {
        }
    }
}
