/*
 * Sends account recharge, balance transfer and recharge history requests to a server as
 * form-encoded HTTP POSTs, running each request in an AsyncTask so the network work stays off the
 * UI thread. Except for online payments, each request first posts the user name to get a nonce,
 * then sends the MD5 of nonce, user and password together with the request fields. The server's
 * replies are comma-separated key=value pairs whose values are read by position, or
 * "<br>"-separated lines for history. Recharge results become alert dialogs, toasts or a listener
 * callback in onPostExecute, and history results go to a caller-supplied listener.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.elvalio.material.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Context used for dialogs, toasts, string resources and local broadcasts, plus the
 * listener told about successful card recharges. Each public call builds a new AsyncTask and
 * executes it, so calls belong on the UI thread as AsyncTask requires, and results come back
 * there.
 */
public class RechargeHelper {

    private Context mContext;
    private static final String TAG = "RechargeLog";
    /**
     * Selects the flow inside RechargeAyncTask.doInBackground; types 1 and 3 are also posted to
     * the server as the decimal "paymentType" field, and type 2 changes how the execute()
     * arguments are read.
     */
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
    private static final int PAYMENT_TYPE_PIN = 3;
    private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;

    /**
     * Status codes read from the first value of a server reply and matched in the onPostExecute
     * switch; OPERATION_FAILED is a local value meaning no usable code was obtained, because a
     * request threw, the body was missing or the reply could not be parsed.
     */
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;
    public static final int RESPONSE_INVALID_NONCE = 106;
    public static final int RESPONSE_INVALID_USER = 109;
    public static final int RESPONSE_INVALID_PASSWORD = 108;
    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
    public static final int RESPONSE_PAYMENT_FAILURE = 120;
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
    public static final int OPERATION_FAILED = -1;

    /**
     * Codes for the online payment path; success is 0, which that path also recognises in its own
     * "<br/>" reply format.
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
     * Values posted as the "type" form field, telling the server which operation the
     * nonce-authenticated request is.
     */
    private static final String REQUEST_TYPE_RECHARGE = "recharge";
    private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
    private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";

    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
    private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";

    /**
     * Not final: every constructor call overwrites these with localized strings, so all instances
     * share the titles from the most recently used context, and the English literals apply only
     * before the first construction.
     */
    private static String ALERT_DIALOG_TITLE_ERROR = "Error";
    private static String ALERT_DIALOG_TITLE_SUCCESS = "Success";

    /**
     * Called from onPostExecute with a null argument, and only when a card recharge (payment type
     * 1) gets code 118.
     */
    RechargeViaCodeListener rechargeViaCodeListener;

    public RechargeHelper(Context context, RechargeViaCodeListener rechargeViaCodeListener) {
        mContext = context;
        this.rechargeViaCodeListener = rechargeViaCodeListener;
        // Resolving the titles here needs a valid context; a null context fails at this line with
        // a NullPointerException.
        ALERT_DIALOG_TITLE_ERROR = mContext.getString(R.string.error);
        ALERT_DIALOG_TITLE_SUCCESS = mContext.getString(R.string.successful);
    }

    /**
     * rows is null unless the server answered 122 with at least one row; resultCode is a server
     * code or OPERATION_FAILED.
     */
    public interface OnRechargeHistoryFetchedListener {
        void onRechargeHistoryFetched(String[] rows, int resultCode);
    }

