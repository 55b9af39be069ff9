/*
 * Buys calling credit or a package for a user by posting the purchase details to a server, then
 * reports the result. A caller builds the helper with the purchase fields and calls one of the
 * recharge methods. Each of these methods increments the shared tryCount and starts a
 * RechargeAsyncTask. The task shows a working indicator, posts a form to serverUri on a background
 * thread and turns the reply into one integer code. onPostExecute then either starts another
 * attempt for a retryable code until tryCount reaches MAXIMUM_NUMBER_OF_RETRY, or picks a title
 * and message for that code and payment type. Every attempt reads and writes the same helper
 * fields, so tryCount and transactionType carry over between attempts.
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
import com.elvalio.itelmobiledialer.profile.MyProfileActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one purchase's details and launches each attempt as a new task. Tasks call back into the
 * recharge methods through onPostExecute, so the helper must outlive the whole chain of attempts.
 */
public class RechargeHelperForCreditAndPackage {

    private static final String TAG = "RechargeHelper";

    /**
     * Compared against tryCount, which already counts the first attempt, so one helper sends at
     * most ten requests. Attempts made with tryCount 1 through 9 may retry, and the attempt made
     * at 10 goes straight to the message switch.
     */
    public static final int MAXIMUM_NUMBER_OF_RETRY = 10;

    /**
     * Payment types pick both the request shape in doInBackground and the wording in
     * onPostExecute. The recharge methods shown only start tasks with PAYMENT_TYPE_ONLINE_PAYMENT
     * or PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE.
     */
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
    private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;

    /**
     * The package type adds a packageID form field and switches the messages to package wording
     * unless packageType is "4".
     */
    private static final int PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE = 5;
    /**
     * Only changes the title used for the invalid-parameter reply.
     */
    private static final int PARENT_CHANGE = 6;
    private static final int OUTGOING_CALL_HISTORY = 7;

    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
    private static final int READ_TIMEOUT_IN_MILLS = 60000;

    /**
     * Server response codes
     **/

    public static final int RESPONSE_INVALID_NONCE = 106;
    /**
     * The first value of a server reply is parsed into an int and matched against these constants
     * in onPostExecute's switch.
     */
    public static final int RESPONSE_INVALID_USER = 109;
    public static final int RESPONSE_INVALID_PASSWORD = 108;
    public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
    public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
    public static final int RESPONSE_PAYMENT_FAILURE = 120;
    public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
    public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
    public static final int RESPONSE_NEW_NONCE_CREATED = 110;
    public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;


    /**
     * Starting value in doInBackground and in both request methods. It stays when a required input
     * is null, when the reply has no entity, or when parseResponse cannot split the body. It is
     * not retryable, so it leads to an error message.
     */
    public static final int OPERATION_FAILED = -1;

    /**
     * Produced when the reply's first segment is exactly "0". It shares the value 0 with the
     * switch's success case.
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
     * The only server code that isApplicableForRetry accepts. Once the tries are spent, it reaches
     * the switch's default error branch.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_RETRY_AGAIN = 138;

    /**
     * These codes are set on this side, not by the server. The request code sets NETWORK_EXCEPTION
     * and PARSE_EXCEPTION. Together with IO_EXCEPTION they count as retryable, and when the tries
     * run out onPostExecute ends on them without any message.
     */
    public static final int NETWORK_EXCEPTION = 1125;
    public static final int PARSE_EXCEPTION = 1126;
    public static final int IO_EXCEPTION = 1127;
    public static final int EMPTY_RESPONSE = 1128;

    private static final String ALERT_DIALOG_TITLE_ERROR = "Error";
    private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";


