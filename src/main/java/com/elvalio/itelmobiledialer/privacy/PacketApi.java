/*
 * Sends prebuilt byte packets as UDP datagrams without blocking the caller. makeRequest starts a
 * new thread whose PackMan wraps the packet bytes and hands them to the SIPProvider, addressed to
 * its autoSignUpAddress. getAccess creates the single instance together with its logger.
 * updateSipProvider must have set the provider before any packet is sent.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.net.DatagramPacket;

public class PacketApi {

    public static final int CONNECTION_TIMEOUT_IN_MILLS = 1000 * 30;
    public static final int READ_TIMEOUT_IN_MILLS = 1000 * 30;

    private static PacketApi packetApi = null;
    private static TaggedLogger logger;
    private SIPProvider sipProvider;

    public static PacketApi getAccess() {
        if (null == packetApi) {
            logger = new TaggedLogger("iftaApiLog");
            packetApi = new PacketApi();
        }
        return packetApi;
    }

    public void makeRequest(byte[] packet, int packetLengthUsed) {
        logger.log("Packet api is making request with packet length = " + packetLengthUsed);
        // One new thread per request; the array is kept by reference, so the caller should not
        // change it after this call.
        Thread thread = new Thread(new PackMan(packet, packetLengthUsed));
        thread.start();
    }

    public void updateSipProvider(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    private class PackMan implements Runnable {

        private byte[] packet;
        private int packetLengthUsed;

        public PackMan(byte[] packet, int packetLengthUsed) {
            this.packet = packet;
            this.packetLengthUsed = packetLengthUsed;
        }

        @Override
        public void run() {
            // Only the first packetLengthUsed bytes of the array are sent.
            DatagramPacket outDatagramPacket = new DatagramPacket(packet, packetLengthUsed);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        }
    }
}
