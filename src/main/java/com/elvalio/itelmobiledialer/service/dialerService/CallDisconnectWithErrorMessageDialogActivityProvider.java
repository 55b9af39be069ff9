/*
 * Turns a call disconnect into a dialog for the user. It pulls the reason text out of the raw SIP
 * message and lets known reason phrases override the incoming status code. It then starts
 * DialogActivity in a new task, with a dialog type chosen by the final code. Codes with no
 * matching case show no dialog. Only the ERROR_REASON dialog also carries the extracted reason
 * text.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallDisconnectWithErrorMessageDialogActivityProvider {

    /**
     * statusCode is a local copy, so reassigning it below only changes which dialog is picked.
     * message must not be null, because it is wrapped and searched with contains.
     */
    public static void showDialogActivity(Context context, int statusCode, String message) {
        // Phrases are matched with contains, so each must appear exactly, with the same case and
        // spacing, inside the reason text. For example, the zero-balance phrase has two spaces
        // after Client.
        final String DISCONNECT_REASON_CLIENT_NOT_FOUND = "Originating client not found"; //404
        final String DISCONNECT_REASON_BALANCE_ZERO_OR_NEGATIVE = "Client  balance is Zero or Negative"; //1003
        final String DISCONNECT_REASON_RATE_NOT_FOUND = "Client Does Not Have Rate For"; //1001
        final String DISCONNECT_REASON_INSUFFICIENT_BALANCE = "Client Does not have sufficient balance to make call"; //1003
        final String DISCONNECT_REASON_EXCEPTION = "Exception";
        final String DISCONNECT_REASON_ACCOUNT_BLOCKED = "Account Blocked";
        final String DISCONNECT_REASON_PIN_BUSY = "Pin Busy";
        final String DISCONNECT_REASON_LICENSE_EXCEEDED = "License Excceded";
        final String DISCONNECT_REASON_CALL_LIMIT_EXCEEDED = "Call Limit Exceeded"; //809
        final String DISCONNECT_REASON_UNAUTHORIZED_NAS_IP = "Calling To UnAuthorized NAS IP";
        final String DISCONNECT_REASON_PIN_EXPIRED = "Pin Expired";
        final String DISCONNECT_REASON_FILE_TRANSFER_NOT_SUPPORTED = "Recipient does not support file transfer";
        final String DISCONNECT_REASON_SERVICE_UNAVAILABLE = "Service Unavailable"; //1000

        ByteArray byteArray = new ByteArray(message);
        // The same limit of 300 is passed to the extraction call below.
        ByteArray pureReason = new ByteArray(300);
        int toReason = byteArray.iTelStrstr("Reason: SIP");
        // the reason text follows "text=" in the SIP Reason header
        if (toReason > 0) {
            // This runs only when iTelStrstr returns a positive value. Otherwise pureReason stays
            // empty and every phrase test on it below fails.
            byteArray.getStrValueUptoSlashR("text=", pureReason, 300);
        }
        // The tests run in this order and the first match wins. For example, a reason containing
        // "Service Unavailable" gives ERROR_REASON (1000), not SERVICE_UNAVAILABLE (503). So the
        // 503 dialog appears only when the caller passes 503 and no phrase matches.
        if (pureReason.toString().contains(DISCONNECT_REASON_CLIENT_NOT_FOUND)) {
            statusCode = StatusCodes.INVALID_NUMBER;
        } else if (pureReason.toString().contains(DISCONNECT_REASON_SERVICE_UNAVAILABLE)) {
            statusCode = StatusCodes.ERROR_REASON;
        } else if (message.contains("crossed max allowed concurrent number of call")) {
            statusCode = StatusCodes.CALL_LIMIT_EXCEEDED;
        } else if (pureReason.toString().contains(DISCONNECT_REASON_CALL_LIMIT_EXCEEDED)) {
            statusCode = StatusCodes.CALL_LIMIT_EXCEEDED;
        } else if (pureReason.toString().contains(DISCONNECT_REASON_BALANCE_ZERO_OR_NEGATIVE)) {
            statusCode = StatusCodes.INSUFFICIENT_BALANCE;
        } else if (pureReason.toString().contains(DISCONNECT_REASON_INSUFFICIENT_BALANCE)) {
            statusCode = StatusCodes.INSUFFICIENT_BALANCE;
        } else if (pureReason.toString().contains(DISCONNECT_REASON_RATE_NOT_FOUND)) {
            statusCode = StatusCodes.DESTINATION_NOT_ALLOWED;
        } else if (statusCode == StatusCodes.FORBIDDEN) {
            statusCode = StatusCodes.ERROR_REASON;
        }

        Intent intent = new Intent();
        intent.setClass(context, DialogActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (statusCode) {
            case StatusCodes.BUSY:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.BUSY);
                context.startActivity(intent);
                break;
            case StatusCodes.FORBIDDEN:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.FORBIDDEN);
                context.startActivity(intent);
                break;
            case StatusCodes.INSUFFICIENT_BALANCE:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.INSUFFICIENT_BALANCE);
                context.startActivity(intent);
                break;
            case StatusCodes.INVALID_NUMBER:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.INVALID_NUMBER);
                context.startActivity(intent);
                break;
            case StatusCodes.TIME_OUT:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.TIME_OUT);
                context.startActivity(intent);
                break;
            case StatusCodes.SERVICE_UNAVAILABLE:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.SERVICE_UNAVAILABLE);
                context.startActivity(intent);
                break;
            case StatusCodes.DESTINATION_NOT_ALLOWED:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.DESTINATION_NOT_ALLOWED);
                context.startActivity(intent);
                break;
            case StatusCodes.CALL_LIMIT_EXCEEDED:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.CALL_LIMIT_EXCEED);
                context.startActivity(intent);
                break;

            case StatusCodes.ERROR_REASON:
                intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.ERROR_REASON);
                // Only this dialog gets the reason text. It may be empty, for example a 403 whose
                // message had no Reason header.
                intent.putExtra("KEY_DIALOG_MESSAGE", pureReason.toString());
                context.startActivity(intent);
                break;
            // SERVICE_NOT_ALLOWED, ACCOUNT_BLOCKED, LIMITED_CONNECTIVITY and any unlisted code end
            // here and show nothing.
            default:
                break;
        }
    }

    /**
     * The values below 600 are standard SIP response codes. The larger ones lie outside the SIP
     * range and serve as categories of their own, several of them reached only through the phrase
     * mapping above.
     */
    public interface StatusCodes {

        int FORBIDDEN = 403;
        int INVALID_NUMBER = 404;
        int TIME_OUT = 408;
        int BUSY = 486;
        int SERVICE_UNAVAILABLE = 503;

        int CALL_LIMIT_EXCEEDED = 809;

        int ERROR_REASON = 1000;
        int DESTINATION_NOT_ALLOWED = 1001;
        int SERVICE_NOT_ALLOWED = 1002;
        int INSUFFICIENT_BALANCE = 1003;
        int ACCOUNT_BLOCKED = 1004;
        int LIMITED_CONNECTIVITY = 4004;
    }
}
