/*
 * Sends recharge, balance-transfer, recharge-history and BrainTree payment requests as
 * form-encoded HTTP POSTs on AsyncTask background threads, then reports the outcome through alert
 * dialogs, toasts or listener callbacks. Each public entry point first checks for a network
 * connection and shows a no-internet alert instead of starting a task when there is none. Card,
 * pin, balance-transfer and history requests take two round trips: a POST with the user name
 * returns a status and a nonce, and the follow-up POST sends an MD5 hash of nonce, user and
 * password in the password field. Online payments skip that handshake, while the BrainTree task
 * performs its own through Util. Server replies are reduced to an integer status code, which
 * showSpecificAlert turns into a message.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.databaseentry.RechargeEntry;
import com.elvalio.itelmobiledialer.dialogues.CustomProgressDialog;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles communication with server for recharge operation
 * can recharge account with recharge card using <code>rechargeAccountByCard</code>
 * method and with pin and password using <code>rechargeAccountByPin</code> method
 */
public class RechargeHandler {
	/**
	 * Log tag for almost every log call in this class; the history request logs its parameters
	 * under a different tag.
	 */
	private static final String TAG = "Mkhan";
	
	/**
	 * Status codes that server replies are compared against once parsed to an integer;
	 * describeResponseCode and showSpecificAlert both switch on them.
	 */
	public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
	public static final int RESPONSE_NEW_NONCE_CREATED = 110;
	public static final int RESPONSE_INVALID_USER = 109;
	public static final int RESPONSE_INVALID_PASSWORD = 108;
	public static final int RESPONSE_INVALID_NONCE = 106;
	public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101; 


	public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
	public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
	public static final int RESPONSE_PAYMENT_FAILURE = 120;

	public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
	
	/**
	 * Local code meaning no usable reply: every request method and holder starts from this value
	 * and keeps it when the connection, the HTTP status or the parsing fails.
	 */
	public static final int OPERATION_FAILED = -1;
	
	/**
	 * Checked on the online-payment and BrainTree payment paths; rechargeRequestForOnlinePayments
	 * produces it when the first "<br/>" part of the reply is exactly "0".
	 */
	public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;

	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
	public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
	public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
	public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
	public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;

	/**
	 * Codes 130 to 133 get their own messages in showSpecificAlert, 134 falls through to its
	 * default message, and describeResponseCode lists none of the five, so it returns null for
	 * them.
	 */
	public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
	public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
	public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR = 134;
	
	
	/**
	 * The card and pin values are sent as the paymentType form field; the online-payment value
	 * only selects the no-nonce branch of RechargeAsyncTask, and the balance-transfer value
	 * selects its request method without being sent.
	 */
	private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
	private static final int PAYMENT_TYPE_PIN = 3;
	private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
	
	/**
	 * Values of the type form field in nonce-authenticated requests.
	 */
	private static final String REQUEST_TYPE_RECHARGE = "recharge";
	private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
	private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";

	/**
	 * Sent as the paymentType field of online payment requests; only the in-app value also adds
	 * prod_id to the request.
	 */
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP = "inAppPurchase";

	private static final String BRAINTREE_PAYMENT_FAILED_RESPONSE = "failed";
	/**
	 * Code that makes showSpecificAlert show the payment-unsuccessful message.
	 */
	private static final int RESPONSE_BRAINTREE_PAYMENT_FAILED = 201;
	
	/**
	 * Applied to every HttpURLConnection here: 15 seconds to connect and 20 seconds between reads.
	 * Exceeding either raises SocketTimeoutException, which each request method catches, so the
	 * method returns its failure value.
	 */
	private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
	private static final int READ_TIMEOUT_IN_MILLS = 20000;

	// Constants for fetching BrainTree client token
	public static final int BRAINTREE_FUNCTION_GET_CLIENT_TOKEN = 1001;
	/**
	 * Selects which branch BrainTreeAsyncTask takes in doInBackground and onPostExecute.
	 */
	public static final int BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER = 1002;
	
	/**
	 * Pair separator and key/value joiner used by createQueryStringForParameters.
	 */
	private static final char PARAMETER_DELIMITER = '&';
	private static final char PARAMETER_EQUALS_CHAR = '=';

	/**
	 * Used for the connectivity check and as the owner of every dialog and toast shown here.
	 */
	private Context mContext;
	
	public RechargeHandler(Context c) {
		mContext = c;
	}
	
