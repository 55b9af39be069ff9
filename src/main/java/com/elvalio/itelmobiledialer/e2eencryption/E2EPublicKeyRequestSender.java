package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.net.DatagramPacket;

/**
 * This class is responsible for requesting public keys for buddy-buddy and buddy-group chat.
 *
 * For every nonce request, an E2ERequestRetryHelper is created and registered with
 * E2EPublicKeyResponseReceiver, and a thread is started that retries fetching the missing data
 * for that buddy or group.
 */
public final class E2EPublicKeyRequestSender {

    public static SIPProvider sipProvider = null;

    private static String getUserName() {
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
    }

    private static String getUserPassword() {
        return SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
    }

    /**
     * This function builds packet for getting nonce for buddy-buddy chat.
     * @param buf packet to be built
     * @param buddyUserName user_name for the buddy whom key has to exchange
     * @return size of the packet
     */
    public static int buildPacketForE2ENonceRequestForBuddy(byte[] buf, String buddyUserName) {

        int i = 0;

        int len = 0;

        buf[i++] = 0;
        buf[i++] = (byte) E2EConstants.GET_PUBLIC_KEY;
        i += 2;

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.USERNAME;
            byte nByte[] = getUserName().getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.BUDDY_USER_NAME;
            byte nByte[] = buddyUserName.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        len = i;
        buf[2] = (byte) (len >> 8 & 0xFF);
        buf[3] = (byte) (len & 0xFF);

        return len;

    }

    /**
     * This function builds packet for getting public key for buddy-buddy chat.
     * @param buf packet to be built
     * @param nonce nonce to use in the password hash sent to server
     * @param buddyUserName user_name for the buddy whom key has to exchange
     * @return size of the packet
     */
    public static int buildPacketForE2EPublicKeyRequestForBuddy(byte[] buf, String nonce, String buddyUserName) {

        int i = 0;

        int len = 0;

        buf[i++] = 0;
        buf[i++] = (byte) E2EConstants.GET_PUBLIC_KEY;
        i += 2;

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.USERNAME;
            byte nByte[] = getUserName().getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.PASSWORD_NONCE;
            byte nByte[] = nonce.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.PASSWORD;
            ByteArray passByteArray = new ByteArray(100);
            ByteArray nonce_pass_username = new ByteArray(100);
            nonce_pass_username.append(nonce).append(getUserName()).append(getUserPassword());
            MD5.hash(passByteArray, nonce_pass_username);
            byte nByte[] = passByteArray.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.BUDDY_USER_NAME;
            byte nByte[] = buddyUserName.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        len = i;
        buf[2] = (byte) (len >> 8 & 0xFF);
        buf[3] = (byte) (len & 0xFF);

        return len;
    }

