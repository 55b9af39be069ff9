/*
 * Tracks which numbered packets of a multi-packet contact response have arrived, and collects the
 * parsed entries. Packets are numbered from 1 and stored at index number - 1 in receivedPacket.
 * The total must be set before the tracking array is created, and the array must exist before
 * missing packets are asked for. The lock object is provided for callers to synchronise on.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import com.elvalio.itelmobiledialer.util.Log;

import java.util.ArrayList;

public class ContactUtil {
    public boolean isTotalPacketCountReceived ;
    public int totalPacketCount;
    public int lastSeenMaxPacketSequence ;
    public boolean  receivedPacket[];
    public ArrayList<ContactEntry> mContactEntries;
    public final Object lock = new Object();

    public ContactUtil()
    {
        isTotalPacketCountReceived = false;
        lastSeenMaxPacketSequence = 0;
        totalPacketCount = 0;
        mContactEntries = new ArrayList<ContactEntry>();
    }

    /**
     * Allocates the tracking array only on the first call, sized by the current totalPacketCount.
     * Later changes to the total do not resize it, and calling before setTotalPacketCount gives an
     * array of length 0.
     */
    public void initReceivedPacketArray()
    {
       if(receivedPacket !=null)return;

        Log.v("ContactUtil", "--------ContactUtil---------- "+totalPacketCount+" ------------------");
        receivedPacket = new boolean[totalPacketCount];
    }
    public void setTotalPacketCount(int totalPacketCount) {
        this.totalPacketCount = totalPacketCount;
        this.isTotalPacketCountReceived = true;
    }

    /**
     * Returns, in ascending order, every 1-based sequence not marked as received. For example, a
     * total of 4 with indices 0 and 2 set gives [2, 4]. Requires initReceivedPacketArray to have
     * run with the same total.
     */
    public ArrayList<Integer> getMissingPacketSequence()
    {
        ArrayList<Integer> missingPacketSequences =  new ArrayList<>();
        for (int i=0;i<totalPacketCount;i++)
        {
            if(receivedPacket[i] == false)missingPacketSequences.add(i+1);
        }
        return missingPacketSequences;
    }
}