	/**
	 * method to recharge account by using recharge card pin and serial
	 * @param serverUri recharge server uri
	 * @param user user name
	 * @param password for user
	 * @param cardNo card pin no
	 * @param cardSerial card serial no
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void rechargeAccountByCard(String serverUri, String user, String password, String cardNo, String cardSerial, boolean showDialog) {
		// Card pin and serial reach doInBackground as params[0] and params[1]; without a
		// connection no task is created at all.
		if(hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_RECHARGE_CARD, showDialog).execute(cardNo, cardSerial);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}
	
	/**
	 * method to recharge account by using recharge pin and password
	 * @param serverUri recharge server uri
	 * @param user user name
	 * @param password for user
	 * @param pinNo account pin no
	 * @param pinPassword account password
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void rechargeAccountByPin(String serverUri, String user, String password, String pinNo, String pinPassword, boolean showDialog) {
		if(hasConnection()) {
			// Pin number and pin password become params[0] and params[1] of the pin branch.
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_PIN, showDialog).execute(pinNo, pinPassword);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}
	
	/**
	 * method to transfer balance from the user account to another pin
	 * @param serverUri recharge server uri
	 * @param user user name
	 * @param password for user
	 * @param pinToRecharge pin no to recharge
	 * @param transferAmount amount to transfer to pin
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void transferBalance(String serverUri, String user, String password, String pinToRecharge, String transferAmount, boolean showDialog) {
		if(hasConnection()) {
			// Target pin and amount travel as params[0] and params[1] and are sent as
			// pinNoToRecharge and transferAmount.
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_BALANCE_TRANSFER, showDialog).execute(pinToRecharge, transferAmount);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}
	
	/**
	 * method to get recharge history from server, when fetched it should be called <code>OnRechargeHistoryFetchedListener.onRechargeHistoryFetched</code>
	 * @param serverUri server uri to get recharge history
	 * @param user user name
	 * @param password for user
	 * @param numberOfTransactionsToFetch number of transaction to fetch
	 * @param listener callback, gets called in UIThread, when recharge history fetched
	 */
	public void getRechargeHistory(String serverUri, String user, String password, int numberOfTransactionsToFetch, OnRechargeHistoryFetchedListener listener) {
		if(hasConnection()) {
			// From Honeycomb on, execute() runs AsyncTasks one at a time on a shared serial
			// executor, so the thread-pool executor lets the history fetch run alongside a pending
			// recharge task; older versions already run tasks in parallel with plain execute().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				new RechargeHistoryAsyncTask(serverUri, user, password, numberOfTransactionsToFetch, listener).execute();

			}
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}
	
	
	/**
	 * method to recharge account with online payment
	 * @param serverUri server url to send online payment request
	 * @param user user name
	 * @param password for user
	 * @param amount amount to recharge account
	 * @param paymentId online payment gateway id
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void rechargeAccountWithPaypal(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, boolean showDialog) {
		if(hasConnection()) {
			// Five params in a fixed order: amount, payment id, currency, payment-type name and
			// product id; this path has no product id, so the last slot is null.
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL, null);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}
	
	/**
	 * method to recharge account with online payment
	 * @param serverUri server url to send online payment request
	 * @param user user name
	 * @param password for user
	 * @param amount amount to recharge account
	 * @param paymentId online payment gateway id
	 * @param currencyCode currency code of payment amount
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void rechargeAccountWithIngenico(String serverUri, String user, String password, String amount, String paymentId, String currencyCode, boolean showDialog) {
		if(hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId, currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO, null);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}


	/**
	 * method to recharge account using google play in app purchase.
	 * @param serverUri server url to send recharge request
	 * @param user user name
	 * @param password for user
	 * @param amount amount to recharge account
	 * @param purchaseToken purchase token generated by google play
	 * @param productId product id that was purchased from google play
	 * @param currencyCode currency code of payment amount
	 * @param showDialog a <code>boolean</code> value that determines whether we have to show progress dialog
	 */
	public void rechargeAccountWithInAppPurchase(String serverUri, String user, String password, String amount,
												 String purchaseToken, String productId, String currencyCode, boolean showDialog) {
		if(hasConnection()) {
			// The purchase token fills the payment-id slot and is sent as Transaction_Ref;
			// productId fills the fifth slot and becomes prod_id.
			new RechargeAsyncTask(serverUri, user, password, PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, purchaseToken,
					currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP, productId);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}

	/**
	 * Starts the token flow with no execute params; the token, or null on any failure, goes to the
	 * listener on the UI thread, and no alert is shown.
	 */
	public void getBrainTreeClientToken(String serverUri, String user, String pass,  boolean showDialog,
										ClientTokenReceivedListener clientTokenReceivedListener) {
		if(hasConnection()) {
			new BrainTreeAsyncTask(serverUri, user, pass, BRAINTREE_FUNCTION_GET_CLIENT_TOKEN, showDialog,clientTokenReceivedListener).execute();
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}

	/**
	 * The task posts to brainTreePaymentServerUri, and the eleven execute params must keep this
	 * order because doInBackground reads them by index, 0 to 10.
	 */
	public void rechargeAccountWithBraintree(String brainTreePaymentServerUri,String rechargeServerUri,
											 String user, String pass,String paymentNonce, String amount, String currencyCode,
											 String paymentMethod, String deviceData, String enableAutoTopup, String creditCard,
											 String rechargeAmount,String rechargeAtBalance, String paymentBy, boolean showDialog) {
		if(hasConnection()) {
			new BrainTreeAsyncTask(brainTreePaymentServerUri, user, pass, BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER, showDialog)
					.execute(rechargeServerUri,paymentNonce,amount,currencyCode,paymentMethod,deviceData, enableAutoTopup, creditCard, rechargeAmount, rechargeAtBalance, paymentBy);
		}
		else {
			alert(R.string.error_title_no_internet,R.string.alert_check_internet_connection);
		}
	}

	/**
	 * Reports a connection if Wi-Fi, then mobile, then the active network is connected; the
	 * callers show the no-internet alert when all three checks fail.
	 */
	private boolean hasConnection(){
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
	    	return true;
	    }

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (mobileNetwork != null && mobileNetwork.isConnected()) {
	        return true;
	    }

	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Any exception while building or showing the dialog is printed rather than thrown, so a
	 * failed alert never breaks the caller; with a null context nothing is shown.
	 */
	private void alert(int title, int message) {
		try{
			if (mContext != null) {
				AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
				bld.setMessage(message)
						.setTitle(title)
						.setNeutralButton("OK", null);
				Log.d(TAG, "Showing alert dialog: " + message);
				bld.create().show();
			}
		} catch (Exception e){
				e.printStackTrace();
			}
		}
	
	/**
	 * Message-only variant without a title; unlike the other overload it does not catch
	 * exceptions.
	 */
	private void alert(String message) {
		if (mContext != null) {
			AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
			bld.setMessage(message)
					.setNeutralButton("OK", null);
			Log.d(TAG, "Showing alert dialog: " + message);
			bld.create().show();
		}
	}
	
	/**
	 * Hashes nonce, username and password with MD5 and returns lowercase hex, 32 characters for
	 * the 16-byte digest, which the follow-up request sends as its password field.
	 */
	private String createMD5Password(String nonce, String username, String password) {
		
		// Joined with no separator, so the order matters: nonce "n1", user "u" and password "p"
		// hash the string "n1up".
		String md5String = nonce + username + password;
		Log.d(TAG, "Creating md5 password for user " + username);
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
			md.update(md5String.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final byte[] mdbytes = md.digest();
		final StringBuilder sb = new StringBuilder();
		for (byte mdbyte : mdbytes) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
			// 0x0A gives 10 + 256 = 266, then "10a", then "0a". Negative bytes are first masked
			// into the range 0 to 255.
			sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
	
	/**
	 * Splits a reply such as "a=110,b=xyz" on commas and keeps the value after each equals sign,
	 * giving ["110", "xyz"]; callers take index 0 as the status code.
	 */
	private String[] parseResponse(String response) {
		Log.d(TAG, "Trying to parse server response");
		String responses[] = response.split(",");
		String parsedResponses[] = new String[responses.length];
		
		for (int i = 0; i < responses.length; i++) {
			String responseParts[] = responses[i].split("=");
			// Any item without exactly one value part, such as "110" alone, "a=" or "a=b=c", makes
			// the whole reply unparseable and returns null, which callers treat as failure.
			if (responseParts.length != 2) {
				return null;
			}
			Log.d(TAG, responses[i].trim());
			
			// Values are not trimmed, so an item like "a= 110" yields " 110", which
			// Integer.parseInt later rejects.
			parsedResponses[i] = responseParts[1];
		}
		
		return parsedResponses;
	}
	
	/**
	 * Expects the status first and the rows after it, separated by "<br/>": "Status:
	 * 122<br/>r1<br/>r2" gives statusCode 122 and rows ["r1", "r2"].
	 */
	private RechargeHistoryHolder parseRechargeHistoryResponse(String response) {
		Log.d(TAG, "Trying to parseRechargeHistoryResponse");
		RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
		historyHolder.statusCode = OPERATION_FAILED;
		historyHolder.historyRows = null;
		
		String responses[] = response.split("<br/>");
		try {
			// Every non-digit is stripped before parsing, so a minus sign is lost as well: "-1"
			// becomes 1. A first part with no digits fails Integer.parseInt and keeps
			// OPERATION_FAILED.
			historyHolder.statusCode = Integer.parseInt(responses[0].replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			historyHolder.statusCode = OPERATION_FAILED;
		}
		
		// With a status but no rows, historyRows stays null, and the listener receives that null.
		if (responses.length > 1) {
			historyHolder.historyRows = new String[responses.length-1];
			System.arraycopy(responses, 1, historyHolder.historyRows, 0, responses.length - 1);
		}
		
		
		return historyHolder;
	}
	
	/**
	 * Used only for log text: returns the constant's name, or null for codes that are not listed,
	 * such as 130 to 134 or OPERATION_FAILED.
	 */
	private String describeResponseCode(int responseCode) {
		String responseCodeMeaning = null;
		
		switch (responseCode) {
		
		case RESPONSE_PAYMENT_SUCCESSFUL:
			responseCodeMeaning = "RESPONSE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_NEW_NONCE_CREATED:
			responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
			break;
		case RESPONSE_INVALID_PASSWORD:
			responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
			break;
			
		case RESPONSE_INVALID_USER:
			responseCodeMeaning = "RESPONSE_INVALID_USER";
			break;
			
		case RESPONSE_INTERNAL_SERVER_ERROR:
			responseCodeMeaning = "RESPONSE_INTERNAL_SERVER_ERROR";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
			break;
			
		case RESPONSE_INVALID_NONCE:
			responseCodeMeaning = "RESPONSE_INVALID_NONCE";
			break;
			
		case RESPONSE_INVALID_SERIAL_CARD_NO:
			responseCodeMeaning = "RESPONSE_INVALID_SERIAL_CARD_NO";
			break;
			
		case RESPONSE_PAYMENT_FAILURE:
			responseCodeMeaning = "RESPONSE_PAYMENT_FAILURE";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
			break;
			
		case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
			responseCodeMeaning = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
			break;
		case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
			responseCodeMeaning = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
			break;
		case RESPONSE_RECHARGE_HISTORY_FOUND:
			responseCodeMeaning = "RESPONSE_RECHARGE_HISTORY_FOUND";
			break;
		case RESPONSE_BRAINTREE_PAYMENT_FAILED:
			responseCodeMeaning = "RESPONSE_BRAINTREE_PAYMENT_FAILED";
			break;


		}
		
		return responseCodeMeaning;
	}
	
	/**
	 * First leg of the nonce handshake: posts only the user name and reads back a status, plus a
	 * nonce when one is created. The holder returned is never null, and any failure leaves
	 * OPERATION_FAILED and a null nonce.
	 */
	private ResponseHolder getNonceHttpPost(String serverUri, String username) {
        Log.d(TAG, "**********Inside get nonce new************");
        HttpURLConnection urlConnection = null;
        ResponseHolder responseHolder = new ResponseHolder();

        disableConnectionReuseIfNecessary();

        try {
            URL urlToRequest = new URL(serverUri);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
			urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            // Create the data
            Map<String, String> postparamMap = new HashMap<>();
            postparamMap.put("user", username);
			String postParameters = createQueryStringForParameters(postparamMap);

            // Send the post body
			urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
			// The URL-encoded query is plain ASCII, so its byte count equals what PrintWriter
			// writes, and the fixed length lets the body stream without buffering.
			urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            out.print(postParameters);
            out.close();

            // getResponseCode sends the request and blocks until the headers arrive or the read
            // timeout expires.
            int statusCode = urlConnection.getResponseCode();
            Log.d(TAG, "HTTP status code " + statusCode);

            if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before it is parsed.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Log.d(TAG, "Response before parsing " + response.toString().trim());
                String[] parsedResponse = parseResponse(response.toString().trim());

                if (parsedResponse != null) {
                    // One value means a status only, for example "a=109" for an invalid user; two
                    // mean status then nonce, as in "a=110,b=xyz". Any other count keeps the
                    // holder's OPERATION_FAILED.
                    if (parsedResponse.length == 1) {
                        //No nonce generated
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = null;
                    } else if (parsedResponse.length == 2) {
                        //Nonce generated
                        responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
                        responseHolder.nonce = parsedResponse[1];
                    }

                } else {
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.d(TAG, "Response can not be parsed properly");
                }
            }
            else {
				Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
				responseHolder.statusCode = OPERATION_FAILED;
                responseHolder.nonce = null;
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException in getNonceHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (SocketTimeoutException e){
			Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException in getNonceHttpPost - " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception in getNonceHttpPost - " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
        
        return responseHolder;
    }

	/**
	 * Joins entries as name=value pairs separated by '&' and encodes only the values, as UTF-8:
	 * {"user": "a b"} gives "user=a+b". HashMap keys come out in no fixed order, and a null map
	 * yields no parameters.
	 */
	public static String createQueryStringForParameters(Map<String, String> parameters) throws UnsupportedEncodingException {
		StringBuilder parametersAsQueryString = new StringBuilder();
		if (parameters != null) {
			boolean firstParameter = true;

			for (String parameterName : parameters.keySet()) {
				Log.d(TAG,"key :"+parameterName);
				if (!firstParameter) {
					parametersAsQueryString.append(PARAMETER_DELIMITER);
				}

				parametersAsQueryString.append(parameterName)
						.append(PARAMETER_EQUALS_CHAR)
						.append(URLEncoder.encode(parameters.get(parameterName), "UTF-8"));

				firstParameter = false;
			}
		}
		return parametersAsQueryString.toString();
	}
	
	/**
	 * Disables HTTP keep-alive on pre-Froyo devices
	 */
	private void disableConnectionReuseIfNecessary() {
		// Sets a process-wide system property, and only on versions below Froyo; newer versions
		// keep connection reuse.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
		    System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**
	 * Turns a status code into user feedback: success and most errors get an alert dialog, the two
	 * history codes get a short toast, the nonce-created code shows nothing, and any other code,
	 * OPERATION_FAILED included, gets the generic recharge-failed message.
	 */
	private void showSpecificAlert(Integer errorCode) {
		switch (errorCode) {
		case RESPONSE_PAYMENT_SUCCESSFUL:
			alert(R.string.success_title,R.string.alert_recharge_successful);
			break;
			
		case RESPONSE_PAYMENT_FAILURE:
			alert(R.string.error_title,R.string.error_recharge_payment_failure);
			break;
		
		case RESPONSE_INVALID_SERIAL_CARD_NO:
			alert(R.string.error_title,R.string.error_recharge_invalid_card_serial);
			break;
			
		// Stays silent: this is the status of the nonce step itself, which only reaches here when
		// no follow-up request replaced it.
		case RESPONSE_NEW_NONCE_CREATED:
			break;
			
		case RESPONSE_INVALID_PASSWORD:
			alert(R.string.error_title,R.string.error_recharge_invalid_password);
			break;
			
		case RESPONSE_INVALID_USER:
			alert(R.string.error_title,R.string.error_recharge_invalid_user);
			break;
		case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
			Toast.makeText(mContext, R.string.recharge_count_exceeded, Toast.LENGTH_SHORT).show();
			break;
		case RESPONSE_RECHARGE_HISTORY_FOUND:
			Toast.makeText(mContext, R.string.recharge_history_found, Toast.LENGTH_SHORT).show();
			break;
			
			
		case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
			alert(R.string.success_title,R.string.alert_recharge_successful);
			break;
		case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
			alert(R.string.error_title,R.string.error_recharge_insufficient_param);
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
			alert(R.string.error_title,R.string.error_recharge_invalid_param);
			break;
		case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
			alert(R.string.error_title,R.string.error_recharge_amount_mismatch);
			break;
		case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
			alert(R.string.error_title,R.string.error_recharge_currency_mismatch);
			break;
		case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
			alert(R.string.error_title,R.string.error_recharge_duplicate_request);
			break;
		// An invalid pin reuses the invalid-user message.
		case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
			alert(R.string.error_title,R.string.error_recharge_invalid_user);
			break;
		case RESPONSE_INTERNAL_SERVER_ERROR:
			alert(R.string.error_title,R.string.error_recharge_internal_server_error);
			break;
			
			
		case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
			alert(R.string.error_title,R.string.error_recharge_incomplete_payment);
			break;
		case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
			alert(R.string.error_title,R.string.error_recharge_transaction_canceled);
			break;
		case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
			alert(R.string.error_title,R.string.error_recharge_refused_by_aquirer);
			break;
		case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
			alert(R.string.error_title,R.string.error_recharge_uncertain_payment);
			break;
		case RESPONSE_BRAINTREE_PAYMENT_FAILED:
			alert(R.string.error_title,R.string.error_payment_unsuccessful);
			break;
		default:
			alert(R.string.error_title,R.string.error_recharge_failed);
		}
	}

	/**
	 * Result of getNonceHttpPost; the constructor marks it as failed, so every early exit reports
	 * OPERATION_FAILED with no nonce.
	 */
	private static class ResponseHolder {
		public int statusCode;
		public String nonce;
		
		ResponseHolder() {
			statusCode = OPERATION_FAILED;
			nonce = null;
		}
	}
	
	/**
	 * Status and rows of a history fetch. It has no constructor defaults, so each creator sets
	 * statusCode to OPERATION_FAILED itself; historyRows may stay null.
	 */
	private static class RechargeHistoryHolder {
		public int statusCode;
		public String historyRows[];
		
	}
	
	/**
	 * Fetches history in two POSTs to the same serverUri, first the nonce and then the history
	 * request, and passes rows and status to the listener on the UI thread.
	 */
	private class RechargeHistoryAsyncTask extends AsyncTask<Void, Void, RechargeHistoryHolder> {
		private String serverUri;
		private String user;
		private String password;
		private int numberOfRowsToFetch;
		private OnRechargeHistoryFetchedListener listener;

		private RechargeHistoryAsyncTask(String serverUri,
                                         String user,
                                         String password,
                                         int numberOfRowsToFetch,
                                         OnRechargeHistoryFetchedListener listener) {
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.numberOfRowsToFetch = numberOfRowsToFetch;
			this.listener = listener;
		}
		
		@Override
		protected void onPostExecute(RechargeHistoryHolder result) {
			// The listener is optional; historyRows may be null here when the fetch failed or the
			// reply held no rows.
			if (listener != null) {
				listener.onRechargeHistoryFetched(result.historyRows, result.statusCode);
			}
		}
		
		@Override
		protected RechargeHistoryHolder doInBackground(Void... params) {
			RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
			historyHolder.statusCode = RechargeHandler.OPERATION_FAILED;
			
			try {
				if (serverUri != null && user != null && password != null ) {
					ResponseHolder responseHolder = getNonceHttpPost(serverUri, user);
		
					if (responseHolder != null) {
						Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
						// When no nonce comes back, this nonce-step status is what the listener
						// receives, for example 109 for an invalid user.
						historyHolder.statusCode = responseHolder.statusCode;
						
						Log.d(TAG, "Response code : " + historyHolder.statusCode + " Description : " + describeResponseCode(historyHolder.statusCode));
									
						// if the response contains nonce, we should send request with that nonce
						if (responseHolder.nonce != null) {				
							String md5Password = createMD5Password(responseHolder.nonce, user, password);
							// Replaces the whole holder, so the nonce-step status is discarded
							// once the history request runs.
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
				Log.e(TAG, "Exception during doInBackground of RechargeHistoryAsyncTask - " + e);
			}
			
			return historyHolder;
		}
		
		/**
		 * Posts the credentials with a time window from 0 to now in milliseconds; on a non-OK HTTP
		 * status or any exception the holder keeps OPERATION_FAILED and null rows.
		 */
		private RechargeHistoryHolder getRechargeHistoryHttpPost(String numberOfTransactionsToFetch, String md5Password, String nonce) {
			RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
			historyHolder.statusCode = OPERATION_FAILED;
			
			Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");
			
			HttpURLConnection urlConnection = null;

			disableConnectionReuseIfNecessary();
			
			try {
				URL urlToRequest = new URL(serverUri);
				urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Create the data
				Map<String, String> postparamMap = new HashMap<>();
				// user comes from the task field, and the password sent is the MD5 hash built from
				// the nonce.
				postparamMap.put("user",user);
				postparamMap.put("nonce",nonce);
				postparamMap.put("password",md5Password);
				postparamMap.put("fromTime","0");
				postparamMap.put("toTime",System.currentTimeMillis()+"");
				postparamMap.put("currentTime",System.currentTimeMillis()+"");
				String postParameters = createQueryStringForParameters(postparamMap);

				Log.e("recharge","recharg handler :"+postParameters);
				// Send the post body
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					Log.d(TAG, "********start parsing*******");
					historyHolder = parseRechargeHistoryResponse(response.toString().trim());
				}
                else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in getRechargeHistoryHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in getRechargeHistoryHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in getRechargeHistoryHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in getRechargeHistoryHttpPost - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			
			return historyHolder;
		}
		
	}
	
	/**
	 * Runs one card, pin, balance-transfer or online recharge, chosen by paymentType, and reports
	 * the integer result through showSpecificAlert on the UI thread.
	 */
	private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {
		private String serverUri;
		private String user;
		private String password;
		private String amount;
		private int paymentType;
		private CustomProgressDialog progressDialog;
		private boolean showDialog = true;

		public RechargeAsyncTask(String serverUri, String user, String password, int paymentType, boolean showDialog) {
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;	
			this.paymentType = paymentType;
			this.showDialog = showDialog;
			// Defaults to "0"; only the online branch overwrites it with params[0].
			amount = "0";
			// Always created, so onPostExecute can test isShowing without a null check; it is
			// shown only when showDialog is true.
			progressDialog = new CustomProgressDialog(mContext,"Processing","Please wait...",true,false);
			if (showDialog) {
				progressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Dismissed before showSpecificAlert, so the result dialog appears once processing has
			// ended.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			showSpecificAlert(result);
			
			if (result != RechargeHandler.RESPONSE_PAYMENT_SUCCESSFUL) {
				if (result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
					// Online payment done
					try {
						double rechargeAmount = 0.0d;
						String amountText = amount;

						try {
							rechargeAmount = Double.parseDouble(amountText);
						} catch (Exception ex) {

						}
					}
					catch(Exception ex) {
					
					}
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			// The constructor already showed the dialog when showDialog is set; this step only
			// changes its message before the background work starts.
			if (showDialog) {
				progressDialog.setMessage("One Moment...");
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Starts as OPERATION_FAILED; a null server URI, user or password skips every request
			// and returns that value unchanged.
			int responseCode = RechargeHandler.OPERATION_FAILED;
			
			try {
				if (serverUri != null && user != null && password != null ) {
					
					// For online payment, no nonce is requested
					if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
						amount = params[0];
						String paymentId = params[1];
						String currencyCode = params[2];
						// This local String shadows the int paymentType field inside this branch
						// and holds the payment-type name sent to the server.
						String paymentType = params[3];
						String productId = params[4];
						responseCode = rechargeRequestForOnlinePayments(user, amount, currencyCode, paymentType,
								paymentId, productId);
						Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
						
					}
					else {
			
						ResponseHolder responseHolder = getNonceHttpPost(serverUri, user);
			
						if (responseHolder != null) {
							Log.d(TAG, "Status Code :" + responseHolder.statusCode + " Nonce :" + responseHolder.nonce);
							// The nonce status stays as the result when no nonce arrives, so
							// showSpecificAlert can report, for example, an invalid password (108)
							// from this step alone.
							responseCode = responseHolder.statusCode;
							Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
										
							// if the response contains nonce, we should send request with that nonce for recharge
							if (responseHolder.nonce != null) {				
								// The hash is built from the nonce just received, so every
								// recharge request fetches a fresh nonce first.
								String md5Password = createMD5Password(responseHolder.nonce, user, password);
								if (paymentType == PAYMENT_TYPE_RECHARGE_CARD) {				
									responseCode = rechargeRequestByCardHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
									Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
								}
								else if (paymentType == PAYMENT_TYPE_PIN) {
									responseCode = rechargeRequestByPinHttpPost(params[0], params[1], md5Password, responseHolder.nonce);
									Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
				
								}
								else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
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
		 * Sends user, nonce, hashed password, type recharge and paymentType 1 together with the
		 * card number; cardSerial is added only when non-null. The status is the first value of
		 * the parsed reply.
		 */
		private int rechargeRequestByCardHttpPost(String cardPin, String cardSerial, String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			
			Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
			
			HttpURLConnection urlConnection = null;

			disableConnectionReuseIfNecessary();
			
			Log.d(TAG, "Provided Card serial " + cardSerial);
			
			try {
				URL urlToRequest = new URL(serverUri);
				urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Create the data
				Map<String, String> postparamMap = new HashMap<>();
				postparamMap.put("user",user);
				postparamMap.put("nonce",nonce);
				postparamMap.put("password",md5Password);
				postparamMap.put("type",REQUEST_TYPE_RECHARGE);
				postparamMap.put("paymentType",String.valueOf(PAYMENT_TYPE_RECHARGE_CARD));
				if (cardSerial != null) {
					postparamMap.put("cardSerial",cardSerial);
				}
				postparamMap.put("cardNo",cardPin);
				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String parsedResponse[] = parseResponse(response.toString().trim());

					if (parsedResponse != null) {
						// A non-numeric first value throws NumberFormatException, which is caught
						// below and leaves OPERATION_FAILED.
						responseCode = Integer.parseInt(parsedResponse[0]);
					}
				} else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in rechargeRequestByCardHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in rechargeRequestByCardHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in rechargeRequestByCardHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in rechargeRequestByCardHttpPost - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			
			return responseCode;
		}

		/**
		 * Same exchange as the card request, but with paymentType 3 and the pin number and pin
		 * password in place of the card fields.
		 */
		private int rechargeRequestByPinHttpPost(String pinNo, String pinPassword, String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			
			Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");
			
			HttpURLConnection urlConnection = null;

			disableConnectionReuseIfNecessary();
			
			Log.d(TAG, "Provided pin no " + pinNo);
			
			try {
				URL urlToRequest = new URL(serverUri);
				urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Create the data
				Map<String, String> postparamMap = new HashMap<>();
				postparamMap.put("user",user);
				postparamMap.put("nonce",nonce);
				postparamMap.put("password",md5Password);
				postparamMap.put("type",REQUEST_TYPE_RECHARGE);
				postparamMap.put("paymentType",String.valueOf(PAYMENT_TYPE_PIN));

				postparamMap.put("pinNo",pinNo);
				postparamMap.put("pinPassword",pinPassword);
				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String parsedResponse[] = parseResponse(response.toString().trim());

					if (parsedResponse != null) {
						responseCode = Integer.parseInt(parsedResponse[0]);
					}
				} else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in rechargeRequestByPinHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in rechargeRequestByPinHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in rechargeRequestByPinHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in rechargeRequestByPinHttpPost - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			
			return responseCode;
		}
		
		/**
		 * Uses type balanceTransfer, sends no paymentType field, and passes the target pin and
		 * amount as pinNoToRecharge and transferAmount.
		 */
		private int rechargeRequestByBalanceTransferHttpPost(String pinNoToRecharge, String transferAmount, String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			
			Log.d(TAG, "*******Inside rechargeRequestByBalanceTransferHttpPost*******");
			
			HttpURLConnection urlConnection = null;

			disableConnectionReuseIfNecessary();
			
			try {
				URL urlToRequest = new URL(serverUri);
				urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Create the data
				Map<String, String> postparamMap = new HashMap<>();
				postparamMap.put("user",user);
				postparamMap.put("nonce",nonce);
				postparamMap.put("password",md5Password);
				postparamMap.put("type",REQUEST_TYPE_BALANCE_TRANSFER);

				postparamMap.put("pinNoToRecharge",pinNoToRecharge);
				postparamMap.put("transferAmount",transferAmount);
				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String parsedResponse[] = parseResponse(response.toString().trim());

					if (parsedResponse != null) {
						responseCode = Integer.parseInt(parsedResponse[0]);
					}
				} else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in rechargeRequestByBalanceTransferHttpPost - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			
			return responseCode;
		}
		
		
		/**
		 * Single request with no nonce or password: customer ID, payment-type name, payment
		 * reference, amount and currency, plus prod_id for in-app purchases. The reply is read
		 * either in a "<br/>"-separated success form or as the usual comma list.
		 */
		private int rechargeRequestForOnlinePayments(String user, String amount, String currencyCode, String paymentType, String paymentId, String productId) {
			int responseCode = OPERATION_FAILED;
			
			Log.d(TAG, "*******Inside rechargeRequestForOnlinePayments*******");
			
			HttpURLConnection urlConnection = null;

			disableConnectionReuseIfNecessary();
			
			try {
				URL urlToRequest = new URL(serverUri);
				urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Create the data
				Map<String, String> postparamMap = new HashMap<>();
				// The user name is sent as CustomerID, and no credentials hash goes with this
				// request.
				postparamMap.put("CustomerID",user);
				postparamMap.put("paymentType",paymentType);

				postparamMap.put("Transaction_Ref",paymentId);
				postparamMap.put("Amount",amount);
				postparamMap.put("Currency",currencyCode);

				// prod_id is sent only for the in-app type and only with a non-null product id.
				if (productId != null && paymentType.equals(RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP)) {
					postparamMap.put("prod_id",productId);
				}

				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnection.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String[] possibleSuccessResponses = response.toString().trim().split("<br/>");
					
					// Exactly two parts with "0" first, such as "0<br/>ok", count as success; two
					// parts with anything else first leave OPERATION_FAILED, and any other count
					// is parsed like "a=123", giving 123.
					if (possibleSuccessResponses.length == 2) {
						if (possibleSuccessResponses[0].equals("0")) {
							responseCode = 0;
						}
					}
					else {
						String parsedResponse[] = parseResponse(response.toString().trim());

						if (parsedResponse != null) {
							responseCode = Integer.parseInt(parsedResponse[0]);
						}
					}
                }
                else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in rechargeRequestForOnlinePayments - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in rechargeRequestForOnlinePayments - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in rechargeRequestForOnlinePayments - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in rechargeRequestForOnlinePayments - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			
			return responseCode;
		}
	}

	/**
	 * Runs one of two flows chosen by functionMode: fetching a client token for the listener, or
	 * posting a payment nonce and showing the outcome. Both flows run their own nonce handshake
	 * against serverUri.
	 */
	private class BrainTreeAsyncTask extends AsyncTask<String, Void, String> {
		private String serverUri;
		private String user;
		private String pass;
		private ProgressDialog progressDialog;
		private int functionMode;
		private ClientTokenReceivedListener tokenReceivedListener;
		private boolean showDialog;
		private RechargeEntry rechargeEntry;

		public BrainTreeAsyncTask(String serverUri, String user, String pass, int functionMode, boolean showDialog) {
			this.serverUri = serverUri;
			this.user = user;
			this.pass = pass;
			this.functionMode = functionMode;
			this.showDialog = showDialog;
			// The dialog exists only when showDialog is true, so every later use checks showDialog
			// first.
			if (showDialog) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setTitle("Processing");
			}
		}

		/**
		 * Only the token mode uses the listener; the payment mode is created without one.
		 */
		public BrainTreeAsyncTask(String serverUri, String user, String pass, int functionMode, boolean showDialog,
								  ClientTokenReceivedListener clientTokenReceivedListener) {
			this(serverUri, user, pass,functionMode, showDialog);
			this.tokenReceivedListener = clientTokenReceivedListener;
		}

		@Override
		protected void onPreExecute() {
			if (showDialog) {
				progressDialog.setMessage("Communicating with server...");
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (showDialog && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN && tokenReceivedListener != null) {
				tokenReceivedListener.onClientTokenReceived(result);
			}
			else if (functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {
				// Payment mode: the digit string from doInBackground becomes the status, and null
				// or non-numeric text leaves OPERATION_FAILED.
				int statusCode = OPERATION_FAILED;
				try {
					if (result != null) {
						statusCode = Integer.parseInt(result);
					}
					else {
						statusCode = OPERATION_FAILED;
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.d(TAG, "Response code : " + statusCode + " Description : "
						+ describeResponseCode(statusCode));

				// Feedback is shown only when the dialog was requested, so a call with showDialog
				// false gives the user no result message.
				if (showDialog) {
					showSpecificAlert(statusCode);
					// Payment was successful
					if (statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {

						try {
							new Thread(
									new Runnable() {
										@Override
										public void run() {
											try {

												double rechargeAmount = 0.0d;

												try {
													String amountText = rechargeEntry.rechargeAmount;
													rechargeAmount = Double.parseDouble(amountText);
												} catch (Exception ex) {

												}

												try {
													Log.d(TAG, "MAT Event sent");
												}
												catch (Exception ex) {

												}
											}
											catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									}

							).start();
						}
						catch(Exception ex) {

						}
					}
				}


			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null for an unknown mode or when the payment reply never arrived.
			String result = null;
			if(functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN) {
				result = getBraintreeClientToken(serverUri, user, pass);
			}
			else if(functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {
				// These indexes match the order of the execute call in
				// rechargeAccountWithBraintree.
				String rechargeServerUri = params[0];
				String paymentNonce = params[1];
				String amount = params[2];
				String currency = params[3];
				String paymentMethod = params[4];
				String deviceData = params[5];
				Log.d(TAG, "Device data " + deviceData);

				String enableAutoTopup = params[6];
				String creditCard = params[7];
				String rechargeAmount = params[8];
				String rechargeAtBalance = params[9];
				String paymentBy = params[10];
				Log.d(TAG, "Enable Auto topup: " + enableAutoTopup + ", Credit card: " + creditCard + ", Recharge Amount: " + rechargeAmount + ", Recharge at balance: " + rechargeAtBalance);

				String paymentResult = postPaymentNonceToServer(serverUri, user, pass, paymentNonce, amount, currency, deviceData,
						enableAutoTopup, creditCard, rechargeAmount, rechargeAtBalance, paymentBy);
				Log.i(TAG, "paymentResult response:" + paymentResult);
				if(paymentResult != null) {
					String[] tmp = paymentResult.split("<br/>");
					// Keeps only the digits of the first "<br/>" part: "Status 0<br/>..." gives
					// "0".
					result = tmp[0].replaceAll("[^0-9]", "");
				}
			}
			return result;
		}


		/**
		 * Makes two POSTs to the same URL. The first, with hashed credentials, must answer status
		 * 110 and a nonce in its second comma field; the second, with type=token and a hash over
		 * that nonce, must answer status 0 and the token after '=' in its second "<br/>" part. Any
		 * miss returns null.
		 */
		private String getBraintreeClientToken(String tokenServerUri, String user, String pass) {
			Log.d(TAG,"**********Inside getBraintreeClientToken************");
			String clientToken = null;
			HttpURLConnection urlConnectionFirstStep = null;
			HttpURLConnection urlConnectionSecondStep = null;

			disableConnectionReuseIfNecessary();

			try {
				URL urlToRequest = new URL(tokenServerUri);
				urlConnectionFirstStep = (HttpURLConnection) urlToRequest.openConnection();
				urlConnectionFirstStep.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnectionFirstStep.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				String nonce = "";
				String md5 = Util.createMD5Password(nonce, user, pass);

				HashMap<String, String> postparamMap = new HashMap<>();
				postparamMap.put("nonce", nonce);
				postparamMap.put("password", md5);
				postparamMap.put("user", user);
				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnectionFirstStep.setDoOutput(true);
				urlConnectionFirstStep.setRequestMethod("POST");
				urlConnectionFirstStep.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnectionFirstStep.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnectionFirstStep.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnectionFirstStep.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnectionFirstStep.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String tokenResponse = response.toString().trim();
					Log.i(TAG, "Nonce response:" + tokenResponse);

					String[] tmp = tokenResponse.split(",");
					// Digits only, so "Status: 110" matches; 110 is RESPONSE_NEW_NONCE_CREATED.
					String status = tmp[0].replaceAll("[^0-9]", "");

					// A reply with no comma has no tmp[1]; the index error is caught below and the
					// method returns null.
					if (status.equals("110") && tmp[1] != null) {
						// Takes the text after the first '=': "nonce=xyz" gives "xyz", and a part
						// with no '=' is kept whole because indexOf returns -1.
						nonce = tmp[1].substring(tmp[1].indexOf("=") + 1);
					} else {
						Log.e(TAG, "Nonce not received");
						return null;
					}
				}
				else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                    return null;
                }

				// A new connection is opened because each HttpURLConnection carries one request;
				// the same URL is reused.
				urlConnectionSecondStep = (HttpURLConnection) urlToRequest.openConnection();
				urlConnectionSecondStep.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnectionSecondStep.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				// Hash recomputed over the server's nonce, through Util rather than this class's
				// createMD5Password.
				md5 = Util.createMD5Password(nonce, user, pass);

				postparamMap.clear();
				postparamMap.put("type", "token");
				postparamMap.put("nonce", nonce);
				postparamMap.put("password", md5);
				postparamMap.put("user", user);
				postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnectionSecondStep.setDoOutput(true);
				urlConnectionSecondStep.setRequestMethod("POST");
				urlConnectionSecondStep.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnectionSecondStep.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out = new PrintWriter(urlConnectionSecondStep.getOutputStream());
				out.print(postParameters);
				out.close();

				statusCode = urlConnectionSecondStep.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnectionSecondStep.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String tokenResponse = response.toString().trim();
					Log.i(TAG, "Client Token response:" + tokenResponse);

					String[] tmp = tokenResponse.split("<br/>");
					String status = tmp[0].replaceAll("[^0-9]", "");

					// The token reply must start with status 0, and the token is whatever follows
					// '=' in the next "<br/>" part.
					if (status.equals("0") && tmp[1] != null) {
						clientToken = tmp[1].substring(tmp[1].indexOf("=") + 1);
					} else {
						Log.e(TAG, "Client Token not received");
						return null;
					}
				}
				else {
                    // A non-OK second response leaves clientToken null.
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
            }
			catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in getBraintreeClientToken - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				Log.e(TAG, "SocketTimeoutException in getBraintreeClientToken - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in getBraintreeClientToken - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in getBraintreeClientToken - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnectionFirstStep != null) {
					urlConnectionFirstStep.disconnect();
				}
				if (urlConnectionSecondStep != null) {
					urlConnectionSecondStep.disconnect();
				}
			}

			return clientToken;
		}

		/**
		 * Runs the same nonce handshake as getBraintreeClientToken, then a type=payment POST
		 * carrying the payment nonce, amount, device data and paymentBy; returns the raw trimmed
		 * reply, or null on any failure.
		 */
		private String postPaymentNonceToServer(String serverUri, String user, String pass, String paymentNonce, String amount,
                                               String currency, String deviceData, String enableAutoTopup, String creditCard,
								String rechargeAmount, String rechargeAtBalance, String paymentBy) {
			String resultString = null;

			Log.d(TAG, "*******Inside postPaymentNonceToServer*******");

			HttpURLConnection urlConnectionFirstStep = null, urlConnectionSecondStep = null;

			disableConnectionReuseIfNecessary();

			try {
				URL urlToRequest = new URL(serverUri);
				urlConnectionFirstStep = (HttpURLConnection) urlToRequest.openConnection();
				urlConnectionFirstStep.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnectionFirstStep.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				String nonce = "";
				String md5 = Util.createMD5Password(nonce, user, pass);

				HashMap<String, String> postparamMap = new HashMap<String, String>();
				postparamMap.put("nonce", nonce);
				postparamMap.put("password", md5);
				postparamMap.put("user", user);
				String postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnectionFirstStep.setDoOutput(true);
				urlConnectionFirstStep.setRequestMethod("POST");
				urlConnectionFirstStep.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnectionFirstStep.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				PrintWriter out = new PrintWriter(urlConnectionFirstStep.getOutputStream());
				out.print(postParameters);
				out.close();

				int statusCode = urlConnectionFirstStep.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnectionFirstStep.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					String tokenResponse = response.toString().trim();
					Log.i(TAG, "Nonce response:" + tokenResponse);

					String[] tmp = tokenResponse.split(",");
					String status = tmp[0].replaceAll("[^0-9]", "");

					if (status.equals("110") && tmp[1] != null) {
						nonce = tmp[1].substring(tmp[1].indexOf("=") + 1);
					} else {
						Log.e(TAG, "Nonce not received");
						return null;
					}
				}
				else {
                    // Unlike the token flow, a non-OK first response does not return here; the
                    // second request is still sent, with the nonce unchanged.
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }

				urlConnectionSecondStep = (HttpURLConnection) urlToRequest.openConnection();
				urlConnectionSecondStep.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
				urlConnectionSecondStep.setReadTimeout(READ_TIMEOUT_IN_MILLS);

				md5 = Util.createMD5Password(nonce, user, pass);
				Log.d(TAG, "postPaymentNonceToServer- ServerURI" + serverUri + " nonce: " + nonce + " Password " + md5);
				postparamMap.clear();
				postparamMap.put("user", user);
				postparamMap.put("password", md5);
				postparamMap.put("nonce", nonce);
				postparamMap.put("type", "payment");
				postparamMap.put("paymentBy", paymentBy);
				postparamMap.put("braintreenonce", paymentNonce);
				postparamMap.put("amount", amount);
				postparamMap.put("device_data", deviceData);
				// The auto top-up fields are added only when enableAutoTopup is exactly "1".
				if(enableAutoTopup.equals("1")) {
					postparamMap.put("autoRechargeStatus", enableAutoTopup);
					postparamMap.put("creditCardNumber", creditCard);
					postparamMap.put("rechargeAmount", rechargeAmount);
					postparamMap.put("rechargeAtBalance", rechargeAtBalance);
				}

				postParameters = createQueryStringForParameters(postparamMap);

				// Send the post body
				urlConnectionSecondStep.setDoOutput(true);
				urlConnectionSecondStep.setRequestMethod("POST");
				urlConnectionSecondStep.setFixedLengthStreamingMode(postParameters.getBytes().length);
				urlConnectionSecondStep.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				out = new PrintWriter(urlConnectionSecondStep.getOutputStream());
				out.print(postParameters);
				out.close();

				statusCode = urlConnectionSecondStep.getResponseCode();
				Log.d(TAG, "HTTP status code " + statusCode);

				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnectionSecondStep.getInputStream()));
					String inputLine;
					StringBuilder response = new StringBuilder();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					in.close();

					Log.d(TAG, "Response before parsing " + response.toString().trim());
					// Returned unparsed; doInBackground reduces it to the digits of its first
					// "<br/>" part.
					resultString = response.toString().trim();

					Log.d(TAG, "Response from server for postPaymentNonceToServer- " + resultString);
				}
				else {
                    Log.e(TAG,"HTTP status code is not http ok!!!. status code : "+statusCode);
                }
			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException in postPaymentNonceToServer - " + e.getMessage());
				e.printStackTrace();
			} catch (SocketTimeoutException e){
				Log.e(TAG, "SocketTimeoutException in postPaymentNonceToServer - " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException in postPaymentNonceToServer - " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception in postPaymentNonceToServer - " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (urlConnectionFirstStep != null) {
					urlConnectionFirstStep.disconnect();
				}
				if (urlConnectionSecondStep != null) {
					urlConnectionSecondStep.disconnect();
				}
			}
			return resultString;
		}
	}
	
	/**
	 * Receives the rows split from the reply along with the status code; rows may be null.
	 */
	public interface OnRechargeHistoryFetchedListener {
		void onRechargeHistoryFetched(String[] history, int statusCode);
	}

	/**
	 * Receives the client token, or null when either step failed.
	 */
	public interface ClientTokenReceivedListener {
		void onClientTokenReceived(String token);
	}
}
