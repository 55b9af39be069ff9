/*
 * Requests instant-message history from the signalling server over UDP and turns the replies into
 * stored history entries. A fetch call starts a thread that sends a nonce request, then a
 * FetchMissingData thread that, sleeping three seconds before each of at most five rounds, resends
 * the nonce or history request or asks for missing packet sequences, and finally hands the
 * collected history to loadMainHistoryToDatabase. processIMHistoryResponse parses each incoming
 * packet as a run of type-length-value attributes, answers a nonce with an authenticated history
 * request, and otherwise turns each complete record into an entry, decrypting end-to-end ones. The
 * parser and the retry thread share one IMMainHistoryFetchingUtil per fetch: the parser writes its
 * nonce and received sequences, and the thread reads them. A main-looper timer drains a pending
 * list of per-conversation fetches, one every thirty seconds.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class IMHistoryFetchingHelper {
    /**
     * Message type codes carried in the first two bytes of each packet; the builders write 96 for
     * the nonce and missing-packet requests and 98 for the authenticated history request.
     */
    public static final int GET_IM_HISTORY_REQUEST = 96;
    public static final int GET_IM_HISTORY_RESPONSE = 97;
    public static final int GET_MISSING_IM_HISTORY_REQUEST = 98;
    public static final int GET_MISSING_IM_HISTORY_RESPONSE = 99;
    /**
     * Attribute type codes, each written as a 2-byte big-endian type, then a 2-byte length, then
     * the value bytes. STATUS, EDIT_COUNT, BURN_AFTER_IN_SEC, TOTAL_PACKET_COUNT and
     * CURRENT_PACKET_SEQ are read by the parser as 2-byte numbers; the rest carry text.
     */
    public static final int USERNAME = 1;
    public static final int PASSWORD = 2;
    public static final int STATUS = 3;
    public static final int PASSWORD_NONCE = 5;
    public static final int FROM_USER = 61;
    public static final int TO_USER = 62;
    public static final int GROUP_ID = 63;
    public static final int MESSAGE = 64;
    public static final int CALL_ID = 65;
    public static final int TIME_STAMP = 66;
    public static final int END_TIME = 67;
    public static final int MULTI_PART = 68;
    public static final int EDIT_COUNT = 69;
    public static final int FUTURE_TIME_STAMP = 70;
    public static final int BURN_AFTER_IN_SEC = 71;
    public static final int RESPONSE_TYPE_ACK = 28;
    public static final int MISSING_PACKET_NO = 33;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;
    public static final int ITEL_INFO = 163;
    public static final int MESSAGE_IDENTIFIER = 216;

    private static final String TAG = "IMHistoryFetch";

    /**
     * Single shared instance, created lazily by getAccess.
     */
    private static IMHistoryFetchingHelper helper = null;
    private SIPProvider sipProvider = null;
    /**
     * Per-fetch state shared by the response parser and the retry thread;
     * sendIMMainHistoryListRequest replaces it with a fresh one for each new fetch.
     */
    private IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;
    private Handler historyFetchingPendingListHandler;
    /**
     * Returns the shared instance, creating it on the first call; the private constructor is only
     * reached here, so the main-looper Handler exists from then on.
     */
    public static IMHistoryFetchingHelper getAccess()
    {
        if (helper == null)
            helper = new IMHistoryFetchingHelper();
        return helper;
    }

    /**
     * Must be called with a provider before any fetch does anything, since both fetch methods
     * return early while it is null, and the packet builders read the user name, password and
     * sign-up address from it.
     */
    public void updateSipProvider(SIPProvider provider)
    {
        this.sipProvider = provider;
    }

    /**
     * Starts a history fetch with fromUser "-1", no group ID and the given time as END_TIME, on a
     * new thread so no network send runs on the caller's thread. It does nothing when no provider
     * is set or history fetching is turned off in the configuration.
     */
    public void fetchMainIMHistory(String time)
    {
        if (sipProvider == null)
            return;

        if (SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {
            Log.i(TAG, "fetchMainIMHistory: time: " + time);
            (new Thread(new SendIMMainHistoryRequestRunnable(time, "-1", null))).start();
            // Removing before posting leaves exactly one pending-list step queued, pushed thirty
            // seconds past the latest fetch.
            historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
            historyFetchingPendingListHandler.postDelayed(RequestFromPendingHistoryFetchListRunnable, 1000 *30);
        }
    }

    /**
     * Same as fetchMainIMHistory but for one user and, when groupID is non-null, one group. It is
     * also how the pending-list runnable reschedules itself, so each fetch keeps the thirty-second
     * chain alive.
     */
    public void fetchUserIMHistory(String time, String user, String groupID)
    {
        if (sipProvider == null)
            return;

        if (SIPProvider.getConfiguaration().getIsIMHistoryFetchEnabled()) {
            Log.i(TAG, "fetchUserIMHistory: time: " + time + " user: "
                    + user + " groupID:" + groupID);
            (new Thread(new SendIMMainHistoryRequestRunnable(time, user, groupID)))
                    .start();
            historyFetchingPendingListHandler.removeCallbacks(RequestFromPendingHistoryFetchListRunnable);
            historyFetchingPendingListHandler.postDelayed(RequestFromPendingHistoryFetchListRunnable, 1000 *30);
        }
    }

    private IMHistoryFetchingHelper()
    {
        // The pending-list runnable is posted to the main looper, so it runs on the UI thread,
        // while the network sends it triggers happen on new worker threads.
        historyFetchingPendingListHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Takes the next queued timeline item and fetches its history, using its start date as the end
     * time. Because fetchUserIMHistory reposts this runnable, items are drained one every thirty
     * seconds until getItemFromList returns null, at which point the chain stops until another
     * fetch starts it.
     */
    private Runnable RequestFromPendingHistoryFetchListRunnable = new Runnable() {
        @Override
        public void run() {
            IMTimeLineItem item = HistoryFetchRequestSender.getItemFromList();
            if (item != null) {
                // For a group item the same ID is passed as both user and group ID; for a
                // one-to-one item the group ID is null, so no GROUP_ID attribute is sent.
                fetchUserIMHistory(
                        Long.toString(item.getDateStart()),
                        item.getUserIDorGroupID(),
                        item.isGroup() ? item.getUserIDorGroupID() : null
                );
            }

        }
    };

    /**
     * Carries the request arguments onto a new thread so sendIMMainHistoryListRequest runs off the
     * caller's thread.
     */
    private class SendIMMainHistoryRequestRunnable implements Runnable
    {
        String endTime;
        String fromUser;
        String groupId;

        public SendIMMainHistoryRequestRunnable(String endTime, String fromUser, String groupId)
        {
            this.endTime = endTime;
            this.fromUser = fromUser;
            this.groupId = groupId;
        }

        @Override
        public void run() {
            sendIMMainHistoryListRequest(endTime, fromUser, groupId);
        }
    }


    /**
     * Thread and task of the most recent fetch; set by sendIMMainHistoryListRequest and
     * interrupted by processIMHistoryResponse when a data packet arrives.
     */
    Thread fetchMissingDataThread;
    FetchMissingData fetchMissingData;
    /**
     * RETRY_DELAY is the pause in milliseconds before each round of FetchMissingData,
     * MAX_RETRY_COUNT the number of rounds, and RETRY_MISSING_REQUEST_DELAY the gap in
     * milliseconds between successive missing-packet requests.
     */
    final static int RETRY_DELAY = 3000;
    final static int MAX_RETRY_COUNT = 5;
    final static int RETRY_MISSING_REQUEST_DELAY = 20;
    /**
     * Retry loop for one fetch, run on its own thread. Each round first sleeps, then checks how
     * far the exchange got through the shared util: no nonce yet means the nonce request is
     * resent, a nonce without received packets means the history request is resent, and received
     * packets mean each missing sequence is requested again. It ends when nothing is missing, when
     * there is no connection, or after MAX_RETRY_COUNT rounds, and then loads the collected
     * history.
     */
    class FetchMissingData implements Runnable
    {
        IMMainHistoryFetchingUtil imMainHistoryFetchingUtil;
        public FetchMissingData(IMMainHistoryFetchingUtil imMainHistoryFetchingUtil)
        {
            this.imMainHistoryFetchingUtil = imMainHistoryFetchingUtil;
        }

        @Override
        public void run() {
            int count = 0;
            boolean run = true;
            while (run && count < MAX_RETRY_COUNT)
            {
                try
                {
                    Log.i(TAG, "FetchMissingData: ");
                    try {
                        // processIMHistoryResponse interrupts this thread when a data packet
                        // arrives; the catch below swallows the InterruptedException, so the wait
                        // ends early and the round checks progress at once.
                        Thread.sleep(RETRY_DELAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The nonce is written by processIMHistoryResponse on another thread when a
                    // PASSWORD_NONCE attribute arrives, and is read here on the next round.
                    if (imMainHistoryFetchingUtil.nonce != null)
                    {
                        Log.v(TAG, "2");
                        // While receivedPacket is still null the round treats the history request
                        // as unanswered and resends it below.
                        if (imMainHistoryFetchingUtil.receivedPacket != null)
                        {
                            ArrayList<Integer> missingPacketSeqList = imMainHistoryFetchingUtil.getMissingPacketSequence();
                            // An empty missing list stops the loop; each non-empty round uses up
                            // one of the MAX_RETRY_COUNT rounds.
                            if (missingPacketSeqList.size() > 0)
                            {
                                Log.v(TAG, "3");
                                for (int seq : missingPacketSeqList)
                                {
                                    long prevTime = System.currentTimeMillis();
                                    // Sleeping in a loop until the gap has truly passed keeps the
                                    // spacing even when an interrupt from processIMHistoryResponse
                                    // cuts a sleep short, since that exception is ignored here.
                                    while((System.currentTimeMillis() - prevTime) <= RETRY_MISSING_REQUEST_DELAY)
                                    {
                                        try {
                                            Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                        } catch (Exception e) {
                                        }
                                    }
                                    Log.i(TAG, "FetchMissingData: sending missing request for: " + seq);
                                    // Example: a missing list of [2, 5] sends two requests, for
                                    // "2" and then "5", each with the stored nonce, end time, user
                                    // and group ID.
                                    sendMissingIMMainHistoryPacketRequest(imMainHistoryFetchingUtil.nonce, imMainHistoryFetchingUtil.endTime,
                                            imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId, seq + "");
                                }
                                run = true;
                                count++;
                            }
                            else
                            {
                                Log.v(TAG, "6");
                                run = false;
                            }
                        }
                        else
                        {
                            // A nonce but no received packets: the authenticated history request
                            // is rebuilt and resent to the sign-up address, counting as one round.
                            run = true;
                            count++;
                            Log.i(TAG, "FetchMissingData: buildPacketForIMSMainHistoryRequest for: " + imMainHistoryFetchingUtil.fromUser);
                            byte[] packet = new byte[1000];
                            int length = buildPacketForIMSMainHistoryRequest(packet, imMainHistoryFetchingUtil.nonce, imMainHistoryFetchingUtil.endTime,
                                    imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId);
                            DatagramPacket outDatagramPacket;
                            outDatagramPacket = new DatagramPacket(packet, length);
                            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(outDatagramPacket);
                        }
                    }
                    else
                    {
                        Log.v(TAG, "9");
                        count++;
                        // No nonce yet: the nonce request is resent while the device has a
                        // connection; without one the loop stops and goes straight to loading
                        // whatever history was collected.
                        if (SipUtil.hasConnection(sipProvider.getContext()))
                        {
                            run = true;
                            Log.i(TAG, "FetchMissingData: buildPacketForIMSHistoryNonceRequest for: " + imMainHistoryFetchingUtil.fromUser);
                            byte[] packet = new byte[1000];
                            int length = buildPacketForIMSHistoryNonceRequest(packet);
                            DatagramPacket outDatagramPacket;
                            outDatagramPacket = new DatagramPacket(packet, length);
                            sipProvider.sendSignupPacket(outDatagramPacket);
                        }
                        else
                        {
                            Log.v(TAG, "11");
                            run = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    // An exception still uses up one of the MAX_RETRY_COUNT rounds.
                    Log.e(TAG, "FetchMissingData", e);
                    run = true;
                    count++;
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "FetchMissingData: IM history fetching completed");
            // Runs once per FetchMissingData, after the loop, whichever way it ended.
            imMainHistoryFetchingUtil.loadMainHistoryToDatabase(sipProvider);
        }
    }

    long previousEndTime = Long.MAX_VALUE;
    /**
     * Builds the nonce request: message type 96, a length placeholder and a single USERNAME
     * attribute, then patches the total length into bytes 2 and 3. Example: a 5-byte user name
     * gives 4 header bytes plus 4 attribute header bytes plus 5 value bytes, so 13 is returned and
     * written as 0x00, 0x0D.
     */
    private int buildPacketForIMSHistoryNonceRequest(byte[] packet)
    {
        int length = 0;
        int tag = 0;
        // header: message type (2 bytes), then total length (2 bytes, filled in at the end)
        packet[tag++] = (byte)((GET_IM_HISTORY_REQUEST >> 8) & 0xFF);
        packet[tag++] = (byte)(GET_IM_HISTORY_REQUEST & 0xFF);

        packet[tag++] = (byte)((length >> 8) & 0xFF);
        packet[tag++] = (byte)(length & 0xFF);

        packet[tag++] = (byte)((USERNAME >> 8) & 0xFF);
        packet[tag++] = (byte)(USERNAME & 0xFF);
        // getBytes uses the platform default charset, so the length field counts encoded bytes,
        // not characters.
        byte[] temp_array = sipProvider.getUserName().getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        // The length covers the whole packet, header included, because tag is the index just past
        // the last byte written.
        packet[2] = (byte)((tag >> 8) & 0xFF);
        packet[3] = (byte)(tag & 0xFF);

        return tag;
    }

    /**
     * Builds the authenticated history request, message type 98, into a caller-supplied buffer and
     * returns the number of bytes used. Attributes go in this order: USERNAME, PASSWORD_NONCE,
     * PASSWORD, FROM_USER, END_TIME and, only for a non-empty groupID, GROUP_ID. PASSWORD carries
     * an MD5 hash rather than the password. A null nonce, time or user throws
     * NullPointerException, and values adding up to more than the 1000-byte buffers callers pass
     * throw ArrayIndexOutOfBoundsException.
     */
    private int buildPacketForIMSMainHistoryRequest(byte[] packet, String nonce, String time_stamp, String fromUser, String groupID)
    {
        int length = 0;
        int tag = 0;
        packet[tag++] = (byte)((GET_MISSING_IM_HISTORY_REQUEST >> 8) & 0xFF);
        packet[tag++] = (byte)(GET_MISSING_IM_HISTORY_REQUEST & 0xFF);

        packet[tag++] = (byte)((length >> 8) & 0xFF);
        packet[tag++] = (byte)(length & 0xFF);

        packet[tag++] = (byte)((USERNAME >> 8) & 0xFF);
        packet[tag++] = (byte)(USERNAME & 0xFF);
        byte[] temp_array = sipProvider.getUserName().getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((PASSWORD_NONCE >> 8) & 0xFF);
        packet[tag++] = (byte)(PASSWORD_NONCE & 0xFF);
        temp_array = nonce.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        ByteArray passwordMd5sum = new ByteArray(100);
        ByteArray passwordNonceHash = new ByteArray(100);
        // The hash input is the nonce, user name and password appended in that order with no
        // separator; changing the order changes the hash that is sent.
        passwordNonceHash.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(passwordMd5sum, passwordNonceHash);

        packet[tag++] = (byte)((PASSWORD >> 8) & 0xFF);
        packet[tag++] = (byte)(PASSWORD & 0xFF);
        temp_array = passwordMd5sum.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((FROM_USER >> 8) & 0xFF);
        packet[tag++] = (byte)(FROM_USER & 0xFF);
        temp_array = fromUser.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((END_TIME >> 8) & 0xFF);
        packet[tag++] = (byte)(END_TIME & 0xFF);
        temp_array = time_stamp.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        // A null or empty groupID leaves GROUP_ID out entirely instead of sending an empty value.
        if (groupID != null && groupID.length() > 0)
        {
            packet[tag++] = (byte)((GROUP_ID >> 8) & 0xFF);
            packet[tag++] = (byte)(GROUP_ID & 0xFF);
            temp_array = groupID.getBytes();
            packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
            packet[tag++] = (byte)(temp_array.length & 0xFF);
            for (int i = 0; i < temp_array.length; i++)
                packet[tag++]=temp_array[i];
        }


        packet[2] = (byte)((tag >> 8) & 0xFF);
        packet[3] = (byte)(tag & 0xFF);

        return tag;
    }

    /**
     * Builds a request for one missing packet of a history reply, message type 96, with the same
     * user, nonce and hashed-password attributes as the history request, then FROM_USER, END_TIME
     * and MISSING_PACKET_NO. The sequence number travels as decimal text, so sequence 12 becomes
     * the two bytes of "12" with length 2.
     */
    private int buildPacketForMissingIMSMainHistoryRequest(byte[] packet, String nonce, String time_stamp,
                                                           String fromUser, String groupID, String missingPacketSequence)
    {
        int length = 0;
        int tag = 0;
        packet[tag++] = (byte)((GET_IM_HISTORY_REQUEST >> 8) & 0xFF);
        packet[tag++] = (byte)(GET_IM_HISTORY_REQUEST & 0xFF);

        packet[tag++] = (byte)((length >> 8) & 0xFF);
        packet[tag++] = (byte)(length & 0xFF);

        packet[tag++] = (byte)((USERNAME >> 8) & 0xFF);
        packet[tag++] = (byte)(USERNAME & 0xFF);
        byte[] temp_array = sipProvider.getUserName().getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((PASSWORD_NONCE >> 8) & 0xFF);
        packet[tag++] = (byte)(PASSWORD_NONCE & 0xFF);
        temp_array = nonce.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        ByteArray passwordMd5sum = new ByteArray(100);
        ByteArray passwordNonceHash = new ByteArray(100);
        passwordNonceHash.append(nonce).append(sipProvider.getUserName()).append(sipProvider.getUserPassword());
        MD5.hash(passwordMd5sum, passwordNonceHash);

        packet[tag++] = (byte)((PASSWORD >> 8) & 0xFF);
        packet[tag++] = (byte)(PASSWORD & 0xFF);
        temp_array = passwordMd5sum.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((FROM_USER >> 8) & 0xFF);
        packet[tag++] = (byte)(FROM_USER & 0xFF);
        temp_array = "-1".getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((END_TIME >> 8) & 0xFF);
        packet[tag++] = (byte)(END_TIME & 0xFF);
        temp_array = time_stamp.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[tag++] = (byte)((MISSING_PACKET_NO >> 8) & 0xFF);
        packet[tag++] = (byte)(MISSING_PACKET_NO & 0xFF);
        temp_array = missingPacketSequence.getBytes();
        packet[tag++] = (byte)((temp_array.length >> 8) & 0xFF);
        packet[tag++] = (byte)(temp_array.length & 0xFF);
        for (int i = 0; i < temp_array.length; i++)
            packet[tag++]=temp_array[i];

        packet[2] = (byte)((tag >> 8) & 0xFF);
        packet[3] = (byte)(tag & 0xFF);

        return tag;
    }

    /**
     * Starts a new fetch: replaces the shared util with a fresh one holding the end time, user and
     * group, sends the nonce request to the sign-up address, and starts the FetchMissingData
     * thread that resends and completes the exchange. The util is set before the send because
     * processIMHistoryResponse writes the reply's nonce into whichever util is current.
     */
    private void sendIMMainHistoryListRequest(String time, String fromUser, String groupID)
    {
        try
        {
            imMainHistoryFetchingUtil = new IMMainHistoryFetchingUtil();
            imMainHistoryFetchingUtil.endTime = time;
            imMainHistoryFetchingUtil.fromUser = fromUser;
            imMainHistoryFetchingUtil.groupId = groupID;

            byte[] packet = new byte[1000];
            int length =  buildPacketForIMSHistoryNonceRequest(packet);
            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            fetchMissingData = new FetchMissingData(imMainHistoryFetchingUtil);
            fetchMissingDataThread = new Thread(fetchMissingData);
            fetchMissingDataThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends one missing-packet request built from the given nonce, end time and sequence;
     * exceptions, including one from a null nonce, are printed and not rethrown.
     */
    public void sendMissingIMMainHistoryPacketRequest(String nonce, String time, String fromUser, String groupID, String missingPacketSequence)
    {
        try
        {
            byte[] packet = new byte[1000];
            int length =  buildPacketForMissingIMSMainHistoryRequest(packet, nonce, time, fromUser, groupID, missingPacketSequence);
            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length);
            sipProvider.sendSignupPacket(outDatagramPacket);
            Log.v(TAG, "sendMissingIMMainHistoryPacketRequest: " + time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses one reply packet. Bytes 2 and 3 give the total length, clamped to the buffer, and the
     * attributes after the 4-byte header are read one by one. Attributes fill local fields until a
     * complete record is present, which becomes a history entry; the fields are then cleared so
     * one packet can carry several records. At the end a packet carrying a nonce is answered with
     * the authenticated history request, and any other packet is marked received by its sequence
     * and wakes the retry thread.
     */
    public void processIMHistoryResponse(byte[] udpSignalRecvBuffer)
    {
        String fromUser = null;
        String toUser = null;
        String message = null;
        String timestamp = null;
        int status = -1;
        String groupId = null;
        String callId = null;
        String nonce = null;
        String itelInfo = null;
        String messageIdentifier = null;

        String futureTimestamp = null;
        int burnAfterInSecond = -1;

        String multipart = null, totalpart = null;
        int editCount = -1;
        int totalPacketCount = -1;
        int currentPacketSequence = -1;


        // Too short for a header: nothing is parsed, nothing is sent and no sequence is marked.
        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4)
            return;

        // the total length sits after the 2-byte message type
        int tag = 2;
        // Shifting then masking with 0xFFFF undoes sign extension of the high byte, and the low
        // byte is masked with 0xFF. Example: bytes 0x01, 0x2C give 256 + 44 = 300, and 0x80, 0x00
        // give 32768 rather than a negative number.
        int length = (udpSignalRecvBuffer[tag++] << 8) & 0xFFFF;
        length |=  (udpSignalRecvBuffer[tag++] & 0xFF);
        // A declared length beyond the received bytes is cut to the buffer size so no attribute is
        // read past its end.
        if (length > udpSignalRecvBuffer.length)
            length = udpSignalRecvBuffer.length;

        // Each pass needs the full 4-byte attribute header; a trailing fragment shorter than that
        // is ignored.
        while(tag + 4 <= length)
        {
            int type =  (udpSignalRecvBuffer[tag++] << 8) & 0xFFFF;
            type |=  (udpSignalRecvBuffer[tag++]  & 0xFF);
            int l = (udpSignalRecvBuffer[tag++]  << 8) & 0xffff;
            l |=  (udpSignalRecvBuffer[tag++] & 0xFF);
            // These types are read as a 2-byte number whatever their length field says, so the
            // bounds check below asks for 2 bytes for them and l bytes for all others.
            boolean shortValue = l > 0 && (type == STATUS || type == EDIT_COUNT || type == BURN_AFTER_IN_SEC
                    || type == TOTAL_PACKET_COUNT || type == CURRENT_PACKET_SEQ);
            // A value that would run past the packet length stops parsing; records completed
            // before it are kept and the end-of-packet step still runs.
            if (tag + (shortValue ? 2 : l) > length)
                break;
            ByteArray data;
            if(type == PASSWORD_NONCE && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                Log.v(TAG, "PASSWORD_NONCE: " + data.toString());
                nonce = data.toString();
                // Written straight into the shared util so the FetchMissingData thread sees the
                // nonce on its next round.
                imMainHistoryFetchingUtil.nonce = nonce;
            }
            else if(type == FROM_USER && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                fromUser = data.toString();
                Log.v(TAG, "FROM_USER: " + fromUser);
            }
            else if(type == TO_USER && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                toUser = data.toString();
                Log.v(TAG, "TO_USER: " + toUser);
            }
            else if(type == MESSAGE && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                message = data.toString();
                Log.v(TAG, "MESSAGE: " + message);
            }
            else if(type == CALL_ID && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                callId = data.toString();
                Log.v(TAG, "CALL_ID: " + callId);
            }
            else if(type == TIME_STAMP && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                timestamp = data.toString();
                Log.v(TAG, "TIME_STAMP: " + timestamp);
            }
            else if(type == STATUS && l > 0)
            {
                // The short types are read as unsigned big-endian values from 0 to 65535, so -1
                // stays free to mean the attribute was not seen.
                status =  (udpSignalRecvBuffer[tag++] << 8) & 0xffff;
                status |=  (udpSignalRecvBuffer[tag++] & 0xff);
                Log.v(TAG, "STATUS: " + status);
            }
            else if(type == GROUP_ID && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                groupId = data.toString();
                Log.v(TAG, "GROUP_ID: " + groupId);
            }
            else if(type == MULTI_PART && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                // The value has the form part/total; "2/3" gives multipart "2" and totalpart "3",
                // while "2" alone leaves totalpart null.
                String[] parts = data.toString().split("/");
                multipart = parts[0];
                totalpart = parts.length > 1 ? parts[1] : null;
                Log.v(TAG, "MULTI_PART: " + multipart);
            }
            else if(type == EDIT_COUNT && l > 0)
            {
                editCount =  (udpSignalRecvBuffer[tag++] << 8) & 0xffff;
                editCount |=  (udpSignalRecvBuffer[tag++] & 0xff);
                Log.v(TAG, "EDIT_COUNT: " + editCount);
            }
            else if(type == FUTURE_TIME_STAMP && l > 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                futureTimestamp = data.toString();
                Log.v(TAG, "FUTURE_TIME_STAMP: " + futureTimestamp);
            }
            else if(type == BURN_AFTER_IN_SEC && l > 0)
            {
                burnAfterInSecond =  (udpSignalRecvBuffer[tag++] << 8) & 0xffff;
                burnAfterInSecond |=  (udpSignalRecvBuffer[tag++] & 0xff);
                Log.v(TAG, "TOTAL_PACKET_COUNT: " + burnAfterInSecond);
            }
            else if(type == TOTAL_PACKET_COUNT && l > 0)
            {
                totalPacketCount =  (udpSignalRecvBuffer[tag++] << 8) & 0xffff;
                totalPacketCount |=  (udpSignalRecvBuffer[tag++] & 0xff);
                // The total count reaches the shared util through init before this packet's own
                // sequence is marked, since marking happens only after the loop.
                imMainHistoryFetchingUtil.init(totalPacketCount);
                Log.v(TAG, "TOTAL_PACKET_COUNT: " + totalPacketCount);
            }
            else if(type == CURRENT_PACKET_SEQ && l > 0)
            {
                currentPacketSequence =  (udpSignalRecvBuffer[tag++] << 8) & 0xffff;
                currentPacketSequence |=  (udpSignalRecvBuffer[tag++] & 0xff);
                Log.v(TAG, "CURRENT_PACKET_SEQ: " + currentPacketSequence);
            }
            else if(type == ITEL_INFO && l >= 0)
            {
                // ITEL_INFO and MESSAGE_IDENTIFIER also accept a zero length and still assign
                // their variable, while other types with length 0 fall to the generic branch and
                // stay unset.
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                itelInfo = data.toString();
                Log.v(TAG, "ITEL_INFO: " + itelInfo);
            }
            else if(type == MESSAGE_IDENTIFIER && l >= 0)
            {
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                messageIdentifier = data.toString();
                Log.v(TAG, "MESSAGE_IDENTIFIER: " + messageIdentifier);
            }
            else
            {
                // Unknown types, and known ones with length 0, are skipped by their length so the
                // next attribute is read from the right offset.
                data = new ByteArray(udpSignalRecvBuffer, tag, l);
                tag+= l;
                Log.v(TAG, "ATTRIBUTE TYPE: " + type + " data: " + data);
            }


            // This check runs after every attribute, so an entry is built as soon as its last
            // required attribute arrives. Optional ones such as MULTI_PART, EDIT_COUNT,
            // FUTURE_TIME_STAMP and BURN_AFTER_IN_SEC count only if they came earlier in the
            // record. Records whose ITEL_INFO contains "CC=1" or whose burn time has passed fail
            // the check, and their fields are not cleared.
            if (fromUser != null &&
                    toUser != null &&
                    message != null &&
                    timestamp != null &&
                    status != -1 &&
                    groupId != null &&
                    callId != null &&
                    itelInfo != null &&
                    (!itelInfo.contains("CC=1")) &&
                    shouldBurnMessageShow(timestamp, burnAfterInSecond) &&
                    messageIdentifier != null)
            {

                IMMainHistoryFetchingUtil.IMHistoryMainEntry mainEntry = imMainHistoryFetchingUtil.new IMHistoryMainEntry();
                mainEntry.fromUser = fromUser;
                mainEntry.toUser = toUser;
                mainEntry.message = message;
                // A non-numeric TIME_STAMP throws NumberFormatException here, which this method
                // does not catch.
                mainEntry.timestamp = Long.parseLong(timestamp);
                mainEntry.status = status;
                mainEntry.groupId = groupId;
                mainEntry.callId = callId;
                mainEntry.itelInfo = itelInfo;

                if (!TextUtils.isEmpty(messageIdentifier)) {

                    // The identifier is split on semicolons and the third field becomes the from
                    // tag; "a;b;c" gives "c", while fewer than three fields leave fromTag unset.
                    String[] splitedString = messageIdentifier.split(";");
                    if (splitedString.length > 2) {
                        mainEntry.fromTag = splitedString[2];
                        Log.v(TAG, "FROM TAG: " + mainEntry.fromTag);
                    }
                }

                boolean skipEntry = false;
                if (itelInfo.contains("e2e=1")) {
                    // End-to-end entries with status 4 or 5, or sent by this user, are not stored.
                    // Only that entry is skipped, and parsing goes on with the rest of the packet.
                    if ((status == 4 || status == 5 || fromUser.equals(sipProvider.getUserName()))) {
                        Log.v("e2eaccept", "status: " + status);
                        skipEntry = true;
                    } else {

                        String userName = sipProvider.getUserName();
                        Log.v("e2eaccept", "userName: " + userName);
                        Log.v("e2eaccept", "e2eaccept:  " + (status == 5));
                        Log.v("e2eaccept", "e2eaccept: " + (toUser.equals(sipProvider.getUserName())));

                        // A group ID of "-1" uses the global keys in E2ESharedVariables, and any
                        // other ID looks up that group's keys through the database hook. When
                        // either global key is null the message is kept undecrypted and the entry
                        // is not skipped.
                        if (groupId.equals("-1")) {
                            if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null && itelInfo.contains("e2e=1")) {
                                byte[] encryptedMessage = mainEntry.message.getBytes();
                                try {
                                    // The ciphertext is the message string's default-charset
                                    // bytes, and the decrypted bytes are read back as UTF-8.
                                    mainEntry.message = new String(End2EndEncryption.decrypt(encryptedMessage, E2ESharedVariables.privateKey, E2ESharedVariables.seed), Charset.forName("UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If decryption throws, the entry is skipped.
                                    skipEntry = true;
                                }
                            }
                        } else {
                            E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
                            // without the group keys the entry can't be decrypted, so it is skipped
                            if (e2EPublicKeySeedAndPrivateKeyHolder.privateKey == null || e2EPublicKeySeedAndPrivateKeyHolder.seed == null) {
                                skipEntry = true;
                            } else {
                                byte[] encryptedMessage = mainEntry.message.getBytes();
                                try {
                                    mainEntry.message = new String(End2EndEncryption.decrypt(encryptedMessage, e2EPublicKeySeedAndPrivateKeyHolder.privateKey, e2EPublicKeySeedAndPrivateKeyHolder.seed), Charset.forName("UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    skipEntry = true;
                                }
                            }
                        }
                    }
                }

                // Optional fields are copied only when their attribute was seen; parseInt on a
                // non-numeric part throws NumberFormatException out of this method.
                if (totalpart != null) {
                mainEntry.totalpart = Integer.parseInt(totalpart);
                }
                if (multipart != null) {
                    mainEntry.multipart = Integer.parseInt(multipart);
                }
                if (editCount != -1) {
                    mainEntry.editCount = editCount;
                }
                if (futureTimestamp != null) {
                    mainEntry.futureTimestamp = Long.parseLong(futureTimestamp);
                }
                if (burnAfterInSecond != -1) {
                    mainEntry.burnAfterInSecond = burnAfterInSecond;
                }
                // Clearing the fields before storing means the next record in the same packet
                // starts over and cannot pick up this record's values.
                fromUser = null;
                toUser = null;
                message = null;
                timestamp = null;
                status = -1;
                groupId = null;
                callId = null;
                multipart = null;
                totalpart = null;
                editCount = 0;
                futureTimestamp = null;
                burnAfterInSecond = -1;
                itelInfo = null;
                messageIdentifier = null;

                // Skipped entries are never added; for stored ones the util returns a local call
                // ID, and only a non-empty ID leads to a multipart message row.
                String callIdLocal = skipEntry ? null : imMainHistoryFetchingUtil.addMainHistoryEntry(mainEntry);
                if (!TextUtils.isEmpty(callIdLocal)) {
                    MultipartMessage msg = getMultipartMessage(mainEntry, callIdLocal);
                    MultipartMessageRepo.get().createMultiPartMessageEntry(msg);
                }
            }
        }



        // A packet that carried a nonce is the reply to the nonce request, so it is answered at
        // once with the authenticated history request for the current fetch.
        if (nonce != null)
        {
            byte[] packet = new byte[1000];
            int length2 =  buildPacketForIMSMainHistoryRequest(packet, nonce, imMainHistoryFetchingUtil.endTime, imMainHistoryFetchingUtil.fromUser, imMainHistoryFetchingUtil.groupId);
            DatagramPacket outDatagramPacket = new DatagramPacket(packet, length2);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);
        }
        else
        {
            // Any other packet counts as a data packet; its sequence, or -1 if it carried no
            // CURRENT_PACKET_SEQ, is marked received, and the retry thread is interrupted so it
            // checks for missing sequences without waiting out its sleep.
            imMainHistoryFetchingUtil.markReceivedPacket(currentPacketSequence);
            fetchMissingDataThread.interrupt();
        }

    }

    /**
     * Builds the multipart message row for a stored entry. An empty group ID files it under the
     * sender's number with an empty group, otherwise under the group with an empty number. Only a
     * totalpart above 1 keeps the entry's part numbers; anything else is recorded as part 1 of 1.
     */
    private MultipartMessage getMultipartMessage(IMMainHistoryFetchingUtil.IMHistoryMainEntry mainEntry, String callIdLocal) {

        MultipartMessage mp = new MultipartMessage();
        mp.setCallerID(mainEntry.callId);
        mp.setCallerIDLocal(callIdLocal);
        if(TextUtils.isEmpty(mainEntry.groupId)){
            mp.setNumber(mainEntry.fromUser);
            mp.setGroupID("");
        }else{
            mp.setNumber("");
            mp.setGroupID(mainEntry.groupId);
        }

        if(mainEntry.totalpart > 1){
            mp.setMultipartNumber(mainEntry.multipart);
            mp.setTotalParts(mainEntry.totalpart);
        }else{
            mp.setMultipartNumber(1);
            mp.setTotalParts(1);
        }
        // Both flags are set to 1 for every entry built here.
        mp.setIsDeCrypted(1);
        mp.setIsOutgoing(1);
        mp.setDate(mainEntry.timestamp);
        mp.setContent(mainEntry.message);
        mp.setFromTag(mainEntry.fromTag);
        return mp;

    }

    /**
     * Returns whether a record may still be shown: true when no burn time was given, otherwise
     * true only while the burn moment lies in the future. The timestamp is compared with
     * System.currentTimeMillis(), so it is taken as epoch milliseconds. Example: timestamp 1000000
     * with 60 seconds gives a burn time of 1060000, so the record passes only while the clock
     * reads below that. An unparsable timestamp returns false and drops the record.
     */
    private boolean shouldBurnMessageShow(String timestampStr, int burnAfterInSecond) {
        if (burnAfterInSecond == -1)
            return true;
        else {
            try {
                long sysTime = System.currentTimeMillis();
                long timestampLong = Long.parseLong(timestampStr);
                // burnAfterInSecond is at most 65535 from its 2-byte field, so the int product
                // stays at or below 65535000 and cannot overflow before it is widened to long.
                long burnTime = timestampLong + (burnAfterInSecond * 1000);
                Log.v(TAG, "sysTime: " + sysTime);
                Log.v(TAG, "burnTime: " + burnTime);

                if (burnTime <= sysTime)
                    return false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
