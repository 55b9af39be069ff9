package com.elvalio.itelmobiledialer.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.appDatabase.repo.RechargeRepo;
import com.elvalio.itelmobiledialer.databaseentry.RechargeEntry;
import com.elvalio.material.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper that talks to the recharge http-gateway. For card, pin and balance
 * transfer requests it first acquires a nonce from the server, builds an
 * MD5-password from nonce, user and password and then sends the request.
 * Online payments (paypal, ingenico, in-app purchase, braintree) are reported
 * to the recharge server directly.
 */
public class RechargeHelperBack {

	private static final String TAG = "RechargeHelperBack";

	// Server response codes for http-gateway for normal payment modes
	public static final int RESPONSE_INVALID_NONCE = 106;
	public static final int RESPONSE_INVALID_USER = 109;
	public static final int RESPONSE_INVALID_PASSWORD = 108;
	public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
	public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
	public static final int RESPONSE_PAYMENT_FAILURE = 120;
	public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
	public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
	public static final int RESPONSE_NEW_NONCE_CREATED = 110;
	public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
	public static final int OPERATION_FAILED = -1;

	// Server response codes for online payment modes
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

	// For http-gateway of Braintree BrainTree
	public static final int BRAINTREE_FUNCTION_GET_CLIENT_TOKEN = 1001;
	public static final int BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER = 1002;

	private static final int PAYMENT_TYPE_RECHARGE_CARD = 1;
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
	private static final int PAYMENT_TYPE_PIN = 3;
	private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;

	private static final String REQUEST_TYPE_RECHARGE = "recharge";
	private static final String REQUEST_TYPE_BALANCE_TRANSFER = "balanceTransfer";
	private static final String REQUEST_TYPE_RECHARGE_HISTORY = "rechargeHistory";

	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL = "paypal";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO = "ingenico";
	private static final String RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP = "inAppPurchase";
	private static final String BRAINTREE_PAYMENT_FAILED_RESPONSE = "failed";
	private static final int RESPONSE_BRAINTREE_PAYMENT_FAILED = 201;

	private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
	private static final int READ_TIMEOUT_IN_MILLS = 20000;

	private Context mContext;

	public RechargeHelperBack(Context context) {
		this.mContext = context;

	}