    /**
     * Result of the nonce request: nonce stays null when the server answered with a status value
     * alone.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;
    }

    /**
     * The two strings reach doInBackground as params[0] and params[1], in that order, and from
     * there go into rechargeRequestByCardHttpPost.
     */
    public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo, String cardSerial) {
        RechargeAyncTask rechargeAyncTask = new RechargeAyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD);
        rechargeAyncTask.execute(cardNo, cardSerial);
    }

    /**
     * The count is posted as its decimal string in the "historyCount" field; with a null listener
     * the fetched rows are discarded once the task finishes.
     */
    public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch,
                                   OnRechargeHistoryFetchedListener rechargeHistoryFetchedListener) {

        RechargeHistoryAsyncTask rechargeHistoryAsyncTask = new RechargeHistoryAsyncTask(serverUri, user, password,
                numberOfTransactionsToFetch, rechargeHistoryFetchedListener);
        rechargeHistoryAsyncTask.execute();

    }

    /**
     * Joins nonce, user name and password with no separators, encodes the result as UTF-8 and
     * hashes it with MD5, returning 32 lowercase hex digits that stand in for the plain password
     * in every nonce-authenticated request.
     */
    private String createMD5Password(String nonce, String username, String password) {
        password = nonce + username + password;
        Log.d(TAG, "Creating md5 for user " + username);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte byteData[] = md.digest();

        //convert the bytes to hex format
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps exactly two with a
            // leading zero: byte 0x0a gives 10+256=266, "10a", then "0a"; byte -1 gives
            // 255+256=511, "1ff", then "ff".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Splits the reply on commas, then splits each piece on '=' and keeps only the value, so
     * callers depend on the order of the pairs and not on their keys. For example "status=110,
     * nonce=abc" becomes ["110", "abc"]. A piece with no '=' or with more than one, such as an
     * empty body, makes the whole result null.
     */
    private String[] parseResponse(String response) {
        Log.d(TAG, "Trying to parse server response");
        String responses[] = response.split(",");
        String parsedRespones[] = new String[responses.length];
        String responseParts[];
        for (int i = 0; i < responses.length; i++) {
            responseParts = responses[i].split("=");
            if (responseParts.length != 2) {
                return null;
            }
            Log.d(TAG, responses[i].trim());
            // Only the pieces are trimmed for logging; the stored values keep any spaces, so a
            // value like " 118" later makes Integer.parseInt throw, and the callers' exception
            // handlers turn that into OPERATION_FAILED.
            parsedRespones[i] = responseParts[1];
        }
        return parsedRespones;
    }

    /**
     * Result of a history request: statusCode from the first reply line and historyRows holding
     * the remaining lines unchanged.
     */
    private static class RechargeHistoryHolder {
        public int statusCode;
        public String[] historyRows;
    }

    /**
     * Splits the body on "<br>" and reads the status from the first line's value after '='. Rows
     * are copied only when that status is 122 and more lines follow; for example "s=122<br>a<br>b"
     * yields code 122 with rows ["a", "b"], while "s=122" yields 122 with null rows.
     */
    private RechargeHistoryHolder parseRechargeHistoryResponse(String response) {
        Log.d(TAG, "Trying to parseRechargeHistoryResponse");
        RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
        historyHolder.statusCode = OPERATION_FAILED;
        historyHolder.historyRows = null;
        String responses[] = response.split("<br>");
        String statusCodeparts[];
        if (responses.length >= 1) {
            statusCodeparts = responses[0].split("=");
            // A first line without exactly one '=' leaves statusCode at OPERATION_FAILED; a
            // non-numeric value throws here, and getRechargeHistoryHttpPost catches it and returns
            // its own OPERATION_FAILED holder instead.
            if (statusCodeparts.length == 2) {
                historyHolder.statusCode = Integer.parseInt(statusCodeparts[1]);
                if (historyHolder.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND && responses.length > 1) {
                    historyHolder.historyRows = new String[responses.length - 1];
                    System.arraycopy(responses, 1, historyHolder.historyRows, 0, responses.length - 1);
                }
            }
        }
        return historyHolder;
    }

    /**
     * Gives a constant's name for log lines only; codes with no case, such as OPERATION_FAILED,
     * 123 or 130 to 134, return null, which appears as "null" in the logged text.
     */
    private String describeResponseCode(int responseCode) {
        String responseCodeMeaning = null;
        switch (responseCode) {
            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                responseCodeMeaning = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_INVALID_NONCE:
                responseCodeMeaning = "RESPONSE_INVALID_NONCE";
                break;
            case RESPONSE_INVALID_PASSWORD:
                responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
                break;
            case RESPONSE_INVALID_USER:
                responseCodeMeaning = "RESPONSE_INVALID_USER";
                break;
            case RESPONSE_NEW_NONCE_CREATED:
                responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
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
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                responseCodeMeaning = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                responseCodeMeaning = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
        }
        return responseCodeMeaning;
    }

    /**
     * Posts just the "user" field to get a nonce. Returns null only when building or executing the
     * request throws. Otherwise it returns a holder whose statusCode stays OPERATION_FAILED if the
     * body is absent, unreadable, unparsable or has more than two values.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String username) {

        Log.d(TAG, "**********Inside get nonce new************");
        HttpResponse httpResponse = null;
        ResponseHolder responseHolder = new ResponseHolder();
        responseHolder.statusCode = OPERATION_FAILED;

        try {
            // Each request in this class builds its own DefaultHttpClient, so the nonce request
            // and the request that follows do not share a client.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUri);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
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
                    // One value means the server sent a status and no nonce, as with an unknown
                    // user; two values carry the status and then the nonce, in that order.
                    if (parsedResponse.length == 1) {
                        // A non-numeric value throws NumberFormatException, which the catch
                        // clauses here do not handle; it propagates to the calling task's catch
                        // and the task ends with OPERATION_FAILED.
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
     * Runs one recharge-style request for the given payment type and turns its integer result into
     * UI. The meaning of the String arguments given to execute() depends on paymentType. The
     * progress dialog is created in the constructor, so the task must be built on a thread with a
     * Looper, and its context must be able to show windows.
     */
    private class RechargeAyncTask extends AsyncTask<String, Void, Integer> {
        private AlertDialog alertDialog;
        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        private ProgressDialog progressDialog;

        public RechargeAyncTask(String serverUri, String user, String password, int paymentType) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(mContext.getString(R.string.please_wait));
        }

        /**
         * Runs on the UI thread with the code from doInBackground, which is never null. For
         * balance transfers the prefix is empty, so most messages begin with ", ". For example a
         * card recharge answered with 108 shows the card_recharge_failed text, then ", ", then the
         * invalid_password text.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            String faileMessage;
            if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER)
                faileMessage = "";
            else
                faileMessage = mContext.getString(R.string.card_recharge_failed);
            switch (result) {
                case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                    buildAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, getString(R.string.card_recharge_successfull));
                    break;
                case RESPONSE_INTERNAL_SERVER_ERROR:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + mContext.getString(R.string.error_recharge_internal_server_error));
                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.invalidNumber));
                    break;
                case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_insufficient_param));
                    break;
                case RESPONSE_INVALID_PASSWORD:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + mContext.getString(R.string.invalid_password));
                    break;
                case RESPONSE_INVALID_USER:
                    if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, mContext.getString(R.string.invalid_user));
                    } else {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + mContext.getString(R.string.invalid_user));
                    }
                    break;
                // Ends silently with no dialog or toast; the progress dialog has already been
                // dismissed above.
                case RESPONSE_NEW_NONCE_CREATED:
                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_invalid_param));
                    break;
                case RESPONSE_PAYMENT_SUCCESSFUL:
                    // Only a card recharge reaches the listener. The other payment types show no
                    // dialog for a 118 result.
                    if (paymentType == 1) {

                        rechargeViaCodeListener.OnSuccessFulRecharge(null);
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {

                        Intent mIntend = new Intent("com.elvalio.dialer.dialpad_intent_filter");

                    }
                    break;
                case RESPONSE_INVALID_SERIAL_CARD_NO:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, mContext.getString(R.string.error_recharge_invalid_card_serial));
                    break;
                case RESPONSE_PAYMENT_FAILURE:
                    // For 120, card recharges get the already-used-card text after ". ", balance
                    // transfers get the plain failed text, and other types get the prefix joined
                    // with ", ".
                    if (paymentType == 1) {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ". " + mContext.getString(R.string.already_used_card));
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, getString(R.string.failed));
                    } else {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.failed));
                    }
                    break;
                case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                    // Codes 121 and 122 use a short toast instead of a blocking dialog, so the
                    // registration broadcast from the dialog's OK button is not sent for them.
                    Toast.makeText(mContext, getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_RECHARGE_HISTORY_FOUND:
                    Toast.makeText(mContext, getString(R.string.recharge_history_found), Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_currency_mismatch));
                    break;
                case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_amount_mismatch));
                    break;
                case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_duplicate_request));
                    break;
                case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_incomplete_payment));
                    break;
                case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.request_cancelled));
                    break;
                case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_refused_by_aquirer));
                    break;
                case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                    buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + ", " + getString(R.string.error_recharge_uncertain_payment));
                    break;
                // Also catches every code with no case of its own, such as 106 or 134. Card
                // recharges and the other non-transfer types get just the failure prefix, while
                // balance transfers get the plain failed text.
                case OPERATION_FAILED:
                default:
                    if (paymentType == 1) {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + "");
                    } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, getString(R.string.failed));
                    } else {
                        buildAlertDialog(ALERT_DIALOG_TITLE_ERROR, faileMessage + "");
                    }
                    break;
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; the spinner stays up until
            // onPostExecute dismisses it.
            progressDialog.setMessage(mContext.getString(R.string.please_wait));
            progressDialog.show();
        }

        /**
         * The dialog cannot be cancelled, so only OK closes it. OK dismisses it and sends a local
         * broadcast with an empty "start_registration" extra, which only receivers registered
         * through LocalBroadcastManager in this process get. The field is read when the button is
         * clicked, so OK dismisses the dialog stored by the latest call.
         */
        private void buildAlertDialog(String title, String message) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(mContext.getString(R.string.ok_button), (dialog, which) -> {
                alertDialog.dismiss();
                Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                i.putExtra("start_registration", "");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                    });
            alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Returns OPERATION_FAILED without any request when the server URI, user or password is
         * null. The online path posts once. Every other type fetches a fresh nonce and, when one
         * is present, sends the typed request with the hashed password. Any exception, including
         * an index error from too few arguments, is printed and leaves the last code assigned.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int responseCode = OPERATION_FAILED;
            try {
                if (serverUri != null && user != null && password != null) {
                    if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                        // Online payment arguments are read as [0] amount, [1] transaction id, [2]
                        // currency code and [3] payment type string.
                        String transactionId = params[1];
                        String amount = params[0];
                        // This local shadows the paymentType field, which is why the other branch
                        // compares this.paymentType explicitly.
                        String paymentType = params[3];
                        String currencyCode = params[2];

                        responseCode = rechargeRequestForOnlinePayments(user, amount, currencyCode, paymentType, transactionId);
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));

                    } else {
                        // A null holder means the nonce request itself failed and the result stays
                        // OPERATION_FAILED.
                        ResponseHolder responseHolder = getNonceHttpPost(serverUri, user);
                        if (responseHolder != null) {
                            Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
                            // The nonce reply's own status becomes the result when no nonce comes
                            // back; for example a lone 109 shows the invalid-user dialog.
                            responseCode = responseHolder.statusCode;
                            Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                            // A new nonce is fetched for every task, so a hash built for one
                            // request is not reused by the next.
                            if (responseHolder.nonce != null) {
                                String md5Password = createMD5Password(responseHolder.nonce, user, password);
                                if (this.paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
                                    // For card and PIN requests, params[0] and params[1] keep the
                                    // order given to execute().
                                    responseCode = rechargeRequestByCardHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG, "Response code : " + responseCode + " Description : " +
                                            describeResponseCode(responseCode));
                                } else if (this.paymentType == PAYMENT_TYPE_PIN) {
                                    responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                                } else if (this.paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                                    Log.i("transferlog", "payment type balance transfer");
                                    responseCode = rechargeRequestByBalanceTransferHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                                    Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseCode;
        }

        /**
         * Posts user, nonce, hashed password, type "recharge", payment type 1 and cardPin in the
         * "cardNo" field, then returns the first value of the parsed reply. Returns
         * OPERATION_FAILED if the request throws, the body is missing, or the reply cannot be
         * parsed or converted to a number.
         */
        private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String md5Password, String nonce) {

            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            try {
                Log.d(TAG, "Provided Card serial " + cardSerial);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUri);

                // The capacity of 1 is only an initial size; the list grows to hold all six
                // fields.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user", user));
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_RECHARGE));
                nameValuePairs.add(new BasicNameValuePair("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD)));
                nameValuePairs.add(new BasicNameValuePair("cardNo", cardPin));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);
            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + e);
                return responseCode;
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
                        // The first value is taken as the status whatever its key; any later
                        // values in the reply are ignored.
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
         * Same nonce-authenticated shape as the card request, but with payment type 3 and the PIN
         * number and PIN password in "pinNo" and "pinPassword"; the result rules are the same.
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
                return responseCode;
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
         * Posts type "balanceTransfer" with the target PIN and amount and no paymentType field;
         * like the card request, it returns the first parsed value or OPERATION_FAILED.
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
                nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
                nameValuePairs.add(new BasicNameValuePair("password", md5Password));
                nameValuePairs.add(new BasicNameValuePair("type", REQUEST_TYPE_BALANCE_TRANSFER));
                nameValuePairs.add(new BasicNameValuePair("pinNoToRecharge", pinNoToRecharge));
                nameValuePairs.add(new BasicNameValuePair("transferAmount", transferAmount));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpClient.execute(httpPost);

            } catch (Exception e) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByBalanceTransferHttpPost -" + e);
                return responseCode;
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
         * Posts customer id, payment type string, transaction reference, amount and currency with
         * no nonce or hash. The reply is read in one of two formats. Any exception from the
         * request or the parsing is logged and leaves OPERATION_FAILED.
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
                        // This format splits on "<br/>", unlike history's "<br>": "0<br/>ref" has
                        // two parts with "0" first and gives RESPONSE_ONLINE_PAYMENT_SUCCESSFUL,
                        // while two parts with any other first part keep OPERATION_FAILED and skip
                        // the key=value parsing below.
                        String[] possibleSuccessResponses = responseBody.trim().split("<br/>");
                        if (possibleSuccessResponses.length == 2) {
                            if (possibleSuccessResponses[0].equals(String.valueOf(RESPONSE_ONLINE_PAYMENT_SUCCESSFUL))) {
                                responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                            }
                        } else {
                            // Any other shape is parsed as comma-separated key=value pairs, and
                            // the first value is the code, for example 124 for a currency
                            // mismatch.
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
     * Fetches recharge history with no execute() arguments and delivers a RechargeHistoryHolder;
     * it shows no dialogs, so all UI is up to the listener.
     */
    private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder> {
        private String serverUri;
        private String user;
        private String password;
        private int numberOfRowsToFetch;
        private OnRechargeHistoryFetchedListener listener;

        private RechargeHistoryAsyncTask(String serverUri, String user, String password,
                                         int numberOfRowsToFetch, OnRechargeHistoryFetchedListener listener) {

            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.numberOfRowsToFetch = numberOfRowsToFetch;
            this.listener = listener;
        }

        /**
         * The result is never null, because doInBackground returns a holder on every path; rows
         * may still be null.
         */
        @Override
        protected void onPostExecute(RechargeHistoryHolder result) {
            if (listener != null) {
                listener.onRechargeHistoryFetched(result.historyRows, result.statusCode);
            }
        }

        /**
         * Starts at OPERATION_FAILED, copies the nonce reply's status so that a nonce-less reply
         * such as 109 reaches the listener, then replaces the whole holder with the history
         * request's result when a nonce arrived. Exceptions are logged and the current holder is
         * returned.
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
                        Log.d(TAG, "Response code : " + historyHolder.statusCode + " Description : " +
                                describeResponseCode(historyHolder.statusCode));
                        if (responseHolder.nonce != null) {
                            String md5Password = createMD5Password(responseHolder.nonce, user, password);
                            // Assigning a new holder drops the nonce status, so the listener sees
                            // the history request's code and not the nonce code.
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
         * Posts user, nonce, hashed password, type "rechargeHistory" and the requested count.
         * Returns an OPERATION_FAILED holder with null rows when execution throws or the body is
         * absent; otherwise it returns whatever parseRechargeHistoryResponse produced.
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
                    // If parsing throws, this assignment does not happen, so the OPERATION_FAILED
                    // holder created above is returned.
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
     * Resolves string resources for the inner task classes through the shared context, so it needs
     * the same valid mContext as the constructor.
     */
    private String getString(int id) {
        return mContext.getString(id);
    }
}
