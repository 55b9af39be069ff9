/*
 * Collects card and billing details for a recharge, checks them, and sends the request over a TCP
 * socket from a background task. The amount comes in as an intent extra set by start, and onCreate
 * binds the views and registers a local broadcast receiver. The recharge button runs populate,
 * then validate, then requestForRecharge, in that order, because validate reads the fields that
 * populate copies and the month and year that the expiry watcher parses. requestForRecharge writes
 * a login message and then hands the socket streams to CreditCardAPI on a new thread. The payment
 * result comes back as a local broadcast, which closes the progress dialog.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.CountrySelectionActivity;
import com.elvalio.material.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Calendar;

public class CreditCardActivity__ extends Activity implements View.OnClickListener
{
	public static final String TAG = CreditCardActivity__.class.getName();
	private Context mContext = this;
	/**
	 * Static, so hideProgressDialog, called from the receiver, dismisses the dialog that
	 * showProgressDialog opened.
	 */
	private static ProgressDialog mProgressDialog;

	// Card Information
	private EditText mEtCardNumber,
					 mEtCvc,
					 mEtExpireDate,
	                 mEtExpireYear;
	private Button mBtnReset,
		   mBtnRechargeAccount;
	private TextView tvAmount;
	private String rechargeAmount=null;
	private static final int PICK_COUNTRY_CODE = 100;

	// Billing information edit texts
	private EditText etFirstName,
	                 etLastName,
	                 etStreet,
	                 etCity,
	                 etState,
	                 etZipCode,
	                 etCountry,
	                 etEmail;

	private SharedPreferences preferences;
	private String mUsername;
	private String mPassword;

	private String mFirstName;
	private String mLastName;
	private String mStreet;
	private String mCity;
	private String mState;
	private String mZipCode;
	private String mCountry;
	private String mEmail;

	private String mCardNumber;
	private String mCvc;
	private int mExpireMonth;
	private String mExpireDate;
	private int mExpireYear;
	private float mAmount;

	/**
	 * Lengths of the expiry text on the previous and current watcher calls; comparing them tells
	 * typing from deleting when the text is two characters long.
	 */
	int prevLen=-1;
	int currLen=0;

	/**
	 * The amount travels as a string under "amount", which readData reads back and validate later
	 * parses as a float.
	 */
	public static void start(Context context, String amount)
	{
		Intent starter = new Intent(context, CreditCardActivity__.class);
		starter.putExtra("amount",amount);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only reads the intent, so it can run before the layout is set; rechargeAmount stays null
		// when the extra is missing.
		readData();
		setContentView(R.layout.activity_credit_card__);
		preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
		// Both default to empty strings when nothing is stored; they are sent later in the
		// recharge login message.
		mUsername =  preferences.getString("username","");
		mPassword =  preferences.getString("password","");
		// EditText
		mEtCardNumber = (EditText) findViewById(R.id.etCardNumber);
		mEtCvc = (EditText) findViewById(R.id.etCvc);
		mEtExpireDate = (EditText) findViewById(R.id.etExpireDate);
		mEtExpireYear = (EditText) findViewById(R.id.etExpireYear);

		// Button
		mBtnReset = (Button) findViewById(R.id.btnReset);
		mBtnRechargeAccount = (Button) findViewById(R.id.btnRechargeAccount);
		tvAmount=(TextView)findViewById(R.id.tv_amount);

		// EditText
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName  = (EditText) findViewById(R.id.etLastName);
		etStreet    = (EditText) findViewById(R.id.etStreet);
		etCity      = (EditText) findViewById(R.id.etCity);
		etState     = (EditText) findViewById(R.id.etState);
		etZipCode   = (EditText) findViewById(R.id.etZipCode);
		etCountry   = (EditText) findViewById(R.id.etCountry);

		etEmail     = (EditText) findViewById(R.id.etEmail);

		// Unregistered in onDestroy, so results arrive only while this activity exists; the sender
		// must use the same action string.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("credit_card_intent_filter"));

		tvAmount.setText(rechargeAmount);

		// Formats the expiry date as MM/YY while the user types
		mEtExpireDate.addTextChangedListener(new TextWatcher()
		{
			// The watcher removes itself before its own setText calls so they do not re-enter it,
			// and it re-adds itself at the end. Typing "5" gives "05/" with the cursor after the
			// slash. Typing "1" then "3" gives "13", which is over 12 and starts with 1, so the
			// text goes back to "1". Typing "1" then "2" gives "12/". Deleting from "12/" to "12"
			// makes prevLen 3 greater than currLen 2, so the text is cut to "1".
			public void afterTextChanged(Editable s) {

				prevLen = currLen;
				currLen = mEtExpireDate.getText().length();
				mEtExpireDate.removeTextChangedListener(this);
				// Captured before any reformatting, so mExpireDate and the parsed parts hold the
				// text as it was when this call began. Typing "5" stores "5", not "05/".
				String date = mEtExpireDate.getText().toString();
				if(currLen==1)
				{
					if(mEtExpireDate.getText().toString().contains("1")||mEtExpireDate.getText().toString().contains("0"))
					{
						//do nothing
					}
					else
					{
						mEtExpireDate.setText("0" + mEtExpireDate.getText() + "/");
						mEtExpireDate.setSelection(3);
					}
				}
				else if(currLen==2)
				{
					if(prevLen < currLen)
					{
						if( Integer.parseInt(mEtExpireDate.getText().toString()) > 12 && mEtExpireDate.getText().toString().charAt(0) == '1' )
						{
							mEtExpireDate.setText("1");
							mEtExpireDate.setSelection(1);
						}
						else
						{
							mEtExpireDate.setText(mEtExpireDate.getText() + "/");
							mEtExpireDate.setSelection(3);
						}
					}
					else
					{
						// Records the shortened length so the next call compares against 1 rather
						// than 2.
						currLen = 1;
						mEtExpireDate.setText(mEtExpireDate.getText().subSequence(0, 1));
						mEtExpireDate.setSelection(1);
					}
				}
				mExpireDate = date;

				// Trailing empty parts are dropped by split, so "05/" yields only ["05"] and year
				// stays "", while "05/2027" yields month "05" and year "2027".
				String[] dateArray = date.split("/");
				String month = dateArray[0];
				String year ="";
				if (dateArray.length>1) {
					year	= dateArray[1];
				}

				Log.e("Date",month+"_"+year);
				if (!"".equalsIgnoreCase(month) || !"".equalsIgnoreCase(year)) {
					try {
						// validate compares the year with the four-digit calendar year, so the
						// part after the slash must be typed in full.
						mExpireMonth = Integer.parseInt(month);
						mExpireYear = Integer.parseInt(year);
					} catch(Exception e) {
						// An empty or non-numeric month or year lands here. Month becomes -1 so
						// validate reports "Invalid Month", and mExpireYear keeps its last parsed
						// value.
						mExpireMonth = -1;
						Log.e(TAG, e.getMessage());
					}
					if (mExpireMonth>=1 && mExpireMonth>12) {

					}
				}

				mEtExpireDate.addTextChangedListener(this);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		mBtnReset.setOnClickListener(this);
		mBtnRechargeAccount.setOnClickListener(this);
	}
	private void readData()
	{
		if(getIntent().hasExtra("amount"))
		{
			rechargeAmount=getIntent().getStringExtra("amount");
		}
	}


	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Acts only on extras that carry "payment_result". Any such result closes the progress dialog,
	 * and only a value of 1 also broadcasts the dialer intent with "start_registration".
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extra=intent.getExtras();
			if(extra!=null)
			{
				if(extra.containsKey("payment_result"))
				{
					Log.i("PaymentDebug","got payment result");
					int result=intent.getExtras().getInt("payment_result");
					hideProgressDialog();
					if(result==1)
					{
						Log.i("PaymentDebug","got payment result==1");
						Intent toDialerIntent=new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
						toDialerIntent.putExtra("start_registration","");
						LocalBroadcastManager myLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
						myLocalBroadcastManager.sendBroadcast(toDialerIntent);
					}
				}

			}

		}
	};
	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnReset)
		{
			reset();
		}
		else if (id == R.id.btnRechargeAccount)
		{
			// Must come before validate, which reads the strings that populate fills and calls
			// length() on them.
			populate();
			if(validate())
			{
				requestForRecharge();
			}
		}
		else if (id == R.id.etCountry)
		{
			Intent countryIntent = new Intent(this,
					CountrySelectionActivity.class);
			startActivityForResult(countryIntent, PICK_COUNTRY_CODE);
		}
	}

	/**
	 * Numeric fields become -1 so validate rejects them until they are entered again. Clearing the
	 * expiry text runs the watcher on an empty string, which parses nothing.
	 */
	private void reset()
	{
		mAmount = -1;
		mExpireMonth = -1;
		mExpireYear = -1;
		mCardNumber = null;
		mCvc = null;

		mEtCardNumber.setText("");
		mEtCvc.setText("");
		mEtExpireDate.setText("");
		mEtExpireYear.setText("");
		etFirstName.setText("");
		etLastName.setText("");
		etStreet.setText("");
		etState.setText("");
		etCity.setText("");
		etZipCode.setText("");
		etCountry.setText("");
		etEmail.setText("");
	}

	private void populate()
	{
		mCardNumber = mEtCardNumber.getText().toString();
		mCvc        = mEtCvc.getText().toString();
		mFirstName  = etFirstName.getText().toString();
		mLastName   = etLastName.getText().toString();
		mStreet     = etStreet.getText().toString();
		mState      = etState.getText().toString();
		mCity       = etCity.getText().toString();
		mZipCode    = etZipCode.getText().toString();
		mCountry    = etCountry.getText().toString();
		mEmail      = etEmail.getText().toString();
	}

	/**
	 * Checks card number, CVC, expiry year, month, not-expired, amount, then billing fields, and
	 * stops at the first failure, flagging only that field. Returns true only if every check
	 * passes.
	 */
	private boolean validate()
	{
		Log.e("validate()", "Y_"+mExpireYear+"_M_"+mExpireMonth);
		boolean mValid = false;
		Calendar Cal = Calendar.getInstance();
		int currentYear = Cal.get(Calendar.YEAR);

		// Only emptiness is checked here, not the digits or the length of the number.
		if (mCardNumber.length() > 0) {

					if (mCvc.length() > 0) {

						if (mExpireYear>=currentYear) {

							if (mExpireMonth>=1 && mExpireMonth <= 12) {
								// Calendar.MONTH is zero-based, hence the +1. In month 3 of the
								// current year, an expiry month of 2 in that year is rejected and
								// 3 passes.
								if (mExpireYear == currentYear && mExpireMonth < Cal.get(Calendar.MONTH)+1) {
									Toast.makeText(mContext,"This card has expired on: " + mExpireMonth +"/" + mExpireYear, Toast.LENGTH_SHORT).show();
									shakeIt(mEtExpireDate);
								}
								else if (Float.parseFloat(rechargeAmount)>0) {

									// Among the billing fields only first name, last name, street
									// and zip are required; city, state, country and email may be
									// empty.
									if (mFirstName.length() > 0) {

										if (mLastName.length() > 0) {

											if (mStreet.length() > 0) {
												if (mZipCode.length() > 0) {
													mValid=true;
												} else {
													shakeIt(etZipCode);
													setError(etZipCode, "Enter Zip Code");
												}
											} else {
												shakeIt(etStreet);
												setError(etStreet, "Enter Address");
											}
										} else {
											shakeIt(etLastName);
											setError(etLastName, "Enter Last Name");
										}
									} else {
										shakeIt(etFirstName);
										setError(etFirstName, "Enter First Name");
									}
								} else {
									Toast.makeText(mContext, "Enter a Valid Amount", Toast.LENGTH_SHORT).show();
								}
							} else {
								shakeIt(mEtExpireDate);
								setError(mEtExpireDate, "Invalid Month");
							}
						}
						else {
							shakeIt(mEtExpireDate);
							setError(mEtExpireDate, "Expire Year should be equal or greater than current year");
						}
					} else {
						shakeIt(mEtCvc);
						setError(mEtCvc, "Enter CVC");
					}
		} else {
			shakeIt(mEtCardNumber);
			setError(mEtCardNumber, "Enter Card Number");
		}

		Log.e("validate() ", ""+mValid);
		return mValid;

	}
	private void shakeIt(View view){
	}

	/**
	 * Shows the message on the field and moves focus there, so the user lands on the first failing
	 * input.
	 */
	private void setError(EditText editText, String msg)
	{
		editText.setError(msg);
		editText.requestFocus();
	}

	private void requestForRecharge()
	{
		final String serverIP = CreditCardAPIConstants.SERVER_IP;
		final int    serverPort = CreditCardAPIConstants.SERVER_PORT;

		final String username = mUsername;
		final String password = mPassword;
		final String nonce = "nonce";
		// Buffer for the login message; prepareMessage and addAttribute fill it, and the length
		// they return limits how much is written.
		byte[] data = new byte[1024];

		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			protected String doInBackground(Void... params)
			{
				Log.e("Recharge Request", "Started");
				Log.e("Expiration Date", mExpireDate);
				// "ok" means only that the message was sent and the API thread started; the
				// payment outcome arrives later through the receiver.
				String response = "ok";
				DataInputStream inStream = null;
				DataOutputStream outStream = null;
				CreditCardAPI    creditCardAPI = null;
				try
				{

					Socket socket = new Socket(serverIP, serverPort);
					if (socket != null)
					{
						Log.e("Request " ,"A$: "+rechargeAmount+" Ex: "+mExpireDate+" User: "+username
								+" SiP: "+ serverIP +" SPort: "+ serverPort);

						inStream  = new DataInputStream(socket.getInputStream());
						outStream = new DataOutputStream(socket.getOutputStream());

						creditCardAPI = new CreditCardAPI(inStream, outStream);
						creditCardAPI.setServerIp(serverIP);
						creditCardAPI.setCredentials(username, password);
						creditCardAPI.setContext(mContext);
						// A missing amount is passed on as "0" rather than null.
						if (rechargeAmount==null) {
							rechargeAmount="0";
						}
						creditCardAPI.setParametersForCardPayment(rechargeAmount, mCardNumber,
								mCvc, mExpireDate, mFirstName, mLastName,
								mStreet, mCity, mState,
								mZipCode, mCountry, mEmail);

						// message type, then user name and hashed password attributes
						CreditCardAPIConstants.prepareMessage(data, 3082);
						// addAttribute returns the message length so far, so the second call's
						// result covers both attributes and is the count written below.
						int length = CreditCardAPIConstants.addAttribute(1536, username, data);
						length = CreditCardAPIConstants.addAttribute(1543,
								MD5CreditCard.getMD5Password(username, password, nonce),
								data);

						outStream.write(data, 0, length);
						outStream.flush();

						// CreditCardAPI runs on its own thread with the open streams, which stay
						// in use after doInBackground returns.
						Thread thread = new Thread(creditCardAPI);
						thread.start();
					}
					else {
						response = "network_failure";
					}
				}
				catch (Exception e)
				{
					// Any failure, including a failed connect, yields "exception", which
					// onPostExecute turns into the error toast.
					response = "exception";
					Log.e(TAG, e.getMessage());
				}

				return response;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// On "ok" the form is cleared through reset; any other result keeps the entered
				// data and shows a toast.
				if(!"ok".equalsIgnoreCase(result)){
					Toast.makeText(mContext, "Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
				}
				else {
					reset();
				}

			}
		};
		asyncTask.execute();

	}

	public void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, "","Loading..", true);
		// Cancelable, so the user can dismiss it with back while waiting for the payment
		// broadcast.
		mProgressDialog.setCancelable(true);
	}

	/**
	 * The null check makes repeated calls harmless, and clearing the field lets the next
	 * showProgressDialog start fresh.
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}



	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		if(data==null)
		{
			return;
		}
	}
}
