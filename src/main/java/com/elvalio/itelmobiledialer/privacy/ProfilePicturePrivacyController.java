/*
 * Changes the profile-picture privacy on the server in two steps. When the module is enabled,
 * changePrivacy sends a request carrying only the user's phone number.
 * processSetProfilePicturePrivacyCallBack parses a reply buffer and, once it finds a
 * PASSWORD_NONCE attribute, sends settings packets built from the privacy level stored in
 * AccountPreference and, for MyContacts, from the hook's subscriber numbers. Every packet goes
 * through PacketApi and shares one layout: a two-byte message type, a two-byte big-endian total
 * length, then attributes, each a two-byte tag, a two-byte length and the value.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.util.ArrayList;

public class ProfilePicturePrivacyController {

    private static final String TAG = "ProfilePicturePrivacy";

    public static final byte PHONE_NUMBER = 0x01;
    public static final byte PASSWORD = 0x02;
    public static final int STATUS = 0x0003;
    public static final int PASSWORD_NONCE = 0x0005;

    public static final int SET_PRIVACY = 0x0070;
    public static final int SET_PRIVACY_STATUS = 0X0071;
    public static final int ONLINE_OFFLINE_PRIVACY = 0X00A5;
    public static final int PROFILE_UPDATE_PRIVACY = 0X00A6;
    public static final int MESSAGE_SEEN_PRIVACY = 0X00A7;
    public static final int BUDDY_USER_NAME = 0X00A0;

    /**
     * Fills packet with the phone number, nonce, hashed password, enable flag and buddy entries,
     * and returns the bytes used; the caller must size the buffer to fit every subscriber entry.
     */
    private static int buildPacketForProfilePicturePrivacySettings(byte[] packet, String nonce, ArrayList<String> subscribers, boolean isEnableProPicPrivacy) {

        // Bytes 0 to 3 are the header, so attributes start at offset 4.
        int index = 4;

        packet[0] = 0x00;
        packet[1] = SET_PRIVACY;
        //packet generation start here
        packet[index++] = 0x00;
        // The high byte of each tag and length is written as 0x00, so only the low byte carries
        // the value.
        packet[index++] = PHONE_NUMBER;
        byte[] phoneNumber = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[index++] = 0x00;
        packet[index++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            packet[index++] = phoneNumber[i];
        }
        packet[index++] = 0x00;
        // Masking keeps the low byte of the tag, 0x05.
        packet[index++] = PASSWORD_NONCE & 0x00FF;
        byte[] nonceBuff = nonce.getBytes();
        packet[index++] = 0x00;
        packet[index++] = (byte) nonceBuff.length;
        for (int i = 0; i < nonceBuff.length; i++) {
            packet[index++] = nonceBuff[i];
        }
        packet[index++] = 0x00;
        packet[index++] = PASSWORD;
        ByteArray password = new ByteArray(100);
        ByteArray passwordBuff = new ByteArray(100);
        // The hash input is the nonce, then the user name, then the password, joined in that
        // order; MD5.hash is given this buffer and password, and the bytes of password are sent as
        // the PASSWORD value.
        passwordBuff.append(nonce).append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName()).append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword());
        MD5.hash(password, passwordBuff);
        byte[] passwordByte = password.getBytes();
        packet[index++] = 0;
        packet[index++] = (byte) passwordByte.length;
        for (int i = 0; i < passwordByte.length; i++) {
            packet[index++] = passwordByte[i];
        }
        packet[index++] = 0x00;
        // Two-byte value: 0x00 then 0x01 when isEnableProPicPrivacy is true, 0x00 0x00 otherwise.
        packet[index++] = (byte) (PROFILE_UPDATE_PRIVACY & 0x00FF);
        packet[index++] = 0x00;
        packet[index++] = 0x02;
        packet[index++] = 0x00;
        if (isEnableProPicPrivacy) {
            packet[index++] = 0x01;
        } else {
            packet[index++] = 0x00;
        }

        // One BUDDY_USER_NAME attribute per subscriber; with a null list a single entry holding
        // "-1" is sent instead.
        if (null != subscribers) {
            for (String s : subscribers) {
                packet[index++] = 0;
                packet[index++] = (byte) (BUDDY_USER_NAME & 0x00FF);
                byte[] data = s.getBytes();
                packet[index++] = 0;
                packet[index++] = (byte) data.length;
                for (byte b : data) {
                    packet[index++] = b;
                }
            }
        } else {
            packet[index++] = 0;
            packet[index++] = (byte) (BUDDY_USER_NAME & 0x00FF);
            byte[] data = "-1".getBytes();
            packet[index++] = 0;
            packet[index++] = (byte) data.length;
            for (byte b : data) {
                packet[index++] = b;
            }
        }

        // Total length, header included, written big-endian: an index of 300 gives bytes 0x01 and
        // 0x2C.
        packet[2] = (byte) ((index >> 8) & 0xff);
        packet[3] = (byte) (index & 0xff);

        return index;
    }

    /**
     * Builds the first-step request: the header plus only the PHONE_NUMBER attribute.
     */
    private static int buildPacketForNonceRequest(byte[] packet) {
        int index = 4;

        packet[0] = 0x00;
        packet[1] = SET_PRIVACY;
        //packet generation start here
        packet[index++] = 0x00;
        packet[index++] = PHONE_NUMBER;
        byte[] phoneNumber = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[index++] = 0x00;
        packet[index++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            packet[index++] = phoneNumber[i];
        }

        // With a 5-byte user name, index ends at 4 + 2 + 2 + 5 = 13, so bytes 2 and 3 become 0x00
        // and 0x0D.
        packet[2] = (byte) ((index >> 8) & 0xff);
        packet[3] = (byte) (index & 0xff);

        return index;
    }

    public static void changePrivacy() {
        if (PrivacyModuleManager.getAccess().isModuleEnabled()) {
            byte[] packet = new byte[1000];
            int packetLengthUsed = buildPacketForNonceRequest(packet);
            PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
        } else {
            Log.e(TAG, "changePrivacy: " + "Privacy Module is not enable. Cause : " + PrivacyModuleManager.getAccess().getDisableCause());
        }
    }

    /**
     * Reads attributes from a server reply and answers with the settings packets. It does nothing
     * when the module is off, when the buffer is under 4 bytes, or when no nonce attribute is
     * found.
     */
    public static void processSetProfilePicturePrivacyCallBack(byte[] buffer) {

        if (!PrivacyModuleManager.getAccess().isModuleEnabled()) {
            Log.e(TAG, "changePrivacy: " + "Privacy Module is not enable. Cause : " + PrivacyModuleManager.getAccess().getDisableCause());
            return;
        }

        String nonce = null;
        int requestStatus = -1;

        if (buffer.length < 4) {
            return;
        }

        int index = 2;
        // The declared length sits in bytes 2 and 3, big-endian; end is capped at the buffer size,
        // so parsing stops at the last received byte.
        int packetLength = buffer[index++] & 0xFF;
        packetLength = (packetLength << 8) | buffer[index++] & 0xFF;
        int end = Math.min(packetLength, buffer.length);

        // Each attribute needs four header bytes; a partial header at the end is ignored.
        while (index + 4 <= end) {
            int tag = buffer[index++] & 0xFF;
            tag = (tag << 8) | buffer[index++] & 0xFF;
            Log.d(TAG, "processSetProfileStatusPrivacyCallBack: attributeType = " + tag);
            int length = buffer[index++] & 0xFF;
            length = (length << 8) | buffer[index++] & 0xFF;
            // A value that runs past end stops parsing; attributes read so far are kept.
            if (length > end - index) {
                break;
            }
            // A nonce of length 0 is stepped over like an unknown tag.
            if (tag == PASSWORD_NONCE && length > 0) {
                ByteArray byteArray = new ByteArray(buffer, index, length);
                index += length;
                Log.d(TAG, "processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: " + byteArray.toString());
                nonce = byteArray.toString();
            } else if (tag == STATUS && length > 0 && index + 2 <= end) {
                requestStatus = buffer[index++] & 0xFF;
                requestStatus = (requestStatus << 8) | buffer[index++] & 0xFF;
                Log.d(TAG, "processSetProfileStatusPrivacyCallBack: request STATUS: " + requestStatus);
            } else {
                // Unknown tags are skipped by their declared length.
                index += length;
            }
        }

        if (nonce != null) {
            // An absent preference reads as 0, so it counts as EveryOne.
            int profilePicPrivacy = AccountPreference.get(AccountPreference.Keys.PROFILE_PICTURE_PRIVACY);
            Log.d(TAG, "changePrivacy: profile picture privacy = " + profilePicPrivacy + " nonce = " + nonce);
            if (profilePicPrivacy == PrivacyStates.EveryOne.ordinal()) {
                byte[] packet = new byte[1000];
                // EveryOne sends the enabled flag with the single "-1" buddy entry.
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, null, true);
                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            } else if (profilePicPrivacy == PrivacyStates.MyContacts.ordinal()) {
                // MyContacts sends subscribers in batches of at most 50, one packet each: 120
                // numbers give batches at i = 0, 50 and 100 holding 50, 50 and 20 numbers. An
                // empty list sends nothing.
                final int SPLIT_FACTOR = 50;

                ArrayList<String> list = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();

                Log.d(TAG, "processSetProfileStatusPrivacyCallBack: subscribers list size = " + list.size());

                // send the subscriber list in packets of at most SPLIT_FACTOR entries
                for (int i = 0; i < list.size(); i += SPLIT_FACTOR) {

                    Log.d(TAG, "processSetProfileStatusPrivacyCallBack: outer loop i = " + i);
                    ArrayList<String> subscribers = new ArrayList<>();
                    int packetBufferSize = 1000;
                    for (int j = 0; j < SPLIT_FACTOR; j++) {
                        if (i + j >= list.size()) {
                            break;
                        }
                        Log.d(TAG, "processSetProfileStatusPrivacyCallBack: inner loop j=" + j);
                        subscribers.add(list.get(i + j));
                        // Each entry adds 4 header bytes plus its own length to the 1000 base
                        // bytes, so two 11-byte numbers give 1030.
                        packetBufferSize += 4 + list.get(i + j).getBytes().length;
                    }
                    byte[] packet = new byte[packetBufferSize];
                    int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, subscribers, true);
                    PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
                }

            } else if (profilePicPrivacy == PrivacyStates.NoBody.ordinal()) {
                byte[] packet = new byte[1000];
                // NoBody sends the disabled flag with the "-1" buddy entry; any other stored value
                // sends nothing.
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(packet, nonce, null, false);
                PacketApi.getAccess().makeRequest(packet, packetLengthUsed);
            }
        }
    }
}
