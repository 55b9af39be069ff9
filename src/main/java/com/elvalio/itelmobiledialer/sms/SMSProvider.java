/*
 * Builds and sends SMS request packets over the signalling channel and turns the server's reply
 * packets into SMS log updates, retries and listener events. Each packet starts with a 4-byte
 * header: a 2-byte type and a 2-byte body length. The body is a series of fields, each made of a
 * 2-byte tag, a 2-byte length and the value bytes. Outgoing requests run on short-lived threads,
 * and database work goes through Executor.ex. A failed send is written to RetryRepo and re-sent by
 * retryDueSms through a main-looper Handler. The fields are shared by both directions:
 * tempSMSResponseData, which every outgoing request resets, and the retry handler.
 */
package com.elvalio.itelmobiledialer.sms;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.RetryRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * Each tag constant is the two tag bytes read as one big-endian number, so REQUEST_ID 263 is
 * written as bytes 1,7, because (1 << 8) | 7 = 263, and MESSAGE_ID 1050 is written as bytes 4,26.
 */
public class SMSProvider {

    public static final int ACK_REQUIRED = 1028;
    public static final int ACK_SMS_REQ_RECEIVED = 20;
    // Sms Message type
    public static final int SMS_REQUEST = 257;
    /**
     * 260 is 0x0104, which matches the bytes 1,4 that makeSmsRequest writes for the operator code;
     * USER_NAME_ID 261 and DESTINATION_ID 258 follow the same pattern.
     */
    public static final int OPERATOR_CODE_ID = 260;
    public static final int USER_NAME_ID = 261;
    public static final int DESTINATION_ID = 258;
    public static final int SMS_ID = 259;
    public static final int CALLER_ID = 262;
    public static final int PASSWORD = 266;

    /**
     * 1051 is tag bytes 4,27 and 1050 is bytes 4,26; the MESSAGE_ID value is the server-side id
     * that the SMS log stores as its query id.
     */
    public static final int SMS_STATUS = 1051;
    public static final int MESSAGE_ID = 1050;

    /**
     * Read only by processSMSFailedResponse, which passes its text value on to listeners as the
     * failure type.
     */
    public static final int FAILURE_REASON = 1111;

    /**
     * Carries the client request id. A value with a comma in it is treated as a group send by the
     * success and failure handlers.
     */
    public static final int REQUEST_ID = 263;

    public static final int FUTURE_SMS_TIME_STAMP = 270;

    public static final int REQUEST_SMS_TIME_STAMP = 271;

    public static final int EDIT_COUNT = 281;

    public static final int TASK_STATUS = 300;

    /**
     * TASK_STATUS arrives as text, so processSMSResponse compares it with "1" produced by
     * Integer.toString, not with the int.
     */
    public static final int TASK_STATUS_SUCCESSFUL = 1;
    public static final int TASK_STATUS_FAILED = 0;

    public static final int FAILURE_CAUSE_INSUFFICIENT_BALANCE = 1029;
    public static final int FAILURE_CAUSE_RATE_NOT_FOUND = 1030;
    public static final int FAILURE_CAUSE_PIN_INACTIVE = 1031;
    public static final int FAILURE_CAUSE_SERVER_INTERNAL_ERROR = 1032;
    public static final int FAILURE_CAUSE_PROVIDER_ISSUE = 1033;

    /**
     * Lazily created single instance. Only the SIPProvider given on the first getInstance call is
     * kept.
     */
    private static SMSProvider smsProvider = null;

    /**
     * Later calls return the existing instance and ignore their argument; the public constructor
     * can still create other instances.
     */
    public static SMSProvider getInstance(SIPProvider sipProvider) {
        if (smsProvider == null)
            smsProvider = new SMSProvider(sipProvider);
        return smsProvider;
    }

    /**
     * Sends every outgoing packet, provides the chat listeners and sends the balance message after
     * a confirmed success.
     */
    private SIPProvider sipProvider;

    public SMSProvider(SIPProvider sProvider) {

        sipProvider = sProvider;
    }

    /**
     * Response codes 248 to 252 fit in the low byte, so their packets start with a 0 byte; the
     * query and edit builders write 0 and then the code.
     */
    public static final int SMS_RESPONSE = 252;
    public static final int SMS_STATUS_QUERY_REQUEST = 250;
    public static final int SMS_STATUS_QUERY_RESPONSE = 251;

    public static final int SMS_EDIT_REQUEST = 248;
    public static final int SMS_EDIT_RESPONSE = 249;
    //== Message Type Set.

    public static final int SMS_RESPONSE_SUCCESS = 1025;
    /**
     * 1025 and 1026 are header bytes 4,1 and 4,2; processSmsResponse sends them to the success and
     * failure handlers.
     */
    public static final int SMS_RESPONSE_FAILED = 1026;
    public static final int SMS_RESPONSE_MESSAGE = 1027;

    /**
     * Copy of the last response packet handled. An identical packet arriving next is dropped.
     * Every outgoing request resets it, so the first reply after a new request is never treated as
     * a repeat.
     */
    private ByteArray tempSMSResponseData = new ByteArray(2000);


