/*
 * Fixed-size ring of preallocated Packets with a blocking reader. A producer calls enqueue to
 * claim the next slot and fill it in place, dequeue waits on the monitor until data arrives, and
 * enqueue wakes it once jitter packets are counted. A separate sequence table filters duplicates.
 */
package com.elvalio.itelmobiledialer.media;

import java.io.Serializable;

public class PacketQueue implements Serializable {
    private static final long serialVersionUID = -7652859439130948553L;
    private int[] seqList;
    private Packet[] queue;

    private int firstIndex;
    private int lastIndex;
    private int size;

    private int jitter;
    private boolean waiting;


    public PacketQueue(int size, int packetSize) {
        this.size = size;
        seqList = new int[size];
        queue = new Packet[size];
        for(int i = 0; i < size; i++)
            queue[i] = new Packet(packetSize);
        this.lastIndex = 0;
        this.firstIndex = 0;
        jitter = 1;
        waiting = false;
    }

    public PacketQueue(int size, int packetSize, int jitter) {
        this.size = size;
        seqList = new int[size];
        queue = new Packet[size];
        for(int i = 0; i < size; i++)
            queue[i] = new Packet(packetSize);
        this.lastIndex = 0;
        this.firstIndex = 0;
        this.jitter = jitter;
        waiting = false;
    }

    /**
     * Blocks while empty; on interrupt it restores the interrupt flag and returns null.
     */
    public synchronized Packet dequeue(){

        while(isEmpty()) {
            waiting = true;
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }
        }

        Packet p = queue[firstIndex];
        firstIndex = (firstIndex + 1) % size;
        return p;
    }

    /**
     * Advances the tail and returns that slot's packet for the caller to fill; when the ring is
     * full the head also advances, dropping the oldest entry.
     */
    public synchronized Packet enqueue(){
        lastIndex = (lastIndex + 1) % size;

        if(waiting && !isEmpty() && shouldNotify(jitter)) {
            waiting = false;
            notify();
        }

        if(isFull())
        {
            firstIndex = (firstIndex + 1) % size;
        }


        return queue[lastIndex];
    }

    /**
     * Steps the head back and stores p there, so it is the next packet dequeued.
     */
    public synchronized void addToTail(Packet p) {
        firstIndex = (firstIndex - 1 + size) % size ;

        if(waiting && !isEmpty()) {
            waiting = false;
            notify();
        }

        queue[firstIndex] = p;
    }

    public synchronized void deleteLast() {
        lastIndex = (lastIndex - 1 + size) % size ;
    }

    /**
     * One bubble pass from head to tail swapping adjacent packets out of sequence order; any
     * packet moves at most one place earlier per call.
     */
    public synchronized void reorder() {

        for (int pos = firstIndex; (lastIndex > firstIndex && pos < (lastIndex -1)) || (lastIndex < firstIndex && pos < (lastIndex + size - 1)); pos++) {

            int i = pos % size, j = (pos + 1) % size;

            if (queue[i].getSequenceNo() > queue[j].getSequenceNo()) {
                swap(i,j);
            }
        }
    }

    private void swap(int i, int j) {

        Packet temp = queue[i];
        queue[i] = queue[j];
        queue[j] = temp;

    }


    /**
     * Direct-mapped by sequence modulo size: a number equal to its slot's value is a duplicate,
     * otherwise it takes the slot. With size 100, a second 205 is rejected, but 305 overwrites
     * slot 5.
     */
    public boolean isUniqueSequence(int sequenceNumber) {

        int index = sequenceNumber % size;

        if(seqList[index] == sequenceNumber) return false;
        else seqList[index] = sequenceNumber;

        return true;
    }

    public boolean shouldNotify(int n) {

        return (((lastIndex - firstIndex + size) % size ) >= n);

    }

    public boolean isEmpty() {
        return lastIndex == firstIndex;
    }

    public boolean isFull() {
        int diff = lastIndex - firstIndex;
        return  diff == -1 || diff == size -1;
    }

    /**
     * Clears only the sequence table; queued packets and indices stay.
     */
    public void reset() {
        for(int i = 0; i < seqList.length; i++) seqList[i] = 0;
    }


}
