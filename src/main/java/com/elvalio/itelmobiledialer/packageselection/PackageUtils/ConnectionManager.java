/*
 * Sends package, history, sharing and recharge requests to remote servers and reports each outcome
 * as a numeric code. A public method stores its inputs in fields and starts a ConnectionTask with
 * an operation code, and the task's doInBackground calls the matching private request method on a
 * worker thread. Every request method except requestGlobalCallingCreditsAmounts makes two calls.
 * The first call, with an empty nonce, must return a status such as 110 or 106 plus a server
 * nonce. The second repeats the parameters with an MD5 built from that nonce, userName and pin.
 * Parsed rows go into the caller's lists, and codes go through obj.callback.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.HTTPUtil;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.creditShareHistoryAPI;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.isAllowedToRechargeAPI;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.packageHandlerUrl;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.packageHistoryAPI;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.packageShareHistoryAPI;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.packageUrl;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.rechargeHistoryAPI;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.rechargeServerUri;
import static com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants.smsHistoryAPI;

/**
 * Holds one user's credentials, the caller's result lists and the PackageSelectionInterface
 * receiver, so one instance can run several requests in turn or at the same time. Inputs that the
 * task's integer parameters cannot carry (amount, gatewayType, packageID, transactionID, groupID
 * and the time window) travel through instance fields, and the worker thread reads them only when
 * its request method runs. Five operations exist in two forms: a JSON form that calls
 * packageHandlerUrl and reads JSONObject replies, and a text form that calls packageUrl and splits
 * replies on "," and "<br/>".
 */
public class ConnectionManager {


    /**
     * Tag for most log lines in this class, and the second argument to every
     * HTTPUtil.createQueryStringForParameters call. Several status-code lines log under
     * "RateActivity" instead, so filter on both tags when tracing one request through logcat.
     */
    private final static String TAG = "BundleManager";
    /**
     * 20000 ms, or 20 seconds, to set up each connection. A two-step request opens two
     * connections, each with its own limit. When a limit runs out, SocketTimeoutException is
     * raised, and every request method reports it as callback 4.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
    /**
     * Also 20 seconds, but it limits each blocking read of the response rather than the whole
     * download. A slow server that keeps sending lines less than 20 seconds apart is therefore not
     * cut off.
     */
    private static final int READ_TIMEOUT_IN_MILLS = 20000;
    /**
     * Caller-owned list that the package parsers in PackageSelectionObject fill for the
     * available-package and subscribed-package requests; callback codes 0 and 21 tell the caller
     * it has been filled. The field is read at parse time on the worker thread, so calling setList
     * while a request runs changes which list gets the rows.
     */
    ArrayList<PackageSelectionObject> list;
    /**
     * Group list handed to every constructor and exposed through the getter and setter pair below.
     */
    ArrayList<PackageGroupSelectionObject> listGroup;

    /**
     * Returns the same list object the parsers fill, so after callback 0 or 21 the caller can read
     * the new rows through it without copying.
     */
    public ArrayList<PackageSelectionObject> getList() {
        return list;
    }

    public void setList(ArrayList<PackageSelectionObject> list) {
        this.list = list;
    }

    public ArrayList<PackageGroupSelectionObject> getListGroup() {
        return listGroup;
    }

    public void setListGroup(ArrayList<PackageGroupSelectionObject> listGroup) {
        this.listGroup = listGroup;
    }

    /**
     * amount is used by isAllowedToRecharge and by both payment-gateway requests; the gateway
     * requests add it only when it is non-null, so the default null leaves the key out. fromTime,
     * toTime and currentTime form the history window. The key spelling differs by endpoint:
     * package and package-share history send from_time/to_time/current_time, credit-share and
     * recharge history send fromTime/toTime/currentTime, and SMS history sends from_time/to_time.
     */
    String amount = null, fromTime, toTime;
    String currentTime;
    /**
     * Sent as the text "true" or "false", built by string concatenation, in the available-package
     * and share requests. Nothing in this class assigns it after initialisation.
     */
    boolean balancePack = true;
    /**
     * A static final boolean with a constant initialiser, so any code that reads it compiles in
     * the value true.
     */
    public static final boolean isJSONResponse = true;
    /**
     * Sent as the groupID parameter of the by-group package request. It stays null unless the
     * second or third constructor, or setGroupID, supplies a value.
     */
    String groupID;

    public String getGroupID() {
        return groupID;
    }

    /**
     * When the first constructor was used, call this before getAvailablePackageListByGroup. The
     * value is read when the background request builds its parameter map, not when the task is
     * created.
     */
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * Filled by PackageSelectionObject.processGlobalCallingCreditAmouts. Only the third
     * constructor assigns it, so instances built with the other two constructors hold null here.
     */
    ArrayList<GlobalCallingCreditAmount> listGlobalCallingCreditsAmounts;
    Handler handler;
    /**
     * Used on the main thread to show each task's ProgressDialog, and on worker threads to reach
     * LocalBroadcastManager for the loader broadcasts.
     */
    Context context;
    /**
     * userName goes out as the "user" parameter in every request. The pin never appears in a
     * parameter map: it only feeds createMD5Password together with the nonce, and the result is
     * sent as "password".
     */
    String userName;
    String pin;

