/*
 * Runs a per-call UDP receive loop that reads datagrams from the current socket and passes each
 * one to the MediaDataRecv, unless a hold flag is set. While the media info's RBT flag is on, the
 * loop instead keeps calling the player's playRBT. A new thread starts paused and with whatever
 * socket it was given. It blocks on its own monitor until resumeReceiving supplies a socket and
 * notifies it. Other threads control it through the shared paused, mSocket and running fields;
 * closeReceiver ends the loop.
 */
package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receives media packets from a datagram socket and hands them to a {@link MediaDataRecv}.
 * <p/>
 * This thread can be paused/resumed by {@link #pauseReceiving()}
 * {@link #resumeReceiving(DatagramSocket)} and the internal data packet
 * receiving doesn't have any timeout. The pause/resume fields are used to
 * stop/startup the thread from external.
 */
public class ReceiverThread extends Thread {
    /**
     * Read by the socket manager to choose between resumeReceiving and swapping mSocket directly.
     */
    public volatile boolean paused;
    /**
     * Public and replaced from other threads; run reads it fresh on each loop pass, so a swapped
     * socket takes effect on the next receive.
     */
    public DatagramSocket mSocket = null;
    private volatile boolean running;
    private SIPProvider sipProvider;
    private MediaDataPlayer playerThread;
    private MediaDataRecv receiver;
    /**
     * Counts datagrams since the last resume; it only appears in the error log.
     */
    private int receivedPacket = 0;
    /**
     * Gives each thread a distinct name, e.g. ReceiverThread_0, then ReceiverThread_1.
     */
    static int threadCount = 0;

    public ReceiverThread(SIPProvider sipProvider, MediaDataPlayer playerThread,
                          MediaDataRecv receiver, DatagramSocket soc) {
        super("ReceiverThread_" + threadCount++);
        this.mSocket = soc;
        this.sipProvider = sipProvider;
        this.playerThread = playerThread;
        this.receiver = receiver;
        this.running = true;
        // Starting paused makes run wait until resumeReceiving is called, even if a socket was
        // passed in.
        this.paused = true;
        Log.d(getName(), "Receiver created for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
    }

    /**
     * Pause the whole receiver.
     */
    public void pauseReceiving() {
        this.paused = true;
        Log.w(getName(), "pauseReceiving() for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
    }

    /**
     * Resume the receiver on the provided socket.
     *
     * @param soc socket to receive from; ignored if null
     */
    public void resumeReceiving(DatagramSocket soc) {
        // A null socket leaves the paused state unchanged, so a waiting thread stays asleep.
        if (soc == null)
            return;
        this.paused = false;
        mSocket = soc;
        Log.w(getName(), "resumeReceiving called with " + mSocket.getLocalSocketAddress()
                + " for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
        // The wait side re-checks paused under the same lock, so this notify cannot be missed.
        // Because paused is cleared before entering the block, either the waiter sees it false or
        // it is already waiting when notify runs.
        synchronized (this) {
            notify();
        }
        receivedPacket = 0;
    }

    public void run() {
        this.running = true;
        // 1600 bytes is the largest datagram accepted; longer ones are cut to this length by
        // receive.
        byte buffer[] = new byte[1600];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        Log.i(getName(), "Receiver started : " + getName());

        while (running) {
            Log.d(getName(), "receiver.mediaInfo.playRBTFlag: " + receiver.mediaInfo.playRBTFlag
                    + " for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
            // RBT playback takes priority over receiving; the 5 ms sleep keeps this branch from
            // spinning flat out.
            if (receiver.mediaInfo.playRBTFlag) {
                Log.i(getName(), "Play RBT");
                playerThread.playRBT();
                Log.i(getName(), "Play RBT Done");
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            else if (paused || mSocket == null || mSocket.isClosed()) {
            /*
             * If the receiver is paused it has to be resumed by
             * resumeReceiving(socket) !
             */
                try {
                    Log.i(getName(), "Going to wait for " + receiver.mediaInfo.callParameters.inviteCallIDStr);
                    synchronized (this) {
                        // The condition is checked again inside the lock, because resumeReceiving
                        // may have run since the unsynchronized check. After waking, an interrupt
                        // or any other exception just logs, and the loop goes on to receive.
                        if (paused || mSocket == null || mSocket.isClosed())
                            wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(getName(), "Receiver crashed while resuming: " + e);
                }
                Log.i(getName(), "Receiver resumed");
                if (receiver.mediaInfo.playRBTFlag) {
                    continue;
                }
            }
            // receive shrinks the packet length to the last datagram's size, so the full buffer is
            // restored before each read.
            packet.setData(buffer);
            try {
                if (mSocket != null) {
                    Log.i(getName(), "Going to receive data from : "
                            + mSocket.getLocalSocketAddress() + " for "
                            + receiver.mediaInfo.callParameters.inviteCallIDStr);
                    mSocket.receive(packet);
                    Log.i(getName(), "receiving data Length: " + packet.getLength() + " for: "
                            + receiver.mediaInfo.callParameters.inviteCallIDStr + " to local port: "
                            + mSocket.getLocalPort() + " from: " + packet.getSocketAddress());
                    receivedPacket++;
                    // Packets still arrive while on hold, from either the per-call flag or the
                    // global one, but they are read and dropped.
                    if (!receiver.mediaInfo.getSendHoldFlag() && !SIPProvider.sendHoldFlag)
                        receiver.processMediaData(packet);
                    continue;
                }
            } catch (Exception e) {
                Log.e(getName(),
                        "ReceivedPacket: " + receivedPacket + " Exception reading data for "
                                + receiver.mediaInfo.callParameters.inviteCallIDStr + "\n Port was: "
                                + mSocket.getLocalPort(), e);
                // A closed socket or a closeReceiver call ends up here; otherwise the error is
                // logged and the loop retries.
                if (running == false) {
                    break;
                }
            }
        }
    }

    public void closeReceiver() {
        Log.d(getName(), "Requested for closing..");
        // Clearing running stops the loop at its next check. Interrupt wakes a thread blocked in
        // wait, while a blocked receive returns once its socket is closed.
        running = false;
        interrupt();
    }

}