	/**
	 * Call this function and supply necessary parameters to recharge account
	 * with a card. Depending on whether the parameters are correctly provided
	 * or not, an alert dialog might be displayed.
	 * @param serverUri
	 *            The url of the http-gateway
	 * @param user
	 *            the username
	 * @param password
	 *            the password associated with the username
	 * @param cardNo
	 *            the number of the card-pin
	 * @param cardSerial
	 *            the serial no of the card-pin
	 */
	public void rechargeAccountByCard(String serverUri, String user,
			String password, String cardNo, String cardSerial, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_RECHARGE_CARD, showDialog).execute(cardNo,
					cardSerial);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}

	}

	/**
	 * Call this function and supply necessary parameters to recharge account
	 * with a pin. Depending on whether the parameters are correctly provided
	 * or not, an alert dialog might be displayed.
	 * @param serverUri
	 *            The url of the http-gateway
	 * @param user
	 *            the username
	 * @param password
	 *            the password associated with the username
	 * @param pinNo
	 *            the username of the pin to recharged with
	 * @param pinPassword
	 *            the password of the pin to recharged with
	 */
	public void rechargeAccountByPin(String serverUri, String user,
			String password, String pinNo, String pinPassword, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_PIN, showDialog).execute(pinNo,
					pinPassword);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}

	}

	/**
	 * Call this function and supply necessary parameters to transfer balance
	 * to another pin. Depending on whether the parameters are correctly provided
	 * or not, an alert dialog might be displayed.
	 * @param serverUri
	 *            The url of the http-gateway
	 * @param user
	 *            the username
	 * @param password
	 *            the password associated with the username
	 * @param pinToRecharge
	 *            the pin to be recharged with the transferred balance
	 * @param transferAmount
	 *            the amount to transfer
	 */
	public void transferBalance(String serverUri, String user, String password,
			String pinToRecharge, String transferAmount, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_BALANCE_TRANSFER, showDialog).execute(pinToRecharge,
					transferAmount);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	/**
	 * Call this function to get recharge history. If the response code is
	 * RESPONSE_RECHARGE_HISTORY_FOUND, the history rows are passed to the
	 * listener as an array of String. If there is no connection, an alert
	 * dialog is displayed.
	 * @param serverUri
	 *            the url of the http-gateway
	 * @param user
	 *            the userId
	 * @param password
	 *            the password associated with user
	 * @param numberOfTransactionsToFetch
	 *            max number of recharge histories to be fetched
	 * @param listener
	 *            the listener to be notified when the request is
	 *            succeeded/fail/not understood
	 */
	public void getRechargeHistory(String serverUri, String user,
			String password, int numberOfTransactionsToFetch,
			OnRechargeHistoryFetchedListener listener) {
		if (hasConnection()) {
			new RechargeHistoryAsyncTask(serverUri, user, password,
					numberOfTransactionsToFetch, listener).execute();
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	/**
	 * This method is called to notify the helper that paypal payment is done
	 * and now it is time for the helper to inform the recharge server of this event.
	 * @param serverUri
	 *            the url of the http-gateway
	 * @param user
	 *            the user
	 * @param password
	 *            the password associated with user
	 * @param amount
	 *            the amount which has been paid
	 * @param paymentId
	 *            the id of the payment provided by paypal
	 * @param currencyCode
	 *            the currencyCode of the payment
	 */
	public void rechargeAccountWithPaypal(String serverUri, String user,
			String password, String amount, String paymentId,
			String currencyCode, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId,
					currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_PAYPAL, null);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	/**
	 * This method is called to notify the helper that ingenico payment is done
	 * and now it is time for the helper to inform the recharge server of this event.
	 * @param serverUri
	 *            the url of the http-gateway
	 * @param user
	 *            the user
	 * @param password
	 *            the password associated with user
	 * @param amount
	 *            the amount which has been paid
	 * @param paymentId
	 *            the id of the payment provided by ingenico
	 * @param currencyCode
	 *            the currencyCode of the payment
	 */
	public void rechargeAccountWithIngenico(String serverUri, String user,
			String password, String amount, String paymentId,
			String currencyCode, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, paymentId,
					currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_INGENICO, null);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}
	
	public void rechargeAccountWithInAppPurchase(String serverUri, String user,
			String password, String amount, String purchaseToken,String prodId,
			String currencyCode, boolean showDialog) {
		if (hasConnection()) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT, showDialog).execute(amount, purchaseToken,
					currencyCode, RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP, prodId);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	public void getBrainTreeClientToken(String serverUri, String user,
			boolean showDialog,
			ClientTokenReceivedListener clientTokenReceivedListener) {
		if (hasConnection()) {
			new BrainTreeAsyncTask(serverUri, user,
					BRAINTREE_FUNCTION_GET_CLIENT_TOKEN, showDialog,
					clientTokenReceivedListener).execute();
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	public void rechargeAccountWithBraintree(String brainTreePaymentServerUri,
			String rechargeServerUri, String user, String paymentNonce,
			String amount, String currencyCode, String paymentMethod,
			String deviceData, boolean showDialog) {
		if (hasConnection()) {
			new BrainTreeAsyncTask(brainTreePaymentServerUri, user,
					BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER, showDialog).execute(
					rechargeServerUri, paymentNonce, amount, currencyCode,
					paymentMethod, deviceData);
		} else {
			alert(R.string.error_title_no_internet,
					R.string.alert_check_internet_connection);
		}
	}

	private boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	private void alert(int title, int message) {
		if (mContext != null) {
			AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
			bld.setMessage(message).setTitle(title)
					.setNeutralButton("OK", null);
			Log.d(TAG, "Showing alert dialog: " + message);
			bld.create().show();
		}
	}

	private void alert(String message) {
		if (mContext != null) {
			AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
			bld.setMessage(message).setNeutralButton("OK", null);
			Log.d(TAG, "Showing alert dialog: " + message);
			bld.create().show();
		}
	}

	/**
	 * Constructs the md5 password with encoded user,password and nonce. The
	 * string is formed by nonce+user+password. Then it is md5 encoded.
	 * @param nonce
	 * @param user
	 * @param password
	 * @return the md5 password as lowercase hex
	 */
	private String createMD5Password(String nonce, String user, String password) {
		String md5String = nonce + user + password;
		Log.d(TAG, "Creating md5 password");
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(md5String.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] mdbytes = md.digest();

		// convert the byte to hex format
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mdbytes.length; i++) {
			sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		return sb.toString();
	}

	private String[] parseResponse(String response) {
		Log.d(TAG, "Trying to parse server response");
		String[] responses = response.split(",");
		String[] parsedResponses = new String[responses.length];
		for (int i = 0; i < responses.length; i++) {
			String[] responseParts = responses[i].split("=");
			if (responseParts.length != 2) {
				return null;
			} else {
				Log.d(TAG, responses[i].trim());
				parsedResponses[i] = responseParts[1];
			}
		}
		return parsedResponses;
	}

	private RechargeHistoryHolder parseRechargeHistoryResponse(String response) {
		Log.d(TAG, "Trying to parseRechargeHistoryResponse");
		RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
		historyHolder.statusCode = OPERATION_FAILED;
		historyHolder.historyRows = null;

		String[] responses = response.split("<br>");
		if (responses.length >= 1) {
			String[] statusCodeparts = responses[0].split("=");
			if (statusCodeparts.length == 2) {
				// every thing is ok
				historyHolder.statusCode = Integer
						.parseInt(statusCodeparts[1]);
				// if status code is RESPONSE_RECHARGE_HISTORY_FOUND, there must
				// be at least one row for history
				if (historyHolder.statusCode == RESPONSE_RECHARGE_HISTORY_FOUND
						&& responses.length > 1) {
					historyHolder.historyRows = new String[responses.length - 1];
					System.arraycopy(responses, 1, historyHolder.historyRows,
							0, responses.length - 1);
				}
			}
		}
		return historyHolder;
	}

	private String describeResponseCode(int responseCode) {
		String responseCodeMeaning = null;
		switch (responseCode) {
		case RESPONSE_NEW_NONCE_CREATED:
			responseCodeMeaning = "RESPONSE_NEW_NONCE_CREATED";
			break;
		case RESPONSE_PAYMENT_SUCCESSFUL:
			responseCodeMeaning = "RESPONSE_PAYMENT_SUCCESSFUL";
			break;
		case RESPONSE_INVALID_NONCE:
			responseCodeMeaning = "RESPONSE_INVALID_NONCE";
			break;
		case RESPONSE_INVALID_USER:
			responseCodeMeaning = "RESPONSE_INVALID_USER";
			break;
		case RESPONSE_INVALID_PASSWORD:
			responseCodeMeaning = "RESPONSE_INVALID_PASSWORD";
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

		case RESPONSE_BRAINTREE_PAYMENT_FAILED:
			responseCodeMeaning = "RESPONSE_BRAINTREE_PAYMENT_FAILED";
			break;
		}

		return responseCodeMeaning;
	}

	private ResponseHolder getNonceHttpPost(String serverUri, String username) {
		Log.d(TAG, "**********Inside get nonce new************");
		HttpResponse httpResponse = null;
		ResponseHolder responseHolder = new ResponseHolder();
		responseHolder.statusCode = OPERATION_FAILED;
		try {

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			// The default value is zero, that means the timeout is not used.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					CONNECTION_TIMEOUT_IN_MILLS);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters,
					READ_TIMEOUT_IN_MILLS);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(serverUri);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user", username));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpResponse = httpClient.execute(httpPost);

			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				String responseBody = null;
				try {
					responseBody = EntityUtils.toString(httpResponse
							.getEntity());
					Log.d(TAG, "Response before parsing " + responseBody.trim());
					String[] parsedResponse = parseResponse(responseBody.trim());

					if (parsedResponse != null) {
						if (parsedResponse.length == 1) {
							// only the statuscode is present in server response
							responseHolder.statusCode = Integer
									.parseInt(parsedResponse[0]);
							responseHolder.nonce = null;
						} else if (parsedResponse.length == 2) {
							// both statuscode and nonce is returned
							responseHolder.statusCode = Integer
									.parseInt(parsedResponse[0]);
							responseHolder.nonce = parsedResponse[1];
						}
					} else {
						responseHolder.statusCode = OPERATION_FAILED;
						responseHolder.nonce = null;
						Log.d(TAG, "Response can not be parsed properly");
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "Exception while http ex of get nonce - " + e);
			e.printStackTrace();
			return null;
		}

		return responseHolder;
	}

	private void showSpecificAlert(Integer statusCode) {
		switch (statusCode) {
		case OPERATION_FAILED:
			alert(R.string.error_title, R.string.error_recharge_failed);
			break;
		case RESPONSE_PAYMENT_SUCCESSFUL:
			alert(R.string.success_title,
					R.string.alert_recharge_successful);
			break;
		case RESPONSE_NEW_NONCE_CREATED:
			break;
		case RESPONSE_INVALID_USER:
			alert(R.string.error_title, R.string.error_recharge_invalid_user);
			break;
		case RESPONSE_INVALID_PASSWORD:
			alert(R.string.error_title,
					R.string.error_recharge_invalid_password);
			break;
		case RESPONSE_INVALID_SERIAL_CARD_NO:
			alert(R.string.error_title,
					R.string.error_recharge_invalid_card_serial);
			break;
		case RESPONSE_PAYMENT_FAILURE:
			alert(R.string.error_title,
					R.string.error_recharge_payment_failure);
			break;
		case RESPONSE_INTERNAL_SERVER_ERROR:
			alert(R.string.error_title,
					R.string.error_recharge_internal_server_error);
			break;
		case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
			Toast.makeText(mContext, R.string.recharge_count_exceeded,
					Toast.LENGTH_SHORT).show();
			break;
		case RESPONSE_RECHARGE_HISTORY_FOUND:
			Toast.makeText(mContext, R.string.recharge_history_found,
					Toast.LENGTH_SHORT).show();
			break;
		case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
			alert(R.string.success_title,
					R.string.alert_recharge_successful);
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
			alert(R.string.error_title, R.string.error_recharge_invalid_param);
			break;
		case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
			alert(R.string.error_title, R.string.error_recharge_invalid_user);
			break;
		case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
			alert(R.string.error_title,
					R.string.error_recharge_amount_mismatch);
			break;
		case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
			alert(R.string.error_title,
					R.string.error_recharge_insufficient_param);
			break;
		case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
			alert(R.string.error_title,
					R.string.error_recharge_currency_mismatch);
			break;
		case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
			alert(R.string.error_title,
					R.string.error_recharge_duplicate_request);
			break;
		case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
			alert(R.string.error_title,
					R.string.error_recharge_incomplete_payment);
			break;
		case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
			alert(R.string.error_title,
					R.string.error_recharge_refused_by_aquirer);
			break;
		case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
			alert(R.string.error_title,
					R.string.error_recharge_transaction_canceled);
			break;

		case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
			alert(R.string.error_title,
					R.string.error_recharge_uncertain_payment);
			break;
		case RESPONSE_BRAINTREE_PAYMENT_FAILED:
			alert(R.string.error_title,
					R.string.error_payment_unsuccessful);
			break;
		default:
			alert(R.string.error_title,
			R.string.error_recharge_failed);
			break;
		}
	}

	private static class RechargeHistoryHolder {
		public int statusCode;
		public String[] historyRows;
	}

	private static class ResponseHolder {
		public int statusCode;
		public String nonce;
	}

	public interface OnRechargeHistoryFetchedListener {
		public void onRechargeHistoryFetched(String[] rows, int responseCode);
	}

	/**
	 * This asynctask takes user,password and number of items to fetch as
	 * constructor parameters. Then it tries to get nonce, convert user-password to MD5-password and try to
	 * fetch history from gateway and return the result in onPostExecute of the
	 * main thread.
	 * 
	 */
	private class RechargeHistoryAsyncTask extends
	AsyncTask<Void, Void, RechargeHistoryHolder> {

		private String user;
		private String password;
		private String serverUri;
		private int numberOfRowsToFetch;
		private OnRechargeHistoryFetchedListener listener;

		private RechargeHistoryAsyncTask(String serverUri, String user,
				String password, int numberOfRowsToFetch,
				OnRechargeHistoryFetchedListener listener) {
			super();
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.numberOfRowsToFetch = numberOfRowsToFetch;
			this.listener = listener;
		}

		@Override
		protected void onPostExecute(RechargeHistoryHolder result) {
			if (listener != null) {
				listener.onRechargeHistoryFetched(result.historyRows,
						result.statusCode);
			}
		}

		@Override
		protected RechargeHistoryHolder doInBackground(Void... params) {
			RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
			historyHolder.statusCode = OPERATION_FAILED;
			try {
				if (serverUri != null && user != null && password != null) {
					ResponseHolder responseHolder = getNonceHttpPost(
							serverUri, user);
					if (responseHolder != null) {
						Log.d(TAG, "Status Code :" + responseHolder.statusCode
								+ " Nonce :" + responseHolder.nonce);
						historyHolder.statusCode = responseHolder.statusCode;
						Log.d(TAG,
								"Response code : "
										+ historyHolder.statusCode
										+ " Description : "
										+ describeResponseCode(historyHolder.statusCode));
						// Now in online mode try to request for recharge
						if (responseHolder.nonce != null) {
							String md5Password = createMD5Password(
									responseHolder.nonce, user, password);
							historyHolder = getRechargeHistoryHttpPost(
									String.valueOf(this.numberOfRowsToFetch),
									md5Password, responseHolder.nonce);
							Log.d(TAG,
									"Response code : "
											+ historyHolder.statusCode
											+ " Description : "
											+ describeResponseCode(historyHolder.statusCode));
							if (historyHolder.historyRows != null) {
								for (int i = 0; i < historyHolder.historyRows.length; i++) {
									Log.d(TAG, "Row " + i + " -"
											+ historyHolder.historyRows[i]);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG,
						"Exception during doInBackground of RechargeHistoryAsyncTask - "
								+ e);
			}

			return historyHolder;
		}

		private RechargeHistoryHolder getRechargeHistoryHttpPost(
				String numberOfTransactionsToFetch, String md5Password,
				String nonce) {
			HttpResponse httpResponse = null;
			RechargeHistoryHolder historyHolder = new RechargeHistoryHolder();
			historyHolder.statusCode = OPERATION_FAILED;
			Log.d(TAG, "*******Inside getRechargeHistoryHttpPost*******");
			try {

				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password",
						md5Password));
				nameValuePairs.add(new BasicNameValuePair("type",
						REQUEST_TYPE_RECHARGE_HISTORY));
				nameValuePairs.add(new BasicNameValuePair("historyCount",
						numberOfTransactionsToFetch));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) {
				Log.e(TAG,
						"Exeption during httpExecute of getRechargeHistoryHttpPost -"
								+ e);
				return historyHolder;
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				String responseBody = null;
				try {
					responseBody = EntityUtils.toString(httpResponse
							.getEntity());
					Log.d(TAG, "Response before parsing " + responseBody.trim());
					Log.d(TAG, "********start parsing*******");
					historyHolder = parseRechargeHistoryResponse(responseBody
							.trim());

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return historyHolder;

		}

	}

	public interface ClientTokenReceivedListener {
		/** @param clientToken is null if failed */
		public void onClientTokenReceived(String clientToken);
	}

	/**
	 * This asynctask is responsible to get braintree client token or send
	 * recharge request according to passed function id.
	 * 
	 * If function is
	 * {@link RechargeHelperBack#BRAINTREE_FUNCTION_GET_CLIENT_TOKEN}, then the
	 * {@link AsyncTask#doInBackground(Object...)} takes no parameter and its
	 * result is passed to
	 * {@link ClientTokenReceivedListener#onClientTokenReceived(String)} method
	 * of the listener set in the constructor. The return type is String and is
	 * passed as an Object to the {@link AsyncTask#onPostExecute(Object)}.
	 * 
	 * 
	 * If function is
	 * {@link RechargeHelperBack#BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER},
	 * then the {@link AsyncTask#doInBackground(Object...)} takes 6 parameters:
	 * rechargeServerUri, paymentNonce, amount, currencyCode, paymentMethod and
	 * deviceData. It posts the payment nonce to the payment server, stores a
	 * recharge entry and sends the recharge request to the recharge server.
	 * 
	 */
	private class BrainTreeAsyncTask extends AsyncTask<String, Void, Object> {
		private String serverUri;
		private String user;
		private int functionMode;
		private ProgressDialog progressDialog;
		private ClientTokenReceivedListener tokenReceivedListener;
		private RechargeEntry rechargeEntry;
		private boolean showDialog = true;
		
		/** Use it when the functionMode is
		 * {@link RechargeHelperBack#BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER} */
		public BrainTreeAsyncTask(String serverUri, String user,
				int functionMode, boolean showDialog) {
			super();
			this.serverUri = serverUri;
			this.user = user;
			this.functionMode = functionMode;
			this.showDialog = showDialog;

			if(showDialog) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setTitle("Processing");
			}
		}

		/** Use it when the functionMode is
		 * {@link RechargeHelperBack#BRAINTREE_FUNCTION_GET_CLIENT_TOKEN} */
		public BrainTreeAsyncTask(String serverUri, String user,
				int functionMode, boolean showDialog, ClientTokenReceivedListener clientTokenReceivedListener) {
			this(serverUri, user, functionMode, showDialog);
			this.tokenReceivedListener = clientTokenReceivedListener;
		}

		@Override
		protected void onPreExecute() {
			if(showDialog) {
				progressDialog.setMessage("Communicating with server...");
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if(showDialog && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN
					&& tokenReceivedListener != null) {
				tokenReceivedListener.onClientTokenReceived((String) result);
			} else if (functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {
				if(result instanceof ServerResponseHolder) {
					ServerResponseHolder responseHolder = (ServerResponseHolder) result;
					Log.d(TAG,
							"Response code : "+responseHolder.statusCode + " Description : "
									+ describeResponseCode(responseHolder.statusCode));
					
					if(showDialog) {
						showSpecificAlert(responseHolder.statusCode);
						if(responseHolder.statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
							try {
								double amount = Double.parseDouble(rechargeEntry.rechargeAmount);		
							} catch (Exception e) {
							}
						}
					}
				} else {
					if(showDialog) {
						showSpecificAlert(result instanceof Integer ? (Integer) result : OPERATION_FAILED);
					}
				}
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			if (functionMode == BRAINTREE_FUNCTION_GET_CLIENT_TOKEN) {
				result = getBraintreeClientToken(this.serverUri, this.user);
			} else if (functionMode == BRAINTREE_FUNCTION_POST_PAYMENT_NONCE_TO_SERVER) {
				String rechargeServerUri = params[0];
				String paymentNonce = params[1];
				String amount = params[2];
				String currency = params[3];
				String paymentMethod = params[4];
				String deviceData = params[5];
				Log.d(TAG, "Device data " + deviceData);
				String paymentResult = postPaymentNonceToServer(serverUri, user,
						paymentNonce, amount, currency, deviceData);
				if (paymentResult != null && !paymentResult.equals(BRAINTREE_PAYMENT_FAILED_RESPONSE)) {
					// state 0: recharge in progress
					rechargeEntry = new RechargeEntry(amount, currency,
							paymentResult, paymentMethod,
							0);
					int entry_id = RechargeRepo.get().insertRechargeEntry(rechargeEntry);

					result = rechargeRequestForBrainTree(rechargeServerUri,
							user, amount, currency, paymentResult);
					//Recharge may or may not be successful
					ServerResponseHolder responseHolder = (ServerResponseHolder)result;
					if (responseHolder.statusCode == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
						// state 1: success
						rechargeEntry = new RechargeEntry(amount, currency,
								paymentResult, paymentMethod,
								1);
						//The payment is a success, so change recharge entry state from "in progress" to "success"
						RechargeRepo.get().updateRechargeEntry(entry_id, rechargeEntry);
					} else {
						// state 2: failed
						if(responseHolder.refundText == null) {
							rechargeEntry = new RechargeEntry(amount, currency,
									paymentResult, paymentMethod,
									2);
						} else {
							rechargeEntry = new RechargeEntry(amount, currency,
									paymentResult, paymentMethod,
									2, responseHolder.refundText);
						}
						//Recharging was failed after payment,so change recharge entry state from "in progress" to "failed"
						RechargeRepo.get().updateRechargeEntry(entry_id, rechargeEntry);

					}
				} else {
					//Payment is unsuccessful
					rechargeEntry = new RechargeEntry(amount, currency,
							paymentResult, paymentMethod,
							2);
					result = RESPONSE_BRAINTREE_PAYMENT_FAILED;
				}
			}
			return result;
		}

		private String getBraintreeClientToken(String tokenServerUri, String user) {
			Log.d(TAG, "**********Inside getBraintreeClientToken************");
			HttpResponse httpResponse = null;
			String clientToken = null;
			try {

				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(tokenServerUri);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				//Query string for client token
				nameValuePairs.add(new BasicNameValuePair("q", "token"));
				nameValuePairs.add(new BasicNameValuePair("CustomerID", user));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

			} catch (Exception e) {
				Log.e(TAG,
						"Exception while http ex of getBraintreeClientToken - "
								+ e);
				e.printStackTrace();
				return null;
			}

			HttpEntity responseEntity = httpResponse.getEntity();
			if (responseEntity == null) {
				Log.d(TAG, "responseEntity is null");
			} else {
				try {
					clientToken = EntityUtils.toString(httpResponse.getEntity()).trim();
				} catch (IOException e) {
					Log.e(TAG, "Exception while getting Response Entity " + e);
					e.printStackTrace();
				}
			}
			return clientToken;
		}

		private String postPaymentNonceToServer(String serverUri, String user,
				String paymentNonce, String amount, String currency,
				String deviceData) {
			String resultString = null;
			HttpResponse httpResponse = null;
			Log.d(TAG, "*******Inside postPaymentNonceToServer*******");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established. The default value is zero, that means the
				// timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds
				// which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				//Query string for payment
				nameValuePairs.add(new BasicNameValuePair("q", "payment"));
				nameValuePairs.add(new BasicNameValuePair("CustomerID", user)); 
				nameValuePairs.add(new BasicNameValuePair("nonce", paymentNonce));
				nameValuePairs.add(new BasicNameValuePair("amount", amount));
				nameValuePairs.add(new BasicNameValuePair("currency", currency));
				nameValuePairs.add(new BasicNameValuePair("device_data", deviceData));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					try {
						resultString = EntityUtils.toString(httpResponse.getEntity()).trim();
						Log.d(TAG, "Response from server for postPaymentNonceToServer- " + resultString);
					} catch (ParseException e) {
						Log.e(TAG, "Parse exception in postPaymentNonceToServer " + e.getMessage());
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception during httpExecute of rechargeRequestByBalanceTransferHttpPost -"
								+ e);
			}
			return resultString;
		}

		private ServerResponseHolder rechargeRequestForBrainTree(String rechargeServerUri,
				String user, String amount, String currencyCode,
				String paymentId) {
			ServerResponseHolder responseHolder = new ServerResponseHolder();
			responseHolder.statusCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			Log.d(TAG, "*******Inside rechargeRequestForBrainTree*******");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(rechargeServerUri);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
				nameValuePairs.add(new BasicNameValuePair("paymentType", "braintree"));
				nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					String responseBody = EntityUtils.toString(httpResponse.getEntity());
					Log.d(TAG, "Response before parsing " + responseBody.trim());
					String[] possibleSuccessResponses = responseBody.trim().split("<br/>");
					if(possibleSuccessResponses.length == 2) {
						//Possible successful attempt
						if (possibleSuccessResponses[0].equals("0")) {
							responseHolder.statusCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
						}
					} else {
						//Possible failed attempt
						String[] possibleErrorResponse = responseBody.trim().split("<br />");
						String[] parsedResponse = parseResponse(possibleErrorResponse[0].trim());
						if (parsedResponse != null) {
							responseHolder.statusCode = Integer.parseInt(parsedResponse[0]);
							responseHolder.refundText = possibleErrorResponse[1].trim();
							Log.i(TAG, "Refund text: "+responseHolder.refundText);
						}
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "Exception during rechargeRequestForBrainTree -"
						+ e.getMessage());
			}
			return responseHolder;
		}
		
		private  class ServerResponseHolder {
			public int statusCode;
			public String refundText;
		}


	}

	private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {

		private String serverUri;
		private String user;
		private String password;
		private int paymentType;
		private ProgressDialog progressDialog;

		// set from the params when recharging by online payment
		private String amount;
		private boolean showDialog = true;

		public RechargeAsyncTask(String serverUri, String user,
				String password, int paymentType, boolean showDialog) {
			super();
			this.serverUri = serverUri;
			this.user = user;
			this.password = password;
			this.paymentType = paymentType;
			this.showDialog = showDialog;
			this.amount = "0";

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setTitle("Processing");
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			showSpecificAlert(result);
			if(result != RESPONSE_PAYMENT_SUCCESSFUL && result == RESPONSE_ONLINE_PAYMENT_SUCCESSFUL) {
				try {
					double amount = Double.parseDouble(this.amount);

				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if(showDialog) {
				progressDialog.setMessage("One Moment...");
				progressDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			int responseCode = OPERATION_FAILED;
			try {
				if (serverUri != null && user != null && password != null) {
					if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
						//Called from recharge by online payments. Params: amount, paymentId,
						//currencyCode, paymentType and productId
						this.amount = params[0];
						String paymentId = params[1];
						String currencyCode = params[2];
						String paymentType = params[3];
						String productId = params[4];

						responseCode = rechargeRequestForOnlinePayments(
								user, amount, currencyCode, paymentType,
								paymentId, productId);
						Log.d(TAG,
								"Response code : " + responseCode
										+ " Description : "
										+ describeResponseCode(responseCode));
					} else {
						ResponseHolder responseHolder = getNonceHttpPost(
								serverUri, this.user);
						if (responseHolder != null) {
							Log.d(TAG, "Status Code :"
									+ responseHolder.statusCode + " Nonce :"
									+ responseHolder.nonce);
							responseCode = responseHolder.statusCode;
							Log.d(TAG,
									"Response code : "
											+ responseCode
											+ " Description : "
											+ describeResponseCode(responseCode));

							// Now in online mode try to request for recharge
							if (responseHolder.nonce != null) {
								String md5Password = createMD5Password(
										responseHolder.nonce, this.user,
										this.password);
								if (this.paymentType == PAYMENT_TYPE_RECHARGE_CARD) {
									responseCode = rechargeRequestByCardHttpPost(
											params[0], params[1],
											md5Password,
											responseHolder.nonce);
									Log.d(TAG,
											"Response code : "
													+ responseCode
													+ " Description : "
													+ describeResponseCode(responseCode));
								} else if (this.paymentType == PAYMENT_TYPE_PIN) {
									responseCode = rechargeRequestByPinHttpPost(
											params[0], params[1],
											md5Password,
											responseHolder.nonce);
									Log.d(TAG,
											"Response code : "
													+ responseCode
													+ " Description : "
													+ describeResponseCode(responseCode));
								} else if (this.paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
									responseCode = rechargeRequestByBalanceTransferHttpPost(
											params[0], params[1],
											md5Password,
											responseHolder.nonce);
									Log.d(TAG,
											"Response code : "
													+ responseCode
													+ " Description : "
													+ describeResponseCode(responseCode));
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

		private int rechargeRequestByCardHttpPost(String cardPin,
				String cardSerial, String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			Log.d(TAG, "*******Inside rechargeRequestByCardHttpPost*******");
			try {

				Log.d(TAG, "Sending card recharge request");

				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password",
						md5Password));
				nameValuePairs.add(new BasicNameValuePair("type",
						REQUEST_TYPE_RECHARGE));
				nameValuePairs.add(new BasicNameValuePair("paymentType",
						String.valueOf(PAYMENT_TYPE_RECHARGE_CARD)));
				nameValuePairs.add(new BasicNameValuePair("cardSerial",
						cardSerial));
				nameValuePairs.add(new BasicNameValuePair("cardNo", cardPin));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					String responseBody = null;
					try {
						responseBody = EntityUtils.toString(httpResponse
								.getEntity());
						Log.d(TAG,
								"Response before parsing "
										+ responseBody.trim());
						String[] parsedResponse = parseResponse(responseBody
								.trim());

						if (parsedResponse != null) {
							responseCode = Integer
									.parseInt(parsedResponse[0]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception during  rechargeRequestByCardHttpPost -"
								+ e);
			}

			return responseCode;
		}

		private int rechargeRequestByPinHttpPost(String pinNo,
				String pinPassword, String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			Log.d(TAG, "*******Inside rechargeRequestByPinHttpPost*******");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password",
						md5Password));
				nameValuePairs.add(new BasicNameValuePair("type",
						REQUEST_TYPE_RECHARGE));
				nameValuePairs.add(new BasicNameValuePair("paymentType",
						String.valueOf(PAYMENT_TYPE_PIN)));
				nameValuePairs.add(new BasicNameValuePair("pinNo",
						pinNo));
				nameValuePairs.add(new BasicNameValuePair("pinPassword", pinPassword));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					String responseBody = null;
					try {
						responseBody = EntityUtils.toString(httpResponse
								.getEntity());
						Log.d(TAG,
								"Response before parsing "
										+ responseBody.trim());
						String[] parsedResponse = parseResponse(responseBody
								.trim());

						if (parsedResponse != null) {
							responseCode = Integer
									.parseInt(parsedResponse[0]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception during  rechargeRequestByPinHttpPost -"
								+ e);
			}
			return responseCode;
		}

		private int rechargeRequestByBalanceTransferHttpPost(
				String pinNoToRecharge, String transferAmount,
				String md5Password, String nonce) {
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			Log.d(TAG,
					"*******Inside rechargeRequestByBalanceTransferHttpPost*******");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
				nameValuePairs.add(new BasicNameValuePair("password",
						md5Password));
				nameValuePairs.add(new BasicNameValuePair("type",
						REQUEST_TYPE_BALANCE_TRANSFER));
				nameValuePairs.add(new BasicNameValuePair(
						"pinNoToRecharge", pinNoToRecharge));
				nameValuePairs.add(new BasicNameValuePair("transferAmount",
						transferAmount));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					String responseBody = null;
					try {
						responseBody = EntityUtils.toString(httpResponse
								.getEntity());
						Log.d(TAG,
								"Response before parsing "
										+ responseBody.trim());
						String[] parsedResponse = parseResponse(responseBody
								.trim());

						if (parsedResponse != null) {
							responseCode = Integer
									.parseInt(parsedResponse[0]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception during rechargeRequestByBalanceTransferHttpPost -"
								+ e);
			}
			return responseCode;
		}

		private int rechargeRequestForOnlinePayments(String user,
				String amount, String currencyCode, String paymentType,
				String paymentId, String productId) {
			int responseCode = OPERATION_FAILED;
			HttpResponse httpResponse = null;
			Log.d(TAG, "*******Inside rechargeRequestForOnlinePayments*******");
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not used.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						CONNECTION_TIMEOUT_IN_MILLS);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters,
						READ_TIMEOUT_IN_MILLS);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpPost httpPost = new HttpPost(serverUri);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("CustomerID", user));
				nameValuePairs.add(new BasicNameValuePair("paymentType", paymentType));
				nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", paymentId));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("Currency", currencyCode));
				if(productId != null && paymentType.equals(RECHARGE_REQUEST_PAYMENT_TYPE_GOOGLE_PLAY_IN_APP)) {
					nameValuePairs.add(new BasicNameValuePair("prod_id", productId));
				}

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpResponse = httpClient.execute(httpPost);

				HttpEntity responseEntity = httpResponse.getEntity();
				if (responseEntity == null) {
					Log.d(TAG, "responseEntity is null");
				} else {
					String responseBody = null;
					try {
						responseBody = EntityUtils.toString(httpResponse.getEntity());
						Log.d(TAG,
								"Response before parsing " + responseBody.trim());

						String[] possibleSuccessResponses =responseBody.trim().split("<br/>");
						if(possibleSuccessResponses.length == 2) {						
							//Successful attempt
							if (possibleSuccessResponses[0].equals("0")) {
								responseCode = RESPONSE_ONLINE_PAYMENT_SUCCESSFUL;
							}
						} else {
							String[] parsedResponse = parseResponse(responseBody.trim());

							if (parsedResponse != null) {
								responseCode = Integer.parseInt(parsedResponse[0]);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception during rechargeRequestForOnlinePayments -"
								+ e);
			}
			return responseCode;
		}

	}

}
