/*
 * Jitter buffer that keeps packets in ascending sequence order in a PriorityQueue, with a size
 * bound, a blocking dequeue and a duplicate-sequence table whose size may differ from the queue's.
 */
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.util.Log;

import java.io.Serializable;
import java.util.Comparator;
import java.util.PriorityQueue;

public class PriorityPacketQueue implements Serializable {
    private static final long serialVersionUID = -7652859439130948553L;
    private int[] seqList;
    private PriorityQueue<Packet> queue;

    private int size;
    private int duplicateSize;

    private int jitter;
    private boolean waiting;


    public PriorityPacketQueue(int size, int packetSize) {

        this.size = size;
        this.duplicateSize = size;
        seqList = new int[duplicateSize];

        queue =
                new PriorityQueue<Packet>(size, new Comparator<Packet>() {
                    @Override
                    public int compare(Packet lhs, Packet rhs) {
                        // Plain integer order, so 0 sorts ahead of 65535.
                        return lhs.getSequenceNo() - rhs.getSequenceNo();
                    }
                });

        jitter = 1;
        waiting = false;
    }

    public PriorityPacketQueue(int size, int duplicateSize, int packetSize, int jitter) {

        this.size = size;
        this.duplicateSize = duplicateSize;
        seqList = new int[duplicateSize];

        queue =
                new PriorityQueue<Packet>(size, new Comparator<Packet>() {
                    @Override
                    public int compare(Packet lhs, Packet rhs) {
                        return lhs.getSequenceNo() - rhs.getSequenceNo();
                    }
                });

        // Jitter above size is capped at size minus one; size 10 and jitter 15 give 9.
        if (jitter > size) this.jitter = size - 1;
        else this.jitter = jitter;
        waiting = false;

        Log.d("PriorityPacketQueue", "initializing queue with size: " + size + " and jitter: " + this.jitter);
    }

    /**
     * Waits once when empty; poll returns null if it wakes with the queue still empty, and an
     * interrupt is only logged.
     */
    public synchronized Packet dequeue() throws Exception{

        Packet p;

        if (isEmpty()) {
            waiting = true;
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        p = queue.poll();

        return p;
    }

    public synchronized void enqueue(Packet packet) throws Exception{

        // The check runs before the add, so with jitter 3 the enqueue that finds 3 queued
        // notifies, and the reader, needing the lock back, first sees 4.
        if (waiting && !isEmpty() && shouldNotify(jitter)) {
            waiting = false;
            notify();
        }

        // When full, remove drops the head, the lowest sequence number, to make room.
        if (isFull()) {
            queue.remove();
        }

        queue.add(packet);
    }

    public synchronized void addToTail(Packet p) throws Exception {

        enqueue(p);
    }


    public boolean isUniqueSequence(int sequenceNumber) {

        int index = sequenceNumber % seqList.length;

        if (seqList[index] == sequenceNumber) return false;
        else seqList[index] = sequenceNumber;

        return true;
    }

    public boolean shouldNotify(int n) {

        return queue.size() >= n;
    }

    public boolean isEmpty() {
        return queue.size() == 0;
    }

    public boolean isFull() {

        return queue.size() >= size;
    }

    /**
     * Clears both the duplicate table and the queue under the lock.
     */
    public synchronized void reset() {

        for (int i = 0; i < seqList.length; i++) seqList[i] = 0;

        queue.clear();

    }

    public int getSize() {
        return queue.size();
    }


}
