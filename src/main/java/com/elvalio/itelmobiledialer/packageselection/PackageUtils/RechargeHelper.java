/*
 * Sends account recharge, balance transfer, parent-change, call-history and recharge-history
 * requests to a server URI and turns the numeric status the server returns into a dialog, a toast
 * or a listener callback. Each public entry method first stores in helper fields whatever the
 * result messages will need, then starts a RechargeAsyncTask or a RechargeHistoryAsyncTask. Most
 * request kinds use two steps. The task posts the user name to get a nonce, hashes nonce + user +
 * password with MD5, and posts the real request with that hash. The online payment kinds post
 * directly with no nonce. Replies are plain text of key=value pairs split by commas or <br/> tags,
 * reduced to a status code and sometimes a second value. onPostExecute then picks a message from
 * the status code and the payment type.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.HTTPUtil;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.recharge.RechargeViaCodeListener;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to help recharge various types of balance.
 */


public class RechargeHelper {
    /**
     * Log tag for nearly all log calls in the helper and its inner tasks; the two HTTP status logs
     * in the card path use a different tag.
     */
    private static final String TAG = "Pjones";

    /**
     * Local request kinds, stored in each RechargeAsyncTask. They choose which request
     * doInBackground builds and which text onPostExecute shows. Codes 1 and 3 are also sent to the
     * server as the paymentType form field of card and PIN recharges. Codes 6 and 7 never leave
     * the device.
     */
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
    private static final int PAYMENT_TYPE_PIN = 3;
    private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE = 5;
    private static final int PARENT_CHANGE = 6;
    private static final int OUTGOING_CALL_HISTORY = 7;


    /**
     * Connect timeout of 20 s and read timeout of 60 s, applied only to the HttpURLConnection
     * requests in rechargeRequestByCardHttpPost; the DefaultHttpClient requests keep the library
     * defaults.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
    private static final int READ_TIMEOUT_IN_MILLS = 60000;


    /**
     * Status codes the server returns as the first value of a reply. onPostExecute switches on
     * them, and describeResponseCode names most of them for logging.
     */
    public static final int RESPONSE_INVALID_NONCE = 106;
    public static final int RESPONSE_INVALID_USER = 109;
    public static final int RESPONSE_INVALID_PASSWORD = 108;

    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
    public static final int RESPONSE_PAYMENT_FAILURE = 120;
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    /**
     * Returned by the card recharge server with a fresh nonce as its second value.
     * rechargeRequestByCardHttpPost then resends once with that nonce.
     */
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;

    /**
     * Starting value of every request method's result, kept when credentials are null, when the
     * request or parse fails, or when no branch assigns a code. onPostExecute has no case for it,
     * so it reaches the default branch.
     */
    public static final int OPERATION_FAILED = -1;


    /**
     * Zero is also set by the online payment methods when a reply splits on <br/> into exactly two
     * parts whose first part is "0". ResponseHolder.statusCode also defaults to 0 when no branch
     * assigns it.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
    public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
    public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
    public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
    public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
    public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;
    public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
    public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
    public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
    public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
    public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR = 134;
    /**
     * Local codes that no server reply produces here; the tasks set them for transport, parsing or
     * empty-reply failures. onPostExecute shows something for them only when the payment type is
     * PAYMENT_TYPE_RECHARGE_CARD.
     */
    public static final int NETWORK_EXCEPTION = 1125;
    public static final int PARSE_EXCEPTION = 1126;
    public static final int IO_EXCEPTION = 1127;
    public static final int EMPTY_RESPONSE = 1128;

    /**
     * Values sent as the "type" form field, which tells the server which operation a
     * nonce-authenticated post asks for.
     */
    private static final String REQUEST_TYPE_RECHARGE = "recharge";
    private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
    private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";

    /**
     * Compared, ignoring case, with transactionType after a successful online payment. The
     * ingenico value is passed as the payment type by rechargeAccountWithIngenico.
     */
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";

    /**
     * Titles passed to buildCustomizedAlertDialog. Some branches pass the same or similar words as
     * literals instead.
     */
    private static final String ALERT_DIALOG_TITLE_ERROR = "Error";
    private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";


    /**
     * Context for the progress dialog, alert dialogs, toasts and string lookups. The tasks use it
     * again in onPostExecute, after the request has returned.
     */
    private Context mContext;
    Dialog dialog;
    /**
     * Pack name set only by the two paypal entry methods; it is placed in the success message of
     * an online payment.
     */
    String packName = null;
    String packID = null;
    /**
     * Set by transferBalance before its task starts, because the balance transfer failure messages
     * in onPostExecute format these two values into their text.
     */
    String pinToRecharge;
    String transferAmount;
    /**
     * Set by the paypal entry methods. After a successful online payment, onPostExecute overwrites
     * it with one of two fixed labels, chosen by whether it matched
     * RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL.
     */
    String transactionType;
    String amountForPackOrCredit;
    /**
     * Second value of a card recharge reply, unless that reply was a new-nonce reply. It is used
     * as the success text and in the invalid-voucher toast. It is a helper field that nothing here
     * clears, so a reply with no second value leaves the earlier text in place.
     */
    String successfullmessageForRedeemCode;
    /**
     * Called with null when the OK button of any buildCustomizedAlertDialog dialog, or of the
     * generic success dialog, is pressed. It stays null with the one-argument constructor, and
     * then OK only dismisses.
     */
    RechargeViaCodeListener rechargeViaCodeListener;
    /**
     * Counts failed card recharge attempts. rechargeAccountByCard resets it, and each exception in
     * rechargeRequestByCardHttpPost increments it. A retry happens only while the count is below 5
     * and no request body has been written, so at most five attempts are made. Because the counter
     * belongs to the helper, card recharges running at the same time on one helper share it.
     */
    private int rechargeByCardRetryCounter = 0;

    /**
     * Helper with no listener; OK buttons on result dialogs only dismiss.
     */
    public RechargeHelper(Context context) {
        mContext = context;
    }

    public RechargeHelper(Context context, RechargeViaCodeListener rechargeViaCodeListener) {
        mContext = context;
        this.rechargeViaCodeListener = rechargeViaCodeListener;
    }