    /**
     * String entry point. It reads the caller id, operator code, password and user name from app
     * settings, wraps everything in ByteArray and passes it to the ByteArray overload.
     */
    public void sendSms(String to, String composeStr, long futureWaitTime, String groupID, String request_id, boolean isRetry) {
        // Double-quote characters are removed from the stored phone number before it is used as
        // the caller id field.
        String callerID = UserDataManager.getUserPhoneNo().replaceAll("\"", "");
        // Capped at 1000 characters, well below the 65535 limit of the 2-byte field length.
        if (composeStr.length() > 1000)
            composeStr = composeStr.substring(0, 1000);
        String operatorCode = Config.getOpCode();
        String password = UserDataManager.getUserPassword();

        String userName = UserDataManager.getUserName();
        Log.e("sending sms ","from sms provider");
        sendSms(new ByteArray(operatorCode), new ByteArray(userName), new ByteArray(to), new ByteArray(password), new ByteArray(callerID), new ByteArray(composeStr), futureWaitTime, groupID, isRetry, new ByteArray(request_id));
    }

    /**
     * Asks the server for the delivery status of one message id. The answer comes back as
     * SMS_STATUS_QUERY_RESPONSE.
     */
    public void sendSMSStatusReq(String messageID) {
        String userName = UserDataManager.getUserName();

        sendSMSStatusReq(new ByteArray(userName), new ByteArray(messageID));
    }

    /**
     * Edits a message the server already holds, identified by its message id. The local log is
     * updated before the packet is sent.
     */
    public void sendSMSEditReq(String messageID, String destination, String smsContent, long timeStamp, long futureSendTime, int editCount, String groupID) {
        sendSMSEditReq(new ByteArray(messageID), new ByteArray(destination), new ByteArray(smsContent), timeStamp, futureSendTime, editCount, groupID);
    }

    /**
     * Asks the server to drop a message by its id, using a future time of -1; no local log change
     * is made here.
     */
    public void sendSMSDeleteReq(String messageID) {
        sendSMSDeleteReq(new ByteArray(messageID));
    }


    /**
     * Entry point for every SMS reply packet. It reads the 2-byte response code and sends the
     * packet to the matching handler; unknown codes are ignored.
     */
    public void processSmsResponse(ByteArray data) {
        // Drops a packet only when it equals the one handled just before it; the same packet
        // arriving later, after some other packet, is processed again.
        if (data.equals(tempSMSResponseData)) {
            return;
        }
        // The copy is taken before the length check, so even a packet too short to use becomes the
        // new comparison value.
        tempSMSResponseData.copy(data);

        if (SIPProvider.DEBUG)
            Log.d("SMSProvider", "processSmsResponse Enter: " + data.toString());

        // Fewer than two bytes cannot hold a response code.
        if (data.length < 2) {
            //invalid paket
            return;
        }

        // Big-endian code: bytes 0x00,0xFC give 252 (SMS_RESPONSE), and bytes 0x04,0x01 give 1025
        // (SMS_RESPONSE_SUCCESS).
        int responseCode = (data.charAt(0) & 0xFF);
        responseCode = (responseCode << 8) | (data.charAt(1) & 0xFF);
        switch (responseCode) {
            case SMS_RESPONSE:
                processSMSResponse(data);
                break;

            case SMS_STATUS_QUERY_RESPONSE:
                processSMSStatusQueryResponse(data);
                break;

            case SMS_EDIT_RESPONSE:
                processSMSEditResponse(data);
                break;
            case SMS_RESPONSE_SUCCESS:
                processSMSSuccessResponse(data);
                break;
            case SMS_RESPONSE_FAILED:
                processSMSFailedResponse(data);
                break;

            default:
                break;

        }
    }