    /**
     * Used for the working indicator, toasts and alerts. onPreExecute casts it to Activity, so it
     * must be one. The alert builder only displays anything when it is a MyProfileActivity.
     */
    private Context mContext;
    /**
     * Shared by every task started from this helper and never reset. A second purchase on the same
     * instance therefore starts with the earlier attempts already counted against the limit.
     */
    int tryCount;
    String serverUri;
    String user;
    String password;
    /**
     * Sent as the Amount field on every attempt. amountForPackOrCredit is reset to it before each
     * attempt.
     */
    String amount;
    String amountForPackOrCredit;
    String paymentId;
    String currencyCode;
    /**
     * Sent as the form's paymentType field. On a successful reply onPostExecute overwrites it with
     * one of two fixed labels, chosen by a case-insensitive match on its current value.
     */
    String transactionType;

    /**
     * The tasks use their own dialog field, which shadows this one inside RechargeAsyncTask.
     */
    Dialog dialog;

    String packageName;

    String packageID;

    String groupName;
    /**
     * Compared, after trimming and ignoring case, with "4" whenever the payment type is the
     * package type. For "4" the texts use the credit or groupName wording instead of the package
     * wording.
     */
    String packageType;



    /**
     * Reset from packageName at each attempt and put into the success messages.
     */
    String packName = null;

    String packID = null;

    /**
     * Read only when formatting the balance-transfer messages in onPostExecute.
     */
    String pinToRecharge;
    String transferAmount;

    /**
     * Credit-purchase constructor. It leaves packageID, groupName and packageType null. Use it
     * only with the credit methods, because the package flow calls trim on packageType.
     */
    public RechargeHelperForCreditAndPackage(Context context,
                                             String serverUri,
                                             String user,
                                             String password,
                                             String amount,
                                             String paymentId,
                                             String currencyCode,
                                             String packageName,
                                             String transactionType) {
        this.mContext = context;
        this.tryCount = 0;
        this.serverUri = serverUri;
        this.user = user;
        this.password = password;
        this.amountForPackOrCredit = amount;
        this.amount = amount;
        this.paymentId = paymentId;
        this.currencyCode = currencyCode;
        this.packName = packageName;
        this.packageName = packageName;
        this.transactionType = transactionType;

    }

    /**
     * Package-purchase constructor. It sets every purchase field: packageID becomes the form's
     * packageID field, and packageType and groupName choose the message wording.
     */
    public RechargeHelperForCreditAndPackage(Context ctxt, String url, String user, String pass,
                                             String amount, String transref, String currencycode, String packageid, String packagename,
                                             String transactiontype, String groupnameProp, String packagetype) {

        this.mContext = ctxt;
        this.tryCount = 0;
        this.serverUri = url;
        this.user = user;
        this.password = pass;
        this.amountForPackOrCredit = amount;
        this.amount = amount;
        this.paymentId = transref;
        this.currencyCode = currencycode;
        this.packName = packagename;
        this.packageName = packagename;
        this.transactionType = transactiontype;
        this.packageID = packageid;
        this.groupName = groupnameProp;
        this.packageType = packagetype;

        this.groupName = groupnameProp;
        this.packageType = packagetype;
    }