    /**
     * Leaves groupID and listGlobalCallingCreditsAmounts null. Use the longer constructors when
     * the by-group or global-calling-credit requests will run on this instance.
     */
    public ConnectionManager(Context context, Handler handler, String userName, String pin, ArrayList<PackageGroupSelectionObject> listGroup, ArrayList<PackageSelectionObject> list, PackageSelectionInterface obj) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
    }

    /**
     * Adds groupID for getAvailablePackageListByGroup; listGlobalCallingCreditsAmounts stays null
     * with this constructor.
     */
    public ConnectionManager(Context context, Handler handler, String userName, String pin, ArrayList<PackageGroupSelectionObject> listGroup, ArrayList<PackageSelectionObject> list, PackageSelectionInterface obj, String groupID) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
        this.groupID = groupID;
    }

    /**
     * The only constructor that sets listGlobalCallingCreditsAmounts, the list that
     * getGlobalCallingCreditAmounts passes to its parser.
     */
    public ConnectionManager(Context context, Handler handler, String userName, String pin,
                             ArrayList<PackageGroupSelectionObject> listGroup, ArrayList<PackageSelectionObject> list,
                             PackageSelectionInterface obj, String groupID, ArrayList<GlobalCallingCreditAmount> listGlobalCallingCreditsAmounts) {
        this.obj = obj;
        this.userName = userName;
        this.pin = pin;
        this.listGroup = listGroup;
        this.list = list;
        this.handler = handler;
        this.context = context;
        this.groupID = groupID;
        this.listGlobalCallingCreditsAmounts = listGlobalCallingCreditsAmounts;
    }

    /**
     * Code 6 runs requestAvailablePackageByGroup, which reads groupID. From API 11 on, plain
     * execute() queues AsyncTasks on one serial thread, so executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets this request run alongside others. The else branch keeps older
     * devices on execute(). Every starter method below uses the same split.
     */
    public void getAvailablePackageListByGroup() {
        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 6);
        } else {
            new ConnectionTask().execute(6);
        }
    }

    /**
     * Code 21 runs requestAvailablePackageJson, the JSON form of the available-package fetch. Rows
     * land in list and the outcome arrives as callback 21, or as callback 6 with the parser's
     * code.
     */
    public void getAvailablePackageList() {
        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 21);
        } else {
            new ConnectionTask().execute(21);
        }
    }

    /**
     * Code 20 runs requestGlobalCallingCreditsAmounts, whose parsed amounts go into
     * listGlobalCallingCreditsAmounts.
     */
    public void getGlobalCallingCreditAmounts() {
        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 20);
        } else {
            new ConnectionTask().execute(20);
        }
    }


    /**
     * Receives every outcome through callback(code) or callback(code, detail). The calls come from
     * the AsyncTask worker thread inside doInBackground, so an implementation that touches views
     * must hand the work to the main thread itself.
     */
    PackageSelectionInterface obj;

    /**
     * Both IDs are kept in fields because the task parameters carry only integers.
     * requestForSubscribeAPackageByPayPal reads them later on the worker thread and sends
     * transactionID as the "description" parameter. A second call made before that read replaces
     * them.
     */
    public void requestForSubscribePackageByPayPal(String packageID, String transactionID) {
        this.packageID = packageID;
        this.transactionID = transactionID;
        if (Build.VERSION.SDK_INT >= 11)
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 8);
        else
            new ConnectionTask().execute(8);
    }

    /**
     * Code 22 runs getSubscribedPackagesJSON, which also wraps the network work in show-loader and
     * hide-loader broadcasts.
     */
    public void getSubscribedPackageList() {

        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22);
        } else {
            new ConnectionTask().execute(22);
        }
    }

    /**
     * The package ID travels as the task's second parameter, so this path needs no field.
     * doInBackground passes params[1] to requestForSubscribeAPackage, which sends it as decimal
     * text.
     */
    public void subscribePackage(int packageId) {

        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2, packageId);
        } else {
            new ConnectionTask().execute(2, packageId);

        }
    }

    public void payWithECMobile() {

        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 18);
        } else {
            new ConnectionTask().execute(18);

        }
    }


    /**
     * Stores both values for isAllowedToRechargeRequest (code 19). The worker thread reads the
     * fields only when the request runs, so two overlapping calls on one instance can both send
     * the later amount and gateway type.
     */
    public void isAllowedToRecharge(String amount, String gatewayType) {
        this.amount = amount;
        this.gatewayType = gatewayType;

        if (Build.VERSION.SDK_INT >= 11) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 19);
        } else {
            new ConnectionTask().execute(19);

        }
    }

    /**
     * One instance per request, created by the starter methods. It shows a progress dialog, runs
     * the chosen request method synchronously in doInBackground, then dismisses the dialog. The
     * String result is always "" and carries nothing.
     */
    private class ConnectionTask extends AsyncTask<Integer, Void, String> {
        /**
         * Each task has its own dialog field, so concurrent tasks each show and dismiss their own
         * dialog.
         */
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new task's field is still null at this point, so the check passes and every task
            // opens a dialog.
            if (dialog == null || !dialog.isShowing()) {
                // The trailing false is the indeterminate flag of ProgressDialog.show. Title and
                // message come from string resources through context.
                dialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources()
                        .getString(R.string.loading_data), false);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = "";
            // params[0] selects the request. params[1] is read only by codes 2 and 4, so those
            // must be started with two values, as subscribePackage does with (2, packageId).
            // Starting code 2 or 4 with one value makes params[1] throw
            // ArrayIndexOutOfBoundsException on the worker thread, outside any catch in this
            // class.
            switch (params[0]) {
                case 1:
                    requestAvailablePackage();
                    break;
                case 3:
                    getSubscribedPackages();
                    break;
                case 4:
                    updateAutoRenewalStatus(params[1]);
                    break;
                case 5:
                    requestAvailablePackageGroup();
                    break;
                case 6:
                    requestAvailablePackageByGroup();
                    break;
                case 2:
                    requestForSubscribeAPackage(params[1]);
                    break;
                case 7:
                    requestAvailablePackageForShareCreditWithClient();
                    break;
                case 9:
                    requestForSharePackage();
                    break;
                case 8:
                    requestForSubscribeAPackageByPayPal();
                    break;
                case 10:
                    requestForGettingPaymentGateway();
                    break;
                // Codes 21 to 25 are the JSON forms that call packageHandlerUrl. Codes 1, 3, 7, 9
                // and 10 are the matching text forms that call packageUrl.
                case 21:
                    requestAvailablePackageJson();
                    break;


                case 22:
                    getSubscribedPackagesJSON();
                    break;

                case 23:
                    requestAvailablePackageForShareCreditWithClientJSON();
                    break;

                case 24:
                    requestForSharePackageJSON();
                    break;

                case 25:
                    requestForGettingPaymentGatewayJSON();
                    break;


                // Codes 13 to 17 fetch the history lists, each from its own endpoint, using
                // fromTime and toTime as the window.
                case 13:
                    getPackageHistory();
                    break;
                case 14:
                    getPackageShareHistory();
                    break;
                case 15:
                    getCreditShareHistory();
                    break;
                case 16:
                    getRechargeHistory();
                    break;
                case 17:
                    getSMSHistory();
                    break;


                case 19:
                    isAllowedToRechargeRequest();
                    break;


                case 20:
                    requestGlobalCallingCreditsAmounts();
                    break;

            }
            // Always the empty string; every outcome has already been delivered through
            // obj.callback by this point.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread only after doInBackground has returned, so obj.callback has
            // already fired before the dialog goes away.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        }
    }

    /**
     * Makes one request to rechargeServerUri with paymentType getPossibleAmount and no nonce
     * handshake; the nonce field stays empty throughout. The reply goes to
     * processGlobalCallingCreditAmouts, which fills listGlobalCallingCreditsAmounts. Callback 251
     * means it returned true, 261 false, 4 a timeout and 5 any other exception.
     */
    private void requestGlobalCallingCreditsAmounts() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(rechargeServerUri);
            postparamMap = new HashMap<String, String>();
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlToRequest = new URL(rechargeServerUri);
            // openConnection only creates the connection object; the socket opens when
            // getOutputStream is called below, which is why the timeouts and request settings can
            // still be applied here.
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("paymentType", "getPossibleAmount");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            // Declares the body length up front as the byte count of postParameters in the
            // platform default charset. The PrintWriter below encodes with the same default, so
            // the bytes it writes match: "user=ab&nonce=" declares and writes 14 bytes. A user
            // name with multi-byte characters counts each byte, not each char.
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // close() flushes the buffered writer and ends the body. getResponseCode must come
            // after it, because the request is not complete until the declared number of bytes has
            // been written.
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            // Sends the request if it has not been sent yet, and blocks until the status line
            // arrives or a timeout fires.
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            // A non-200 status is logged but does not end the method: responseStr stays "" and the
            // parser below receives an empty reply.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine drops line terminators, and the lines are joined without a separator,
                // so "a\nb" becomes "ab". Replies must therefore mark records with "<br/>" or
                // commas, not newlines, for the splits in this class to find them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();
            // A false from the parser reports 261 and returns before the success code. A true
            // result falls through to callback 251.
            if (!PackageSelectionObject.processGlobalCallingCreditAmouts(responseStr, listGlobalCallingCreditsAmounts)) {
                obj.callback(261);
                return;
            }
            obj.callback(251);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            // Timeouts on connect or read arrive here as 4. This clause must stay before the
            // generic one, because SocketTimeoutException is also an Exception.
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            // All other failures end up here as 5, with only the stack trace left for diagnosis: a
            // malformed URL constant, an I/O error, or an exception thrown inside the parser.
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Sends a local broadcast on the dashboard intent action with TYPE_SHOW_LOADER_IN_PACKAGE set
     * to true. LocalBroadcastManager delivers it only inside this process, to receivers registered
     * for that action. Both subscribed-package requests pair it with the hide method below.
     */
    private void sendBroadcastToShowLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_SHOW_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Counterpart that carries TYPE_HIDE_LOADER_IN_PACKAGE. The subscribed-package requests call
     * it from finally, so the loader clears on success, on early return and on exception alike.
     */
    private void sendBroadcastToHideLoaderInPackageView() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_HIDE_LOADER_IN_PACKAGE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Gateway type sent as paymentGatewayType by the recharge-permission check; only
     * isAllowedToRecharge assigns it.
     */
    String gatewayType;

    /**
     * Asks isAllowedToRechargeAPI whether amount may be paid through gatewayType. The first call
     * accepts status 109 as well as 110 and 106 before taking the nonce. The second reply goes to
     * PackageSelectionConstants.checkIfpaymentAllowd. Callback 231 means allowed, 241 refused, 3 a
     * failed nonce step, 4 a timeout and 5 any other exception.
     */
    private void isAllowedToRechargeRequest() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(isAllowedToRechargeAPI);
            // First call of the handshake. The MD5 below is computed with the still-empty nonce,
            // and the server answers with the nonce that the second call needs.
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("amount", amount);
            postparamMap.put("paymentGatewayType", gatewayType);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();
            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();
            // Worked example: "109,Nonce=ab" splits into "109" and "Nonce=ab". Stripping
            // non-digits keeps "109", and the nonce becomes the text after the first '=', "ab".
            // The empty reply left by a non-200 status gives status "" and callback 3.
            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            // Any first-step status other than 110, 106 or 109 stops here with callback 3 and no
            // detail, so the caller cannot see which code the server sent.
            if (!status.equals("110") && !status.equals("106") && !status.equals("109")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                // If the field has no '=', indexOf returns -1, so substring(0) keeps the whole
                // field: "110,xyz" gives the nonce "xyz".
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(isAllowedToRechargeAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            // The MD5 is rebuilt with the server's nonce, and every other parameter is repeated
            // unchanged. When a parameter is added to this request, both maps must get it.
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("amount", amount);
            postparamMap.put("paymentGatewayType", gatewayType);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();
            // Interpreting the second reply is left entirely to checkIfpaymentAllowd; a non-200
            // status hands it "".
            if (!PackageSelectionConstants.checkIfpaymentAllowd(responseStr)) {
                obj.callback(241);
                return;
            }
            obj.callback(231);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * packageID is set by requestForSubscribePackageByPayPal and is also sent by both share
     * requests; transactionID is used only by the by-PayPal subscription.
     */
    String packageID;
    String transactionID;


    /**
     * Fetches package history from packageHistoryAPI for the fromTime..toTime window, sent as
     * from_time, to_time and current_time. Unlike the other history requests, it passes the
     * stripped status along with callback 3 and reports SocketException separately as callback 55.
     * The second reply's first "<br/>" segment decides the result: digits "0" give callback 131
     * with the whole reply, "1" gives 141 alone, and anything else gives 141 with those digits.
     */
    private void getPackageHistory() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {

            // This method has no disconnect inside try, so both connections stay open until
            // finally releases them.
            urlToRequest = new URL(packageHistoryAPI);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);

            postparamMap.put("to_time", toTime);
            postparamMap.put("current_time", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackageDetails Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            // replaceAll keeps only ASCII digits, so labels around the code do not matter:
            // "Status:106" and "106" both become "106". Digits scattered through the first field
            // are joined into one string.
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                // The stripped status goes with the code so the caller can tell which refusal came
                // back; an empty reply sends "".
                obj.callback(3, status);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHistoryAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            // Second call, identical to the first except for the nonce and the MD5 derived from
            // it; the window values are read from the fields again, so a change made in between
            // would show up here.
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);
            postparamMap.put("to_time", toTime);
            postparamMap.put("current_time", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "Subscription Detail Response" + responseStr);

            String[] res = responseStr.split("<br/>");
            Log.i(TAG, "res[0]" + res[0]);
            // Example: "Result=0<br/>row1<br/>row2" gives res[0] "Result=0", digits "0", and
            // callback 131 with the full text. "Result=12<br/>…" gives digits "12" and
            // callback(141, "12"). Whole digit strings are compared, so "10" is not treated as
            // "1".
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(131, responseStr);
            } else if (res[0].replaceAll("[^0-9]", "").equals("1")) {
                obj.callback(141);
            } else {
                obj.callback(141, res[0].replaceAll("[^0-9]", ""));
            }


        } catch (
                SocketTimeoutException e1)

        {
            e1.printStackTrace();
            // Timeouts are caught first. SocketTimeoutException is not a subclass of
            // SocketException, so the order of these two clauses does not change which one catches
            // a timeout.
            obj.callback(4);
            return;

        } catch (
                SocketException e2)

        {
            // Other socket-level failures, such as a connection reset by the peer, are reported
            // here as 55. This distinction exists only in the package-history request.
            e2.printStackTrace();
            obj.callback(55);
            return;

        } catch (
                Exception e)

        {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally

        {
            // Runs on every exit, including the early callback-3 returns, so both connections are
            // released; urlConnection2nd is still null when the request stopped at the nonce step.
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Package-share history from packageShareHistoryAPI, with the same
     * from_time/to_time/current_time keys as package history. Refusals in the nonce step report
     * callback 3 without detail. The result has two outcomes: first-segment digits "0" give
     * callback 151 with the full reply; anything else, including an empty reply, gives 161.
     */
    private void getPackageShareHistory() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {

            urlToRequest = new URL(packageShareHistoryAPI);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);
            postparamMap.put("to_time", toTime);
            postparamMap.put("current_time", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();

                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackageDetails Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                // Only the bare code 3 reaches the caller here, so the refused status is visible
                // only in the log line above.
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageShareHistoryAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);
            postparamMap.put("to_time", toTime);
            postparamMap.put("current_time", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();

                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "Subscription Detail Response" + responseStr);

            String[] res = responseStr.split("<br/>");
            Log.i(TAG, "res[0]" + res[0]);

            // The empty reply left by a non-200 second call splits into [""] with digits "", so
            // this branch reports 161 rather than throwing.
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(151, responseStr);
            } else {
                obj.callback(161);
            }


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Credit-share history from creditShareHistoryAPI. Its keys are camelCase (fromTime, toTime,
     * currentTime), unlike the package-history endpoints. The second reply counts as CSV data only
     * when it begins with the header "Amount,Time,MSISDN"; then callback 171 carries the full
     * text. Otherwise callback 181 carries the digits of its first comma field.
     */
    private void getCreditShareHistory() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {

            urlToRequest = new URL(creditShareHistoryAPI);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            // Key spelling must match this endpoint: camelCase here, snake_case for package and
            // package-share history. Copying a parameter map from one request to another therefore
            // needs the keys renamed.
            postparamMap.put("fromTime", fromTime);
            postparamMap.put("toTime", toTime);
            postparamMap.put("currentTime", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackageDetails Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                // Like package history, this request passes the stripped first-step status to the
                // caller together with code 3.
                obj.callback(3, status);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(creditShareHistoryAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("fromTime", fromTime);
            postparamMap.put("toTime", toTime);
            postparamMap.put("currentTime", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "Subscription Detail Response" + responseStr);

            responseStr = responseStr.trim();
            // The prefix test is case-sensitive and exact, so "amount,time,msisdn", or a header
            // with spaces after the commas, goes to the 181 branch.
            if (responseStr.startsWith("Amount,Time,MSISDN")) {
                obj.callback(171, responseStr);
                return;
            } else {
                // Example: "Status=104,Invalid" gives "104" and callback(181, "104"). An empty
                // reply from a non-200 status gives callback(181, ""), so callers must handle an
                // empty detail.
                String[] temp = responseStr.split(",");
                String stts = temp[0].replaceAll("[^0-9]", "");
                obj.callback(181, stts);
                return;
            }


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Recharge history from rechargeHistoryAPI, with camelCase keys like the credit-share request.
     * The second reply counts as data when it starts with "Amount,Time", a looser prefix than
     * credit-share history accepts, so a reply headed "Amount,Time,MSISDN" also qualifies. Data
     * gives callback 191 with the full text; anything else gives 201 with no detail.
     */
    private void getRechargeHistory() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {

            urlToRequest = new URL(rechargeHistoryAPI);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("fromTime", fromTime);

            postparamMap.put("toTime", toTime);
            postparamMap.put("currentTime", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackageDetails Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                // First-step refusals here report only code 3, with nothing about the status.
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(rechargeHistoryAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("fromTime", fromTime);
            postparamMap.put("toTime", toTime);
            postparamMap.put("currentTime", currentTime);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "Subscription Detail Response" + responseStr);

            responseStr = responseStr.trim();
            if (responseStr.startsWith("Amount,Time")) {
                obj.callback(191, responseStr);
                return;
            } else obj.callback(201);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * SMS history from smsHistoryAPI, with service_type "1" and from_time/to_time. Its first reply
     * is split on "<br/>" instead of ",". Its second call adds current_time taken from the device
     * clock rather than from the currentTime field. Callback 211 carries the full second reply
     * when its first segment's digits are "0"; otherwise the result is 221.
     */
    private void getSMSHistory() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {

            urlToRequest = new URL(smsHistoryAPI);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);
            postparamMap.put("to_time", toTime);
            postparamMap.put("service_type", "1");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackageDetails Response" + responseStr);

            String[] tmp = responseStr.split("<br/>");
            // Example: "110<br/>Nonce=ab" splits into "110" and "Nonce=ab", giving the nonce "ab".
            // A comma-form reply such as "110,Nonce=ab" stays one element; its digits "110" pass,
            // and then tmp[1] throws, ending in callback 5. With a digit in the nonce, as in
            // "110,Nonce=a1", the joined status "1101" fails instead and gives callback 3.
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }


            Log.i(TAG, "getSubscribedPackageDetails ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(smsHistoryAPI);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("from_time", fromTime);
            postparamMap.put("to_time", toTime);
            postparamMap.put("service_type", "1");
            // System.currentTimeMillis gives milliseconds since the epoch as decimal text,
            // currently 13 digits. It is sent only in the second call, so the two parameter sets
            // of this request are not identical.
            postparamMap.put("current_time", System.currentTimeMillis() + "");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());

            out.print(postParameters);
            out.close();
            // This log line records user, nonce and window but leaves out the MD5.
            Log.i(TAG, "user " + userName + " nonce " + nonceReceived + " to_time " + toTime +
                    " from_time " + fromTime + " service_type 1");
            statusCode = urlConnection2nd.getResponseCode();

            Log.i(TAG, "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            Log.i(TAG, "Subscription Detail Response" + responseStr);

            String[] res = responseStr.split("<br/>");
            Log.i(TAG, "res[0]" + res[0]);
            // Same first-segment rule as the other history requests: "Total=0<br/>…" yields digits
            // "0" and callback 211, while an empty reply yields 221.
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(211, responseStr);
            } else {
                obj.callback(221);
            }


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * Sent as sharedWithClient by both share requests and both share-credit package-list requests.
     * No method in this class assigns it.
     */
    String clientForShareCredit;

    /**
     * JSON form of the subscribed-package fetch (code 22) at packageHandlerUrl. It announces a
     * loader before any network work and clears it in finally, so every exit path, early returns
     * included, hides it. A second reply whose trimmed status is "0" is parsed by
     * processPackageDetailsUrlJson into list and reported as callback 0; any other status gives
     * callback 33 with that status.
     */
    private void getSubscribedPackagesJSON() {

        sendBroadcastToShowLoaderInPackageView();

        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;
        HashMap<String, String> postparamMap;
        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getSubscribedPackages");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();
            Log.d(TAG, "getSubscribedPackages: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "getSubscribedPackages: Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackages: Response" + responseStr);

            // Expects a first reply such as {"status":"110","nonce":"ab"}. A missing key, or the
            // empty string left by a non-200 status, makes these calls throw JSONException before
            // the status test runs, and the catch reports it as callback 5.
            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");

            // The status is compared exactly as returned, without the digit stripping of the text
            // forms, so "110 " or "Status 110" fails with callback 3.
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "requestAvailablePackage: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getSubscribedPackages");

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d(TAG, "getSubscribedPackages: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "getSubscribedPackages: Response before parsing " + responseStr);
            }

            // Parses the second reply; the empty string from a non-200 status throws JSONException
            // and ends in callback 5 instead of 33.
            JSONObject responseJsonObject = new JSONObject(responseStr);
            String responseStatus = responseJsonObject.getString("status");
            Log.i(TAG, "getSubscribedPackages:  response status: " + responseStatus);

            // The second reply's status is trimmed before it is compared with "0"; the nonce step
            // above compares without trimming.
            if (responseStatus.trim().equals("0")) {

                PackageSelectionObject.processPackageDetailsUrlJson(responseJsonObject, list);
                obj.callback(0);
            } else {
                obj.callback(33, responseStatus.trim());
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            // Hides the loader on every exit, then releases whichever connections were opened. No
            // disconnect occurs inside try in this method, so this is where both connections
            // close.
            sendBroadcastToHideLoaderInPackageView();
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Text form of the subscribed-package fetch (code 3) at packageUrl, with the same loader
     * broadcasts as the JSON form. The nonce comes from a "status,Nonce=value" reply. When the
     * second reply's first "<br/>" segment has digits "0", processPackageDetailsUrl fills list
     * from the full text and callback 0 follows; otherwise callback 33 carries those digits.
     */
    private void getSubscribedPackages() {

        sendBroadcastToShowLoaderInPackageView();

        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;
        HashMap<String, String> postparamMap;
        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";

        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getSubscribedPackages");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();
            Log.d(TAG, "getSubscribedPackages: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "getSubscribedPackages: Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackages: Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            // Example: "106,Nonce=ab" gives status "106" and then the nonce "ab"; a refusal such
            // as "103,…" reports callback(3, "103").
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "getSubscribedPackages: ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getSubscribedPackages");

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();

            statusCode = urlConnection2nd.getResponseCode();

            Log.d(TAG, "getSubscribedPackages: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "getSubscribedPackages: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "getSubscribedPackages: Response before parsing " + responseStr);
            }

            Log.i(TAG, "getSubscribedPackages: Respone: " + responseStr);

            String[] res = responseStr.split("<br/>");
            Log.i(TAG, "getSubscribedPackages:  res[0]" + res[0]);

            // The full reply, not just the segments after the first, goes to
            // processPackageDetailsUrl, which is left to skip the status segment itself.
            if (res[0].replaceAll("[^0-9]", "").equals("0")) {

                PackageSelectionObject.processPackageDetailsUrl(responseStr, list);
                obj.callback(0);
            } else {
                obj.callback(33, res[0].replaceAll("[^0-9]", ""));
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            sendBroadcastToHideLoaderInPackageView();
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * JSON form of the payment-gateway query (code 25) at packageHandlerUrl. A second reply whose
     * trimmed status is "0" is passed whole to callback 271 for the caller to parse; any other
     * status gives 101 with no detail.
     */
    private void requestForGettingPaymentGatewayJSON() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPaymentGatewayType");

            // The key is left out when amount is null, so each map has four or five entries. Both
            // maps must apply the same rule, because the second call has to repeat the first one's
            // parameters.
            if (amount != null)
                postparamMap.put("amount", amount);

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            // Releases the first connection before the second one is opened, so the two are never
            // held at the same time on the normal path; finally covers the paths that throw before
            // this point.
            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);
            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");

            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3, status);
                return;
            }

            Log.i(TAG, "GetPaymentGateway: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPaymentGatewayType");
            if (amount != null)
                postparamMap.put("amount", amount);

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);
            // Parses the second reply as JSON; an empty reply from a non-200 status throws
            // JSONException, which reports 5 rather than 101.
            JSONObject response = new JSONObject(responseStr);
            String responseStatus = response.getString("status");
            if (responseStatus.trim().equals("0")) {
                obj.callback(271, responseStr);
            } else {
                obj.callback(101);
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * Text form of the gateway query (code 10) at packageUrl. The second reply is split on
     * "<br/>": digits "0" in the first segment give callback 91 with the second segment, so
     * "0<br/>gw1" hands over "gw1". Otherwise the result is 101. A success reply with no "<br/>"
     * has no second segment, so a[1] throws and callback 5 results.
     */
    private void requestForGettingPaymentGateway() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPaymentGatewayType");

            if (amount != null)
                postparamMap.put("amount", amount);

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            // Refusals here carry only the code 3, unlike the JSON form, which also passes the
            // status.
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "Subscription ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPaymentGatewayType");
            if (amount != null)
                postparamMap.put("amount", amount);

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);


            String[] a = responseStr.split("<br/>");
            if (a[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(91, a[1]);
            } else {
                obj.callback(101);
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * JSON form of sharing a package (code 24) at packageHandlerUrl: the subscribePackage
     * operation with description "Share Credit", the target client in sharedWithClient, and
     * balancePack. A trimmed status of "0" gives callback 71; any other status gives 81 with that
     * status. The catch clauses have no return, which changes nothing because no statement follows
     * the try.
     */
    private void requestForSharePackageJSON() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            postparamMap.put("description", "Share Credit");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            // "" + balancePack turns the boolean into "true" or "false" before it goes into the
            // string map.
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);

            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "SharePackage: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            postparamMap.put("description", "Share Credit");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);


            JSONObject response = new JSONObject(responseStr);
            String responseStatusCode = response.getString("status");
            // Trimmed comparison, so a status such as " 0" still counts as success here.
            if (responseStatusCode.trim().equals("0")) {
                obj.callback(71);
            } else {
                obj.callback(81, responseStatusCode.trim());
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Text form of package sharing (code 9) at packageUrl, with the same parameters as the JSON
     * form. A failure reports callback 81 with the second "<br/>" segment, so a failure reply that
     * contains no "<br/>" throws at a[1] and reports 5 instead of 81.
     */
    private void requestForSharePackage() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            postparamMap.put("description", "Share Credit");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "Subscription ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            postparamMap.put("description", "Share Credit");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);


            String[] a = responseStr.split("<br/>");
            // Only the first segment's digits decide the outcome; e.g. "0<br/>done" gives 71, and
            // "7<br/>Not enough credit" gives callback(81, "Not enough credit").
            if (a[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(71);
            } else {
                obj.callback(81, a[1]);
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * Subscribes packageID at packageUrl with transactionID as the description, in the usual two
     * calls. First-segment digits "0" give callback 31. Otherwise the result is 32 with the second
     * segment, which needs a "<br/>" in the reply or a[1] throws into callback 5.
     */
    private void requestForSubscribeAPackageByPayPal() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            // transactionID is sent under "description"; the share requests use the same key for
            // the fixed text "Share Credit".
            postparamMap.put("description", transactionID);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);

//110,Nonce=

            String[] tmp = responseStr.split(",");
            // Example: "110,Nonce=ab" gives the nonce "ab" that the second call's MD5 is built
            // from; any other status gives callback 3 without detail.
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "Subscription ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", packageID);
            postparamMap.put("description", transactionID);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);


            String[] a = responseStr.split("<br/>");
            if (a[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(31);
            } else {
                obj.callback(32, a[1]);
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Two-step getPackageGroups request at packageUrl. A refusal in the nonce step gives callback
     * 3, and the second reply decides between callback 6 and 251.
     */
    private void requestAvailablePackageGroup() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPackageGroups");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getPackageGroups");

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            if (!PackageSelectionObject.processGlobalCallingCreditAmouts(responseStr, listGlobalCallingCreditsAmounts)) {
                obj.callback(6);
                return;
            }
            obj.callback(251);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * Subscribes package id (code 2) at packageHandlerUrl. The nonce step is parsed as JSON, but
     * the second reply is read in the text form, split on "<br/>", so each step's parser must stay
     * matched to that step's reply format. Digits "0" give callback 31; otherwise the result is 32
     * with the second segment.
     */
    private void requestForSubscribeAPackage(int id) {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            // id + "" gives decimal text: 42 becomes "42", and a negative id keeps its minus sign.
            postparamMap.put("packageID", id + "");

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            Log.i(TAG, postParameters + ": params");
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);

                Log.e(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            Log.i(TAG, "Subscription Response" + responseStr);

            // A first reply that is not JSON, or the empty string from a non-200 status, throws
            // here and reports callback 5 before any status check.
            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "Subscription ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "subscribePackage");
            postparamMap.put("packageID", id + "");
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            Log.i(TAG, "Subscription Second response -> " + responseStr);


            String[] a = responseStr.split("<br/>");
            // Example: "status=0<br/>subscribed" gives 31; "status=9<br/>Low balance" gives
            // callback(32, "Low balance"); a failure reply without "<br/>" throws at a[1] and ends
            // in 5.
            if (a[0].replaceAll("[^0-9]", "").equals("0")) {
                obj.callback(31);
            } else {
                obj.callback(32, a[1]);
            }

        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Fetches the packages of groupID (code 6) at packageUrl, sending the ID as groupID in both
     * calls. processSecondUrlForPackageByGroup parses the second reply into list; a true result
     * gives callback 21, and a false one gives callback 6.
     */
    private void requestAvailablePackageByGroup() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;
        HashMap<String, String> postparamMap;
        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackagesByGroupID");
            // groupID is read from the field at this point, so it has to be set before the task
            // reaches doInBackground, not merely before the task finishes.
            postparamMap.put("groupID", groupID);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackagesByGroupID");
            postparamMap.put("groupID", groupID);

            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            // Both outcomes use codes shared with the other package-list requests, 21 for success
            // and 6 for a parse failure, so a caller can handle them in one place.
            if (!PackageSelectionObject.processSecondUrlForPackageByGroup(responseStr, list)) {
                obj.callback(6);
                return;
            }
            obj.callback(21);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * JSON form (code 23) of the package list for sharing credit with clientForShareCredit;
     * balancePack is sent too. processSecondUrlJson fills list and returns a status string: "0"
     * gives callback 21, and anything else gives callback 6 with that string.
     */
    private void requestAvailablePackageForShareCreditWithClientJSON() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");
            // The status is compared exactly as returned by JSON; a refusal passes it along with
            // code 3.
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "requestAvailablePackageForShareCreditWithClientJSON: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            // When the result is not "0", the parser is run again to produce the callback
            // argument, so the caller receives the code that this second run returns.
            if (!PackageSelectionObject.processSecondUrlJson(responseStr, list).equals("0")) {
                obj.callback(6, PackageSelectionObject.processSecondUrlJson(responseStr, list));
                return;
            }
            obj.callback(21);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Text form (code 7) of the share-credit package list at packageUrl. It is parsed by
     * processSecondUrl, with the same 21 and 6-plus-code outcomes as the JSON form.
     */
    private void requestAvailablePackageForShareCreditWithClient() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

//110,Nonce=

            String[] tmp = responseStr.split(",");
            // Example: "106,Nonce=ab" gives status "106" and nonce "ab"; an empty reply, or a
            // status other than 110 or 106, gives callback 3 with no detail.
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("sharedWithClient", clientForShareCredit);
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            if (!PackageSelectionObject.processSecondUrl(responseStr, list).equals("0")) {
                obj.callback(6, PackageSelectionObject.processSecondUrl(responseStr, list));
                return;
            }
            obj.callback(21);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * JSON form (code 21) of the available-package fetch, sent with balancePack.
     * processSecondUrlJson fills list and returns a code: "0" gives callback 21, and anything else
     * gives callback 6 with that code.
     */
    private void requestAvailablePackageJson() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageHandlerUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();
            Log.d(TAG, "requestAvailablePackage: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "requestAvailablePackage: Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

            // Example first reply: {"status":"106","nonce":"ab"} passes and supplies "ab". A
            // refusal such as {"status":"103","nonce":""} gives callback(3, "103").
            JSONObject nonceResponse = new JSONObject(responseStr);
            String status = nonceResponse.getString("status");
            nonceReceived = nonceResponse.getString("nonce");

            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3, status);
                return;
            } else if (TextUtils.isEmpty(nonceReceived)) {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "requestAvailablePackage: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageHandlerUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();
            Log.d(TAG, "requestAvailablePackage: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "requestAvailablePackage: Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            // equalsIgnoreCase behaves like equals when the text is "0", so this test matches the
            // one in the share-credit JSON request.
            if (!PackageSelectionObject.processSecondUrlJson(responseStr, list).equalsIgnoreCase("0")) {
                obj.callback(6, PackageSelectionObject.processSecondUrlJson(responseStr, list));
                return;
            }
            obj.callback(21);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }

    /**
     * Text form (code 1) of the available-package fetch at packageUrl, sent with balancePack. The
     * first reply's "status,Nonce=value" gives the nonce. processSecondUrl then fills list and
     * returns a code: "0" gives callback 21, and anything else gives callback 6 with that code.
     */
    private void requestAvailablePackage() {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();
        String md5, nonceReceived = "";

        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();
            Log.d(TAG, "requestAvailablePackage: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "requestAvailablePackage: Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                // Refusals here pass the stripped status along with code 3, as the JSON form does.
                obj.callback(3, status);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3, status);
                return;
            }
            Log.i(TAG, "requestAvailablePackage: First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "getAvailablePackages");
            postparamMap.put("balancePack", "" + balancePack);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();
            Log.d(TAG, "requestAvailablePackage: HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "requestAvailablePackage: HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "requestAvailablePackage: Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            if (!PackageSelectionObject.processSecondUrl(responseStr, list).equalsIgnoreCase("0")) {
                obj.callback(6, PackageSelectionObject.processSecondUrl(responseStr, list));
                return;
            }
            obj.callback(21);


        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }


    /**
     * Sets the auto-renew flag to renewStatus (code 4), sent as decimal text under "autorenew".
     * After the usual nonce step, the second reply's first "<br/>" segment is split on "=", and
     * the part after the first '=' must be exactly "0" for callback 51. Any other value gives 3.
     */
    private void updateAutoRenewalStatus(int renewStatus) {
        HttpURLConnection urlConnection1st = null;
        HttpURLConnection urlConnection2nd = null;
        URL urlToRequest = null;
        PrintWriter out = null;

        HashMap<String, String> postparamMap;

        int statusCode = 0;
        String responseStr = "";
        BufferedReader in = null;
        String postParameters = "";
        HTTPUtil.disableConnectionReuseIfNecessary();
        HTTPUtil.acceptSelfSignedCertificate();

        String md5, nonceReceived = "";
        try {
            urlToRequest = new URL(packageUrl);
            urlConnection1st = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection1st.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection1st.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "updateAutoRenewStatus");
            postparamMap.put("autorenew", "" + renewStatus);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection1st.setDoOutput(true);
            urlConnection1st.setRequestMethod("GET");
            urlConnection1st.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection1st.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection1st.getOutputStream());
            out.print(postParameters);
            out.close();
            statusCode = urlConnection1st.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection1st.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection1st.disconnect();

//110,Nonce=

            String[] tmp = responseStr.split(",");
            String status = tmp[0].replaceAll("[^0-9]", "");
            if (!status.equals("110") && !status.equals("106")) {
                obj.callback(3);
                return;
            } else if (tmp[1] != null) {
                nonceReceived = tmp[1].substring(tmp[1].indexOf("=") + 1);
            } else {
                obj.callback(3);
                return;
            }
            Log.i(TAG, "First Request ->Nonce Received=" + nonceReceived);

            urlToRequest = new URL(packageUrl);
            urlConnection2nd = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection2nd.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection2nd.setReadTimeout(READ_TIMEOUT_IN_MILLS);
            md5 = PackageSelectionObject.createMD5Password(nonceReceived, userName, pin);
            postparamMap = new HashMap<String, String>();
            postparamMap.put("user", userName);
            postparamMap.put("password", md5);
            postparamMap.put("nonce", nonceReceived);
            postparamMap.put("type", "updateAutoRenewStatus");
            // The flag is sent unchanged in both calls; the server's nonce and the MD5 built from
            // it are the only values that differ between them.
            postparamMap.put("autorenew", "" + renewStatus);
            postParameters = HTTPUtil.createQueryStringForParameters(postparamMap, TAG);
            urlConnection2nd.setDoOutput(true);
            urlConnection2nd.setRequestMethod("GET");
            urlConnection2nd.setFixedLengthStreamingMode(postParameters.getBytes().length);
            urlConnection2nd.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = new PrintWriter(urlConnection2nd.getOutputStream());

            out.print(postParameters);
            out.close();
            statusCode = urlConnection2nd.getResponseCode();

            Log.d("RateActivity", "HTTP status code " + statusCode);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                responseStr = "";
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : " + statusCode);
            } else {
                in = new BufferedReader(new InputStreamReader(urlConnection2nd.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                responseStr = response.toString().trim();
                Log.d(TAG, "Response before parsing " + responseStr);
            }

            urlConnection2nd.disconnect();

            tmp = responseStr.split("<br/>");
            if (tmp.length < 1) {
                Log.e("Package", "response Length: " + tmp.length);
                obj.callback(3);
                return;
            }
            // Example: "status=0<br/>ok" gives "0" and callback 51, while "status=2" gives 3.
            // "a=0=b" splits into three parts and still reads "0". A segment with no '=', such as
            // "0", has no index 1, so it throws and reports callback 5.
            status = tmp[0].split("=")[1];
            if (!status.equals("0")) {
                Log.e("Package", "status: " + status);
                obj.callback(3);
                return;
            }

            // Success carries no detail; the caller learns only that the server accepted the new
            // flag.
            obj.callback(51);
        } catch (SocketTimeoutException e1) {
            e1.printStackTrace();
            obj.callback(4);
            return;

        } catch (Exception e) {
            e.printStackTrace();
            obj.callback(5);
            return;

        } finally {
            if (urlConnection1st != null)
                urlConnection1st.disconnect();
            if (urlConnection2nd != null)
                urlConnection2nd.disconnect();
        }
    }
}