    /**
     * Reads the fields of a success reply and marks the SMS log entry SUCCESSFUL by request id.
     * The DESTINATION_ID, MESSAGE_ID and response-text fields go only to the log.
     */
    private void processSMSSuccessResponse(ByteArray data) {

        int index = 2;
        String result = "";
        String destination = "";
        String request_id = "";
        String message_id = "";
        // The loop needs four bytes for the tag and length. Example: 01 07 00 05 "12345" gives tag
        // 263 (REQUEST_ID) and a 5-byte value, and index moves 9 bytes forward.
        while (index + 4 <= data.length) {
            int responseMessageType = (data.charAt(index++) & 0xFF);
            responseMessageType = (responseMessageType << 8) | (data.charAt(index++) & 0xFF);
            int responseMessageLength = (data.charAt(index++) & 0xFF);
            responseMessageLength = (responseMessageLength << 8) | (data.charAt(index++) & 0xFF);
            // A field whose stated length runs past the end of the packet ends parsing; the fields
            // read before it are kept.
            if (index + responseMessageLength > data.length)
                break;
            // Reads from the shared backing array at the ByteArray's offset, so index counts from
            // the start of the packet, not of the array.
            String responseStr = new String(data.arr, data.offset + index, responseMessageLength);
            index += responseMessageLength;

            if (responseMessageType == SMS_RESPONSE_MESSAGE) {
                // response message text is not used
            } else if (responseMessageType == DESTINATION_ID) {
                destination = responseStr;
                Log.d("SMSProvider", "processSMSSuccessResponse DESTINATION_ID: " + destination);
            } else if (responseMessageType == REQUEST_ID) {
                request_id = responseStr;
                Log.d("SMSProvider", "processSMSSuccessResponse REQUEST_ID: " + request_id);
            } else if (responseMessageType == MESSAGE_ID) {
                message_id = responseStr;
                Log.d("SMSProvider", "processSMSSuccessResponse MESSAGE_ID: " + message_id);
            }
        }

        result += "SMS Successfully sent";
        String finalRequest_id = request_id;
        // A comma in the request id marks a group send. Several success replies may share one id,
        // but only the first one that finds the group not yet successful updates it and sends a
        // balance message.
        if(request_id.contains(",")){
            Executor.ex(()->{
                if(!SMSRepo.get().isGroupMessageSuccessful(finalRequest_id)){
                    SMSRepo.get().updateSMSDeliveryStatusByRequestId(finalRequest_id, SMSLogStatus.SUCCESSFUL);
                    sipProvider.sendBalanceMessage();
                }else {
                    Log.e("sms"," already added.No need to send");
                }
            });
        }else {
            // Single-recipient success updates the status only; no balance message is sent from
            // here.
            Executor.ex(() -> SMSRepo.get().updateSMSDeliveryStatusByRequestId(finalRequest_id, SMSLogStatus.SUCCESSFUL));
        }




        // result is assembled but not passed to any caller or listener in this method.
        if (destination.length() > 0)
            result += " to " + destination;
        if (SIPProvider.DEBUG)
            Log.d("SMSProvider", "SMS Response: request_id: " + request_id + " destination: " + destination + " status: " + true);
    }

    /**
     * All parsing and database work runs on the executor, because the retry bookkeeping reads and
     * writes RetryRepo and SMSRepo.
     */
    private void processSMSFailedResponse(ByteArray data) {

        // The lambda captures data itself, not a copy, so it reads whatever that ByteArray holds
        // when the executor runs the task.
        Executor.ex(()->{
            int index = 2;
            String result = "";
            String destination = "";
            String request_id = "";
            String message_id = "";
            String failureType = "";
            while (index + 4 <= data.length) {
                int responseMessageType = (data.charAt(index++) & 0xFF);
                responseMessageType = (responseMessageType << 8) | (data.charAt(index++) & 0xFF);
                int responseMessageLength = (data.charAt(index++) & 0xFF);
                responseMessageLength = (responseMessageLength << 8) | (data.charAt(index++) & 0xFF);
                if (index + responseMessageLength > data.length)
                    break;
                String responseStr = new String(data.arr, data.offset + index, responseMessageLength);
                index += responseMessageLength;

                if (responseMessageType == SMS_RESPONSE_MESSAGE) {
                    // response message text is not used
                } else if (responseMessageType == DESTINATION_ID) {
                    destination = responseStr;
                    Log.d("SMSProvider", "processSMSFailedResponse DESTINATION_ID: " + destination);
                } else if (responseMessageType == REQUEST_ID) {
                    request_id = responseStr;
                    Log.d("SMSProvider", "processSMSFailedResponse REQUEST_ID: " + request_id);
                } else if (responseMessageType == MESSAGE_ID) {
                    message_id = responseStr;
                    Log.d("SMSProvider", "processSMSFailedResponse MESSAGE_ID: " + message_id);
                }
                else if (responseMessageType == FAILURE_REASON) {
                    failureType = responseStr;
                    Log.d("SMSProvider", "processSMSFailedResponse FAILURE_REASON: " + failureType);
                }
            }

            result += "SMS Could not be sent";
            boolean isGroup = false;
            String number = "";
            // For a group send the retry entry stores the group id looked up by request id;
            // otherwise it stores the destination from the reply.
            if (request_id.contains(",")) {
                isGroup = true;
                number = SMSRepo.get().getGroupIDByRequestId(request_id);
            } else {
                number = destination;
            }
               boolean isFinal = false;
               // Retry ladder keyed by request id. The first failure creates an entry with count 0
               // and marks the SMS PENDING. Later failures recreate the entry with count+1. A
               // failure that finds count already at 5 removes the entry and marks the SMS FAILED,
               // so that is the seventh failure reply for the same id.
               if (RetryRepo.get().checkRetryExists(request_id)){
                   int retry_count = RetryRepo.get().getRetryCountByCallerId(request_id);
                   // Only this branch sets isFinal. Listeners are told of a failure only here, and
                   // no new retry pass is scheduled.
                   if (retry_count >= 5) {
                       RetryRepo.get().deleteRetryByCallerId(request_id);
                       SMSRepo.get().updateSMSDeliveryStatusByRequestId(request_id, SMSLogStatus.FAILED);
                       isFinal = true;
                   } else {
                       RetryRepo.get().deleteRetryByCallerId(request_id);
                       // The entry is deleted and created again, not updated in place; 300 is
                       // passed as the retry time.
                       RetryRepo.get().createRetryEntry(request_id, 300, number, isGroup, retry_count + 1);
                   }
               } else {
                   // PENDING is what later lets retryDueSms pick this message up; a message in any
                   // other status has its retry entry dropped there.
                   RetryRepo.get().createRetryEntry(request_id, 300, number, isGroup, 0);
                   SMSRepo.get().updateSMSDeliveryStatusByRequestId(request_id, SMSLogStatus.PENDING);
               }
               // the retry pass runs when this retry falls due
               if (!isFinal) retryHandler.postDelayed(this::retryDueSms, 300 * 1000L);

            if (destination.length() > 0)
                result += " to " + destination;
            // Listeners get the failure reason text taken from the FAILURE_REASON field, which is
            // empty if the reply had none.
            if (isFinal) for (ChatEventListener listener : sipProvider.getChatEventListeners())
                listener.onSMSStatusChanged(result, request_id, destination, false, failureType);
            Log.e(" toNumberres", result+" requestood: "+request_id);
            if (SIPProvider.DEBUG)
                Log.d("SMSProvider", "SMS Response: request_id: " + request_id + " destination: " + destination + " status: " + false);
        });
    }

