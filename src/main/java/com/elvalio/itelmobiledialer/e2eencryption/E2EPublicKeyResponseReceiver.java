/*
 * Parses a received UDP signalling packet into typed attributes and acts on whichever combination
 * it finds. A nonce together with a buddy or a group id triggers a follow-up public key request. A
 * public key and seed, plus a group private key for groups, are saved through the database hook
 * and handed to any registered retry helper. The waiting retry thread for that buddy or group is
 * then interrupted and dropped from the shared thread map. Helpers are registered by key here and
 * are removed either on success or by their own runnable when it finishes.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.util.HashMap;

public class E2EPublicKeyResponseReceiver {
    /**
     * Keyed by buddy name or group id, the same key that the retry runnables pass to
     * removeE2ERequestRetryHelper when they end.
     */
    private static HashMap<String, E2ERequestRetryHelper> e2ERequestRetryHelperHashMap = new HashMap<String, E2ERequestRetryHelper>();

    // E2ERequestRetryHelper addition and removal functions
    public static void addE2ERequestRetryHelper(String key, E2ERequestRetryHelper e2ERequestRetryHelper) {
        // The first helper registered for a key wins: a later helper for the same key is ignored
        // rather than replacing it.
        if (!e2ERequestRetryHelperHashMap.containsKey(key))
            e2ERequestRetryHelperHashMap.put(key, e2ERequestRetryHelper);
    }

    /**
     * Removing a key that is not present does nothing.
     */
    public static void removeE2ERequestRetryHelper(String key) {
        if (e2ERequestRetryHelperHashMap.containsKey(key))
            e2ERequestRetryHelperHashMap.remove(key);
    }

    /**
     * Reads a big-endian 16-bit length from bytes 2 and 3, then walks type-length-value attributes
     * starting at offset 4. If an attribute type repeats, the later value overwrites the earlier
     * one. A malformed or truncated packet ends parsing early and keeps whatever was collected so
     * far.
     */
    public static void
    processE2EPublicKeyResponse(byte[] udpSignalReceiveBuffer) {
        String nonce = null;
        String publicKey = null;
        String seed = null;
        String buddy = null;
        String groupId = null;
        String groupPrivateKey = null;

        // Read offset into the buffer; bytes 0 and 1 are skipped and never inspected.
        int message_buffer_len = 2;

        // At least the two skipped bytes and the two length bytes must be present before anything
        // is read.
        if (udpSignalReceiveBuffer == null || udpSignalReceiveBuffer.length < 4) {
            return;
        }

        // For example, bytes 0x01 and 0x2C give msglen 0x012C = 300. The loop then stops once the
        // absolute read offset reaches 300.
        int msglen = (udpSignalReceiveBuffer[message_buffer_len++] & 0xFF) << 8;
        msglen |= udpSignalReceiveBuffer[message_buffer_len++] & 0xFF;

        // each attribute: 2-byte type, 2-byte length, then the value
        while (message_buffer_len < msglen) {
            // Stops rather than reading past the end when fewer than four header bytes remain.
            if (message_buffer_len + 4 > udpSignalReceiveBuffer.length) {
                break;
            }
            int att_type = (udpSignalReceiveBuffer[message_buffer_len++] & 0xFF) << 8;
            att_type |= (udpSignalReceiveBuffer[message_buffer_len++] & 0xFF);
            int att_len2 = (udpSignalReceiveBuffer[message_buffer_len++] & 0xFF) << 8;
            att_len2 |= (udpSignalReceiveBuffer[message_buffer_len++] & 0xFF);
            // A value that would run past the buffer ends parsing, so earlier attributes still
            // count.
            if (message_buffer_len + att_len2 > udpSignalReceiveBuffer.length) {
                break;
            }
            // A zero-length attribute of a known type fails the length test and drops to the final
            // else. It advances by 0, so the field stays null.
            if (att_type == E2EConstants.PASSWORD_NONCE && att_len2 > 0) {
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                nonce = str.toString();
            } else if (att_type == E2EConstants.BUDDY_PUBLIC_KEY && att_len2 > 0) { // e2e public key
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                publicKey = str.toString();
            } else if (att_type == E2EConstants.BUDDY_SEED && att_len2 > 0) { // e2e seed
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                seed = str.toString();
            } else if (att_type == E2EConstants.BUDDY_USER_NAME && att_len2 > 0) { // e2e buddy
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                buddy = str.toString();
            } else if (att_type == E2EConstants.GROUP_ID && att_len2 > 0) { // group id
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                groupId = str.toString();
            } else if (att_type == E2EConstants.GROUP_PRIVATE_KEY && att_len2 > 0) {
                ByteArray str = new ByteArray(udpSignalReceiveBuffer, message_buffer_len, att_len2);
                message_buffer_len += att_len2;
                groupPrivateKey = str.toString();
            } else {
                // Unknown types are skipped by their declared length, so extra attributes do not
                // break parsing of later ones.
                message_buffer_len += att_len2;
            }
        }

        // Order matters: a packet with a nonce and a buddy is always treated as a nonce response,
        // even if key fields are also present.
        if (nonce != null && buddy != null) { // response for nonce request
            E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForBuddy(nonce, buddy);
        } else if (nonce != null && groupId != null) { // response for nonce request
            E2EPublicKeyRequestSender.sendE2EPublicKeyRequestForGroup(nonce, groupId);
        } else if (publicKey != null && seed != null && buddy != null) { // response for public key request
            // The keys are stored before any helper or thread is told, so a woken waiter can
            // already find them in the database.
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeyAndSeedForBuddy(buddy, publicKey, seed);
            // Giving the helper non-null key data makes its runnable take the stop branch on its
            // next wake-up.
            if (e2ERequestRetryHelperHashMap.containsKey(buddy)) {
                e2ERequestRetryHelperHashMap.get(buddy).setPublicKeyAndSeed(publicKey, seed);
                e2ERequestRetryHelperHashMap.remove(buddy);
            }
            if (E2ESharedVariables.threadHashMap.containsKey(buddy)) {
                // The interrupt breaks the retry runnable out of Thread.sleep. That ends its loop
                // through the catch, and the runnable then runs its own cleanup.
                E2ESharedVariables.threadHashMap.get(buddy).interrupt();
                E2ESharedVariables.threadHashMap.remove(buddy);
            }
        } else if (publicKey != null && seed != null && groupId != null && groupPrivateKey != null) { // response for group
            SIPProvider.getConfiguaration().getDatabaseHook().updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, publicKey, seed, groupPrivateKey);
            if (e2ERequestRetryHelperHashMap.containsKey(groupId)) {
                e2ERequestRetryHelperHashMap.get(groupId).setPublicKeySeedAndPrivateKey(publicKey, seed, groupPrivateKey);
                e2ERequestRetryHelperHashMap.remove(groupId);
            }
            if (E2ESharedVariables.threadHashMap.containsKey(groupId)) {
                // The group runnable catches InterruptedException, so this interrupt stops its
                // retries.
                E2ESharedVariables.threadHashMap.get(groupId).interrupt();
                E2ESharedVariables.threadHashMap.remove(groupId);
            }
        }
    }
}