    /**
     * This function requests new nonce from server.
     * Creates packet, sends to server and stores public key request information
     * so it can be retried if necessary
     * Periodic retry functions for a buddy are also initiated in this function
     * @param buddyUserName user_name for the buddy for whom nonce has to request
     */
    public static void sendE2ENonceRequestForBuddy(String buddyUserName) {
        if (SIPProvider.getStunInfo().e2eSupport == 0) return;
        try {
            byte buffer[] = new byte[1000];
            int msgLength = buildPacketForE2ENonceRequestForBuddy(buffer, buddyUserName);

            DatagramPacket outDatagramPacket = new DatagramPacket(buffer, msgLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            //public key request info stored here
            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(buddyUserName,null);
            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(buddyUserName, e2ERequestRetryHelper);

            //thread initiated to retry sending key request for that buddy if necessary
            E2ERequestRetryHelper.FetchMissingDataRunnableForBuddy fetchMissingDataRunnable = e2ERequestRetryHelper.new FetchMissingDataRunnableForBuddy();
            Thread fetchMissingDataThread = new Thread(fetchMissingDataRunnable);
            E2ESharedVariables.threadHashMap.put(buddyUserName, fetchMissingDataThread);
            fetchMissingDataThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * This function creates packet, contain nonce and sends to server to get public key for the buddy-buddy chat
     * @param nonce nonce to use in password hash that sends to server
     * @param buddyUserName  user_name for buddy whom public key has to exchange
     */
    public static void sendE2EPublicKeyRequestForBuddy(String nonce, String buddyUserName) {
        if (SIPProvider.getStunInfo().e2eSupport == 0) return;
        try {
            byte buffer[] = new byte[1000];
            int msgLength = buildPacketForE2EPublicKeyRequestForBuddy(buffer, nonce, buddyUserName);

            DatagramPacket outDatagramPacket = new DatagramPacket(buffer, msgLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This function builds packet for getting nonce for buddy-group chat.
     * @param buf packet to be built
     * @param groupId groupId of the group whom key has to exchange
     * @return size of the packet
     */
    public static int buildPacketForE2ENonceRequestForGroup(byte[] buf, String groupId) {

        int i = 0;

        int len = 0;

        buf[i++] = 0;
        buf[i++] = (byte) E2EConstants.GET_PUBLIC_KEY;
        i += 2;

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.USERNAME;
            byte nByte[] = getUserName().getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.GROUP_ID;
            byte nByte[] = groupId.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }
        len = i;
        buf[2] = (byte) (len >> 8 & 0xFF);
        buf[3] = (byte) (len & 0xFF);

        return len;


    }

    /**
     * This function builds packet for getting public key for buddy-group chat.
     * @param buf packet to be built
     * @param nonce nonce to use in the password hash sent to server
     * @param groupId groupId of the group whom key has to exchange
     * @return size of the packet
     */
    public static int buildPacketForE2EPublicKeyRequestForGroup(byte[] buf, String nonce, String groupId)
    {
        int i = 0;

        int len = 0;


        buf[i++] = 0;
        buf[i++] = (byte) E2EConstants.GET_PUBLIC_KEY;
        i += 2;

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.USERNAME;
            byte nByte[] = getUserName().getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.PASSWORD_NONCE;
            byte nByte[] = nonce.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.PASSWORD;
            ByteArray passByteArray = new ByteArray(100);
            ByteArray nonce_pass_username = new ByteArray(100);
            nonce_pass_username.append(nonce).append(getUserName()).append(getUserPassword());
            MD5.hash(passByteArray, nonce_pass_username);
            byte nByte[] = passByteArray.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        {
            buf[i++] = 0;
            buf[i++] = (byte) E2EConstants.GROUP_ID;
            byte nByte[] = groupId.getBytes();
            buf[i++] = 0;
            buf[i++] = (byte) nByte.length;
            for (int u = 0; u < nByte.length; u++) {
                buf[i++] = nByte[u];
            }
        }

        len = i;
        buf[2] = (byte) (len >> 8 & 0xFF);
        buf[3] = (byte) (len & 0xFF);

        return len;
    }

    /**
     * This function requests for new nonce from server.
     * Creates packet, sends to server and registers an E2ERequestRetryHelper
     * for retrying later if needed
     * @param groupId group_id of the group whose nonce needed
     */
    public static void sendE2ENonceRequestForGroup(String groupId) {
        if (SIPProvider.getStunInfo().e2eSupport == 0) return;
        try {
            byte buffer[] = new byte[1000];
            int msgLength = buildPacketForE2ENonceRequestForGroup(buffer, groupId);

            DatagramPacket outDatagramPacket = new DatagramPacket(buffer, msgLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            //stored information about nonce request for this group
            E2ERequestRetryHelper e2ERequestRetryHelper = new E2ERequestRetryHelper(null,groupId);
            E2EPublicKeyResponseReceiver.addE2ERequestRetryHelper(groupId, e2ERequestRetryHelper);

            //thread initiated for periodically retry the nonce request if necessary
            E2ERequestRetryHelper.FetchMissingDataRunnableForGroup fetchMissingDataRunnable = e2ERequestRetryHelper.new FetchMissingDataRunnableForGroup();
            Thread fetchMissingDataThread = new Thread(fetchMissingDataRunnable);
            E2ESharedVariables.threadHashMap.put(groupId, fetchMissingDataThread);
            fetchMissingDataThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This function sends a request for the public key for buddy-group chat
     * @param nonce nonce to use in password hash that sends to server
     * @param groupId group id of the group whose public key needed
     */
    public static void sendE2EPublicKeyRequestForGroup(String nonce, String groupId) {
        if (SIPProvider.getStunInfo().e2eSupport == 0) return;
        try {
            byte buffer[] = new byte[1000];
            int msgLength = buildPacketForE2EPublicKeyRequestForGroup(buffer, nonce, groupId);

            DatagramPacket outDatagramPacket = new DatagramPacket(buffer, msgLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
