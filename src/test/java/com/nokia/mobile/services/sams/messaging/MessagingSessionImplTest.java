/*
 * Checks how calculateCombinedStatus folds several per-receiver status codes into one, using a
 * session opened through Collector. The expected values fix a ranking: 8 beats 2 and 1, 64 beats
 * 1, 2 beats 256, and 256 beats 512.
 */
package com.nokia.mobile.services.sams.messaging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagingSessionImplTest {

    @Test
    public void combinedStatusTakesTheMostSignificantCode() throws Exception {
        MessagingSessionImpl session = (MessagingSessionImpl) Collector.open("sms", "358400000701", true);
        try {
            assertEquals(8, session.calculateCombinedStatus(new int[] {2, 8, 1}));
            assertEquals(64, session.calculateCombinedStatus(new int[] {1, 64}));
            assertEquals(2, session.calculateCombinedStatus(new int[] {256, 2}));
            assertEquals(256, session.calculateCombinedStatus(new int[] {512, 256}));
            assertEquals(2, session.calculateCombinedStatus(new int[] {3, 2}));
            // {3, 5} gives 1, as the empty array below does, while {3, 2} gives 2, so neither 3
            // nor 5 wins over anything here.
            assertEquals(1, session.calculateCombinedStatus(new int[] {3, 5}));
            assertEquals(1, session.calculateCombinedStatus(new int[0]));
        } finally {
            session.close();
        }
    }
}