    /**
     * Bound to the main looper; it only schedules retryDueSms, which moves its own work onto the
     * executor.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * The retry pass: each due SMS still pending goes out again through the same request (its id,
     * number and text), due again after its retry time should no answer come; one no longer
     * pending needs no retry.
     */
    public void retryDueSms() {
        // postDelayed runs this on the main thread, so the repository reads happen inside
        // Executor.ex. Each failure that is not final posts another pass 300,000 ms (five minutes)
        // later.
        Executor.ex(() -> {
            for (RetryEntry retry : RetryRepo.get().getDueRetries()) {
                Message sms = MessageRepo.get().getMessageByCallId(retry.callerId);
                // retry.callerId holds the request id, which is also used as the message's call id
                // for this lookup.
                if (sms == null || sms.deliveryStatus != SMSLogStatus.PENDING) {
                    RetryRepo.get().deleteRetryByCallerId(retry.callerId);
                    continue;
                }
                // The entry is recreated with the same time, number, type and count, so the count
                // rises only when another failure reply arrives.
                RetryRepo.get().createRetryEntry(retry.callerId, (int) retry.retryTime, retry.number, retry.type == 1, (int) retry.retryCount);
                // stored as _SMS_INFO_{{NUMBER}:::{TEXT}}: the text the chat shows is the text sent
                sendSms(sms.number, ChatUtil.quoteText(MimeType.Text, String.valueOf(sms.content)),
                        sms.futureSendTime, sms.groupId, retry.callerId, true);
            }
        });
    }

    /**
     * Handles the server's acknowledgement of a request. The MESSAGE_ID field is kept as the query
     * id, which later status, edit and delete requests use.
     */
    private void processSMSResponse(ByteArray data) {


        int index = 2;
        String destination = "";
        String request_id = "";
        String query_id = "";
        String task_status = "";
        while (index + 4 <= data.length) {
            int responseMessageType = (data.charAt(index++) & 0xFF);
            responseMessageType = (responseMessageType << 8) | (data.charAt(index++) & 0xFF);
            int responseMessageLength = (data.charAt(index++) & 0xFF);
            responseMessageLength = (responseMessageLength << 8) | (data.charAt(index++) & 0xFF);
            if (index + responseMessageLength > data.length)
                break;
            String responseStr = new String(data.arr, data.offset + index, responseMessageLength);
            index += responseMessageLength;

            if (responseMessageType == DESTINATION_ID) {
                destination = responseStr;
                if (SIPProvider.DEBUG)
                    Log.v("SMSProvider", "processSMSResponse DESTINATION_ID: " + destination);
            } else if (responseMessageType == REQUEST_ID) {
                request_id = responseStr;
                if (SIPProvider.DEBUG)
                    Log.v("SMSProvider", " processSMSResponse REQUEST_ID: " + request_id);

            } else if (responseMessageType == MESSAGE_ID) {
                query_id = responseStr;
                if (SIPProvider.DEBUG)
                    Log.v("SMSProvider", "processSMSResponse MESSAGE_ID: " + query_id);
            } else if (responseMessageType == TASK_STATUS) {
                task_status = responseStr;
                if (SIPProvider.DEBUG)
                    Log.v("SMSProvider", "processSMSResponse TASK_STATUS: " + task_status);
            }
        }


        // With TASK_STATUS "1" the log row with that query id is deleted. With a request id and no
        // task status, the server's message id is stored against that request. Any other case,
        // such as status "0", changes nothing.
        String finalQuery_id = query_id;
        if (task_status.equals(Integer.toString(TASK_STATUS_SUCCESSFUL))) {
            Executor.ex(() -> SMSRepo.get().deleteSMSByQueryId(finalQuery_id));
        } else if (request_id.length() > 0 && task_status.length() == 0) {
            Log.e(" sms","received messageid "+request_id+"  "+ query_id);
            String finalRequest_id = request_id;
            Executor.ex(() -> SMSRepo.get().updateQueryIdByRequestId(finalRequest_id, finalQuery_id));
        }

    }