    /**
     * Purchase global calling credit with parameters set in the constructor and passed as strings
     */
    public void rechargeAccountWithPaypal() {
        // Incremented before the task starts so the retry check sees a count that includes this
        // attempt. The first call makes it 1.
        ++tryCount;

        // Reset from the constructor values on every attempt so the success message and amount
        // match the purchase being retried.
        this.packName = packageName;
        this.amountForPackOrCredit = this.amount;

        // On API 11 and above AsyncTask.execute runs tasks one at a time, so THREAD_POOL_EXECUTOR
        // lets this request run beside other tasks. The argument order amount, paymentId,
        // currencyCode, transactionType must match the indices doInBackground reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount, paymentId, currencyCode, transactionType);
        else
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT).execute(amount, paymentId, currencyCode, transactionType);
    }

    /**
     * Purchase global calling credit with parameters set in the constructor and passed as strings
     *
     * @param fromRetry Whether this attempt is made from a retry procedure
     */
    public void rechargeAccountWithPaypal(boolean fromRetry) {
        // onPostExecute calls this variant for credit retries. It passes fromRetry, so the new
        // task sleeps four seconds before posting.
        ++tryCount;

        this.packName = packageName;
        this.amountForPackOrCredit = this.amount;

        // Same four arguments in the same order as the first attempt, so a retry resends identical
        // form values apart from any transactionType rewrite.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, fromRetry).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount, paymentId, currencyCode, transactionType);
        else
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, fromRetry).execute(amount, paymentId, currencyCode, transactionType);
    }

    /**
     * Purchase package with parameters set in the constructor and passed as strings
     **/
    public void rechargeAccountWithPaypalForPackage() {
        // Package attempt. Like the credit path, but packID is also refreshed and a fifth argument
        // is sent.
        ++tryCount;

        this.packName = packageName;
        this.packID = packageID;
        this.amountForPackOrCredit = this.amount;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // packageID is passed fifth and read as values[4] in doInBackground. Dropping it makes
            // doInBackground throw, and that exception becomes NETWORK_EXCEPTION.
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount,
                    paymentId, currencyCode, transactionType, packageID);
        } else
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE).execute(amount, paymentId, currencyCode,
                    transactionType, packageID);
    }

    /**
     * Purchase package with parameters set in the constructor and passed as strings
     *
     * @param fromRetry Whether this attempt is made from a retry procedure
     **/
    public void rechargeAccountWithPaypalForPackage(boolean fromRetry) {
        // onPostExecute calls this for retries of every payment type other than credit, not only
        // packages.
        ++tryCount;

        this.packName = packageName;
        this.packID = packageID;
        this.amountForPackOrCredit = this.amount;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE, fromRetry).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, amount,
                    paymentId, currencyCode, transactionType, packageID);
        else
            new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE, fromRetry).execute(amount,
                    paymentId, currencyCode, transactionType, packageID);
    }


    /**
     * Splits a comma-separated list of key=value pairs and keeps only the values, in order. For
     * example, "code=118,msg=ok" gives {"118","ok"}. A pair without exactly one "=", such as
     * "note=a=b" or "code=", makes the whole result null. Values are not trimmed, so "code= 118"
     * yields " 118", which Integer.parseInt later rejects.
     */
    private String[] parseResponse(String line) {
        Log.d(TAG, "Trying to parse server response");
        String[] s = line.split(",");
        String[] response = new String[s.length];
        for (int i = 0; i < s.length; ++i) {
            String[] p = s[i].split("=");
            if (p.length != 2)
                return null;
            Log.d(TAG, s[i].trim());
            response[i] = p[1];
        }

        return response;
    }

    /**
     * Used only in log lines. It maps a code to its constant name and returns null for codes
     * without a case, such as -1, 123, 130 to 138 and 1125 to 1128.
     */
    private String describeResponseCode(int responseCode) {
        String responseCodeMeaning = null;
        switch (responseCode) {
            case 0:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case 101:
                responseCodeMeaning = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case 103:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case 105:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case 106:
                responseCodeMeaning = "RESPONSE_INVALID_NONCE";
                break;
            case 108:
                responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
                break;
            case 109:
                responseCodeMeaning = "RESPONSE_INVALID_USER";
                break;
            case 110:
                responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case 114:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            case 118:
                responseCodeMeaning = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case 119:
                responseCodeMeaning = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case 120:
                responseCodeMeaning = "RESPONSE_PAYMENT_FAILURE";
                break;
            case 121:
                responseCodeMeaning = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case 122:
                responseCodeMeaning = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case 124:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case 125:
                responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
        }
        return responseCodeMeaning;
    }

    /**
     * One request attempt. onPreExecute shows an indicator on the UI thread, doInBackground posts
     * the form and returns a code, and onPostExecute dismisses the indicator and then retries or
     * picks a message. A retry builds a fresh task through the helper, so the fields here start
     * over while tryCount carries on.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {

        /**
         * Chooses which request method runs in doInBackground, which recharge method a retry
         * calls, and which wording onPostExecute uses.
         */
        private int paymentType;
        private String serverUri;
        private String user;
        private String password;
        private CustomProgressDialog progressDialog;
        private Dialog dialog;
        /**
         * True only for tasks started by onPostExecute. It adds the four-second wait in
         * doInBackground.
         */
        private boolean fromRetry;
        private AlertDialog alertDialog;

        /**
         * First-attempt constructor. fromRetry is false, so the request is posted without delay.
         */
        public RechargeAsyncTask(String uri, String user, String password, int paymentType) {
            this.serverUri = uri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.fromRetry = false;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);
        }

        public RechargeAsyncTask(String uri, String user, String password, int paymentType, boolean fromRetry) {
            this.serverUri = uri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.fromRetry = fromRetry;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...", true, true);
        }

        @Override
        protected void onPostExecute(Integer response) {
            // The indicator is dismissed before any retry. The next task's onPreExecute opens a
            // new one, so two are never stacked.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // Retryable codes only reach the switch after tryCount hits the limit. Any other code
            // goes straight there.
            if (isApplicableForRetry(response)) {
                // Only the credit type goes back to the credit method. Every other payment type is
                // retried as a package purchase and resends packageID.
                if (paymentType == RechargeHelperForCreditAndPackage.PAYMENT_TYPE_ONLINE_PAYMENT)
                    rechargeAccountWithPaypal(true);
                else
                    rechargeAccountWithPaypalForPackage(true);
            } else {
                switch (response) {
                    // Success reply. The wording depends on whether a package or credit was
                    // bought.
                    case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                            // This writes the helper's shared field, so any later attempt from the
                            // same helper would send the rewritten label instead of the original
                            // value.
                            if (transactionType.equalsIgnoreCase("paypal")) {
                                transactionType = "PaypalPro";
                            } else {
                                transactionType = "PaypalCheckout";
                            }

                            // A packageType of "4" gets the credit sentence through the
                            // three-argument builder. Any other value gets the pack sentence
                            // through the four-argument builder.
                            if (packageType.trim().equalsIgnoreCase("4"))
                                buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Your purchase of " + packName + " has been successful. The credit has been applied to your account", true);
                            else
                                buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Your purchase of " + packName + " has been successful. The pack has been applied to your account", true, false);

                        } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                            // Only the credit path sends the registration message before picking
                            // its text.
                            IntentUtil.sendRegistrationMessage(mContext);
                            if (transactionType.equalsIgnoreCase("paypal")) {
                                transactionType = "PaypalPro";
                            } else {
                                transactionType = "PaypalCheckout";
                            }
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Your purchase of " + packName + " has been successful. The credit has been applied to your account", true);

                        } else {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Purchase successful", true);
                        }

                        if (mContext instanceof MyProfileActivity) {
                        }
                        break;
                    // The 118 reply chooses wording by payment type and packageType. For the
                    // credit type no branch matches, so no message is passed.
                    case RESPONSE_PAYMENT_SUCCESSFUL:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4")) {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, "Package subscription successful", true);
                        } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && packageType.trim().equalsIgnoreCase("4")) {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS, groupName + " subscription successful", true);
                        } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                            buildCustomizedAlertDialog("Credit sharing successful", String.format("Your attempt to share Global Calling Credit of US $%s with %s has been successful. Your account has been debited for the same.", transferAmount, pinToRecharge), true);
                        }

                        if (mContext instanceof MyProfileActivity) {
                        }
                        break;
                    // Each failure code from here on uses the package title unless the purchase is
                    // credit or packageType is "4"; in those cases the title starts with
                    // groupName. The bracketed number in each message is a fixed literal per case.
                    case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(123)", false);
                        else {
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(123)", false);
                        }
                        break;
                    case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(124)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(124)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(125)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(125)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(130)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(130)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(5)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(5)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(132)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(132)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(133)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(133)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                        // Adds a parent-change title, checked only after the package condition
                        // fails.
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package subscription failed", "Please contact support(114)", false);
                        else if (paymentType == PARENT_CHANGE)
                            buildCustomizedAlertDialog("Parent account change failed", "Please contact support(114)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " purchase failed", "Please contact support(114)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(105)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(105)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(103)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed", "Please contact support(103)", false);
                        break;
                    // Same split as the other failures, but the non-package title says "Recharge
                    // Failed".
                    case RESPONSE_INTERNAL_SERVER_ERROR:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(101)", false);
                        else {
                            buildCustomizedAlertDialog(groupName + " Recharge Failed", "Please contact support(101)", false);
                        }
                        break;
                    // For 109, 108, 120 and 119 the non-package title is a fixed credit-recharge
                    // text rather than groupName.
                    case RESPONSE_INVALID_USER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription failed", "Please contact support(109)", false);
                        else {
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed", "Please contact support(109)", false);
                        }
                        break;
                    case RESPONSE_INVALID_PASSWORD:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(108)", false);
                        else {
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed", "Please contact support(108)", false);
                        }
                        break;
                    case RESPONSE_PAYMENT_FAILURE:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(120)", false);
                        else {
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed", "Please contact support(120)", false);
                        }
                        break;
                    case RESPONSE_INVALID_SERIAL_CARD_NO:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(119)", false);
                        else {
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed", "Please contact support(119)", false);
                        }
                        break;
                    // These two codes give a short toast instead of an alert.
                    case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                        Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                        break;
                    // A new-nonce reply ends the attempt without any feedback.
                    case RESPONSE_NEW_NONCE_CREATED:
                        break;
                    case RESPONSE_RECHARGE_HISTORY_FOUND:
                        Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
                        break;
                    // Reached when no code could be read. For a balance transfer, the sharing
                    // message and then the generic error are both passed to the builder in turn.
                    case OPERATION_FAILED:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Package subscription failed", false);
                        else {
                            if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER)
                                buildCustomizedAlertDialog("Sharing credit failed", String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.", transferAmount, pinToRecharge), false);

                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, groupName + " recharge failed", false);
                        }
                        break;
                    // NETWORK_EXCEPTION, PARSE_EXCEPTION and IO_EXCEPTION get here only after the
                    // tries are spent. EMPTY_RESPONSE is not retryable and lands here on any
                    // attempt. All of them end without a message.
                    case NETWORK_EXCEPTION:
                    case EMPTY_RESPONSE:
                    case PARSE_EXCEPTION:
                    case IO_EXCEPTION:
                        break;
                    // Covers 138 once retries are spent, plus any server code with no case, such
                    // as 123.
                    default:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Package subscription failed", false);
                        else {
                            if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER)
                                buildCustomizedAlertDialog("Sharing credit failed", String.format("Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.", transferAmount, pinToRecharge), false);

                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, groupName + " recharge failed", false);
                        }
                        break;
                }
            }
        }

        /**
         * The limit is checked first. For example, a NETWORK_EXCEPTION on the attempt with
         * tryCount 3 retries, but one with tryCount 10 does not. The Integer is unboxed for the
         * comparisons; doInBackground always returns a non-null value.
         */
        private boolean isApplicableForRetry(Integer response) {
            if (tryCount >= MAXIMUM_NUMBER_OF_RETRY)
                return false;
            return response == RESPONSE_ONLINE_PAYMENT_RETRY_AGAIN || response == NETWORK_EXCEPTION || response == IO_EXCEPTION || response == PARSE_EXCEPTION;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Each task starts with a null field, so an
            // indicator is always opened, and a non-Activity context throws here.
            if (dialog == null) {
                dialog = WorkingIndication.show((Activity) mContext);
            }
        }

        private void buildCustomizedAlertDialog(String title, String message, boolean isPositive) {
        }

        /**
         * Builds an alert only when mContext is a MyProfileActivity; for any other context it
         * shows nothing. The OK button just dismisses the alert.
         */
        private void buildCustomizedAlertDialog(String title, String message, boolean isPositive,
                                                boolean isHeadingShown) {
            if (mContext instanceof MyProfileActivity) {
                AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(mContext);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(message);

                alertDialogBuilder.setPositiveButton(R.string.ok_button, (dialog, which) -> {
                    dialog.dismiss();
                });
                alertDialogBuilder.create().show();
            }
        }

        @Override
        protected Integer doInBackground(String... values) {
            // The wait runs on the background thread, so it does not block the UI. If the sleep is
            // interrupted, the exception is printed and the request still goes ahead.
            if (fromRetry) try {
                Thread.sleep(4000);    // wait for 4 seconds before attempting again
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kept as the result when the payment type matches neither branch below or an input is
            // null.
            int responseCode = OPERATION_FAILED;

            Log.d(TAG, "responsecode: " + responseCode + " uri: " + serverUri);

            // Any exception thrown in this block becomes NETWORK_EXCEPTION, which
            // isApplicableForRetry accepts. This includes an index error from too few values.
            try {
                // If the URI, user or password is null, nothing is sent and OPERATION_FAILED is
                // returned, which produces an error message without a retry.
                if (serverUri != null && user != null && password != null) {
                    String amount;
                    String paymentId;
                    String currencyCode;
                    String transactionType;

                    // Values are read by position in the order the recharge methods pass them:
                    // amount, paymentId, currencyCode, transactionType, then packageID for
                    // packages.
                    if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                        amount = values[0];
                        paymentId = values[1];
                        currencyCode = values[2];
                        transactionType = values[3];
                        Log.d(TAG, "Requesting with payment type: " + transactionType);
                        responseCode = rechargeRequestForOnlinePayments(user, amount, currencyCode, transactionType, paymentId);
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        amount = values[0];
                        paymentId = values[1];
                        currencyCode = values[2];
                        transactionType = values[3];
                        String packageID = values[4];
                        Log.d(TAG, "Requesting with payment type: " + transactionType);
                        responseCode = rechargeRequestForOnlinePaymentsForPackages(user, amount, currencyCode, transactionType, paymentId, packageID);
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                    }

                }
            } catch (Exception e) {
                // Exception occurred while trying to connect with the server
                responseCode = NETWORK_EXCEPTION;
                e.printStackTrace();
            }

            return responseCode;
        }


        /**
         * Posts the credit form and reduces the reply to a code. The String paymentType parameter
         * here holds transactionType, not the int type. Exceptions around the request become
         * NETWORK_EXCEPTION, and a null entity leaves OPERATION_FAILED.
         */
        private int rechargeRequestForOnlinePayments(String user, String amount, String
                currencyCode, String paymentType, String paymentId) {

            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");

            try {
                // A new client is made for each attempt, so no connection state carries over
                // between retries.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(serverUri);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                Log.d(TAG, "Package purchase request: " + " CustomerID: " + user + " PaymentType: "
                        + paymentType + " Transaction_ref" + paymentId + " Amount" + amount + " Currency " + currencyCode);

                // The field names and their spelling are what the server reads. They are sent as a
                // URL-encoded form body.
                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // A connection failure thrown here is caught by the outer handler and becomes
                // NETWORK_EXCEPTION, which can be retried.
                httpResponse = httpclient.execute(httppost);
                HttpEntity responseEntity = httpResponse.getEntity();
                // A reply without a body keeps OPERATION_FAILED and is not retried.
                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    String returnString = null;
                    try {
                        returnString = EntityUtils.toString(httpResponse.getEntity());
                        Log.d(TAG, "Response before parsing :" + returnString.trim());
                        // The body is trimmed and split on "<br/>". For example, "118<br/>Payment
                        // done" gives {"118","Payment done"}, and its first part becomes 118.
                        String[] responseData = returnString.trim().split("<br/>");
                        // The short form needs exactly two parts and an all-digit first part. A
                        // body such as "118" alone, or one with three parts, goes to parseResponse
                        // instead. With no "=" in it, parseResponse returns null and
                        // OPERATION_FAILED stays.
                        if (responseData.length == 2 && !responseData[0].contains("=") && TextUtils.isDigitsOnly(responseData[0])) {
                            // Explicit matches for 0 and 125. Any other digit string is parsed
                            // directly, and a parse failure is printed while OPERATION_FAILED
                            // stays.
                            if (responseData[0].equals("0"))
                                responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                            else if (responseData[0].equals("125"))
                                responseCode = RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST;
                            else {
                                try {
                                    responseCode = Integer.parseInt(responseData[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Key=value form: the first value is the code. For example,
                            // "code=120,msg=x" gives 120. A non-numeric first value throws
                            // NumberFormatException, which the generic catch below turns into
                            // NETWORK_EXCEPTION.
                            String[] response = parseResponse(returnString.trim());
                            if (response != null)
                                responseCode = Integer.parseInt(response[0]);
                        }

                    } catch (ParseException e) {
                        // ParseException from reading the entity becomes PARSE_EXCEPTION. An
                        // IOException becomes NETWORK_EXCEPTION rather than IO_EXCEPTION. Both can
                        // be retried.
                        responseCode = PARSE_EXCEPTION;
                        e.printStackTrace();
                    } catch (IOException e) {
                        responseCode = NETWORK_EXCEPTION;
                        e.printStackTrace();
                    } catch (Exception e) {
                        responseCode = NETWORK_EXCEPTION;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                responseCode = NETWORK_EXCEPTION;
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);

            }

            return responseCode;
        }

        /**
         * Same request and reply handling as the credit method, plus a packageID form field. Its
         * replies are read by the same rules, including the "<br/>" and key=value forms.
         */
        private int rechargeRequestForOnlinePaymentsForPackages(String user, String amount, String
                currencyCode, String paymentType, String paymentId, String packageID) {

            int responseCode = OPERATION_FAILED;
            HttpResponse httpResponse = null;
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(serverUri);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                Log.d(TAG, "Package purchase request: " + " CustomerID: " + user + " PaymentType: "
                        + paymentType + " Transaction_ref" + paymentId + " Amount" + amount + " Currency " + currencyCode + " PackageID" + packageID);

                nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
                nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
                // The extra field for packages. Its value comes from values[4] in doInBackground.
                nameValuePairs.add(new BasicNameValuePair("packageID", packageID));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                httpResponse = httpclient.execute(httppost);
                HttpEntity responseEntity = httpResponse.getEntity();
                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                } else {
                    String returnString = null;
                    try {
                        returnString = EntityUtils.toString(httpResponse.getEntity());
                        Log.d(TAG, "Response before parsing : " + returnString.trim());
                        // Split the same way as the credit reply. For example, "0<br/>ok" gives
                        // RESPONSE_ONLINE_PAYMENT_SUCCESSFUL, so onPostExecute takes the success
                        // branch.
                        String[] responseData = returnString.trim().split("<br/>");
                        if (responseData.length == 2 && !responseData[0].contains("=") && TextUtils.isDigitsOnly(responseData[0])) {
                            if (responseData[0].equals("0"))
                                responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
                            else if (responseData[0].equals("125"))
                                responseCode = RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST;
                            else {
                                try {
                                    responseCode = Integer.parseInt(responseData[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The fallback parse behaves like the credit path. A null result keeps
                            // OPERATION_FAILED, which leads to the package-failure wording unless
                            // packageType is "4".
                            String[] response = parseResponse(returnString.trim());
                            if (response != null)
                                responseCode = Integer.parseInt(response[0]);
                        }

                    } catch (ParseException e) {
                        responseCode = PARSE_EXCEPTION;
                        e.printStackTrace();
                    } catch (IOException e) {
                        responseCode = NETWORK_EXCEPTION;
                        e.printStackTrace();
                    } catch (Exception e) {
                        responseCode = NETWORK_EXCEPTION;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any exception around the request or client becomes NETWORK_EXCEPTION, which
                // onPostExecute retries while tries remain.
                responseCode = NETWORK_EXCEPTION;
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);

            }

            return responseCode;
        }

    }
}
