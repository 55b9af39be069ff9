/*
 * Same packet tracking as ContactUtil, with a received-packet counter and the ability to travel
 * through an Android Parcel. The lock object is final and not written to the Parcel, so each
 * rebuilt instance gets a fresh one. Missing packets are reported only below the highest packet
 * already received.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchContactUtil implements Parcelable {

    public boolean isTotalPacketCountReceived;
    public int totalPacketCount;
    public int lastSeenMaxPacketSequence;
    public boolean receivedPacket[];
    public ArrayList<ContactEntry> mSearchContactEntries;
    public int receivedPacketCount;
    public final Object lock = new Object();

    public SearchContactUtil()
    {
        isTotalPacketCountReceived = false;
        lastSeenMaxPacketSequence = 0;
        totalPacketCount = 0;
        receivedPacketCount = 0;
        mSearchContactEntries = new ArrayList<ContactEntry>();
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. A null receivedPacket survives
     * the round trip as null, because Android's boolean array methods encode null.
     */
    protected SearchContactUtil(Parcel in) {
        totalPacketCount = in.readInt();
        receivedPacket = in.createBooleanArray();
        isTotalPacketCountReceived = in.readByte() != 0;
        lastSeenMaxPacketSequence = in.readInt();
        receivedPacketCount = in.readInt();
        mSearchContactEntries = in.createTypedArrayList(ContactEntry.CREATOR);
    }

    public static final Creator<SearchContactUtil> CREATOR = new Creator<SearchContactUtil>() {
        @Override
        public SearchContactUtil createFromParcel(Parcel in) {
            return new SearchContactUtil(in);
        }

        @Override
        public SearchContactUtil[] newArray(int size) {
            return new SearchContactUtil[size];
        }
    };

    /**
     * Creates the tracking array once, sized by totalPacketCount at the time of the call. A later
     * total change does not resize it.
     */
    public void initReceivedPacketArray()
    {
        if (receivedPacket != null) return;

        receivedPacket = new boolean[totalPacketCount];
    }

    public void setTotalPacketCount(int totalPacketCount) {
        this.totalPacketCount = totalPacketCount;
        this.isTotalPacketCountReceived = true;
    }

    /**
     * Scans from the highest index down and only starts reporting gaps once a received packet is
     * seen. Trailing packets that have not arrived are not listed, and results come in descending
     * order. For example, a total of 5 with indices 0 and 2 received yields [2].
     */
    public ArrayList<Integer> getMissingPacketSequence()
    {
        ArrayList<Integer> missingPacketSequences =  new ArrayList<>();
        boolean isPakcetFound = false;
        for (int i=totalPacketCount-1;i>=0;i--)
        {
            if(receivedPacket[i]){isPakcetFound = true;}

            if(receivedPacket[i] == false && isPakcetFound){missingPacketSequences.add(i+1);}
        }
        return missingPacketSequences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalPacketCount);
        dest.writeBooleanArray(receivedPacket);
        // The boolean is stored as one byte, 1 or 0, and read back by comparing against 0.
        dest.writeByte((byte) (isTotalPacketCountReceived ? 1 : 0));
        dest.writeInt(lastSeenMaxPacketSequence);
        dest.writeInt(receivedPacketCount);
        dest.writeTypedList(mSearchContactEntries);
    }
}
