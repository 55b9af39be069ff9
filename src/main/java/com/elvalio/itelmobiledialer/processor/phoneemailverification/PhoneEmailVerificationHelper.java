/*
 * Runs a two-step phone or email verification exchange with a signup server over UDP. A broadcast
 * receiver takes the first or second action and starts a thread. That thread records the request
 * in a fresh PhoneEmailVerificationUtil, builds a type-length-value packet, sends it through the
 * SIPProvider and restarts a background status fetch. processPhoneVerificationResponse parses
 * replies: a nonce without a status triggers the authenticated verification request, and a status
 * of 0 or 1 stops the fetch and posts an Intent on EventBus. The receiver threads, the response
 * parser and the fetch thread all read and replace the same util, runnable and thread fields, and
 * updateSipProvider must run before any send.
 */
package com.elvalio.itelmobiledialer.processor.phoneemailverification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.net.DatagramPacket;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance reached through getAccess; every packet builder writes into a
 * caller-supplied buffer, and the send paths use 1000 bytes.
 */
public class PhoneEmailVerificationHelper {
    private static PhoneEmailVerificationHelper helper;
    /**
     * Milliseconds slept before each status check. With MAX_RETRY_COUNT of 5, an unanswered
     * request is resent at most 5 times over roughly 10 seconds before the fetch gives up.
     */
    private final static int RETRY_DELAY = 2000;
    private final static int MAX_RETRY_COUNT = 5;
    static final int RETRY_MISSING_REQUEST_DELAY = 20;
    /**
     * Attribute type codes. Each is written as a zero byte followed by the code, giving a two-byte
     * big-endian type field.
     */
    public static final byte PHONE_NUMBER = 1;
    public static final byte PASSWORD = 2;
    public static final int STATUS = 3;
    public static final int PASSWORD_NONCE = 5;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int CURRENT_PACKET_SEQ = 24;
    /**
     * Message type codes placed in byte 1 of the header. The nonce request and the authenticated
     * verification request both use 45; the code request uses 47.
     */
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST = 45;
    public static final int EMAIL_OR_PHONE_VERIFICATION_CODE_RESPONSE = 46;
    public static final int EMAIL_OR_PHONE_VERIFICATION_REQUEST = 47;
    public static final int EMAIL_OR_PHONE_VERIFICATION_RESPONSE = 48;
    public static final int EMAIL_TO_VERIFY = 38;
    public static final int PHONE_NUMBER_TO_VERIFY = 39;
    public static final int EMAIL_VERIFICATION_CODE = 40;
    public static final int PHONE_NUMBER_VERIFICATION_CODE = 41;
    /**
     * Supplies the user name and password, the signup socket address and the send call; the
     * builders and send paths read it without a null check.
     */
    private SIPProvider sipProvider;
    /**
     * Describes the request in flight. Each send replaces it, so the nonce, status and
     * already-posted flag of an earlier request are dropped.
     */
    private PhoneEmailVerificationUtil phoneEmailVerificationUtil;
    /**
     * The runnable and thread of the current status fetch; restartVerificationStatusFetch swaps
     * both on every send.
     */
    private FetchMissingVerificationStatus fetchMissingVerificationStatusRunnable;
    private Thread verificationThread;

    private PhoneEmailVerificationHelper() {
        phoneVerificationLogger.log("PhoneEmailVerificationHelper");
    }

    /**
     * Must be called before any send or packet build, since those paths dereference sipProvider
     * directly.
     */
    public void updateSipProvider(SIPProvider sipProvider) {
        phoneVerificationLogger.log("updateSipProvider");
        this.sipProvider = sipProvider;
    }

    /**
     * Lazily creates the instance on first call and returns that same instance afterwards.
     */
    public static PhoneEmailVerificationHelper getAccess() {
        if (helper == null) {
            helper = new PhoneEmailVerificationHelper();
        }
        return helper;
    }

    public void sendOTPRequest() {

    }

    public void sendOTPVerificationRequest() {

    }

