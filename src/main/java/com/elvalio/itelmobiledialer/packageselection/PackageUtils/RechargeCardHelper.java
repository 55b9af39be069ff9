/*
 * Recharges a user account with a voucher card through a nonce-based login exchange on a
 * background task, then reports the outcome with a dialog or toast. Each attempt first posts the
 * user name to the server to get a nonce. It hashes nonce, user and password with MD5 and posts
 * that hash with the card number, serial and transaction ID to the same URI. If the server answers
 * with a fresh nonce, the post is sent once more with that nonce. Network failures before the card
 * request is written are retried with a delay, counted by a try counter kept on the helper.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.elvalio.itelmobiledialer.customview.WorkingIndication;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dialogues.CustomProgressDialog;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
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
 * One helper holds the credentials and card data for a single recharge, and its public entry point
 * may start several tasks in turn when retries happen.
 */
public class RechargeCardHelper {


    /**
     * Must be an Activity, because onPreExecute casts it. Result dialogs only appear when it is a
     * PackageHomeActivity, while toasts appear for any context.
     */
    private Context mContext;
    private static final String TAG = "RECHARGE_CARD";
    /**
     * Sent as the "paymentType" form field, so the server receives the text "1".
     */
    private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
    /**
     * tryCount is raised before each task starts, and a retry is refused once it reaches this
     * value, so one helper makes at most ten attempts: the first call plus nine retries.
     */
    public static final int MAXIMUM_NUMBER_OF_RETRY = 10;

    /**
     * These two timeouts are set only on the HttpURLConnection recharge posts; the nonce request
     * through DefaultHttpClient sets no timeout here.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;

    private static final int READ_TIMEOUT_IN_MILLS = 60000;

    //Response status codes
    public static final int RESPONSE_INVALID_NONCE = 106;
    public static final int RESPONSE_INVALID_USER = 109;
    public static final int RESPONSE_INVALID_PASSWORD = 108;
    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
    public static final int RESPONSE_PAYMENT_FAILURE = 120;
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    /**
     * When the recharge post returns this code with a second value, that value is taken as a new
     * nonce and the post is repeated with it.
     */
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
    /**
     * Same value that responsecode starts with in doInBackground and the post method, so it is
     * returned when nothing replaces it, for example a null URI or a non-200 HTTP status.
     */
    public static final int OPERATION_FAILED = -1;

    /**
     * Zero is a real server answer here, and onPostExecute shows "Purchase successful" for it.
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


    //Client defined response codes
    public static final int NETWORK_EXCEPTION = 1125;
    /**
     * Reported when reading or parsing the recharge reply throws, including a non-numeric code
     * that makes Integer.parseInt fail.
     */
    public static final int PARSE_EXCEPTION = 1126;
    /**
     * Reported when the recharge post fails after its body has been written; unlike
     * NETWORK_EXCEPTION, this code is never retried.
     */
    public static final int IO_EXCEPTION = 1127;
    /**
     * Reported when the recharge reply cannot be split into key=value pairs.
     */
    public static final int EMPTY_RESPONSE = 1128;
    /**
     * Sent as the "type" form field of every recharge post.
     */
    private static final String REQUEST_TYPE_RECHARGE = "recharge";

    private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";

    /**
     * Copied into each RechargeAsyncTask when it is built, so a retry sends exactly the same URI,
     * credentials, card data and transaction ID.
     */
    String serverURI;
    String user;
    String password;
    String cardNo;
    String cardSerial;
    String txnID;
    /**
     * Shared by every task this helper starts and never reset, so a second call to
     * rechargeAccountByCard on the same helper continues counting toward MAXIMUM_NUMBER_OF_RETRY.
     */
    int tryCount;
    /**
     * Written on the background thread from the second value of a recharge reply and read in
     * onPostExecute. It holds a success text or an error text, depending on the code. Nothing in
     * this class clears it, so a value from an earlier reply on the same helper stays until a
     * later reply replaces it.
     */
    String successfullmessageForRedeemCode;

