/*
 * Runs three request/response exchanges over UDP with the address held in
 * sipProvider.autoSignUpAddress: blocking a contact, unblocking one, and fetching the whole
 * blocked list, then mirrors each result into the database hook reached through sipProvider. Each
 * exchange first sends a packet holding only the user's phone number. The reply carrying
 * PASSWORD_NONCE is answered from the matching process method with a second packet that adds the
 * nonce, an MD5 over nonce, user name and password, and the contact or list details. A watcher
 * thread per exchange sleeps between checks, resends or asks for missing list packets, and is
 * ended or restarted by the response handlers through Thread.interrupt. The state objects
 * blockUtil, unblockUtil and blockListUtil are replaced at the start of each request and shared by
 * the sending thread, the watcher and the thread that calls the process methods.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.net.DatagramPacket;
import java.util.ArrayList;

public class ContactBlockHelper {
    /**
     * Intent actions handled by blockListReceiver; each one starts the same background runnable as
     * block, unblock or fetchBlockedContact.
     */
    static final String CONTACT_BLOCK_ACTION = "CONTACT_BLOCK_ACTION";
    static final String CONTACT_UNBLOCK_ACTION = "CONTACT_UNBLOCK_ACTION";
    static final String GET_BLOCK_CONTACT_LIST_ACTION = "GET_BLOCK_CONTACT_LIST_ACTION";

    /**
     * Extras read by blockListReceiver for the contact number; getStringExtra gives null when the
     * extra is absent, and that null is passed on as the contact.
     */
    static final String BLOCK_CONTACT_NUMBER_EXTRA = "BLOCK_CONTACT_NUMBER_EXTRA";
    static final String UNBLOCK_CONTACT_NUMBER_EXTRA = "UNBLOCK_CONTACT_NUMBER_EXTRA";

    /**
     * Attribute types: every attribute is a two-byte type, a two-byte length and the value. These
     * constants fill the low byte of the type after a zero high byte.
     */
    public static final byte PHONE_NUMBER = (byte)1;
    public static final byte PASSWORD = (byte)2;
    public static final int STATUS = 3;
    public static final int PASSWORD_NONCE = 5;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;
    public static final byte BLOCK_CONTACT_NUMBER = (byte)32;
    public static final int MISSING_PACKET_NO = 33;

    /**
     * Message types written into byte 1 of the header after a zero byte 0. The missing-packet
     * request is also sent as GET_BLOCK_CONTACT_LIST, carrying an extra MISSING_PACKET_NO
     * attribute.
     */
    public static final int BLOCK_CONTACT = 37;
    public static final int BLOCK_CONTACT_RESPONSE = 38;
    public static final int GET_BLOCK_CONTACT_LIST = 39;
    public static final int GET_BLOCK_CONTACT_LIST_RESPONSE = 40;
    public static final int GET_MISSING_BLOCK_CONTACT_LIST = 41;
    public static final int GET_MISSING_BLOCK_CONTACT_LIST_RESPONSE = 42;
    public static final int UNBLOCK_CONTACT = 43;
    public static final int UNBLOCK_CONTACT_RESPONSE = 44;

    /**
     * RETRY_DELAY is the sleep in milliseconds before each watcher check. With MAX_RETRY_COUNT 5,
     * a block or unblock watcher sends at most five extra nonce requests, the last about 10 s
     * after the first send. RETRY_MISSING_REQUEST_DELAY is the busy-wait gap in milliseconds
     * between missing-packet requests.
     */
    static final int RETRY_DELAY = 2000;
    static final int MAX_RETRY_COUNT = 5;
    static final int RETRY_MISSING_REQUEST_DELAY = 20;

    /**
     * Every packet builder and every send dereferences this, so it has to be set through
     * updateSipProvider before any request.
     */
    private SIPProvider sipProvider;
    private static ContactBlockHelper helper = null;



    /**
     * Must be called before block, unblock or fetchBlockedContact, since the builders read the
     * user name and password from this provider.
     */
    public void updateSipProvider(SIPProvider sipProvider) {this.sipProvider = sipProvider;}

    /**
     * Runs on a new thread because sendBlockContactRequest may join the previous block watcher for
     * about 10 s before sending. Concurrent block calls queue on that synchronized method.
     */
    public void block(String contactNumber) {
        Thread thread = new Thread(new SendBlockContactRequestRunnable(contactNumber));
        thread.start();
    }
    /**
     * Also starts one thread per call, but sendUnblockContactRequest neither waits nor locks, so
     * overlapping unblock calls end up sharing whichever unblockUtil was created last.
     */
    public void unblock(String contactNumber) {
        Thread thread = new Thread(new SendUnblockContactRequestRunnable(contactNumber));
        thread.start();
    }

    /**
     * The fetch returns at once; its watcher thread ends with a 10 s wait before the database is
     * reconciled.
     */
    public void fetchBlockedContact() {
        Thread thread = new Thread(new SendBlockListRequestRunnable());
        thread.start();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards;
     * sipProvider still has to be supplied separately.
     */
    public static ContactBlockHelper getAccess() {
        if (helper == null) {
            helper = new ContactBlockHelper();
        }
        return helper;
    }

    // Reads two bytes as an unsigned big-endian value.
    private static int getIntUnsigned(byte high, byte low) {
        // Example: high 0x01 and low 0x2C give 256 + 44 = 300. Masking with 0xff keeps a byte such
        // as 0x80 from sign-extending to a negative int.
        return (high & 0xff) << 8 | (low & 0xff);
    }

    /**
     * Carries the contact into a background thread; run only delegates to sendBlockContactRequest.
     */
    public class SendBlockContactRequestRunnable implements Runnable {
        String contact;

        public SendBlockContactRequestRunnable(String contact) {
            this.contact = contact;
        }

        @Override
        public void run() {
            sendBlockContactRequest(contact);
        }
    }
    public class SendUnblockContactRequestRunnable implements Runnable {
        String contact;

        public SendUnblockContactRequestRunnable(String contact) {
            this.contact = contact;
        }

        @Override
        public void run() {
            sendUnblockContactRequest(contact);
        }
    }
    public class SendBlockListRequestRunnable implements Runnable {

        public SendBlockListRequestRunnable() {
        }

        @Override
        public void run() {
            sendBlockListRequest();
        }
    }

    /**
     * Maps the three broadcast actions onto the same background requests as the public methods;
     * any other action is ignored.
     */
    private BroadcastReceiver blockListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONTACT_BLOCK_ACTION.equals(action)) {
                String contactNumber = intent.getStringExtra(BLOCK_CONTACT_NUMBER_EXTRA);
                Thread thread = new Thread(new SendBlockContactRequestRunnable(contactNumber));
                thread.start();
            } else if (CONTACT_UNBLOCK_ACTION.equals(action)) {
                String contactNumber = intent.getStringExtra(UNBLOCK_CONTACT_NUMBER_EXTRA);
                Thread thread = new Thread(new SendUnblockContactRequestRunnable(contactNumber));
                thread.start();
            } else if (GET_BLOCK_CONTACT_LIST_ACTION.equals(action)) {
                Thread thread = new Thread(new SendBlockListRequestRunnable());
                thread.start();
            }
        }
    };

    /**
     * Watches one block exchange. It ends when blockUtil.status leaves -1, after five resends, or
     * when processBlockContactResponse interrupts it on a final status, and
     * sendBlockContactRequest joins it before the next block starts.
     */
    private class FetchMissingBlockStatus implements Runnable {
        public FetchMissingBlockStatus() {
        }

        @Override
        public void run() {
            boolean shouldFetch = true;
            int retryCount = 0;
            while (shouldFetch && retryCount < MAX_RETRY_COUNT) {
                try {
                    // The sleep comes first, so the server has RETRY_DELAY to answer the initial
                    // request before anything is resent; an interrupt during it ends the loop
                    // through the catch.
                    Thread.sleep(RETRY_DELAY);
                    // Any status other than -1 stops resending at the next wake, including values
                    // other than 0 or 1 that never reach the database.
                    if (blockUtil.status  == -1) {
                        // retryCount counts resends only: after the fifth, at about 10 s, the loop
                        // condition fails and the thread exits without another wait.
                        ++retryCount;
                        byte[] udpSignalSendBuffer = new byte[1000];
                        // Restarts from the nonce step rather than repeating the signed packet; a
                        // reply with a nonce then makes processBlockContactResponse build and send
                        // the signed request again.
                        int udpSignalSendBufferLength = buildPacketForBlockNonceRequest(udpSignalSendBuffer);
                        DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
                        outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                        sipProvider.sendSignupPacket(outDatagramPacket);
                    } else {
                        shouldFetch = false;
                    }
                } catch (InterruptedException e) {
                    shouldFetch = false;
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the first packet of a block exchange: the header plus one PHONE_NUMBER attribute.
     * Example: user name "12345" gives 4 header bytes + 4 attribute header bytes + 5 value bytes =
     * 13, so bytes 2-3 become 0x00 0x0D and 13 is returned. Callers here always pass a 1000-byte
     * buffer.
     */
    public int buildPacketForBlockNonceRequest(byte[] udpSignalSendBuffer) {
        // Bytes 0-3 are the header; the length in bytes 2-3 is filled in last, once outIndex holds
        // the final size.
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = BLOCK_CONTACT;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        // getBytes uses the platform default charset; the length goes in the byte after a zero
        // byte, and the value bytes follow directly.
        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }


        // Total length including the header, high byte first, matching how the parsers read it
        // back through getIntUnsigned.
        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * Builds the signed block request with attributes in the order PHONE_NUMBER, PASSWORD_NONCE,
     * PASSWORD, BLOCK_CONTACT_NUMBER; password_nonce must be the value from the server's reply,
     * and a null nonce throws at getBytes.
     */
    public int buildPacketForBlockContactRequest(byte[] udpSignalSendBuffer, String password_nonce, String blockContact) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = BLOCK_CONTACT;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD_NONCE;

        byte[] password_nonce_bytes = password_nonce.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) password_nonce_bytes.length;
        for (int i = 0; i < password_nonce_bytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = password_nonce_bytes[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD;

        // PASSWORD carries the MD5 of nonce, user name and password joined in that order; the
        // plain password is only hashed and is not written into the packet.
        ByteArray md5Result = new ByteArray(100);
        ByteArray stringToHash = new ByteArray(100);
        stringToHash.append(password_nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(md5Result, stringToHash);

        byte[] passwordMD5 = md5Result.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) passwordMD5.length;
        for (int i = 0; i < passwordMD5.length; i++) {
            udpSignalSendBuffer[outIndex++] = passwordMD5[i];
        }


        // The contact to block goes last, under BLOCK_CONTACT_NUMBER.
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = BLOCK_CONTACT_NUMBER;

        byte[] blockContactBytes = blockContact.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) blockContactBytes.length;
        for (int i = 0; i < blockContactBytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = blockContactBytes[i];
        }


        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * State of the current block exchange: the contact and the latest STATUS. Replaced by each
     * sendBlockContactRequest and read by the watcher and processBlockContactResponse.
     */
    private BlockUtil blockUtil;

    /**
     * Watcher thread of the current block exchange; joined by the next block request and
     * interrupted on a final status.
     */
    private Thread blockThread;

    private FetchMissingBlockStatus fetchMissingBlockStatusRunnable;

    /**
     * Each call waits for the previous block exchange to finish, then replaces blockUtil and
     * blockThread. Replies are then matched to the contact currently being blocked.
     */
    public synchronized void sendBlockContactRequest(String contact) {
        try {
            if (blockThread != null) {
                blockThread.join();
            }

            // A new BlockUtil per request means the status recorded for the previous contact is
            // not carried into this exchange.
            blockUtil = new BlockUtil();
            blockUtil.blockContact = contact;
            Log.v("SignUpManager", "block");

            byte[] udpSignalSendBuffer = new byte[1000];
            // The first nonce request goes out here; the watcher started below resends only after
            // its first RETRY_DELAY sleep.
            int udpSignalSendBufferLength = buildPacketForBlockNonceRequest(udpSignalSendBuffer);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            fetchMissingBlockStatusRunnable = new FetchMissingBlockStatus();
            blockThread = new Thread(fetchMissingBlockStatusRunnable);
            blockThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles both replies of a block exchange. A reply with a nonce and no STATUS triggers the
     * signed request; one with STATUS 0 or 1 and no nonce is recorded locally and ends the
     * watcher. Other combinations only update blockUtil.status when a STATUS was present.
     */
    public void processBlockContactResponse(byte[] buffer) {
        String password_nonce = null;
        int status = -1;

        // A buffer shorter than the four-byte header has no length field and is dropped.
        if (buffer == null || buffer.length < 4) {
            return;
        }
        // Parsing starts at byte 2, so the message type in bytes 0-1 is not examined here.
        int packetIndex = 2;
        // The declared length is capped at the buffer size. Example: a header claiming 60 bytes on
        // a 40-byte buffer stops parsing at 40.
        int packetTotalLength = Math.min(getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]), buffer.length);
        // Each pass needs four bytes for an attribute's type and length; fewer trailing bytes are
        // ignored.
        while (packetIndex + 4 <= packetTotalLength) {
            int attribute_type = getIntUnsigned(buffer[packetIndex++],buffer[packetIndex++]);
            int attribute_length = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
            // An attribute whose length runs past the end stops parsing, and the attributes read
            // before it are still acted on below.
            if (attribute_length > packetTotalLength - packetIndex) {
                break;
            }
            // The nonce is kept as a string built from its raw bytes; a zero-length nonce falls
            // through to the skip branch.
            if (attribute_type == PASSWORD_NONCE && attribute_length > 0) {
                ByteArray passwordNonce = new ByteArray(buffer, packetIndex,     attribute_length);

                packetIndex += attribute_length;
                Log.v("SignUpManager", "PASSWORD_NONCE: " + passwordNonce.toString());
                password_nonce = passwordNonce.toString();
            } else if (attribute_type == STATUS && attribute_length >= 2) {
                status = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
                blockUtil.status = status;
                Log.v("SignUpManager", "Block STATUS: " + status);
            }
            else {
                // Unknown types, and nonce or STATUS attributes too short for their branch, are
                // skipped by their declared length.
                packetIndex += attribute_length;
            }
        }
        // A nonce without STATUS continues the exchange: the signed request is sent for the
        // contact held in blockUtil.
        if (password_nonce != null && status == -1) {
            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketForBlockContactRequest(udpSignalSendBuffer, password_nonce, blockUtil.blockContact);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } else if (password_nonce == null && (status == 1 || status ==0)){
             if(!sipProvider.getConfiguaration().getDatabaseHook().isBlockedContact(blockUtil.blockContact))
                sipProvider.getConfiguaration().getDatabaseHook().createBlockedContact(blockUtil.blockContact);
            blockThread.interrupt();
        }
    }

    /**
     * State of the current unblock exchange, replaced by each sendUnblockContactRequest.
     */
    private UnblockUtil unblockUtil;

    /**
     * Watcher thread of the latest unblock exchange; interrupted on a final status.
     */
    private Thread unblockThread;

    private FetchMissingUnblockStatus fetchMissingUnblockStatusRunnable;

    /**
     * Same retry loop as FetchMissingBlockStatus, with the unblock nonce request. It reads the
     * unblockUtil field on every pass, so it always checks the newest unblock exchange.
     */
    private class FetchMissingUnblockStatus implements Runnable {
        public FetchMissingUnblockStatus() {
        }

        @Override
        public void run() {
            boolean shouldFetch = true;
            int retryCount = 0;
            while (shouldFetch && retryCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    if (unblockUtil.status  == -1) {
                        // Counts resends only; at most five, the last about 10 s after the start.
                        ++retryCount;

                        byte[] udpSignalSendBuffer = new byte[1000];
                        int udpSignalSendBufferLength = buildPacketForUnblockNonceRequest(udpSignalSendBuffer);
                        DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
                        outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                        sipProvider.sendSignupPacket(outDatagramPacket);
                    } else {
                        shouldFetch = false;
                    }
                } catch (InterruptedException e) {
                    shouldFetch = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same layout as the block nonce request, with UNBLOCK_CONTACT as the message type.
     */
    public int buildPacketForUnblockNonceRequest(byte[] udpSignalSendBuffer) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = UNBLOCK_CONTACT;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }


        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * Signed unblock request; the contact goes under BLOCK_CONTACT_NUMBER, the same attribute type
     * the block request uses.
     */
    public int buildPacketForUnblockContactRequest(byte[] udpSignalSendBuffer, String password_nonce, String unblockContact) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = UNBLOCK_CONTACT;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD_NONCE;

        byte[] password_nonce_bytes = password_nonce.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) password_nonce_bytes.length;
        for (int i = 0; i < password_nonce_bytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = password_nonce_bytes[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD;

        // Same hash rule as the block request: MD5 of nonce, user name and password in that order.
        ByteArray md5Result = new ByteArray(100);
        ByteArray stringToHash = new ByteArray(100);
        stringToHash.append(password_nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(md5Result, stringToHash);

        byte[] passwordMD5 = md5Result.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) passwordMD5.length;
        for (int i = 0; i < passwordMD5.length; i++) {
            udpSignalSendBuffer[outIndex++] = passwordMD5[i];
        }


        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = BLOCK_CONTACT_NUMBER;

        byte[] unblockContactBytes = unblockContact.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) unblockContactBytes.length;
        for (int i = 0; i < unblockContactBytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = unblockContactBytes[i];
        }


        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * Replaces unblockUtil and unblockThread without waiting for an earlier unblock watcher, which
     * keeps running against the new unblockUtil.
     */
    public void sendUnblockContactRequest(String contact) {
        try {

            unblockUtil = new UnblockUtil();
            unblockUtil.unblockContact = contact;
            Log.v("SignUpManager", "unblock");

            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketForUnblockNonceRequest(udpSignalSendBuffer);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            fetchMissingUnblockStatusRunnable = new FetchMissingUnblockStatus();
            unblockThread = new Thread(fetchMissingUnblockStatusRunnable);
            unblockThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors processBlockContactResponse for unblocking: a nonce reply triggers the signed
     * request, and a final status removes the contact locally.
     */
    public void processUnblockContactResponse(byte[] buffer) {
        String password_nonce = null;
        int status = -1;

        if (buffer == null || buffer.length < 4) {
            return;
        }
        int packetIndex = 2;
        // Same cap as in the block parser: the declared length never exceeds the bytes actually
        // received.
        int packetTotalLength = Math.min(getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]), buffer.length);
        while (packetIndex + 4 <= packetTotalLength) {
            int attribute_type = getIntUnsigned(buffer[packetIndex++],buffer[packetIndex++]);
            int attribute_length = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
            if (attribute_length > packetTotalLength - packetIndex) {
                break;
            }
            if (attribute_type == PASSWORD_NONCE && attribute_length > 0) {
                ByteArray passwordNonce = new ByteArray(buffer, packetIndex,     attribute_length);

                packetIndex += attribute_length;
                Log.v("SignUpManager", "PASSWORD_NONCE: " + passwordNonce.toString());
                password_nonce = passwordNonce.toString();
            } else if (attribute_type == STATUS && attribute_length >= 2) {
                status = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
                unblockUtil.status = status;
                Log.v("SignUpManager", "Unblock STATUS: " + status);
            }
            else {
                packetIndex += attribute_length;
            }
        }
        // Sends the signed unblock request for the contact in unblockUtil.
        if (password_nonce != null && status == -1) {
            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketForUnblockContactRequest(udpSignalSendBuffer, password_nonce, unblockUtil.unblockContact);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } else if (password_nonce == null && (status == 1 || status ==0)){
            if(sipProvider.getConfiguaration().getDatabaseHook().isBlockedContact(unblockUtil.unblockContact))
                sipProvider.getConfiguaration().getDatabaseHook().removeBlockedContact(unblockUtil.unblockContact);
            unblockThread.interrupt();
        }
    }

    /**
     * State of the current list fetch: nonce, received sequence numbers, gathered contacts and
     * packet counts. Replaced by each sendBlockListRequest.
     */
    private BlockListUtil blockListUtil;

    /**
     * Watcher thread of the list fetch; interrupted each time a packet with a new sequence number
     * arrives.
     */
    private Thread blockListThread;

    /**
     * List watcher. Until the first data packet, it resends the nonce request while a connection
     * exists. Afterwards it requests every missing sequence on each pass until the received count
     * reaches the total, then waits 10 s and reconciles the database.
     */
    class FetchMissingBlockList implements Runnable {
        public FetchMissingBlockList() {}

        @Override
        public void run() {

            boolean run = true;
            int retryAttempt = 0;
            // With no new packets, this allows five passes of about 2 s each. Every accepted
            // packet interrupts the sleep and resets the count, so the loop can run as long as
            // packets keep arriving.
            while (run && retryAttempt < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY) ;
                    // hasReceivedAnyPacket is set only by list packets without a nonce, so the
                    // nonce reply alone keeps the watcher resending nonce requests.
                    if (blockListUtil.hasReceivedAnyPacket) {
                        ArrayList<Integer> missedpackets = blockListUtil.getMissingPacketSequences();
                        if(missedpackets.size() > 0) {

                        // Requests run one after another on this thread, spaced by a 20 ms
                        // busy-wait, each signed with the stored list nonce.
                        for (int packetSequence: missedpackets) {
                            // busy-wait briefly between consecutive missing-packet requests
                            long startTime = System.currentTimeMillis();
                            while ((System.currentTimeMillis() - startTime) <= RETRY_MISSING_REQUEST_DELAY) {}
                            sendMissingBlockListRequest(packetSequence);
                        }
                            // While sequences are missing, only retryAttempt limits the loop.
                            run = true;
                        } else if (blockListUtil.packetSequence.size() == blockListUtil.maxPacketSequence) {
                            run = false;
                        }
                        ++retryAttempt;
                    } else {
                        ++retryAttempt;
                        // Without a connection the loop ends at once; as no packet has arrived,
                        // the database is left alone unless one arrives during the final wait.
                        if (SipUtil.hasConnection(sipProvider.getContext())) {
                            byte[] udpSignalSendBuffer = new byte[1000];
                            int udpSignalSendBufferLength = buildPacketBlockListNonceRequest(udpSignalSendBuffer);
                            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
                            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(outDatagramPacket);

                        } else {
                            run = false;
                        }

                    }

                } catch (InterruptedException e) {
                    run = true;
                    retryAttempt = 0;
                    e.printStackTrace();
                } catch (Exception ex) {
                    // Other exceptions are printed and the loop moves on to its next pass.
                    ex.printStackTrace();
                }
            }



            // A final 10 s window for late packets; a late packet's interrupt ends this sleep
            // early, and reconciliation follows at once.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This runs only if at least one list packet has arrived. It uses whichever contacts
            // have been gathered by then.
            if (blockListUtil.hasReceivedAnyPacket) {
                // Deletes locally stored blocked contacts missing from everything gathered during
                // this fetch; those gathered were already added to the database packet by packet.
                sipProvider.getConfiguaration().getDatabaseHook().removeAllBlockedContactExceptTheProvided(blockListUtil.blockedContacts);
            }

        }
    }

    /**
     * List nonce request: the same 13-byte layout for a five-character user name as the block
     * example, with GET_BLOCK_CONTACT_LIST as the message type.
     */
    public int buildPacketBlockListNonceRequest(byte[] udpSignalSendBuffer) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = GET_BLOCK_CONTACT_LIST;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }

        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * Signed list request: phone number, nonce and MD5 hash, with no contact attribute.
     */
    public int buildPacketForBlockListRequest(byte[] udpSignalSendBuffer, String password_nonce) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = GET_BLOCK_CONTACT_LIST;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD_NONCE;

        byte[] password_nonce_bytes = password_nonce.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) password_nonce_bytes.length;
        for (int i = 0; i < password_nonce_bytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = password_nonce_bytes[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD;

        ByteArray md5Result = new ByteArray(100);
        ByteArray stringToHash = new ByteArray(100);
        stringToHash.append(password_nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(md5Result, stringToHash);

        byte[] passwordMD5 = md5Result.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) passwordMD5.length;
        for (int i = 0; i < passwordMD5.length; i++) {
            udpSignalSendBuffer[outIndex++] = passwordMD5[i];
        }


        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }

    /**
     * The signed list request plus a MISSING_PACKET_NO attribute with a two-byte value naming the
     * sequence to resend.
     */
    public int buildPacketForMissingBlockListRequest(byte[] udpSignalSendBuffer, String password_nonce, int missingPacketNo) {
        int outIndex = 4;

        udpSignalSendBuffer[0] = 0;
        udpSignalSendBuffer[1] = GET_BLOCK_CONTACT_LIST;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PHONE_NUMBER;

        byte[] phoneNumber = sipProvider.getUserName().getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) phoneNumber.length;
        for (int i = 0; i < phoneNumber.length; i++) {
            udpSignalSendBuffer[outIndex++] = phoneNumber[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD_NONCE;

        byte[] password_nonce_bytes = password_nonce.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) password_nonce_bytes.length;
        for (int i = 0; i < password_nonce_bytes.length; i++) {
            udpSignalSendBuffer[outIndex++] = password_nonce_bytes[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = PASSWORD;

        ByteArray md5Result = new ByteArray(100);
        ByteArray stringToHash = new ByteArray(100);
        stringToHash.append(password_nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(md5Result, stringToHash);

        byte[] passwordMD5 = md5Result.getBytes();
        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = (byte) passwordMD5.length;
        for (int i = 0; i < passwordMD5.length; i++) {
            udpSignalSendBuffer[outIndex++] = passwordMD5[i];
        }

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = MISSING_PACKET_NO;

        udpSignalSendBuffer[outIndex++] = 0;
        udpSignalSendBuffer[outIndex++] = 2;
        // The value is written low byte first: 3 becomes 0x03 0x00 and 258 becomes 0x02 0x01, the
        // opposite order from the header length and the values the parsers read.
        udpSignalSendBuffer[outIndex++] = (byte)(missingPacketNo & 0xFF);
        udpSignalSendBuffer[outIndex++] = (byte)((missingPacketNo >> 8) & 0xFF);


        udpSignalSendBuffer[2] = (byte)((outIndex>>8) & 0xFF);
        udpSignalSendBuffer[3] = (byte)(outIndex);

        return outIndex;
    }


    /**
     * Each call replaces blockListUtil, dropping sequences and contacts from an earlier fetch; a
     * watcher from that fetch still running reads the new object.
     */
    public void sendBlockListRequest() {
        try {

            Log.v("SignUpManager", "sendBlockListRequest");
            blockListUtil = new BlockListUtil();
            // The watcher is in place before the request goes out, as the first list packet wakes it.
            fetchMissingBlockListRunnable = new FetchMissingBlockList();
            blockListThread = new Thread(fetchMissingBlockListRunnable);
            blockListThread.start();

            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketBlockListNonceRequest(udpSignalSendBuffer);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Signs with the nonce stored by processBlockListResponse, so it only works after the nonce
     * reply; with none stored, getBytes on the null nonce throws, the exception is printed and
     * nothing is sent.
     */
    public void sendMissingBlockListRequest(int packetSequence) {
        try {

            Log.v("SignUpManager", "sendMissingBlockListRequest");
            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketForMissingBlockListRequest(udpSignalSendBuffer, blockListUtil.blockRequestNonce, packetSequence);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private FetchMissingBlockList fetchMissingBlockListRunnable;

    /**
     * Handles every list reply. A reply with a nonce records the nonce and total count and
     * triggers the signed request. Replies without a nonce are data packets: their sequence is
     * counted, the watcher is woken and their contacts are stored.
     */
    public void processBlockListResponse(byte[] buffer) {
        String password_nonce = null;

        int maxPacketSequence = -1;
        // Stays 0 when CURRENT_PACKET_SEQ is absent, so all such packets count as sequence 0.
        int _packetSequence = 0;

        // Collects only contacts for which blockListUtil.blockedContacts.add returned true, so the
        // database insert below receives just those.
        ArrayList<String> blockedContacts = new ArrayList<String>();

        if (buffer == null || buffer.length < 4) {
            return;
        }
        int packetIndex = 2;
        int packetTotalLength = Math.min(getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]), buffer.length);
        while (packetIndex + 4 <= packetTotalLength) {
            int attribute_type = getIntUnsigned(buffer[packetIndex++],buffer[packetIndex++]);
            int attribute_length = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
            if (attribute_length > packetTotalLength - packetIndex) {
                break;
            }
            if (attribute_type == PASSWORD_NONCE && attribute_length > 0) {
                ByteArray passwordNonce = new ByteArray(buffer, packetIndex,     attribute_length);

                packetIndex += attribute_length;
                Log.v("SignUpManager", "PASSWORD_NONCE: " + passwordNonce.toString());
                password_nonce = passwordNonce.toString();
                // Stored so sendMissingBlockListRequest can sign later missing-packet requests
                // with the same nonce.
                blockListUtil.blockRequestNonce = password_nonce;
            } else if (attribute_type == CURRENT_PACKET_SEQ && attribute_length >= 2) {
                _packetSequence = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
                // currentMaxPacketSequence keeps the highest sequence seen, tracked apart from the
                // packetSequence collection.
                if (_packetSequence > blockListUtil.currentMaxPacketSequence) {
                    blockListUtil.currentMaxPacketSequence = _packetSequence;
                }
                Log.v("SignUpManager", "CURRENT_PACKET_SEQ: " + _packetSequence);
            }
            else if (attribute_type == BLOCK_CONTACT_NUMBER && attribute_length > 0) {
                ByteArray  phone_contact = new ByteArray (buffer, packetIndex,     attribute_length);
                packetIndex += attribute_length;

                // Trimmed so contacts padded with spaces match the same number stored locally.
                String contactStr = phone_contact.toString().trim();
                if (blockListUtil.blockedContacts.add(contactStr)) {
                    blockedContacts.add(contactStr);
                }
                Log.v("SignUpManager", "BLOCK_CONTACT: " + contactStr);
            }
            else if (attribute_type == TOTAL_PACKET_COUNT && attribute_length >= 2) {
                // The total is applied below only when the same packet also carried a nonce.
                int total_packet = getIntUnsigned(buffer[packetIndex++], buffer[packetIndex++]);
                maxPacketSequence = total_packet;
            }
            else {
                packetIndex += attribute_length;
            }
        }
        // Contacts in a nonce reply are gathered into blockListUtil but not written to the
        // database here; they still count at the final reconciliation.
        if (password_nonce != null) {
            if (maxPacketSequence != -1) {
                blockListUtil.maxPacketSequence = maxPacketSequence;
            }
            byte[] udpSignalSendBuffer = new byte[1000];
            int udpSignalSendBufferLength = buildPacketForBlockListRequest(udpSignalSendBuffer, password_nonce);
            DatagramPacket outDatagramPacket = new DatagramPacket(udpSignalSendBuffer, udpSignalSendBufferLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        } else {
            // The first data packet switches the watcher from resending nonce requests to
            // requesting missing sequences.
            if (!blockListUtil.hasReceivedAnyPacket) {
                blockListUtil.hasReceivedAnyPacket = true;
            }
            // Only a sequence that packetSequence.add reports as new wakes the watcher and writes
            // this packet's contacts; a repeat of the same sequence changes neither.
            if (blockListUtil.packetSequence.add(_packetSequence)) {
                blockListThread.interrupt();
                sipProvider.getConfiguaration().getDatabaseHook().createBlockedContact(blockedContacts);
            }

        }
    }
}