    /**
     * Runs step one (sendVerificationRequest) on its own thread.
     */
    public class SendPhoneOrEmailVerificationRequestRunnable implements Runnable {
        String phoneNumber;
        int requestType;

        public SendPhoneOrEmailVerificationRequestRunnable(String phoneNumber, int requestType) {
            this.phoneNumber = phoneNumber;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            sendVerificationRequest(phoneNumber, requestType);
        }
    }

    /**
     * Runs step two (sendVerificationCodeRequest) on its own thread, carrying the nonce and the
     * code the user entered.
     */
    public class SendPhoneOrEmailVerificationCodeRequestRunnable implements Runnable {
        String phoneNumber;
        String nonce;
        String verificationCode;
        int requestType;

        public SendPhoneOrEmailVerificationCodeRequestRunnable(String phoneNumber, String nonce, String verificationCode, int requestType) {
            this.phoneNumber = phoneNumber;
            this.nonce = nonce;
            this.verificationCode = verificationCode;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            sendVerificationCodeRequest(phoneNumber, nonce, verificationCode, requestType);
        }
    }

    /**
     * Dispatches on the intent action. The request type extra defaults to 0, which equals
     * PHONE_VERIFICATION_REQUEST, so an intent without it is treated as a phone request and reads
     * PHONE_TO_VERIFY.
     */
    private BroadcastReceiver phoneAndEmailVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            phoneVerificationLogger.log("phoneAndEmailVerificationReceiver > onReceive : action=" + action);
            int requestType = intent.getIntExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE",0);

