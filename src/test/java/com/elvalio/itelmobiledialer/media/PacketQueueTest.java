package com.elvalio.itelmobiledialer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketQueueTest {
    @Test
    public void duplicatesAreSeenByTheirSlot() {
        PacketQueue q = new PacketQueue(100, 10);
        assertTrue(q.isUniqueSequence(5));
        assertFalse(q.isUniqueSequence(5));
        assertTrue(q.isUniqueSequence(105));
        assertTrue(q.isUniqueSequence(5));
        q.reset();
        assertTrue(q.isUniqueSequence(5));
    }

    @Test
    public void reorderSortsTheSlotsTheReaderWillTake() {
        PacketQueue q = new PacketQueue(8, 10);
        int[] seq = {3, 1, 2};
        for (int s : seq) q.enqueue().setSequenceNo(s);
        q.reorder();
        // the reader starts on the untouched slot before the first one handed out (a new Packet has
        // sequence -1), and the newest slot waits for the next enqueue
        assertEquals(-1, q.dequeue().getSequenceNo());
        assertEquals(1, q.dequeue().getSequenceNo());
        assertEquals(3, q.dequeue().getSequenceNo());
        assertTrue(q.isEmpty());
    }

    @Test
    public void aFullRingDropsItsOldestPacketNotAllOfThem() {
        PacketQueue q = new PacketQueue(4, 10);
        for (int s = 1; s <= 4; s++) q.enqueue().setSequenceNo(s);
        assertFalse(q.isEmpty());
        assertEquals(2, q.dequeue().getSequenceNo());
        assertEquals(3, q.dequeue().getSequenceNo());
    }
}