    /**
     * Reads SMS_STATUS and MESSAGE_ID fields, then writes the parsed status to the log row with
     * that query id.
     */
    private void processSMSStatusQueryResponse(ByteArray data) {

        int index = 2;
        String sms_status = "";
        String quert_id = "";
        while (index + 4 <= data.length) {
            int responseMessageType = (data.charAt(index++) & 0xFF);
            responseMessageType = (responseMessageType << 8) | (data.charAt(index++) & 0xFF);
            int responseMessageLength = (data.charAt(index++) & 0xFF);
            responseMessageLength = (responseMessageLength << 8) | (data.charAt(index++) & 0xFF);
            if (index + responseMessageLength > data.length)
                break;
            String responseStr = new String(data.arr, data.offset + index, responseMessageLength);
            index += responseMessageLength;

            if (responseMessageType == SMS_STATUS) {
                sms_status = responseStr;
                Log.v("SMSProvider", "processSMSResponse SMS_STATUS: " + sms_status);
            } else if (responseMessageType == MESSAGE_ID) {
                quert_id = responseStr;
                Log.v("SMSProvider", "processSMSResponse MESSAGE_ID: " + quert_id);

            }
        }

        // An empty or non-numeric status makes parseInt throw; the status then stays PENDING and
        // the row is still updated.
        int status = SMSLogStatus.PENDING;
        try {
            status = Integer.parseInt(sms_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int finalStatus = status;
        String finalQueryId = quert_id;
        Executor.ex(()->SMSRepo.get().updateSMSDeliveryStatusByQueryId(finalQueryId, finalStatus));
        // The balance message goes out on the calling thread, while the status update is queued on
        // the executor, so their order is not fixed.
        if(status == SMSLogStatus.SUCCESSFUL){
            sipProvider.sendBalanceMessage();
        }
    }

    /**
     * Walks the TASK_STATUS and MESSAGE_ID fields with the same tag-length-value loop as the other
     * handlers; the values reach only the log.
     */
    private void processSMSEditResponse(ByteArray data) {

        int index = 2;
        String task_status = "";
        String message_id = "";
        while (index + 4 <= data.length) {
            int responseMessageType = (data.charAt(index++) & 0xFF);
            responseMessageType = (responseMessageType << 8) | (data.charAt(index++) & 0xFF);
            int responseMessageLength = (data.charAt(index++) & 0xFF);
            responseMessageLength = (responseMessageLength << 8) | (data.charAt(index++) & 0xFF);
            if (index + responseMessageLength > data.length)
                break;
            String responseStr = new String(data.arr, data.offset + index, responseMessageLength);
            index += responseMessageLength;

            if (responseMessageType == TASK_STATUS) {
                task_status = responseStr;
                Log.v("SMSProvider", "processSMSEditResponse TASK_STATUS: " + task_status);
            } else if (responseMessageType == MESSAGE_ID) {
                message_id = responseStr;
                Log.v("SMSProvider", "processSMSEditResponse MESSAGE_ID: " + message_id);

            }
        }
    }

    /**
     * Writes a complete send packet into sendBuffer: the 257 header, then operator code, user
     * name, an optional password, caller id, destination, text, request id, and both timestamps as
     * decimal strings. The length bytes are filled in at the end.
     */
    private void makeSmsRequest(ByteArray sendBuffer, ByteArray opCode, ByteArray from, ByteArray to, ByteArray password, ByteArray callerid, ByteArray composeStr, ByteArray request_id, long currentTime, long futureSendTime) {
        //Product_ID_SMS, SMS_REQUEST
        Log.e("toNumber",to.toString());
        // Header bytes 1,1 make type 257 (SMS_REQUEST); the two zero bytes hold the place of the
        // length until the body is complete.
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(1);// Message Type Set
        sendBuffer.appendByte(0).appendByte(0);  // Message Length

        //OPERATOR_CODE_ID
        sendBuffer.appendByte(1);// Message ID
        sendBuffer.appendByte(4);// Message ID
        sendBuffer.appendByte(opCode.length >> 8 & 0xFF);
        sendBuffer.appendByte(opCode.length & 0xFF);
        sendBuffer.append(opCode);

        //Bytearray from
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(5);// Message Type Set
        sendBuffer.appendByte(from.length >> 8 & 0xFF);
        sendBuffer.appendByte(from.length & 0xFF);
        sendBuffer.append(from);

        // The password field (tag 1,10 = 266) is present only when DialerService reports SMS auth
        // enabled; the server sees no password tag otherwise.
        if (DialerService.isSMSauthEnabled()) {
            // Auth ID
            sendBuffer.appendByte(1);// Message Type ID
            sendBuffer.appendByte(10);// Message Type Set
            sendBuffer.appendByte(password.length >> 8 & 0xFF);
            sendBuffer.appendByte(password.length & 0xFF);
            sendBuffer.append(password);

        }

        // An empty caller id is replaced by the user name, so the CALLER_ID field (tag 1,6 = 262)
        // is always present.
        if (callerid.length == 0) {
            sendBuffer.appendByte(1);// Message Type ID
            sendBuffer.appendByte(6);// Message Type Set
            sendBuffer.appendByte(from.length >> 8 & 0xFF);
            sendBuffer.appendByte(from.length & 0xFF);
            sendBuffer.append(from);
        } else {
            sendBuffer.appendByte(1);// Message Type ID
            sendBuffer.appendByte(6);// Message Type Set
            sendBuffer.appendByte(callerid.length >> 8 & 0xFF);
            sendBuffer.appendByte(callerid.length & 0xFF);
            sendBuffer.append(callerid);
        }

        //DESTINATION_ID
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(2);// Message Type Set
        sendBuffer.appendByte(to.length >> 8 & 0xFF);
        sendBuffer.appendByte(to.length & 0xFF);
        sendBuffer.append(to);


        //COMPOSE_MESSAGE
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(3);// Message Type Set
        sendBuffer.appendByte(composeStr.length >> 8 & 0xFF);
        sendBuffer.appendByte(composeStr.length & 0xFF);
        sendBuffer.append(composeStr);


        //REQUEST_ID
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(7);// Message Type Set
        sendBuffer.appendByte(request_id.length >> 8 & 0xFF);
        sendBuffer.appendByte(request_id.length & 0xFF);
        sendBuffer.append(request_id);

        //REQUEST_SMS_TIME_STAMP
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(15);// Message Type Set

        // Timestamps travel as decimal text, so the field length is the digit count: 13 for a
        // current millisecond time.
        ByteArray time = new ByteArray(Long.toString(currentTime));
        sendBuffer.appendByte(time.length >> 8 & 0xFF);
        sendBuffer.appendByte(time.length & 0xFF);
        sendBuffer.append(time);


        //FUTURE_SMS_TIME_STAMP
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(14);// Message Type Set

        ByteArray waiting = new ByteArray(Long.toString(futureSendTime));
        sendBuffer.appendByte(waiting.length >> 8 & 0xFF);
        sendBuffer.appendByte(waiting.length & 0xFF);
        sendBuffer.append(waiting);

        // Writes the body length over the placeholder: total length minus the four header bytes,
        // split high byte first. A 300-byte packet stores 296 as bytes 0x01,0x28.
        sendBuffer.arr[2] = (byte) ((sendBuffer.length - 4) >> 8 & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * Builds the status query: header type 250, the user name as tag 261 and the message id as tag
     * 1050.
     */
    private void makeSmsStatusQueryRequest(ByteArray sendBuffer, ByteArray from, ByteArray query_id) {

        // The leading 0 byte plus SMS_STATUS_QUERY_REQUEST gives the 2-byte type 250.
        sendBuffer.appendByte(0);// Message Type ID
        sendBuffer.appendByte(SMS_STATUS_QUERY_REQUEST);// Message Type Set
        sendBuffer.appendByte(0).appendByte(0);  // Message Length

        // Bytearray from
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(5);// Message Type Set
        sendBuffer.appendByte(from.length >> 8 & 0xFF);
        sendBuffer.appendByte(from.length & 0xFF);
        sendBuffer.append(from);

        // Message Query Id
        sendBuffer.appendByte(4);// Message Type ID
        sendBuffer.appendByte(26);// Message Type Set

        sendBuffer.appendByte(query_id.length >> 8 & 0xFF);
        sendBuffer.appendByte(query_id.length & 0xFF);
        sendBuffer.append(query_id);

        sendBuffer.arr[2] = (byte) ((sendBuffer.length - 4) >> 8 & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * Builds the edit packet with type 248. It carries the message id, destination, new text (tag
     * 1,3 = 259), timestamp, future send time and edit count (tag 1,25 = 281).
     */
    private void makeSmsEditRequest(ByteArray sendBuffer, ByteArray messageID, ByteArray destination, ByteArray smsContent, long timeStamp, long futureSendTime, int editCount) {
        //SMS_EDIT_REQUEST
        sendBuffer.appendByte(0);// Message Type ID
        // appendByte receives the int 248; only its low byte is needed, since the high header byte
        // is the 0 written before it.
        sendBuffer.appendByte(SMS_EDIT_REQUEST);// Message Type Set
        sendBuffer.appendByte(0).appendByte(0);  // Message Length

        //MESSAGE_ID
        sendBuffer.appendByte(4);// Message Type ID
        sendBuffer.appendByte(26);// Message Type Set
        sendBuffer.appendByte(messageID.length >> 8 & 0xFF);
        sendBuffer.appendByte(messageID.length & 0xFF);
        sendBuffer.append(messageID);

        //DESTINATION_ID
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(2);// Message Type Set
        sendBuffer.appendByte(destination.length >> 8 & 0xFF);
        sendBuffer.appendByte(destination.length & 0xFF);
        sendBuffer.append(destination);


        //SMS Content
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(3);// Message Type Set
        sendBuffer.appendByte(smsContent.length >> 8 & 0xFF);
        sendBuffer.appendByte(smsContent.length & 0xFF);
        sendBuffer.append(smsContent);


        //Time Stamp
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(15);// Message Type Set

        ByteArray time = new ByteArray(Long.toString(timeStamp));
        sendBuffer.appendByte(time.length >> 8 & 0xFF);
        sendBuffer.appendByte(time.length & 0xFF);
        sendBuffer.append(time);


        //Future SMS Sending time
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(14);// Message Type Set

        ByteArray waiting = new ByteArray(Long.toString(futureSendTime));
        sendBuffer.appendByte(waiting.length >> 8 & 0xFF);
        sendBuffer.appendByte(waiting.length & 0xFF);
        sendBuffer.append(waiting);

        //Edit Count
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(25);// Message Type Set

        ByteArray editcount = new ByteArray(Integer.toString(editCount));
        sendBuffer.appendByte(editcount.length >> 8 & 0xFF);
        sendBuffer.appendByte(editcount.length & 0xFF);
        sendBuffer.append(editcount);

        sendBuffer.arr[2] = (byte) ((sendBuffer.length - 4) >> 8 & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * Builds a delete packet with the same 257 header as a send request but only two fields: the
     * message id and the future-time field.
     */
    private void makeSmsDeleteRequest(ByteArray sendBuffer, ByteArray messageID) {
        //Product_ID_SMS, SMS_REQUEST
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(1);// Message Type Set
        sendBuffer.appendByte(0).appendByte(0);  // Message Length

        //MESSAGE_ID
        sendBuffer.appendByte(4);// Message Type ID
        sendBuffer.appendByte(26);// Message Type Set
        sendBuffer.appendByte(messageID.length >> 8 & 0xFF);
        sendBuffer.appendByte(messageID.length & 0xFF);
        sendBuffer.append(messageID);

        //Future SMS Sending time   -1 to delete
        sendBuffer.appendByte(1);// Message Type ID
        sendBuffer.appendByte(14);// Message Type Set

        // Long.toString(-1) is the 2-character text "-1", so this field's length bytes are 0,2.
        ByteArray waiting = new ByteArray(Long.toString(-1));
        sendBuffer.appendByte(waiting.length >> 8 & 0xFF);
        sendBuffer.appendByte(waiting.length & 0xFF);
        sendBuffer.append(waiting);

        sendBuffer.arr[2] = (byte) ((sendBuffer.length - 4) >> 8 & 0xFF);
        sendBuffer.arr[3] = (byte) ((sendBuffer.length - 4) & 0xFF);
    }

    /**
     * A null or empty destination returns before any log entry or packet is made. Otherwise one
     * SmsSend thread is started per call, and the method returns without waiting for it.
     */
    public void sendSms(ByteArray opCode, ByteArray from, ByteArray to, ByteArray password, ByteArray callerid, ByteArray composeStr, long futureWaitTime, String groupID, boolean isRetry, ByteArray request_id) {

        if (to == null || to.length == 0) {
            return;
        }
        // Resets the repeat check so that a reply to this request is not dropped as a copy of an
        // earlier packet.
        tempSMSResponseData.reset();
        Log.e("SMS PROVIDER ", "sendSms");

        SmsSend smsSendThread = new SmsSend(opCode, from, to, password, callerid, composeStr, futureWaitTime, groupID, isRetry, request_id);
        smsSendThread.start();
    }


    /**
     * One-shot worker for a single send. It records the SMS log entry, builds the packet and sends
     * it three times, so one run blocks its thread for about three seconds.
     */
    private class SmsSend extends Thread {
        ByteArray to;
        ByteArray composeStr;
        ByteArray opCode;
        ByteArray from;
        ByteArray password;
        ByteArray callerid;
        ByteArray request_id;
        long futureSendTime;
        String groupId;
        boolean isRetry;

        public SmsSend(ByteArray opCode, ByteArray from, ByteArray to, ByteArray password, ByteArray callerid, ByteArray composeStr, long futureWaitTime, String gid, boolean isRetry, ByteArray request_id) {
            this.to = to;
            this.composeStr = composeStr;
            this.opCode = opCode;
            this.from = from;
            this.password = password;
            this.callerid = callerid;
            this.request_id = request_id;
            this.futureSendTime = futureWaitTime;
            this.groupId = gid;
            this.isRetry = isRetry;
        }

        @Override
        public void run() {
            // The log entry uses the destination as given, before the comma trimming below,
            // together with status 100 and the request's timestamp, which is also the packet's
            // REQUEST_SMS_TIME_STAMP.
            SmsLogEntry smsLogEntry = SmsLogEntry.newBuilder().
                    number(to.toString()).
                    time(System.currentTimeMillis()).
                    content(composeStr.toString()).
                    status((short) 100).
                    request_id(request_id.toString()).
                    futureTime(futureSendTime).
                    groupId(groupId).build();
            // Both branches store the content as _SMS_INFO_{{number}:::{text}} instead of the
            // plain text set by the builder.
            if(groupId!="" && groupId!=null){
                smsLogEntry.content="_SMS_INFO_{{"+smsLogEntry.number+"}:::{"+composeStr.toString()+"}}";
            }else {
                smsLogEntry.content="_SMS_INFO_{{"+smsLogEntry.number+"}:::{"+composeStr.toString()+"}}";
            }

            // The log write is queued on the executor while this thread goes on to build and send
            // the packet.
            Executor.ex(() -> SMSRepo.get().createSMSLog(smsLogEntry));

            Log.d("SendingSMS", "GroupID: " + groupId + " number: ");
            // For a first send only, a destination with a comma but just one part is trimmed to
            // that part. Example: "12345," splits to ["12345"] because split drops trailing empty
            // strings, so "12345" is sent. Retries keep the destination unchanged.
            if (!isRetry && to != null && to.toString().length() != 0 && to.toString().contains(",")
                    && to.toString().split(",").length == 1) {
                Log.d("SendingSMS", this.toString() + " parsing");
                to = new ByteArray(to.toString().split(",")[0].getBytes());
            }
            // Built once; each round below sends its own copy.
            ByteArray sendBuffer = new ByteArray(2000);
            makeSmsRequest(sendBuffer, opCode, from, to, password, callerid, composeStr, request_id, smsLogEntry.time, futureSendTime);

            if (SIPProvider.DEBUG)
                Log.d("SMSProvider", groupId + " " + composeStr.toString() + " " + to.toString());
            if (SIPProvider.DEBUG)
                Log.d("SMSProvider", "Send SMS packet: " + sendBuffer.toString());

            if (SIPProvider.DEBUG)
                Log.d("SMSProvider", "SMS SEND: request_id: " + request_id + " destinaton: " + to + " Message: " + composeStr + " message: " + sendBuffer.toString());

            // the request packet is sent three times, one second apart
            for (int i = 0; i < 3; i++) {
                // Each round passes a fresh copy, so whatever sendSMSPacket does with its argument
                // cannot change what the later rounds send.
                ByteArray temp = new ByteArray(2000);
                temp.copy(sendBuffer);
                sipProvider.sendSMSPacket(temp);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Private worker for the String overload. An empty message id sends nothing; otherwise the
     * packet is built and sent once on a new thread.
     */
    private void sendSMSStatusReq(ByteArray from, ByteArray messageID) {
        if (messageID == null || messageID.length == 0) {
            return;
        }
        // Cleared on the caller's thread before the worker starts, so the reply cannot arrive
        // before the reset.
        tempSMSResponseData.reset();
        Thread thread = new Thread(() -> {
            ByteArray sendBuffer = new ByteArray(2000);
            makeSmsStatusQueryRequest(sendBuffer, from, messageID);
            sipProvider.sendSMSPacket(sendBuffer);
        });
        thread.start();
    }


    /**
     * Updates the log row first with the new number, text, times, query id and edit count. It then
     * sends one edit packet on a separate thread and does not wait for the reply.
     */
    private void sendSMSEditReq(ByteArray messageID, ByteArray destination, ByteArray smsContent, long timeStamp, long futureSendTime, int editCount, String groupID) {
        if (messageID == null || messageID.length == 0) {
            return;
        }
        tempSMSResponseData.reset();

        // The entry is keyed by query_id (the server message id) and has no request id; updateSMS
        // also receives editCount.
        SmsLogEntry smsLogEntry = SmsLogEntry.newBuilder().
                number(destination.toString()).
                time(timeStamp).
                content(smsContent.toString()).
                status((short) 100).
                futureTime(futureSendTime).
                query_id(messageID.toString()).
                groupId(groupID).build();
        Executor.ex(() -> SMSRepo.get().updateSMS(smsLogEntry, editCount));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArray sendBuffer = new ByteArray(2000);
                makeSmsEditRequest(sendBuffer, messageID, destination, smsContent, timeStamp, futureSendTime, editCount);
                sipProvider.sendSMSPacket(sendBuffer);
            }
        });
        thread.start();
    }


    /**
     * Sends one delete packet on a new thread and returns at once; an empty message id sends
     * nothing.
     */
    private void sendSMSDeleteReq(ByteArray messageID) {
        if (messageID == null || messageID.length == 0) {
            return;
        }
        tempSMSResponseData.reset();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArray sendBuffer = new ByteArray(2000);
                makeSmsDeleteRequest(sendBuffer, messageID);
                sipProvider.sendSMSPacket(sendBuffer);
            }
        });
        thread.start();
    }
}