    /**
     * Resets the retry counter, then passes cardNo and cardSerial as params[0] and params[1]. A
     * null serial is left out of the post. On API 11 and later the task runs on the shared thread
     * pool instead of the default serial executor, so it is not queued behind other AsyncTasks.
     */
    public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo, String cardSerial) {
        rechargeByCardRetryCounter = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardNo, cardSerial);
        } else {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD).execute(cardNo, cardSerial);
        }
    }

    /**
     * The phone number becomes params[0] and is posted as the "phone" field after the nonce step.
     */
    public void parentChange(String serverUri, String user, String password, String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password, PARENT_CHANGE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber);
        } else {
            new RechargeAsyncTask(serverUri, user, password, PARENT_CHANGE).execute(phoneNumber);
        }
    }


    /**
     * Uses plain execute(), so on newer Android versions the task waits in the default serial
     * queue behind other AsyncTasks started the same way, unlike the entry methods that pick
     * THREAD_POOL_EXECUTOR.
     */
    public void rechargeAccountByPin(String serverUri, String user, String password, String pinNo, String pinPassword) {
        new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_PIN).execute(pinNo, pinPassword);
    }

    /**
     * Sends the recipient and amount as pinNoToRecharge and transferAmount after the nonce step.
     * Both are also kept in fields for the result messages.
     */
    public void transferBalance(String serverUri, String user, String password, String pinToRecharge, String transferAmount) {
        Log.d(TAG, "Requesting Transfer Balance: User: " + user
                + " ServerURi: " + serverUri + " amount: "
                + transferAmount + " PintoRecharge: " + pinToRecharge);

        this.pinToRecharge = pinToRecharge;
        this.transferAmount = transferAmount;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pinToRecharge, transferAmount);
        } else {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER).execute(pinToRecharge, transferAmount);
        }
    }

    /**
     * Runs a RechargeHistoryAsyncTask with no progress dialog. The listener receives the raw
     * history rows and the status code on the UI thread.
     */
    public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch, OnRechargeHistoryFetchedListener listener) {
        new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, listener).execute();
    }

    /**
     * Stores the pack name and transaction type for the success message, then posts directly with
     * no nonce. The fourth task parameter, transactionType, is sent as the paymentType form field.
     */
    public void rechargeAccountWithPaypal(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, String packageName, String transactionType) {
        packName = packageName;
        this.transactionType = transactionType;
        amountForPackOrCredit = amount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount, paymentId, currencyCode, transactionType);
        } else {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT).execute(amount, paymentId, currencyCode, transactionType);
        }
    }

    /**
     * Only the status code of the history reply is kept, so the result shows up as a dialog or
     * toast chosen by code, not as returned data. The nonce for this kind is parsed from a
     * <br/>-separated reply.
     */
    public void getOutGoingCallHistory(String serverUri, String user, String password, String fromTime, String toTime) {
        Log.d(TAG, "Getting outgoing call history ServerUri: " + serverUri + " user " + user + "fromTime " + fromTime + " toTime " + toTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            new RechargeAsyncTask(serverUri, user, password, OUTGOING_CALL_HISTORY).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fromTime, toTime);
        } else {
            new RechargeAsyncTask(serverUri, user, password, OUTGOING_CALL_HISTORY).execute(fromTime, toTime);
        }
    }

    /**
     * Same as rechargeAccountWithPaypal, with packageID added as a fifth task parameter and as a
     * posted field; it also stores packID.
     */
    public void rechargeAccountWithPaypalForPackage(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, String packageID, String packageName, String transactionType) {
        packName = packageName;
        packID = packageID;
        this.transactionType = transactionType;
        amountForPackOrCredit = amount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount, paymentId, currencyCode, transactionType, packageID);
        } else {
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).execute(amount, paymentId, currencyCode, transactionType, packageID);
        }
    }


    /**
     * Sets no helper fields, so the success message shows whatever packName an earlier call left.
     * Its transactionType check is written constant-first, so a null field gives false instead of
     * throwing.
     */
    public void rechargeAccountWithIngenico(String serverUri, String user, String password, String amount, String paymentId, String currencyCode) {
        new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT).execute(amount, paymentId, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO);
    }


    /**
     * Hashes the UTF-8 bytes of nonce + username + password with MD5 and returns 32 lowercase hex
     * characters. Adding 0x100 to each unsigned byte gives a value from 256 to 511, which always
     * prints as three hex digits. substring(1) drops the leading 1 and keeps a zero-padded pair:
     * byte 0x0a gives 266, "10a", then "0a"; byte 0xff gives 511, "1ff", then "ff".
     */
    private String createMD5Password(String nonce, String username, String password) {
        String md5String = nonce + username + password;

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] mdbytes = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Turns "key=value,key=value" into the values alone, in order, with keys dropped and values
     * untrimmed. Example: "status=110,nonce=abc" gives ["110", "abc"]. Any pair without exactly
     * one "=" makes the whole result null, so an empty string or a value containing "=" also gives
     * null.
     */
    private String[] parseResponse(String response) {
        Log.d(TAG, "Trying to parse server response");
        // String.split drops trailing empty strings, so a trailing comma such as "status=118,"
        // still yields one pair.
        String[] responses = response.split(",");

        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }
            Log.d(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1];
        }

        return parsedRespones;
    }

    /**
     * Like parseResponse, but it splits on <br/> whenever the reply contains one and on commas
     * otherwise, and it trims each value. Example: "status=118<br/>message=Done" gives ["118",
     * "Done"]. A comma inside a value is therefore kept only when the reply uses <br/>.
     */
    private String[] parseResponseForRechargeCard(String response) {
        Log.d(TAG, "Trying to parse server response");
        String[] responses;

        if (response.contains("<br/>")) {

            responses = response.split("<br/>");
        } else {
            responses = response.split(",");
        }


        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }
            Log.d(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1].trim();
            Log.d(TAG, "RechargeByCard parsed response:  " + parsedRespones[i]);
        }

        return parsedRespones;
    }

    /**
     * Splits only on <br/> and leaves values untrimmed. The nonce step of the outgoing call
     * history uses it.
     */
    private String[] parseResponseSeperatedByBreak(String response) {
        Log.d(TAG, "Trying to parse server response");
        String[] responses = response.split("<br/>");

        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }
            Log.d(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1];
        }

        return parsedRespones;
    }

    /**
     * Reads a history reply split on "<br>" (no slash). The first segment must be "key=code". The
     * remaining segments are copied as rows, unchanged, only when the code is
     * RESPONSE_RECHARGE_HISTORY_FOUND. Example: "status=122<br>r1<br>r2" gives code 122 and rows
     * ["r1", "r2"]. A non-numeric code throws NumberFormatException to the caller.
     */
    private RechargeHistoryHolder parseRechargeHistoryResponse(String response) {
        Log.d(TAG, "Trying to parseRechargeHistoryResponse");
        RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
        historyHolder.statusCode = OPERATION_FAILED;
        historyHolder.historyRows = null;

        String[] responses = response.split("<br>");
        // split always returns at least one element, even for an empty reply, so this test always
        // passes; the real guard is the length check on the first segment.
        if (responses.length >= 1) {
            String[] statusCodeparts = responses[0].split("=");
            if (statusCodeparts.length == 2) {
                historyHolder.statusCode = Integer.parseInt(statusCodeparts[1]);
                // A found status with no rows after it leaves historyRows null, the same as a
                // failure, so callers must rely on the status code.
                if (historyHolder.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND && responses.length > 1) {
                    historyHolder.historyRows = new String[responses.length - 1];
                    System.arraycopy(responses, 1, historyHolder.historyRows, 0, responses.length - 1);
                }
            }
        }

        return historyHolder;
    }

    /**
     * Used only in log lines. It returns null for codes it does not list, such as 130 to 134, the
     * local 1125 to 1128 and OPERATION_FAILED.
     */
    private String describeResponseCode(int responseCode) {
        String responseCodeMeaning = null;
        switch (responseCode) {
            case RESPONSE_INVALID_NONCE:
                responseCodeMeaning = "RESPONSE_INVALID_NONCE";
                break;
            case RESPONSE_INVALID_USER:
                responseCodeMeaning = "RESPONSE_INVALID_USER";
                break;
            case RESPONSE_INVALID_PASSWORD:
                responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
                break;
            case RESPONSE_PAYMENT_SUCCESSFUL:
                responseCodeMeaning = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_INVALID_SERIAL_CARD_NO:
                responseCodeMeaning = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case RESPONSE_PAYMENT_FAILURE:
                responseCodeMeaning = "RESPONSE_PAYMENT_FAILURE";
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                responseCodeMeaning = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                responseCodeMeaning = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case RESPONSE_NEW_NONCE_CREATED:
                responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                responseCodeMeaning = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
            default:
                break;


        }
        return responseCodeMeaning;
    }

    /**
     * Posts only the user name and reads "status" and an optional nonce with the comma parser. It
     * returns null when the request throws. When the entity is null or the reply has more than two
     * pairs, the holder keeps Java defaults: status 0 and a null nonce. A non-numeric status
     * throws NumberFormatException, which is not caught here and reaches the caller.
     */
    private RechargeHelper.ResponseHolder getNonceHttpPost(String serverUri, String username) {
        Log.d(TAG, "**********Inside get nonce new************");

        HttpResponse httpResponse = null;
        ResponseHolder responseHolder = new ResponseHolder();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUri);
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            nameValuePairs.add(new BasicNameValuePair("user", username));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.e(TAG, "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        HttpEntity responseEntity = httpResponse.getEntity();

        if (responseEntity == null) {
            Log.d(TAG, "responseEntity is null");
        } else {
            String responseBody = null;
            try {
                responseBody = EntityUtils.toString(httpResponse.getEntity());

                Log.d(TAG, "Response before parsing " + responseBody.trim());
                String[] parsedResponse = parseResponse(responseBody.trim());

                if (parsedResponse != null) {
                    // One value means the server sent a status with no nonce, which callers treat
                    // as a failed nonce step.
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }

                } else {
                    // An unparsable reply is marked OPERATION_FAILED so it is not mistaken for
                    // status 0.
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseHolder;
    }

    /**
     * Same request as getNonceHttpPost, but the reply is split on <br/> instead of commas.
     * doInBackground picks it only for OUTGOING_CALL_HISTORY.
     */
    private ResponseHolder getNonceHttpPostForOutgoingCallHistory(String serverUri, String username) {
        Log.d(TAG, "**********Inside get nonce new************");

        HttpResponse httpResponse = null;
        ResponseHolder responseHolder = new ResponseHolder();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUri);
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            nameValuePairs.add(new BasicNameValuePair("user", username));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.e(TAG, "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        HttpEntity responseEntity = httpResponse.getEntity();

        if (responseEntity == null) {
            Log.d(TAG, "responseEntity is null");
        } else {
            String responseBody = null;
            try {
                responseBody = EntityUtils.toString(httpResponse.getEntity());

                Log.d(TAG, "Response before parsing " + responseBody.trim());
                String[] parsedResponse = parseResponseSeperatedByBreak(responseBody.trim());

                if (parsedResponse != null) {
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }

                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseHolder;
    }


    /**
     * Posts the same single "user" field as the two-argument overload; the password argument is
     * not sent and does not change the parsing.
     */
    private RechargeHelper.ResponseHolder getNonceHttpPost(String serverUri, String username, String password) {
        Log.d(TAG, "**********Inside get nonce new************");

        HttpResponse httpResponse = null;
        ResponseHolder responseHolder = new ResponseHolder();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUri);
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            nameValuePairs.add(new BasicNameValuePair("user", username));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.e(TAG, "Exeption while http ex of get nonce - " + e);
            e.printStackTrace();
            return null;
        }

        HttpEntity responseEntity = httpResponse.getEntity();

        if (responseEntity == null) {
            Log.d(TAG, "responseEntity is null");
        } else {
            String responseBody = null;
            try {
                responseBody = EntityUtils.toString(httpResponse.getEntity());

                Log.d(TAG, "Response before parsing " + responseBody.trim());
                String[] parsedResponse = parseResponse(responseBody.trim());

                if (parsedResponse != null) {
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }

                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return responseHolder;
    }

    /**
     * Result of a nonce request. statusCode is the server's first value, and nonce is non-null
     * only when the reply carried exactly two values.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;
    }

    /**
     * Result of a history request. historyRows is null unless the status is
     * RESPONSE_RECHARGE_HISTORY_FOUND and rows followed it.
     */
    private static class RechargeHistoryHolder {
        public int statusCode;
        public String historyRows[];
    }

    /**
     * Background nonce-then-history fetch. It has no progress dialog or result dialog; the outcome
     * goes only to the listener.
     */
    private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder> {
        private String serverUri;
        private String user;
        private String password;
        private int numberOfRowsToFetch;
        private OnRechargeHistoryFetchedListener listener;


        private RechargeHistoryAsyncTask(String serverUri, String user, String password, int numberOfRowsToFetch, OnRechargeHistoryFetchedListener listener) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.numberOfRowsToFetch = numberOfRowsToFetch;
            this.listener = listener;
        }

        /**
         * doInBackground always returns a holder, so result is non-null here, but historyRows may
         * be null. With a null listener the result is dropped.
         */
        @Override
        protected void onPostExecute(RechargeHistoryHolder result) {
            if (listener != null) {
                listener.onRechargeHistoryFetched(result.historyRows, result.statusCode);
            }
        }

        /**
         * Starts at OPERATION_FAILED, which is kept when any credential is null. The status of the
         * nonce reply is copied first, so a nonce step without a nonce reports that status with
         * null rows. Any exception, including a non-numeric status, leaves the holder as it was at
         * that point.
         */
        @Override
        protected RechargeHistoryHolder doInBackground(Void... params) {
            RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
            historyHolder.statusCode = OPERATION_FAILED;

            try {
                if (serverUri != null && user != null && password != null) {
                    ResponseHolder responseHolder = getNonceHttpPost(serverUri, user);

                    if (responseHolder != null) {
                        Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
                        historyHolder.statusCode = responseHolder.statusCode;
                        Log.d(TAG, "Response code : " + historyHolder.statusCode + " Description : " + describeResponseCode(historyHolder.statusCode));

                        if (responseHolder.nonce != null) {
                            String md5Password = createMD5Password(responseHolder.nonce, user, password);
                            // Replaces the whole holder, so the nonce step's status is dropped
                            // from here on and only the history reply's status is reported.
                            historyHolder = getRechargeHistoryHttpPost(String.valueOf(numberOfRowsToFetch), md5Password, responseHolder.nonce);
                            Log.d(TAG, "Response code : " + historyHolder.statusCode + " Description : " + describeResponseCode(historyHolder.statusCode));


                            if (historyHolder.historyRows != null) {
                                for (int i = 0; i < historyHolder.historyRows.length; i++) {
                                    Log.d(TAG, "Row " + i + " -" + historyHolder.historyRows[i]);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during doInBackground of RechargeHistoryAsyncTask - " + e);
            }
            return historyHolder;
        }

        /**
         * Posts user, nonce, hashed password, type rechargeHistory and historyCount to the task's
         * serverUri. A failed request, a null entity or any parse error returns a holder still at
         * OPERATION_FAILED with null rows, because the holder is replaced only after parsing
         * succeeds.
         */
        private RechargeHistoryHolder getRechargeHistoryHttpPost(String numberOfTransactionsToFetch, String md5Password, String nonce) {

            HttpResponse httpResponse = null;
            RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
            historyHolder.statusCode = OPERATION_FAILED;

            Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE_HISTORY));
                nameValuePairs.add(new BasicNameValuePair("historyCount", numberOfTransactionsToFetch));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of getRechargeHistoryHttpPost -" + e);
                return historyHolder;
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    Log.d(TAG, "********start parsing*******");
                    historyHolder = parseRechargeHistoryResponse(responseBody.trim());


                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return historyHolder;
        }
    }

    /**
     * Runs one recharge-style request in the background and shows its outcome. The meaning of the
     * String params depends on paymentType: card (number, serial), PIN (number, password),
     * transfer (recipient, amount), parent change (phone), call history (from, to), online payment
     * (amount, payment id, currency, payment type, plus package id for packages). The Integer
     * result is a server or local status code.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {
        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        private ProgressDialog progressDialog;
        private Dialog dialog;
        private AlertDialog alertDialog;

        /**
         * Builds the progress dialog here, with the please_wait string, so onPreExecute only has
         * to show it.
         */
        public RechargeAsyncTask(String serverUri, String user, String password, int paymentType) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.please_wait));
        }


        /**
         * Always dismisses the progress dialog first, then chooses text by status code and by
         * paymentType. For most failure codes, card recharges get the card_recharge_failed title,
         * packages get a package failure title, and other kinds get a generic title, each with
         * "Please contact support(code)": code 123 shows "Please contact support(123)".
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            switch (result.intValue()) {
                // Generic success dialog for kinds other than card and package; its OK button
                // calls the listener. Card and package kinds get their own dialogs below instead,
                // so each kind sees only one success dialog.
                case RESPONSE_PAYMENT_SUCCESSFUL:
                    if (paymentType != PAYMENT_TYPE_RECHARGE_CARD && paymentType != PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        try {
                            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
                            builder.setTitle(R.string.successful);
                            builder.setMessage(R.string.payment_successful);
                            builder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                                if (rechargeViaCodeListener != null) {
                                    rechargeViaCodeListener.OnSuccessFulRecharge(null);
                                }
                                dialog.dismiss();
                            });
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A card recharge shows the server's second value when one was stored, and the
                    // card_recharge_successfull string otherwise.
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        if (successfullmessageForRedeemCode == null) {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,
                                    mContext.getString(R.string.card_recharge_successfull), true);
                        } else {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, successfullmessageForRedeemCode, true);
                        }

                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Success", "Package subscription successful", true);
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {

                    }
                    break;
                // Code 0 is what the online payment methods return on success. The package and
                // plain online branches relabel transactionType. Only the plain online branch
                // calls IntentUtil.sendRegistrationMessage first. Any other kind receiving 0 gets
                // a generic purchase message.
                case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                    if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        if (transactionType.equalsIgnoreCase(RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL)) {
                            transactionType = "PaypalPro";
                        } else {
                            transactionType = "PaypalCheckout";
                        }
                        // The four-argument overload just forwards to the three-argument form.
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Your purchase of " + packName + " has been successful. The pack has been applied to your account", true,false);
                    } else if (paymentType == PARENT_CHANGE) {
                        buildCustomizedAlertDialog("Successful", "Parent account successfully changed", true);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                        IntentUtil.sendRegistrationMessage(mContext);

                        if (RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL.equalsIgnoreCase(transactionType)) {
                            transactionType = "PaypalPro";
                        } else {
                            transactionType = "PaypalCheckout";
                        }
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Your purchase of " + packName + " has been successful. The credit has been applied to your account", true);
                    } else
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Purchase successful", true);

                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                // Reaches here only when the final request still answered with a new nonce.
                // Nothing is shown apart from dismissing the progress dialog.
                case RESPONSE_NEW_NONCE_CREATED:
                    break;
                case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package subscription failed", "Please contact support(" + result + ")", false);
                    } else if (paymentType == PARENT_CHANGE) {
                        buildCustomizedAlertDialog("Parent account change failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_INVALID_USER:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription failed", "Please contact support(" + result + ")", false);
                    } else if (paymentType == PARENT_CHANGE) {
                        buildCustomizedAlertDialog("Parent Account change failed", "Please contact support(" + result + ")", false);
                    } else {
                        buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + result + ")", false);
                    }
                    break;
                case RESPONSE_INVALID_PASSWORD:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + result + ")", false);
                    break;
                // For a card recharge the toast uses the server's second value, except when that
                // value is empty or equal to the fixed key checked below, in which case a standard
                // text is shown.
                case RESPONSE_INVALID_SERIAL_CARD_NO:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        if (TextUtils.isEmpty(successfullmessageForRedeemCode)) {
                            Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                        } else if (successfullmessageForRedeemCode.equals("error.CardRecharge.invalidSerialCardNo")) {
                            Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "The voucher number is invalid. " + successfullmessageForRedeemCode, Toast.LENGTH_LONG).show();
                        }
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + result + ")", false);
                    break;
                // For a balance transfer the title is formatted from transferAmount and
                // pinToRecharge, while the message carries a fixed support code rather than the
                // result.
                case RESPONSE_PAYMENT_FAILURE:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "This voucher is already used. Please contact customer support", false);
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                        buildCustomizedAlertDialog(String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed.", transferAmount, pinToRecharge),
                                "Please contact support(108)", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_INTERNAL_SERVER_ERROR:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else {
                        buildCustomizedAlertDialog("Recharge Failed", "Please contact support(" + result + ")", false);
                    }
                    break;
                // Local failure codes show a message only for card recharges. Other kinds with
                // these codes only see the progress dialog close.
                case NETWORK_EXCEPTION:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        Toast.makeText(mContext, "There was a network issue. Please try again", Toast.LENGTH_LONG).show();
                    }
                    break;
                case PARSE_EXCEPTION:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(Parse Exception)", false);
                    }

                    break;
                case IO_EXCEPTION:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1126)", false);
                    }
                    break;

                case EMPTY_RESPONSE:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    }
                    break;

                // These two toasts are shown whatever the payment type is.
                case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                    Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_RECHARGE_HISTORY_FOUND:
                    Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                // Package and generic kinds show a fixed support number here instead of the result
                // code 131; card recharges still show 131.
                case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(5)", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(5)", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(" + result + ")", false);
                    } else
                        buildCustomizedAlertDialog(mContext.getString(R.string.failed), "Please contact support(" + result + ")", false);
                    break;
                // Catches every code without a case, including OPERATION_FAILED and
                // RESPONSE_INVALID_NONCE (106). For example, a balance transfer ending at -1 gets
                // a "Sharing credit failed" dialog naming the amount and recipient.
                default:
                    if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                        buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")", false);
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                        buildCustomizedAlertDialog("Sharing credit failed",
                                String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.", transferAmount, pinToRecharge), false);
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Package subscription failed", false);
                    } else
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Recharge failed", false);
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog is up while the
         * request is in flight.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        /**
         * Non-cancelable dialog whose OK button dismisses through the alertDialog field and sends
         * a local broadcast carrying a "start_registration" extra. It assigns alertDialog before
         * show(), so the field is set by the time OK can be pressed.
         */
        private void buildAlertDialog(String title, String message) {
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext)
                    .setTitle(title)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                            i.putExtra("start_registration", "");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                        }
                    });
            alertDialog = builder.create();
            alertDialog.show();
        } // end of buildAlertDialog

        /**
         * Builds a dialog from title and message; isPositive does not change it. OK dismisses and
         * then calls the listener with null for failures as well as successes, so a listener
         * cannot tell the two apart from this call.
         */
        private void buildCustomizedAlertDialog(String title, String message, boolean isPositive) {
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_button, (dialog1, which) -> {
                dialog1.dismiss();
                if (rechargeViaCodeListener != null) {
                    rechargeViaCodeListener.OnSuccessFulRecharge(null);
                }
            });
            builder.create().show();

        } // end method

        /**
         * Forwards to the three-argument form, so isHeadingShown has no effect on the dialog.
         */
        private void buildCustomizedAlertDialog(String title,
                                                String message, boolean isPositive, boolean isHeadingShown) {
            buildCustomizedAlertDialog(title, message, isPositive);

        } // end method

        /**
         * Returns OPERATION_FAILED when any credential is null. Online payments post directly.
         * Every other kind fetches a nonce first and needs one to continue. Any exception becomes
         * NETWORK_EXCEPTION. The thread then sleeps 2 s before returning, so onPostExecute and the
         * dialog dismissal come at least that long after the work ends.
         */
        @Override
        protected Integer doInBackground(String... params) {
            ResponseHolder responseHolder;
            int responseCode = OPERATION_FAILED;
            Log.d(TAG, "responsecode: " + responseCode + " uri: " + serverUri);
            try {
                if (serverUri == null || user == null || password == null) {
                    return responseCode;
                }


                // Online Payment for Paypal/ingenico type
                if (this.paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                    // Params here are amount, payment id, currency code and payment type. The
                    // local paymentType String shadows the int field, which is why the field is
                    // read as this.paymentType.
                    String amount = params[0];
                    String paymentId = params[1];
                    String currencyCode = params[2];
                    String paymentType = params[3];

                    Log.d(TAG, "Requesting with payment type: " + paymentType);
                    responseCode = rechargeRequestForOnlinePayments(user, amount, currencyCode, paymentType, paymentId);

                    Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                }

                // Online Payment for Paypal/Ingenico type for packages
                else if (this.paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                    // Same order as the plain online payment, with the package id as params[4].
                    String amount = params[0];
                    String paymentId = params[1];
                    String currencyCode = params[2];
                    String paymentType = params[3];
                    String packageID = params[4];

                    Log.d(TAG, "Requesting with payment type: " + paymentType);
                    responseCode = rechargeRequestForOnlinePaymentsForPackages(user, amount, currencyCode, paymentType, paymentId, packageID);

                    Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                } else {
                    // Only the outgoing call history reads its nonce reply as <br/>-separated;
                    // every other kind uses the comma form.
                    if (this.paymentType == OUTGOING_CALL_HISTORY)
                        responseHolder = getNonceHttpPostForOutgoingCallHistory(serverUri, user);
                    else
                        responseHolder = getNonceHttpPost(serverUri, user);
                    if (responseHolder != null) {
                        Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
                        // This status is kept only if no nonce arrives. Otherwise the operation's
                        // own reply replaces it.
                        responseCode = responseHolder.statusCode;
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));

                        if (responseHolder.nonce != null) {
                            String md5Password = createMD5Password(responseHolder.nonce, user, password);

                            // A plain if rather than part of the chain below. For PARENT_CHANGE
                            // none of the later branches match, so its code is kept.
                            if (this.paymentType == PARENT_CHANGE) {
                                responseCode = changeParentNumberByHttpPost(params[0], md5Password, responseHolder.nonce);
                                Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            }
                            // The card path receives the raw nonce instead of md5Password. It
                            // hashes with Util.createMD5Password itself, because it may have to
                            // rehash with a new nonce from the server.
                            if (this.paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                                responseCode = rechargeRequestByCardHttpPost(params[0], params[1], responseHolder.nonce);

                                Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            } else if (this.paymentType == PAYMENT_TYPE_PIN) {
                                responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            } else if (this.paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                                Log.i(TAG, "payment type balance transfer");
                                responseCode = rechargeRequestByBalanceTransferHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            } else if (this.paymentType == OUTGOING_CALL_HISTORY) {
                                Log.d(TAG, "payment type outgoing call history");
                                responseCode = outgoingCallHistoryRequestHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            }
                        } else {
                            // A nonce reply without a nonce, such as "status=109", becomes
                            // NETWORK_EXCEPTION here, and the server's status is discarded.
                            responseCode = NETWORK_EXCEPTION;
                        }
                    } else {
                        responseCode = NETWORK_EXCEPTION;
                    }
                }
            } catch (Exception e) {
                // Also catches NumberFormatException thrown by the nonce parsing, so a malformed
                // status reaches onPostExecute as a network failure.
                responseCode = NETWORK_EXCEPTION;
                e.printStackTrace();
            }

            try {
                // Holds the worker thread for 2 s on every path, including early failures; it does
                // not postpone the early return for null credentials.
                Thread.sleep(2000);
            }catch(Exception e){
                e.printStackTrace();
            }


            return responseCode;
        }

        /**
         * HttpClient form of the card recharge, taking an already computed hash. A failed request
         * returns NETWORK_EXCEPTION, an IOException while reading returns IO_EXCEPTION, and other
         * read or parse errors return PARSE_EXCEPTION. A second reply value is stored as the card
         * message.
         */
        private int rechargeRequestByCardHttpPost_old(String cardPin, String cardSerial, String md5Password, String nonce) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            try {
                Log.d(TAG, "Provided Card serial " + cardSerial + " card no " + cardPin);

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
                nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD)));

                if (cardSerial != null) {
                    nameValuePairs.add(new BasicNameValuePair("cardSerial", cardSerial));
                }
                nameValuePairs.add(new BasicNameValuePair("cardNo", cardPin));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
                return NETWORK_EXCEPTION;
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    String[] parsedResponse = parseResponseForRechargeCard(responseBody.trim());

                    if (parsedResponse != null) {
                        responseCode = Integer.parseInt(parsedResponse[0]);
                        if (parsedResponse.length > 1) {
                            successfullmessageForRedeemCode = parsedResponse[1].trim();
                            Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return PARSE_EXCEPTION;

                } catch (IOException e) {
                    e.printStackTrace();
                    return IO_EXCEPTION;

                } catch (Exception e) {
                    e.printStackTrace();
                    return PARSE_EXCEPTION;
                }
            }
            return responseCode;
        }


        /**
         * Posts the card recharge over HttpURLConnection and parses the reply with
         * parseResponseForRechargeCard. When the server answers RESPONSE_NEW_NONCE_CREATED, the
         * request is resent once with the nonce from that reply. A non-200 status keeps the
         * current code, and a reply that cannot be parsed gives EMPTY_RESPONSE. Exceptions during
         * the request are retried through recursion under the rules of rechargeByCardRetryCounter.
         */
        private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String nonce) {
            URL urlToRequest;
            HttpURLConnection urlConnection1st = null;

            HTTPUtil.disableConnectionReuseIfNecessary();
            // Starts as the caller's nonce and changes only when a new-nonce reply carries a
            // second value, so a retry after an exception reuses the newest nonce known.
            String newNonce = nonce;
            // Becomes true once the body has been fully written. The exception handler checks it
            // so that a request the server may already have received is not posted again by a
            // retry.
            boolean requestSent = false;

            int responseCode = OPERATION_FAILED;
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            try {
                Log.d(TAG, "Provided Card serial " + cardSerial + " card no " + cardPin);
                urlToRequest = new URL(serverUri);
                urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // The hash covers the same nonce that is posted, so both must change together on
                // the resend below.
                String md5 = Util.createMD5Password(nonce, user, password);
                HashMap<String, String> postparamMap = new HashMap<String, String>();
                postparamMap.put("user", user);
                postparamMap.put("password", md5);
                postparamMap.put("nonce", nonce);
                postparamMap.put("type", REQUEST_TYPE_RECHARGE);
                postparamMap.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                if (cardSerial != null) {
                    postparamMap.put("cardSerial", cardSerial);
                }
                postparamMap.put("cardNo", cardPin);
                String postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);

                urlConnection1st.setDoOutput(true);
                urlConnection1st.setRequestMethod("POST");
                // Fixed-length streaming needs the exact byte count. It uses getBytes() in the
                // platform charset, which matches what PrintWriter writes, because both default to
                // that charset.
                urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);

                urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(urlConnection1st.getOutputStream());
                out.print(postParameters);
                out.close();
                requestSent = true;

                //------ process the return ------
                int statusCode = urlConnection1st.getResponseCode();

                // A non-200 status skips parsing, and the method returns OPERATION_FAILED unless
                // the resend below changes it.
                Log.d("RateActivity", "HTTP status code " + statusCode);
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);

                } else {
                    // readLine drops line breaks, so lines are joined with no separator. A reply
                    // such as "status=118\nmessage=ok" becomes one segment with two "=" and parses
                    // to null. Pairs therefore have to be split by <br/> or commas.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    String responseBody = response.toString().trim();
                    Log.d(TAG, "Response before parsing " + responseBody);


                    try {

                        Log.d(TAG, "Response before parsing " + responseBody.trim());
                        String[] parsedResponse = parseResponseForRechargeCard(responseBody.trim());

                        if (parsedResponse != null) {
                            responseCode = Integer.parseInt(parsedResponse[0]);
                            if (parsedResponse.length > 1) {
                                // Example: "status=110<br/>nonce=xyz" gives ["110", "xyz"], so
                                // newNonce becomes "xyz". A 110 with no second value keeps the old
                                // nonce for the resend.
                                if (responseCode == RESPONSE_NEW_NONCE_CREATED) {
                                    newNonce = parsedResponse[1].trim();
                                } else {
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            }
                        } else {
                            // A reply that cannot be split into key=value pairs is reported as
                            // EMPTY_RESPONSE, not as a parse failure.
                            responseCode = EMPTY_RESPONSE;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return PARSE_EXCEPTION;

                    } catch (Exception e) {
                        e.printStackTrace();
                        return PARSE_EXCEPTION;
                    }

                }

                urlConnection1st.disconnect();
                // Exactly one resend. If the server answers 110 again, that code is returned as-is
                // and onPostExecute shows nothing for it.
                if (responseCode == RESPONSE_NEW_NONCE_CREATED) {

                    Log.d(TAG, "Got new nonce: " + newNonce + " Sending request again with new nonce");
                    // Reset before the new connection so that an exception while opening or
                    // writing this second request can still be retried.
                    requestSent = false;

                    urlToRequest = new URL(serverUri);
                    urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
                    urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                    urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                    // The hash has to be recomputed because the server expects the new nonce both
                    // in the hash and in the nonce field.
                    md5 = Util.createMD5Password(newNonce, user, password);
                    postparamMap = new HashMap<String, String>();
                    postparamMap.put("user", user);
                    postparamMap.put("password", md5);
                    postparamMap.put("nonce", newNonce);
                    postparamMap.put("type", REQUEST_TYPE_RECHARGE);
                    postparamMap.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                    if (cardSerial != null) {
                        postparamMap.put("cardSerial", cardSerial);
                    }
                    postparamMap.put("cardNo", cardPin);
                    postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);

                    urlConnection1st.setDoOutput(true);
                    urlConnection1st.setRequestMethod("POST");
                    urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);

                    urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    out = new PrintWriter(urlConnection1st.getOutputStream());
                    out.print(postParameters);
                    out.close();
                    requestSent = true;

                    //------ process the return ------
                    statusCode = urlConnection1st.getResponseCode();

                    Log.d("RateActivity", "HTTP status code " + statusCode);
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);

                    } else {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        String responseBody = response.toString().trim();
                        Log.d(TAG, "Response before parsing " + responseBody);


                        try {

                            Log.d(TAG, "Response before parsing " + responseBody.trim());
                            String[] parsedResponse = parseResponseForRechargeCard(responseBody.trim());

                            if (parsedResponse != null) {
                                responseCode = Integer.parseInt(parsedResponse[0]);
                                if (parsedResponse.length > 1) {
                                    // Here every second value is treated as the card message,
                                    // including on a 110 reply.
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            } else {
                                responseCode = EMPTY_RESPONSE;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return PARSE_EXCEPTION;

                        } catch (Exception e) {
                            e.printStackTrace();
                            return PARSE_EXCEPTION;
                        }

                    }

                    urlConnection1st.disconnect();
                }

            } catch (Exception e) {
                // Any IOException or other failure outside the inner parse block ends here, and
                // the connection is closed before any retry.
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
                if (urlConnection1st != null) {
                    urlConnection1st.disconnect();
                }
                // Trace: four failures before the body is written lead to attempts 2 to 5; a fifth
                // failure raises the counter to 5 and returns NETWORK_EXCEPTION. Any failure after
                // the body was written returns NETWORK_EXCEPTION at once.
                rechargeByCardRetryCounter++;
                if (rechargeByCardRetryCounter < 5 && !requestSent)
                    return rechargeRequestByCardHttpPost(cardPin, cardSerial, newNonce);
                else return NETWORK_EXCEPTION;
            }

            return responseCode;
        }


        /**
         * Posts user, nonce, hashed password and "phone", with no "type" field, and returns the
         * first value of the comma-separated reply. An empty entity or a reply that cannot be
         * parsed leaves OPERATION_FAILED, and parse errors are swallowed with the same result.
         */
        private int changeParentNumberByHttpPost(String phoneNumber, String md5Password, String nonce) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside changeParentNumberByHttpPost*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    String[] parsedResponse = parseResponse(responseBody.trim());

                    if (parsedResponse != null) {
                        responseCode = Integer.parseInt(parsedResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return responseCode;
        }


        /**
         * Posts user, nonce, hash, type recharge, paymentType 3, pinNo and pinPassword, and
         * returns the first reply value. Read and parse errors leave OPERATION_FAILED.
         */
        private int rechargeRequestByPinHttpPost(String pinNo, String pinPassword, String md5Password, String nonce) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
                nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_PIN)));
                nameValuePairs.add(new BasicNameValuePair("pinNo", pinNo));
                nameValuePairs.add(new BasicNameValuePair("pinPassword", pinPassword));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByPinHttpPost -" + e);
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    String[] parsedResponse = parseResponse(responseBody.trim());

                    if (parsedResponse != null) {
                        responseCode = Integer.parseInt(parsedResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return responseCode;
        }

        /**
         * Posts user, nonce, hash, type balanceTransfer, the recipient as pinNoToRecharge and the
         * amount as transferAmount, and returns the first comma-separated reply value, or
         * OPERATION_FAILED when parsing gives nothing.
         */
        private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge, String transferAmount, String md5Password, String nonce) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                Log.i(TAG, "user: " + user);
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                Log.i(TAG, "nonce: " + nonce);
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_BALANCE_TRANSFER));
                Log.i(TAG, "type: " + REQUEST_TYPE_BALANCE_TRANSFER);
                nameValuePairs.add(new BasicNameValuePair("pinNoToRecharge", pinNoToRecharge));
                Log.i(TAG, "pinNoToRecharge: " + pinNoToRecharge);
                nameValuePairs.add(new BasicNameValuePair("transferAmount", transferAmount));
                Log.i(TAG, "transferAmount: " + transferAmount);


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    String[] parsedResponse = parseResponse(responseBody.trim());

                    if (parsedResponse != null) {
                        responseCode = Integer.parseInt(parsedResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return responseCode;
        }

        /**
         * Posts user, nonce, hash, a fixed service_type of "1" and the from_time and to_time
         * strings exactly as given. Only the first value of the comma-separated reply is returned;
         * any history data in the reply is not kept.
         */
        private int outgoingCallHistoryRequestHttpPost(String fromTime, String toTime, String md5Password, String nonce) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside OutGoing Call History request*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                Log.d(TAG, "*serveruri " + serverUri);
                Log.d(TAG, "*user " + user);
                Log.d(TAG, "*nonce " + nonce);
                Log.d(TAG, "*service_type " + 1);
                Log.d(TAG, "*from_time " + fromTime);
                Log.d(TAG, "*to_time " + toTime);

                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("service_type", "1"));
                nameValuePairs.add(new BasicNameValuePair("from_time", fromTime));
                nameValuePairs.add(new BasicNameValuePair("to_time", toTime));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
            }

            HttpEntity responseEntity = httpResponse.getEntity();

            if (responseEntity == null) {
                Log.d(TAG, "responseEntity is null");
            } else {
                String responseBody = null;
                try {
                    responseBody = EntityUtils.toString(httpResponse.getEntity());

                    Log.d(TAG, "Response before parsing " + responseBody.trim());
                    String[] parsedResponse = parseResponse(responseBody.trim());

                    if (parsedResponse != null) {
                        responseCode = Integer.parseInt(parsedResponse[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return responseCode;
        }


        /**
         * Posts CustomerID, paymentType, Transaction_Ref, Amount and Currency with no nonce or
         * hash. The whole exchange sits inside one try, so any failure leaves OPERATION_FAILED,
         * which onPostExecute sends to its default branch.
         */
        private int rechargeRequestForOnlinePayments(String user, String amount, String currencyCode, String paymentType, String paymentId) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);

                HttpEntity responseEntity = httpResponse.getEntity();

                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    String responseBody = null;
                    try {
                        responseBody = EntityUtils.toString(httpResponse.getEntity());

                        Log.d(TAG, "Response before parsing " + responseBody.trim());
                        // Success is recognised by shape: "0<br/>TX1" splits into two parts with
                        // "0" first and gives RESPONSE_ONLINE_PAYMENT_SUCCESSFUL. A two-part reply
                        // with any other first part stays OPERATION_FAILED and is never read as
                        // key=value.
                        String[] possibleSuccessResponses = responseBody.trim().split("<br/>");

                        if (possibleSuccessResponses.length == 2) {
                            if (possibleSuccessResponses[0].equals("0")) {
                                responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                            }
                        } else {
                            // Any other reply is read as comma-separated key=value pairs. For
                            // example, "status=123" gives 123, which onPostExecute shows as an
                            // amount mismatch.
                            String[] parsedResponse = parseResponse(responseBody.trim());

                            if (parsedResponse != null) {
                                responseCode = Integer.parseInt(parsedResponse[0]);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);
            }
            return responseCode;
        }


        /**
         * Same exchange and reply rules as rechargeRequestForOnlinePayments, with packageID added
         * to the posted fields.
         */
        private int rechargeRequestForOnlinePaymentsForPackages(String user, String amount, String currencyCode, String paymentType, String paymentId, String packageID) {
            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);
                List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                Log.d(TAG, "Package purchase request: User: " + user + " PaymentType: " + paymentType + " Transaction_ref" + paymentId + " Amount" + amount + " Currency " + currencyCode + " PackageID" + packageID);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
                nameValuePairs.add(new BasicNameValuePair("packageID", packageID));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);

                HttpEntity responseEntity = httpResponse.getEntity();

                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    String responseBody = null;
                    try {
                        responseBody = EntityUtils.toString(httpResponse.getEntity());

                        Log.d(TAG, "Response before parsing " + responseBody.trim());
                        // The same <br/> shape check as the plain online payment, so only "0"
                        // followed by exactly one more part counts as success.
                        String[] possibleSuccessResponses = responseBody.trim().split("<br/>");

                        if (possibleSuccessResponses.length == 2) {
                            if (possibleSuccessResponses[0].equals("0")) {
                                responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                            }
                        } else {
                            String[] parsedResponse = parseResponse(responseBody.trim());

                            if (parsedResponse != null) {
                                responseCode = Integer.parseInt(parsedResponse[0]);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);
            }
            return responseCode;
        }


    }

    /**
     * Receives the history rows and status on the UI thread. Rows are null unless the status is
     * RESPONSE_RECHARGE_HISTORY_FOUND and rows followed it. The status is a server code, or
     * OPERATION_FAILED when the fetch or parse failed.
     */
    public interface OnRechargeHistoryFetchedListener {
        void onRechargeHistoryFetched(String[] rechargeHistory, int statusCode);
    }
}