            if ("PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION".equals(action)) {
                String phoneOrEmail;
                if(requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST){
                    phoneOrEmail = intent.getStringExtra("PHONE_TO_VERIFY");
                }
                else{
                    phoneOrEmail = intent.getStringExtra("EMAIL_TO_VERIFY");
                }
                // A new thread per action keeps the UDP send and the fetch restart off the thread
                // delivering the broadcast.
                new Thread(new SendPhoneOrEmailVerificationRequestRunnable(phoneOrEmail, requestType)).start();
            } else if ("PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION".equals(action)) {
                String phoneOrEmail;
                if(requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST){
                    phoneOrEmail = intent.getStringExtra("PHONE_TO_VERIFY");
                }
                else{
                    phoneOrEmail = intent.getStringExtra("EMAIL_TO_VERIFY");
                }
                // The caller passes back the nonce it received in the first-status event, so step
                // two reuses the nonce from step one.
                String nonce = intent.getStringExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE");
                String verificationCode = intent.getStringExtra("PHONE_OR_EMAIL_VERIFICATION_CODE");

                new Thread(new SendPhoneOrEmailVerificationCodeRequestRunnable(phoneOrEmail, nonce, verificationCode, requestType)).start();
            }
        }
    };

    /**
     * Polls the shared util's status after each delay and resends the current request while no
     * status has arrived. The run ends when a status appears, when the thread is interrupted, or
     * when the retries run out.
     */
    private class FetchMissingVerificationStatus implements Runnable {
        public boolean isResponseReceived;

        @Override
        public void run() {
            boolean flag = true;
            int retryCount = 0;
            // Trace with no reply: five passes, each sleeping 2000 ms and resending, then the loop
            // exits with retryCount 5. If a status arrives during the second sleep, the next check
            // sees status != -1 and stops without resending.
            while (flag && retryCount < MAX_RETRY_COUNT) {
                try {
                    Thread.sleep(RETRY_DELAY);
                    if (phoneEmailVerificationUtil.status == -1) {
                        retryCount++;
                        // A lost first-step request is retried from the start with a nonce
                        // request, not with the authenticated request that follows the nonce.
                        if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_1) {
                            Log.v("SignupManager", "FetchMissingPhoneVerificationStatus type 1");
                            byte[] signaling_send_buffer = new byte[1000];
                            int packet_sentLength = buildPacketForVerificationNonceRequest(signaling_send_buffer);
                            DatagramPacket outDatagramPacket = new DatagramPacket(
                                    signaling_send_buffer, packet_sentLength);
                            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(outDatagramPacket);
                        } else if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_2) {
                            Log.v("SignupManager", "FetchMissingPhoneVerificationStatus type 2");
                            byte[] signaling_send_buffer = new byte[1000];
                            // A second-step retry rebuilds the code request from the nonce, value
                            // and code stored in the util by sendVerificationCodeRequest.
                            int packet_sentLength = buildPacketForVerificationCodeRequest(signaling_send_buffer, phoneEmailVerificationUtil.nonce, phoneEmailVerificationUtil.value, phoneEmailVerificationUtil.verificationCode, phoneEmailVerificationUtil.requestType);
                            DatagramPacket outDatagramPacket = new DatagramPacket(
                                    signaling_send_buffer, packet_sentLength);
                            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                            sipProvider.sendSignupPacket(outDatagramPacket);
                        }
                    } else {
                        flag = false;
                    }
                } catch (InterruptedException e) {
                    flag = false;
                    e.printStackTrace();
                }
            }

            // Only a run that was never marked as answered posts the network event. A status other
            // than -1, 0 or 1 ends the loop without setting the flag, so that case also arrives
            // here.
            if(!isResponseReceived){
                // The Intent only serves as the EventBus event object and is not broadcast.
                Intent responseIntent = new Intent("NETWORK_PROBLEM_ACTION");
                EventBus.getDefault().post(responseIntent);
            }

        }
    }

    /**
     * Layout: byte 0 is 0, byte 1 is the message type, bytes 2-3 hold the big-endian total length
     * with the header included, and attributes follow as 2-byte type, 2-byte length and value.
     * Only the low length byte is written, so each value must stay under 256 bytes. For example, a
     * 5-byte user name gives 4+4+5 = 13, so bytes 2-3 become 0x00 0x0D.
     */
    public int buildPacketForVerificationNonceRequest(byte[] msgData){
        phoneVerificationLogger.log("buildPacketForVerificationNonceRequest");
        // header: bytes 0-1 message type, bytes 2-3 total length (filled in at the end)
        int msgDataIndex = 4;
        msgData[0] = 0;
        msgData[1] = (byte) EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;
        msgData[msgDataIndex++] = 0x00;
        msgData[msgDataIndex++] = PHONE_NUMBER;
        // getBytes uses the default charset, so the length written counts bytes, not characters.
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            msgData[msgDataIndex++] = userName[i];
        }

        // The final index equals the number of bytes written, which is both the header length
        // field and the length handed to DatagramPacket.
        msgData[2] = (byte) (msgDataIndex>>8 & 0xFF);
        msgData[3] = (byte) (msgDataIndex & 0xFF);
        return msgDataIndex;
    }

    /**
     * Built once the server has answered the nonce request with a nonce. It adds the nonce, an MD5
     * digest and the phone number or email to verify to the user-name attribute, under the same
     * message type 45.
     */
    public int buildPacketForVerificationRequest(byte[] msgData, String nonce, String value, int requestType){
        phoneVerificationLogger.log("buildPacketForVerificationRequest");
        int msgDataIndex = 4;
        msgData[0] = 0;
        msgData[1] = (byte) EMAIL_OR_PHONE_VERIFICATION_CODE_REQUEST;
        msgData[msgDataIndex++] = 0x00;
        msgData[msgDataIndex++] = PHONE_NUMBER;
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            msgData[msgDataIndex++] = userName[i];
        }

        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = PASSWORD_NONCE;
        byte[] nonce2_bytes = nonce.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) nonce2_bytes.length;
        for (int i = 0; i < nonce2_bytes.length; i++) {
            msgData[msgDataIndex++] = nonce2_bytes[i];
        }

        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = PASSWORD;

        ByteArray tmp = new ByteArray(100);
        ByteArray buf = new ByteArray(100);
        // MD5.hash fills tmp from buf, which holds the nonce, user name and password concatenated
        // in that order, and the digest bytes go into the PASSWORD attribute.
        buf.append(nonce)
                .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())
                .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(tmp, buf);

        byte[] md5_bytes = tmp.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) md5_bytes.length;
        for (int i = 0; i < md5_bytes.length; i++) {
            msgData[msgDataIndex++] = md5_bytes[i];
        }

        // A request type of 0 (phone) tags the value with 39; any other request type tags it with
        // 38 (email).
        if(requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST){
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = PHONE_NUMBER_TO_VERIFY;
        }else{
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = EMAIL_TO_VERIFY;

        }
        byte[] phoneNumber_bytes = value.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) phoneNumber_bytes.length;
        for (int i = 0; i < phoneNumber_bytes.length; i++) {
            msgData[msgDataIndex++] = phoneNumber_bytes[i];
        }

        msgData[2] = (byte) (msgDataIndex>>8 & 0xFF);
        msgData[3] = (byte) (msgDataIndex & 0xFF);
        return msgDataIndex;
    }

    /**
     * Step-two packet with message type 47. It carries the same attributes as
     * buildPacketForVerificationRequest plus the entered code, tagged 41 for phone or 40 for
     * email.
     */
    public int buildPacketForVerificationCodeRequest(byte[] msgData, String nonce, String value, String verificationCode, int requestType){
        phoneVerificationLogger.log("buildPacketForVerificationCodeRequest");

        int msgDataIndex = 4;
        msgData[0] = 0;
        msgData[1] = (byte) EMAIL_OR_PHONE_VERIFICATION_REQUEST;
        msgData[msgDataIndex++] = 0x00;
        msgData[msgDataIndex++] = PHONE_NUMBER;
        byte[] userName = sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) userName.length;
        for (int i = 0; i < userName.length; i++) {
            msgData[msgDataIndex++] = userName[i];
        }

        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = PASSWORD_NONCE;
        byte[] nonce2_bytes = nonce.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) nonce2_bytes.length;
        for (int i = 0; i < nonce2_bytes.length; i++) {
            msgData[msgDataIndex++] = nonce2_bytes[i];
        }

        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = PASSWORD;

        ByteArray tmp = new ByteArray(100);
        ByteArray buf = new ByteArray(100);
        buf.append(nonce)
                .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())
                .append(sipProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
        MD5.hash(tmp, buf);

        byte[] md5_bytes = tmp.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) md5_bytes.length;
        for (int i = 0; i < md5_bytes.length; i++) {
            msgData[msgDataIndex++] = md5_bytes[i];
        }

        if(requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST){
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = PHONE_NUMBER_TO_VERIFY;
        }else{
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = EMAIL_TO_VERIFY;
        }
        byte[] phoneNumber_bytes = value.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) phoneNumber_bytes.length;
        for (int i = 0; i < phoneNumber_bytes.length; i++) {
            msgData[msgDataIndex++] = phoneNumber_bytes[i];
        }



        if(requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST){
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = PHONE_NUMBER_VERIFICATION_CODE;
        }else{
            msgData[msgDataIndex++] = 0;
            msgData[msgDataIndex++] = EMAIL_VERIFICATION_CODE;
        }
        byte[] phoneOrEmailVerificationCode_bytes = verificationCode.getBytes();
        msgData[msgDataIndex++] = 0;
        msgData[msgDataIndex++] = (byte) phoneOrEmailVerificationCode_bytes.length;
        for (int i = 0; i < phoneOrEmailVerificationCode_bytes.length; i++) {
            msgData[msgDataIndex++] = phoneOrEmailVerificationCode_bytes[i];
        }

        msgData[2] = (byte) (msgDataIndex>>8 & 0xFF);
        msgData[3] = (byte) (msgDataIndex & 0xFF);
        return msgDataIndex;
    }

    /**
     * Step one. It resets the request state to request number 1 and sends a nonce request that
     * carries only the user name. The target value waits in the util until the nonce reply
     * triggers the authenticated request. If an exception is thrown before the fetch restarts, it
     * is printed and swallowed, and then no event is posted.
     */
    public void sendVerificationRequest(String value, int requestType){
        phoneVerificationLogger.log("sendVerificationRequest");

        try {
            phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            phoneEmailVerificationUtil.value = value;
            phoneEmailVerificationUtil.requestNumber = PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_1;
            phoneEmailVerificationUtil.requestType = requestType;

            Log.v("SignupManager", "sendPhoneVerificationRequest");

            byte[] signaling_send_buffer = new byte[1000];
            int packet_sentLength = buildPacketForVerificationNonceRequest(signaling_send_buffer);
            DatagramPacket outDatagramPacket = new DatagramPacket(
                    signaling_send_buffer, packet_sentLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            // Starting the fetch after the send lets its first check come 2000 ms after this
            // packet left.
            restartVerificationStatusFetch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Step two. It stores every field a retry needs, so the fetch thread can rebuild the same code
     * request.
     */
    public void sendVerificationCodeRequest(String phone, String nonce, String verificationCode, int requestType) {
        phoneVerificationLogger.log("sendVerificationCodeRequest");
        try {
            phoneEmailVerificationUtil = new PhoneEmailVerificationUtil();
            phoneEmailVerificationUtil.value = phone;
            phoneEmailVerificationUtil.requestNumber = PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_2;
            phoneEmailVerificationUtil.requestType = requestType;
            phoneEmailVerificationUtil.nonce = nonce;
            phoneEmailVerificationUtil.verificationCode = verificationCode;

            Log.v("SignupManager", "sendPhoneVerificationCodeRequest: " + nonce);

            byte[] signaling_send_buffer = new byte[1000];
            int packet_sentLength = buildPacketForVerificationCodeRequest(signaling_send_buffer, nonce, phone, verificationCode, requestType);
            DatagramPacket outDatagramPacket = new DatagramPacket(
                    signaling_send_buffer, packet_sentLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

            restartVerificationStatusFetch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Ends the previous request's status fetch, if any, and starts one for the request just sent. */
    private void restartVerificationStatusFetch() {
        // Both references are null before the first send. Setting the flag before the interrupt
        // stops the old fetch from posting NETWORK_PROBLEM_ACTION for a request that was
        // superseded.
        if (fetchMissingVerificationStatusRunnable != null && verificationThread != null) {
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            verificationThread.interrupt();
        }
        fetchMissingVerificationStatusRunnable = new FetchMissingVerificationStatus();
        verificationThread = new Thread(fetchMissingVerificationStatusRunnable);
        verificationThread.start();
    }

    /**
     * The constructor uses this field, which works because instance field initializers run before
     * the constructor body.
     */
    TaggedLogger phoneVerificationLogger = new TaggedLogger("PhoneVerify");

    /**
     * Reads bytes 2-3 as the big-endian message length, then walks the type-length-value
     * attributes up to that length or the buffer end, whichever is smaller. Bytes 0-1 are not
     * inspected, and the nonce and status it finds decide which branch below runs.
     */
    public void processPhoneVerificationResponse(byte[] udpSignalRecvBuffer) {
        phoneVerificationLogger.log("processPhoneVerificationResponse");

        int idx = 2;
        String nonce = null;
        int status = -1;

        if (udpSignalRecvBuffer == null || udpSignalRecvBuffer.length < 4) {
            return;
        }
        int messageLength = (udpSignalRecvBuffer[idx++] & 0xFF) << 8;
        messageLength |= (udpSignalRecvBuffer[idx++] & 0xFF);
        // Clamping to the buffer size keeps a declared length larger than the received data from
        // driving reads past the array.
        int end = Math.min(messageLength, udpSignalRecvBuffer.length);
        while (idx < end) {
            // An attribute header needs 4 bytes, so a trailing fragment shorter than that ends
            // parsing.
            if (end - idx < 4) {
                break;
            }
            int type = (udpSignalRecvBuffer[idx++] & 0xFF) << 8;
            type |= (udpSignalRecvBuffer[idx++] & 0xFF);
            int length = (udpSignalRecvBuffer[idx++] & 0xFF) << 8;
            length |= (udpSignalRecvBuffer[idx++] & 0xFF);
            // A value that claims more bytes than remain ends parsing without reading it.
            if (length > end - idx) {
                break;
            }
            if (type == PASSWORD_NONCE
                    && length > 0) {
                ByteArray passwordNonceArray = new ByteArray(udpSignalRecvBuffer, idx, length);
                idx += length;
                Log.v("SignupManager", "PASSWORD_NONCE: " + passwordNonceArray.toString());
                nonce = passwordNonceArray.toString();
                // Also stored in the util so the first-status event can hand the nonce to the
                // caller for step two.
                phoneEmailVerificationUtil.nonce = nonce;
            } else if (type == STATUS
                    && length > 0
                    && end - idx >= 2) {
                // Reads two bytes big-endian, so 0x00 0x01 gives status 1. Writing it into the
                // util is what stops the fetch loop's resends.
                status = (udpSignalRecvBuffer[idx++] & 0xFF) << 8;
                status |= (udpSignalRecvBuffer[idx++] & 0xFF);
                phoneEmailVerificationUtil.status = status;
                Log.v("SignupManager", "Verification STATUS: " + status);
            } else {
                idx += length;
            }

        }

        // A nonce with no status is the reply to the nonce request. The authenticated request goes
        // out without restarting the fetch, so a retry from the running fetch sends a nonce
        // request again.
        if (nonce != null && status == -1) {

            byte[] signaling_send_buffer = new byte[1000];
            int packet_sentLength = buildPacketForVerificationRequest(signaling_send_buffer, nonce, phoneEmailVerificationUtil.value, phoneEmailVerificationUtil.requestType);
            DatagramPacket outDatagramPacket = new DatagramPacket(
                    signaling_send_buffer, packet_sentLength);
            outDatagramPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(outDatagramPacket);

        } else if (nonce == null && status == 1) {
            // Status 1: the fetch is marked answered and interrupted. An event is posted only if
            // none was posted for this util, so repeated status replies do not post again.
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            verificationThread.interrupt();
            if(!phoneEmailVerificationUtil.alreadySentFirstStatus) {
                if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_1) {

                    Intent responseIntent = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");

                    if(phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        responseIntent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    else{
                        responseIntent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", phoneEmailVerificationUtil.status);
                    // Only the status-1 first-step event carries the nonce; the status-0 branch
                    // below omits it.
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE", phoneEmailVerificationUtil.nonce);
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(responseIntent);

                } else if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_2) {

                    Intent responseIntent = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if(phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        responseIntent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    else{
                        responseIntent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", phoneEmailVerificationUtil.status);
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(responseIntent);
                }
            }
            phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        } else if (nonce == null && status == 0) {
            fetchMissingVerificationStatusRunnable.isResponseReceived = true;
            verificationThread.interrupt();
            if(!phoneEmailVerificationUtil.alreadySentFirstStatus) {
                if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_1) {

                    Intent responseIntent = new Intent("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION");
                    if(phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        responseIntent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    else{
                        responseIntent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", phoneEmailVerificationUtil.status);
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(responseIntent);

                } else if (phoneEmailVerificationUtil.requestNumber == PhoneEmailVerificationUtil.EMAIL_VERIFICATION_REQUEST_2) {

                    Intent responseIntent = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION");
                    if(phoneEmailVerificationUtil.requestType == PhoneEmailVerificationUtil.PHONE_VERIFICATION_REQUEST) {
                        responseIntent.putExtra("PHONE_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    else{
                        responseIntent.putExtra("EMAIL_TO_VERIFY", phoneEmailVerificationUtil.value);
                    }
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", phoneEmailVerificationUtil.status);
                    responseIntent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", phoneEmailVerificationUtil.requestType);
                    EventBus.getDefault().post(responseIntent);
                }
            }
            phoneEmailVerificationUtil.alreadySentFirstStatus = true;
        }
    }

}
