/*
 * Tracks one pending key lookup for a buddy or a group and retries it on a background thread. The
 * receiver thread writes the inner response fields and the runnable reads them, which is why they
 * are volatile. Each runnable sleeps RETRY_DELAY before each of at most MAX_RETRY_COUNT attempts.
 * While no nonce is known it sends a nonce request; once a nonce is set it sends a public key
 * request. It stops when key data is present or on an exception. Afterwards it removes its thread
 * entry and its helper registration, both keyed by buddy or group id.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import java.net.DatagramPacket;

public class E2ERequestRetryHelper {
    public String buddy = null;
    public String groupId = null;

    /**
     * Holds the latest server answers. A null field means that part has not arrived yet.
     */
    private class Response {
        public volatile String nonce = null;
        public volatile String publicKey = null;
        public volatile String seed = null;
        public volatile String groupPrivateKey = null;
    }

    private Response response = new Response();

    public E2ERequestRetryHelper(String buddy, String groupId) {
        this.buddy = buddy;
        this.groupId = groupId;
    }

    /**
     * The runnables send a public key request instead of a nonce request only after this has set a
     * non-null nonce.
     */
    public void setNonce(String nonce) {
        this.response.nonce = nonce;
    }

    public void setPublicKeyAndSeed(String publicKey, String seed) {
        this.response.publicKey = publicKey;
        this.response.seed = seed;
    }

    public void setPublicKeySeedAndPrivateKey(String publicKey, String seed, String groupPrivateKey) {
        this.response.publicKey = publicKey;
        this.response.seed = seed;
        this.response.groupPrivateKey = groupPrivateKey;
    }

    public class FetchMissingDataRunnableForBuddy implements Runnable {
        @Override
        public void run() {
            boolean error = true;
            // The loop ends when error becomes false or the count is used up. With a count of 3
            // there are at most three sleeps and three sends, and the first send comes one delay
            // after the thread starts.
            for (int i = 0; i < E2EConstants.MAX_RETRY_COUNT && error; i++) {
                try {
                    // Sleeping first gives the receiver time to answer the original request. An
                    // interrupt during this sleep throws InterruptedException.
                    Thread.sleep(E2EConstants.RETRY_DELAY);

                    if (response.nonce == null) {
                        // The builder returns how many bytes it wrote into the 1000-byte buffer,
                        // and the packet is limited to that length.
                        byte[] requestPacketBuffer = new byte[1000];
                        int bpacketLen = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForBuddy(requestPacketBuffer, buddy);

                        DatagramPacket posPkt = new DatagramPacket(requestPacketBuffer, bpacketLen);
                        // Requests go to the provider's autoSignUpAddress through
                        // sendSignupPacket.
                        posPkt.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(posPkt);
                    } else if (response.publicKey == null && response.seed == null) {
                        byte[] requestPacketBuffer = new byte[1000];
                        int bpacketLen = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForBuddy(requestPacketBuffer, response.nonce, buddy);

                        DatagramPacket posPkt = new DatagramPacket(requestPacketBuffer, bpacketLen);
                        posPkt.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(posPkt);
                    } else {
                        error = false;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = false;
                }
            }

            // Cleanup runs once the loop ends. The thread entry is removed here, and the receiver
            // may also remove it after interrupting.
            if (E2ESharedVariables.threadHashMap.containsKey(buddy)) {
                E2ESharedVariables.threadHashMap.remove(buddy);
            }
            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(buddy);
        }

    }

    public class FetchMissingDataRunnableForGroup implements Runnable {
        @Override
        public void run() {
            boolean error = true;
            for (int i = 0; i < E2EConstants.MAX_RETRY_COUNT && error; i++) {
                try {
                    Thread.sleep(E2EConstants.RETRY_DELAY);

                    if (response.nonce == null) {
                        byte[] requestPacketBuffer = new byte[1000];
                        int bpacketLen = E2EPublicKeyRequestSender.buildPacketForE2ENonceRequestForGroup(requestPacketBuffer, groupId);

                        DatagramPacket posPkt = new DatagramPacket(requestPacketBuffer, bpacketLen);
                        posPkt.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(posPkt);

                    } else if (response.publicKey == null && response.seed == null && response.groupPrivateKey == null) {
                        byte[] requestPacketBuffer = new byte[1000];
                        int bpacketLen = E2EPublicKeyRequestSender.buildPacketForE2EPublicKeyRequestForGroup(requestPacketBuffer, response.nonce, groupId);

                        DatagramPacket posPkt = new DatagramPacket(requestPacketBuffer, bpacketLen);
                        posPkt.setSocketAddress(E2EPublicKeyRequestSender.sipProvider.autoSignUpAddress);
                        E2EPublicKeyRequestSender.sipProvider.sendSignupPacket(posPkt);
                    } else {
                        error = false;
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    error = false;
                }
            }

            if (E2ESharedVariables.threadHashMap.containsKey(groupId)) {
                E2ESharedVariables.threadHashMap.remove(groupId);
            }
            E2EPublicKeyResponseReceiver.removeE2ERequestRetryHelper(groupId);
        }

    }
}
