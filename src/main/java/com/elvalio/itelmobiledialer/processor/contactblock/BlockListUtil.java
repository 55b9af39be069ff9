/*
 * Holds state for a sequence-numbered packet exchange in public fields, along with a set of
 * contact strings and a nonce string. Its only logic finds sequence numbers that are missing below
 * the current maximum.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

public class BlockListUtil {

    public boolean hasReceivedAnyPacket;

    public int maxPacketSequence;
    public int currentMaxPacketSequence;
    public TreeSet<Integer> packetSequence;
    public HashSet<String> blockedContacts;
    /**
     * The constructor leaves this null.
     */
    public String blockRequestNonce;

    public BlockListUtil()
    {
        hasReceivedAnyPacket = false;
        maxPacketSequence = 0;
        currentMaxPacketSequence = 0;
        packetSequence = new TreeSet<Integer>();
        blockedContacts = new HashSet<String>();
    }

    /**
     * Returns, in ascending order, each number from 1 up to currentMaxPacketSequence - 1 that is
     * not in packetSequence. The maximum itself is never checked. For example, a maximum of 5 with
     * {1, 3} gives [2, 4]; a maximum of 0 or 1 gives an empty list.
     */
    public ArrayList<Integer> getMissingPacketSequences()
    {
        ArrayList<Integer> sequence = new ArrayList<>();
        for(int i = 1 ;i < currentMaxPacketSequence ;i++){
            if(!packetSequence.contains(i))
            {
                sequence.add(i);
            }
        }
        return sequence;
    }

}