    /**
     * Only stores its arguments; no request is made until rechargeAccountByCard is called.
     * cardSerial may be null, and then it is left out of the post.
     */
    public RechargeCardHelper(Context context, String serverURI, String user, String password, String cardNumber, String cardSerial, String txnID) {
        this.mContext = context;
        this.tryCount = 0;
        this.serverURI = serverURI;
        this.user = user;
        this.password = password;
        this.cardNo = cardNumber;
        this.cardSerial = cardSerial;
        this.txnID = txnID;
    }

    /**
     * statusCode defaults to 0 and nonce to null, and doInBackground turns both defaults into
     * NETWORK_EXCEPTION.
     */
    private static class ResponseHolder {
        public int statusCode;
        public String nonce;
    }

    /**
     * Starts the first attempt. The card number and serial travel as task parameters 0 and 1, in
     * that order, which doInBackground relies on.
     */
    public void rechargeAccountByCard() {
        tryCount += 1;
        // On API 11 and above the task runs on the thread pool, so it does not wait behind other
        // AsyncTasks queued on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cardNo, cardSerial});
        } else {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD).execute(new String[]{cardNo, cardSerial});
        }
    }

    /**
     * Retry path called from onPostExecute; it also raises tryCount, and fromRetry makes the new
     * task wait before it sends anything.
     */
    private void rechargeAccountByCard(boolean fromRetry) {
        tryCount += 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD, fromRetry).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cardNo, cardSerial});
        } else {
            new RechargeAsyncTask(serverURI, user, password, txnID, PAYMENT_TYPE_RECHARGE_CARD, fromRetry).execute(new String[]{cardNo, cardSerial});
        }
    }


    /**
     * Runs the nonce and recharge requests in doInBackground, which returns a single int code.
     * onPostExecute either starts a retry or maps that code to a message for the user.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {

        private CustomProgressDialog progressDialog;
        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        /**
         * Busy indicator shown in onPreExecute and dismissed first thing in onPostExecute, so a
         * retry replaces it with the next task's own indicator.
         */
        private Dialog dialog;
        private AlertDialog alertDialog;
        /**
         * True only for tasks started by a retry; it adds a four-second pause before the requests.
         */
        private boolean fromRetry = false;
        private String txnID;

        public RechargeAsyncTask(String serverUri, String user, String password, String txnID, int paymentType) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.txnID = txnID;

            fromRetry = false;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);
        }

        private RechargeAsyncTask(String serverUri, String user, String password, String txnID, int paymentType, boolean fromRetry) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.txnID = txnID;

            this.fromRetry = fromRetry;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);
        }


        /**
         * Runs on the UI thread. Retryable results start a new task and show nothing; every other
         * code shows one message. For example, -1 produces the alert "Please contact support(-1)".
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // This check comes before the switch, so a NETWORK_EXCEPTION reaches the toast below
            // only once the retry limit is used up.
            if (isApplicableForRetry(result)) {
                rechargeAccountByCard(true);
                return;
            }
            switch (result) {
                case RESPONSE_PAYMENT_SUCCESSFUL:
                    // A null message means the reply carried no second value, so the string
                    // resource text is shown instead.
                    if (successfullmessageForRedeemCode == null) {
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, mContext.getString(R.string.card_recharge_successfull));
                    } else {
                        buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, successfullmessageForRedeemCode);
                    }
                    break;
                case RESPONSE_INVALID_PASSWORD:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(108)");
                    break;
                case RESPONSE_INVALID_USER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(109)");
                    break;
                // Shows nothing. This code reaches here when the repeated post with the new nonce
                // got a non-200 status and responsecode kept 110 from the first reply.
                case RESPONSE_NEW_NONCE_CREATED:
                    break;
                case RESPONSE_INVALID_SERIAL_CARD_NO:
                    {
                        // The server's second value is reused as extra error text, except for the
                        // one key that gets the plain wording, so "code=119,msg=Expired" toasts
                        // "The voucher number is invalid. Expired".
                        if (TextUtils.isEmpty(successfullmessageForRedeemCode)) {
                            Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                        } else {
                            if (successfullmessageForRedeemCode.equals("error.CardRecharge.invalidSerialCardNo")) {
                                Toast.makeText(mContext, "The voucher number is invalid. Please check the number and try again", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "The voucher number is invalid. " + successfullmessageForRedeemCode, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    break;
                case RESPONSE_PAYMENT_FAILURE:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "This voucher is already used. Please contact customer support");
                    break;
                case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                    Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_RECHARGE_HISTORY_FOUND:
                    Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_INTERNAL_SERVER_ERROR:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(101)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(114)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(103)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(105)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(124)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(125)");
                    break;
                case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                    buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Purchase successful");
                    break;
                case OPERATION_FAILED:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
                // Reached only after tryCount has hit the limit, because earlier network failures
                // were retried.
                case NETWORK_EXCEPTION:
                    Toast.makeText(mContext, "There was a network issue. Please try again", Toast.LENGTH_LONG).show();
                    break;
                case PARSE_EXCEPTION:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(Parse Exception)");
                    break;
                case IO_EXCEPTION:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1126)");
                    break;
                case EMPTY_RESPONSE:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(1128)");
                    break;
                // Catches any code not listed, including server codes 106 and 121-style values
                // that have no case, and shows the raw number.
                default:
                    buildCustomizedAlertDialog(mContext.getString(R.string.card_recharge_failed), "Please contact support(" + result + ")");
                    break;
            }
        }

        /**
         * Only NETWORK_EXCEPTION qualifies, and only while tryCount is below ten. Because the
         * count is raised before each task starts, the tenth attempt's failure is final.
         */
        private boolean isApplicableForRetry(Integer result) {
            if (tryCount >= MAXIMUM_NUMBER_OF_RETRY) return false;
            if (result == NETWORK_EXCEPTION) {
                return true;
            }
            return false;
        }

        /**
         * Runs on the UI thread before doInBackground; the null check keeps one indicator per
         * task.
         */
        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                // Throws ClassCastException if the helper was built with a non-Activity context.
                dialog = WorkingIndication.show((Activity) mContext);
            }
        }

        /**
         * Silently shows nothing when the context is not a PackageHomeActivity, so in that case
         * only the toast cases give the user feedback.
         */
        private void buildCustomizedAlertDialog(String title, String message) {

            if (mContext instanceof PackageHomeActivity) {
                AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mContext);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        }

        /**
         * Runs off the UI thread. It returns the nonce step's code when no nonce came back,
         * otherwise the recharge post's code, and NETWORK_EXCEPTION when the nonce request failed
         * or threw. params[0] is the card number and params[1] the serial.
         */
        @Override
        protected Integer doInBackground(String... params) {
            // Retry tasks wait four seconds before contacting the server; an interrupt is only
            // printed, and the attempt goes ahead at once.
            if (fromRetry) {
                try {
                    Thread.sleep(4 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If serverUri, user or password is null, this -1 is returned unchanged and
            // onPostExecute shows it under OPERATION_FAILED.
            int responsecode = -1;

            Log.d(TAG, "responsecode: " + responsecode + " uri: " + serverUri);
            try {
                if (serverUri != null && user != null && password != null) {
                    ResponseHolder responseHolder = getNonceHttpPost(serverUri, user);
                    if (responseHolder != null) {
                        Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
                        responsecode = responseHolder.statusCode;
                        Log.d(TAG, "Response code : " + responsecode + " Description : " + describeResponseCode(responsecode));
                        // A nonce is needed to build the hashed password; its hash is nonce + user
                        // + password, so the same password gives a different hash for each nonce.
                        if (responseHolder.nonce != null) {
                            String md5Password = createMD5Password(responseHolder.nonce, user, password);
                            responsecode = rechargeRequestByCardHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
                            Log.d(TAG, "Response code : " + responsecode + " Description : " + describeResponseCode(responsecode));
                        } else {
                            // Without a nonce, a positive server code such as 109 is passed on for
                            // its own message. A code of 0 or -1, from an empty entity or an
                            // unparseable reply, becomes NETWORK_EXCEPTION and is therefore
                            // retried.
                            responsecode = responseHolder.statusCode > 0 ? responseHolder.statusCode : NETWORK_EXCEPTION;
                        }
                    } else {
                        responsecode = NETWORK_EXCEPTION;
                    }
                }
            } catch (Exception ec) {
                responsecode = NETWORK_EXCEPTION;
                ec.printStackTrace();
            }
            return responsecode;
        }

        /**
         * Sends the card recharge as a form post and returns the server's numeric code. If that
         * code is 110 with a value, it sends one more post with the new nonce and returns that
         * post's code instead. It only sets PARSE_EXCEPTION, EMPTY_RESPONSE, IO_EXCEPTION or
         * NETWORK_EXCEPTION when it has no server code to return.
         */
        private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String md5Password, String nonce) {

            HttpURLConnection urlConnection = null;
            HTTPUtil.disableConnectionReuseIfNecessary();
            // Stays empty unless the first reply is code 110 with a second value, and only a
            // non-empty value triggers the repeated post.
            String newNonce = "";
            int responsecode = -1;
            int statusCode = -1;
            // Set once the body is written, so the outer catch can tell a failure before sending
            // (retryable NETWORK_EXCEPTION) from one after it (IO_EXCEPTION, not retried).
            boolean requestSent = false;
            Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
            try {
                Log.d(TAG, "Provided Card serial " + cardSerial);
                URL urlToRequest = new URL(serverUri);
                urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // Preparing post params
                HashMap<String, String> postparamMap = new HashMap<String, String>();
                postparamMap.put("user", user);
                postparamMap.put("password", md5Password);
                postparamMap.put("nonce", nonce);
                postparamMap.put("type", REQUEST_TYPE_RECHARGE);
                postparamMap.put("txnID", txnID);
                postparamMap.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                // A null serial is left out of the form rather than sent as text.
                if (cardSerial != null) {
                    postparamMap.put("cardSerial", cardSerial);
                }
                postparamMap.put("cardNo", cardPin);

                String postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The declared length uses the platform default charset, which PrintWriter also
                // uses for the bytes it writes, so the two counts agree.
                urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(postParameters);
                out.close();
                requestSent = true;

                statusCode = urlConnection.getResponseCode();
                Log.d("RateActivity", "HTTP status code " + statusCode);

                // On a non-200 status the body is not read and responsecode stays -1, unless this
                // is the repeated post, where it keeps the first reply's code.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    // Lines are joined with no separator, so a reply split over lines is parsed as
                    // one string.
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
                            // The first value is always the code; a non-numeric value throws
                            // NumberFormatException, and the generic catch below turns it into
                            // PARSE_EXCEPTION.
                            responsecode = Integer.parseInt(parsedResponse[0]);
                            if (parsedResponse.length > 1) {
                                // For code 110 the second value is the new nonce; for any other
                                // code it is stored as the message for onPostExecute.
                                if (responsecode == RESPONSE_NEW_NONCE_CREATED) {
                                    newNonce = parsedResponse[1].trim();
                                } else {
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            }

                        } else {
                            // parseResponseForRechargeCard returns null for any part that is not
                            // exactly one key=value pair, including an empty body.
                            responsecode = EMPTY_RESPONSE;
                        }
                    } catch (ParseException pex) {
                        pex.printStackTrace();
                        responsecode = PARSE_EXCEPTION;
                        return responsecode;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        responsecode = PARSE_EXCEPTION;
                        return responsecode;
                    }
                }

                urlConnection.disconnect();

                // At most one repeat: its reply is not checked for another 110, so a second new
                // nonce ends the exchange with code 110.
                if (!TextUtils.isEmpty(newNonce)) {
                    Log.d(TAG, "Got new nonce: " + newNonce + " Sending request again with new nonce");
                    urlToRequest = new URL(serverUri);
                    urlConnection = (HttpURLConnection) urlToRequest.openConnection();
                    urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                    urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
                    // The repeated post hashes with Util.createMD5Password, not this class's
                    // method, using the new nonce.
                    md5Password = Util.createMD5Password(newNonce, user, password);
                    postparamMap = new HashMap<String, String>();
                    postparamMap.put("user", user);
                    postparamMap.put("password", md5Password);
                    postparamMap.put("nonce", newNonce);
                    postparamMap.put("type", REQUEST_TYPE_RECHARGE);
                    postparamMap.put("txnID", txnID);
                    postparamMap.put("paymentType", String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
                    if (cardSerial != null) {
                        postparamMap.put("cardSerial", cardSerial);
                    }
                    postparamMap.put("cardNo", cardPin);

                    postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(postParameters);
                    out.close();

                    statusCode = urlConnection.getResponseCode();
                    Log.d("RateActivity", "HTTP status code " + statusCode);

                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
                    } else {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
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
                                responsecode = Integer.parseInt(parsedResponse[0]);
                                if (parsedResponse.length > 1) {
                                    // The repeat stores any second value as the message, even when
                                    // the code is 110.
                                    successfullmessageForRedeemCode = parsedResponse[1].trim();
                                    Log.d(TAG, "RechargeByCardSuccessfulMessage: " + successfullmessageForRedeemCode);
                                }
                            } else {
                                responsecode = EMPTY_RESPONSE;
                            }
                        } catch (ParseException pex) {
                            pex.printStackTrace();
                            Log.e(TAG, "Exeption during parsing -" + pex);
                            responsecode = PARSE_EXCEPTION;
                            return responsecode;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, "Exeption during ... -" + ex);
                            responsecode = PARSE_EXCEPTION;
                            return responsecode;
                        }
                    }

                    urlConnection.disconnect();
                }

            } catch (Exception ex) {
                Log.e(TAG, "Exeption during httpExecute of rechargeRequestByCardHttpPost -" + ex);
                // Any throw from URL creation through the response, such as a timeout, lands here.
                responsecode = requestSent ? IO_EXCEPTION : NETWORK_EXCEPTION;
            }
            return responsecode;
        }

    }


    /**
     * Returns the lowercase hex MD5 of nonce + username + password encoded as UTF-8, which is
     * always 32 characters for a 16-byte digest.
     */
    private String createMD5Password(String nonce, String username, String password) {
        String md5String = nonce + username + password;
        Log.d(TAG, "String to be md5 " + nonce + username);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(StandardCharsets.UTF_8));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] mdbytes = md.digest();
        //convert the byte to hex format method
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving a
            // zero-padded pair: byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 511, "1ff",
            // then "ff".
            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Used for the nonce reply. It splits on commas, then each part on "=", and keeps only the
     * values, ignoring keys. For example "code=110,nonce=ab12" gives ["110", "ab12"]; values here
     * are not trimmed.
     */
    private String[] parseResponse(String response) {
        Log.d(TAG, "Trying to parse server response");
        String[] responses = response.split(",");
        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            // Any part without exactly one "=" rejects the whole reply; an empty string also
            // fails, since it splits into one empty part.
            if (responseParts.length != 2) {
                return null;
            }
            Log.d(TAG, responses[i].trim());
            parsedRespones[i] = responseParts[1];
        }
        return parsedRespones;
    }

    /**
     * Same key=value parsing for recharge replies, but it splits on "<br/>" when present and
     * otherwise on commas, and it trims each value. For example "code=118<br/>msg=Done" gives
     * ["118", "Done"].
     */
    private String[] parseResponseForRechargeCard(String response) {
        Log.d(TAG, "Trying to parse server response");
        String[] responses;
        // With "<br/>" as the separator, commas inside a message stay part of its value.
        if (response.contains("<br/>")) {
            responses = response.split("<br/>");
        } else {
            responses = response.split(",");
        }
        String[] parsedRespones = new String[responses.length];
        for (int i = 0; i < responses.length; i++) {
            String[] responseParts = responses[i].split("=");
            // A value that itself contains "=" splits into three parts and makes the whole reply
            // count as empty.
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
     * Only feeds log lines; it returns null for codes without a case, such as 123 or the client
     * codes.
     */
    private String describeResponseCode(int responseCode) {
        String responseCodeMeaning = null;
        switch (responseCode) {
            case RESPONSE_PAYMENT_SUCCESSFUL:
                responseCodeMeaning = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;

            case RESPONSE_INVALID_PASSWORD:
                responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
                break;

            case RESPONSE_INVALID_USER:
                responseCodeMeaning = "RESPONSE_INVALID_USER";
                break;

            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                responseCodeMeaning = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;

            case RESPONSE_INTERNAL_SERVER_ERROR:
                responseCodeMeaning = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;

            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;

            case RESPONSE_INVALID_SERIAL_CARD_NO:
                responseCodeMeaning = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;

            case RESPONSE_NEW_NONCE_CREATED:
                responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
                break;

            case RESPONSE_RECHARGE_HISTORY_FOUND:
                responseCodeMeaning = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;

            case RESPONSE_INVALID_NONCE:
                responseCodeMeaning = "RESPONSE_INVALID_NONCE";
                break;

            case RESPONSE_PAYMENT_FAILURE:
                responseCodeMeaning = "RESPONSE_PAYMENT_FAILURE";
                break;

            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;

            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;

            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;

            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;

            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;

            default:
                break;
        }

        return responseCodeMeaning;
    }

    /**
     * Posts only the user name to get a nonce. It returns null when the request itself throws or
     * the body cannot be read, and otherwise a holder whose fields doInBackground interprets. The
     * connection manager is shut down on every path after execute.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String username) {
        Log.d(TAG, "**********Inside get nonce new************");

        HttpClient httpClient;
        HttpResponse httpResponse = null;
        ResponseHolder responseHolder = new ResponseHolder();

        try {
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUri);
            Log.d(TAG, "Sending nonce request to server: " + serverUri);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("user", username));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpClient.execute(httpPost);

        } catch (Exception ec) {
            Log.e(TAG, "Exeption while http ex of get nonce - " + ec);
            ec.printStackTrace();
            return null;
        }

        HttpEntity responseEntity = httpResponse.getEntity();

        // A missing entity leaves the holder at its defaults, statusCode 0 and nonce null, which
        // doInBackground turns into NETWORK_EXCEPTION.
        if (responseEntity == null) {
            Log.d(TAG, "responseEntity is null");
            httpClient.getConnectionManager().shutdown();
        } else {
            String responseBody = null;

            try {
                responseBody = EntityUtils.toString(httpResponse.getEntity());
                Log.i(TAG, "Response before parsing:\n " + responseBody.trim());
                String[] parsedResponse = parseResponse(responseBody.trim());
                if (parsedResponse != null) {
                    // One value means a code with no nonce; two mean code and nonce. Three or more
                    // leave the defaults, which also end as NETWORK_EXCEPTION.
                    if (parsedResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }
                } else {
                    // -1 is not positive, so doInBackground maps this unparseable reply to
                    // NETWORK_EXCEPTION and it is retried.
                    responseHolder.statusCode = -1;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }


            } catch (ParseException e1) {
                e1.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception ex) {
                // Includes NumberFormatException from a non-numeric code; returning null makes
                // doInBackground report NETWORK_EXCEPTION.
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        }

        // Returned even when the code is an error without a nonce; deciding what to do with it is
        // left to doInBackground.
        return responseHolder;
    }
}
