/*
 * Changes the user's online/offline visibility in two round trips. changePrivacy sends a
 * SET_PRIVACY request that carries only the user name. processSetProfileStatusPrivacyCallBack
 * reads the reply, takes the nonce out of it, and then sends one or more settings packets. Each
 * settings packet proves the password with an MD5 of the nonce, user name and password, then
 * carries the stored status-privacy choice. Every packet has a 4-byte header: a two-byte message
 * type, then the total length big-endian. After that come attributes, each a two-byte type, a
 * two-byte length and the value bytes.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.util.ArrayList;

public class ProfileStatusPrivacyController {

    private static final String TAG = "ProfileStatusPrivacy";


    /**
     * Attribute type codes, written on the wire as a zero high byte followed by this value as the
     * low byte.
     */
    public static final byte PHONE_NUMBER = 0x01;
    public static final byte PASSWORD = 0x02;
    public static final int STATUS = 0x03;
    public static final int PASSWORD_NONCE = 0x05;
    public static final int SET_PRIVACY = 0x70;
    public static final int SET_PRIVACY_STATUS = 0x71;

    /**
     * These codes exceed the signed byte range, so they are masked with 0xFF or cast to byte when
     * written.
     */
    public static final int ONLINE_OFFLINE_PRIVACY = 0xA5;
    public static final int PROFILE_UPDATE_PRIVACY = 0xA6;
    public static final int MESSAGE_SEEN_PRIVACY = 0xA7;

    public static final int BUDDY_USER_NAME = 0xA0;


    /**
     * Fills packet from index 0 and returns the number of bytes used. The caller must size packet
     * for the header, user name, nonce, digest, the 6-byte status attribute and every contact
     * entry. Each length field gets a zero high byte and the length cast to one byte.
     */
    private static int buildPacketForProfileStatusPrivacySettings(byte[] packet, String nonce,
            ArrayList<String> contacts, boolean showStatus) {

        // Bytes 2 and 3 are left for the total length, which is only known after every attribute
        // is written.
        int packetSize = 4;
        packet[0] = 0x00;
        packet[1] = SET_PRIVACY;

        packet[packetSize++] = 0x00;
        packet[packetSize++] = PHONE_NUMBER;

        byte[] username = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[packetSize++] = 0x00;
        packet[packetSize++] = (byte) username.length;
        for (int i = 0; i < username.length; i++) {
            packet[packetSize++] = username[i];
        }

        packet[packetSize++] = 0x00;
        packet[packetSize++] = PASSWORD_NONCE;

        byte[] passwordNonce = nonce.getBytes();
        packet[packetSize++] = 0x00;
        packet[packetSize++] = (byte) passwordNonce.length;

        for (int i = 0; i < passwordNonce.length; i++) {
            packet[packetSize++] = passwordNonce[i];
        }

        packet[packetSize++] = 0x00;
        packet[packetSize++] = PASSWORD;

        // The password is never sent in plain text; its place is taken by the MD5 of nonce, user
        // name and password joined in that order, so both sides must use the same order.
        ByteArray result = new ByteArray(100);
        ByteArray buffer = new ByteArray(100);
        buffer.append(nonce).append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName())
                .append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword());

        MD5.hash(result, buffer);

        byte[] password = result.getBytes();
        packet[packetSize++] = 0x00;
        packet[packetSize++] = (byte) password.length;
        for (int i = 0; i < password.length; i++) {
            packet[packetSize++] = password[i];
        }

        // Status attribute: type 0x00A5, length 2, then the two-byte value 0x0001 to show status
        // or 0x0000 to hide it.
        packet[packetSize++] = (byte) 0x00;
        packet[packetSize++] = (byte) (ONLINE_OFFLINE_PRIVACY & 0xFF);

        packet[packetSize++] = 0x00;
        packet[packetSize++] = 0x02;

        packet[packetSize++] = 0x00;
        if (showStatus) {
            packet[packetSize++] = 0x01;
        } else {
            packet[packetSize++] = 0x00;
        }

        // Each contact becomes its own BUDDY_USER_NAME attribute holding the contact's
        // default-charset bytes.
        if (contacts != null) {
            for (String contact : contacts) {
                packet[packetSize++] = 0x00;
                packet[packetSize++] = (byte) BUDDY_USER_NAME;
                byte[] contactNumber = contact.getBytes();
                packet[packetSize++] = 0x00;
                packet[packetSize++] = (byte) contactNumber.length;

                for (byte b : contactNumber) {
                    packet[packetSize++] = b;
                }
            }
        } else {
            // With no list, one BUDDY_USER_NAME attribute holding the two bytes of the text -1 is
            // written instead.
            packet[packetSize++] = 0x00;
            packet[packetSize++] = (byte) BUDDY_USER_NAME;
            byte[] contactNumber = String.valueOf("-1").getBytes();
            packet[packetSize++] = 0x00;
            packet[packetSize++] = (byte) contactNumber.length;

            for (byte b : contactNumber) {
                packet[packetSize++] = b;
            }
        }

        // For example, a 5-byte user name alone gives 4 + 4 + 5 = 13, so packet[2] is 0 and
        // packet[3] is 13.
        packet[2] = (byte) ((packetSize >> 8) & 0xFF);
        packet[3] = (byte) (packetSize);

        return packetSize;
    }

    /**
     * Builds the first request of the exchange: the SET_PRIVACY header plus only the PHONE_NUMBER
     * attribute with the user name. It returns the bytes used.
     */
    private static int buildPacketForNonceRequest(byte[] packet) {

        int packetSize = 4;
        packet[0] = 0x00;
        packet[1] = SET_PRIVACY;

        packet[packetSize++] = 0x00;
        packet[packetSize++] = PHONE_NUMBER;

        byte[] sequence = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[packetSize++] = (byte) 0x00;
        packet[packetSize++] = (byte) sequence.length;

        for (int i = 0; i < sequence.length; i++) {
            packet[packetSize++] = sequence[i];
        }

        packet[2] = (byte) ((packetSize >> 8) & 0xFF);
        packet[3] = (byte) packetSize;

        return packetSize;
    }

    /**
     * Does nothing but log when the privacy module is disabled. Otherwise it sends the nonce
     * request whose reply drives processSetProfileStatusPrivacyCallBack.
     */
    public static void changePrivacy() {
        if (PrivacyModuleManager.getAccess().isModuleEnabled()) {

            Log.d(TAG, "changePrivacy: called");
            byte[] packet = new byte[1000];
            int packetLengthUsed = buildPacketForNonceRequest(packet);
            PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
        } else {
            Log.e(TAG, "changePrivacy: Privacy Module is not enable. Cause : "
                    + PrivacyModuleManager.getAccess().getDisableCause());
        }

    }

    /**
     * Parses a SET_PRIVACY reply and, if it holds a nonce, sends the settings packets for the
     * stored status-privacy choice. Null input or input shorter than the 4-byte header is ignored.
     */
    public static void processSetProfileStatusPrivacyCallBack(byte[] receivedData) {

        if (!PrivacyModuleManager.getAccess().isModuleEnabled()) {
            Log.e(TAG, "changePrivacy: Privacy Module is not enable. Cause : "
                    + PrivacyModuleManager.getAccess().getDisableCause());
            return;
        }
        String nonce = null;
        int status = -1;
        int messageLength;
        int attributeLength;
        int receivedLength;
        int messageType;

        if (receivedData == null || receivedData.length < 4) {
            return;
        }

        // Bytes 0 and 1 hold the message type and are skipped; bytes 2 and 3 give the total length
        // big-endian.
        receivedLength = 2;
        messageLength = receivedData[receivedLength++] & 0xff;
        messageLength = (messageLength << 8) | (receivedData[receivedLength++] & 0xff);
        // Clamping to the array length keeps a declared length that is too large from reading past
        // the received bytes.
        messageLength = Math.min(messageLength, receivedData.length);


        // Parsing continues only while a full 4-byte attribute header fits within the message.
        while (receivedLength + 4 <= messageLength) {
            messageType = receivedData[receivedLength++] & 0xff;
            messageType = (messageType << 8) | (receivedData[receivedLength++] & 0xff);

            Log.d(TAG, "processSetProfileStatusPrivacyCallBack: attributeType = " + messageType);
            attributeLength = receivedData[receivedLength++] & 0xff;
            attributeLength = (attributeLength << 8) | (receivedData[receivedLength++] & 0xff);

            // An attribute whose declared length runs past the message ends parsing, keeping
            // whatever was read before it.
            if (receivedLength + attributeLength > messageLength) {
                break;
            }

            // If several nonce attributes arrive, the last one wins.
            if ((messageType == PASSWORD_NONCE) && attributeLength > 0) {
                ByteArray data = new ByteArray(receivedData, receivedLength, attributeLength);
                receivedLength += attributeLength;
                Log.d(TAG,
                        "processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: "
                                + data.toString());
                nonce = data.toString();

            } else if ((messageType == STATUS) && attributeLength > 0 && receivedLength + 2 <= messageLength) {
                // The status value is read as two big-endian bytes, and the index moves past only
                // those two bytes.
                status = receivedData[receivedLength++] & 0xff;
                status = (status << 8) | (receivedData[receivedLength++] & 0xff);
                Log.d(TAG, "processSetProfileStatusPrivacyCallBack: request STATUS: " + status);


            } else {
                // Unknown attributes, and known ones with zero length, are skipped by their
                // declared length.
                receivedLength += attributeLength;
            }
        }

        // Nothing is sent without a nonce. A stored preference that matches none of the three
        // ordinals also sends nothing.
        if (nonce != null) {
            int statusPrivacy = AccountPreference.get(AccountPreference.Keys.STATUS_PRIVACY);
            Log.d(TAG, "changePrivacy: profile picture privacy = " + statusPrivacy + " nonce = " + nonce);
            // Everyone and NoBody both send the single -1 buddy entry and differ only in the
            // status value, 1 versus 0.
            if (statusPrivacy == PrivacyStates.EveryOne.ordinal()) {
                byte[] packet = new byte[1000];
                int packetLengthUsed = buildPacketForProfileStatusPrivacySettings(packet, nonce, null, true);
                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            } else if (statusPrivacy == PrivacyStates.MyContacts.ordinal()) {
                // Subscribers go out in packets of up to 50, all reusing the same nonce. For
                // example, 120 subscribers give packets for indices 0-49, 50-99 and 100-119. An
                // empty list sends no packet at all.
                int chunkCount = 50;
                ArrayList<String> subscribers = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();
                Log.d(TAG, "processSetProfileStatusPrivacyCallBack: subscribers list size = " + subscribers.size());
                for (int i = 0; i < subscribers.size(); i = i + chunkCount) {
                    Log.d(TAG, "processSetProfileStatusPrivacyCallBack: outer loop i = " + i);
                    ArrayList<String> chunkOfSubscribers = new ArrayList<>();
                    int packetBufferSize = 1000;
                    for (int j = 0; (j < chunkCount) && (i + j < subscribers.size()); j++) {
                        Log.d(TAG, "processSetProfileStatusPrivacyCallBack: inner loop j=" + j);
                        chunkOfSubscribers.add(subscribers.get(i + j));
                        // The 1000-byte base covers the fixed attributes. Each subscriber adds 4
                        // header bytes plus its byte length.
                        packetBufferSize += 4 + subscribers.get(i + j).getBytes().length;
                    }
                    byte[] packet = new byte[packetBufferSize];
                    int packetLengthUsed = buildPacketForProfileStatusPrivacySettings(packet, nonce,
                            chunkOfSubscribers, true);
                    PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
                }

            } else if (statusPrivacy == PrivacyStates.NoBody.ordinal()) {
                byte[] packet = new byte[1000];
                int packetLengthUsed = buildPacketForProfileStatusPrivacySettings(packet, nonce, null, false);
                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            }
        }

    }
}
