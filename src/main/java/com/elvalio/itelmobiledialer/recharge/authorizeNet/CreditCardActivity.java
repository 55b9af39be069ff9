/*
 * Collects card, name, address and zip details for a recharge whose amount arrives as the "amount"
 * extra set by start(). A text watcher on each field recolors it as the user types, and the
 * card-number and expiry watchers also insert dashes and a slash. The confirm button re-runs every
 * check, copies the values into fields and calls requestForRecharge. That method, on a background
 * task, opens a socket to the card server, configures a CreditCardAPI with the stored credentials
 * and form values, sends a nonce request built with CreditCardAPIConstants, and starts
 * CreditCardAPI on its own thread. A receiver for the local broadcast "credit_card_intent_filter"
 * handles the payment outcome; it is registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityCreditCardBinding;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreditCardActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CreditCardActivity.class.getName();
    /**
     * Holds the activity itself so the background task and the receiver can show toasts and send
     * broadcasts with it.
     */
    private Context mContext = this;


    private String mFirstName;
    private String mLastName;
    private String mStreet;
    // this form has no city, state, country or e-mail fields: they go to the card server empty
    private String mCity = "";
    private String mState = "";
    private String mZipCode;
    private String mCountry = "";
    private String mEmail = "";
    private String mCardNumber;
    private String mCvc;
    private int mExpireMonth;
    private String mExpireDate;
    private int mExpireYear;
    private float mAmount;
    /**
     * Stays null unless the starting intent carries "amount"; requestForRecharge substitutes "0"
     * before sending.
     */
    private String rechargeAmount = null;

    private String mUsername;
    private String mPassword;
    int prevLen = -1, currLen = 0;
    ActivityCreditCardBinding binding;
    /**
     * The amount travels as a string extra, which readData reads back in onCreate.
     */
    public static void start(Context context, String amount) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }


    TaggedLogger logger = new TaggedLogger("rechargeByCard");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setInitialData, which copies rechargeAmount into the amount field.
        readData();
        // The binding has to exist before any handle method runs, since each one attaches
        // listeners to its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credit_card);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge_via_card), true);

        handleCardNumberInput();
        handleExpirationDateInput();

        handleNameInput();
        handleCvvInput();
        handleAddressInput();
        handleZipCodeInput();

        handleSubmit();
        setInitialData();
        registerBroadcastReceiver();

    }

    private void registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("credit_card_intent_filter"));
    }

    private void setInitialData() {
        mUsername = UserDataManager.getUserName();
        mPassword = UserDataManager.getUserPassword();

        binding.etRechargeAmount.setText(rechargeAmount);
        binding.etCardNumber.requestFocus();
    }

    private void handleSubmit() {
        binding.bConfirm.setOnClickListener(v -> {

            // Every check runs with no early exit, so all invalid fields are marked at once.
            // Because setError also requests focus, the last invalid field in this order ends up
            // focused.
            boolean allOk = true;

            String cardNumber = getInput(binding.etCardNumber);
            boolean isValidCard = isValidCardNumber(cardNumber);
            allOk &= isValidCard;
            if (!isValidCard){
                setError(binding.etCardNumber);
            }

            String expirationDate = getInput(binding.etCardExpiration);
            boolean isValidDate = isValidCreditCardExpirationDate(expirationDate);
            allOk &= isValidDate;
            if (!isValidDate){
                setError(binding.etCardExpiration);
            }

            String cardHolderName = getInput(binding.etFullName);
            boolean isValidName = isValidName(cardHolderName);
            allOk &= isValidName;
            if (!isValidName){
                setError(binding.etFullName);
            }

            String cvv = getInput(binding.etCVV);
            boolean isValidCvv = isValidCvv(cvv);
            allOk &= isValidCvv;
            if (!isValidCvv){
                setError(binding.etCVV);
            }

            String address = getInput(binding.etAddress);
            boolean isValidAddress = isValidAddress(address);
            allOk &= isValidAddress;
            if (!isValidAddress){
                setError(binding.etAddress);
            }

            String zipCode = getInput(binding.etZipCode);
            boolean isValidZipCode = isValidZipCode(zipCode);
            allOk &= isValidZipCode;
            if (!isValidZipCode){
                setError(binding.etZipCode);
            }

            // Nothing is stored or sent unless all six checks passed.
            if (allOk){
                mCardNumber = cardNumber;
                mCvc = cvv;
                mExpireDate = expirationDate;
                mFirstName = getFirstName(cardHolderName);
                mLastName = getLastName(cardHolderName);
                try {
                    // A missing amount gives 0 and one that doesn't parse gives -1.
                    // requestForRecharge sends the rechargeAmount string, not this float.
                    mAmount = rechargeAmount != null ? Float.parseFloat(rechargeAmount) : 0;
                } catch (NumberFormatException e) {
                    mAmount = -1;
                }
                mZipCode = zipCode;
                mStreet = address;
                mExpireDate = expirationDate;

                requestForRecharge();
            }

        });
    }

    /**
     * Deletes the text that getFirstName returns and trims what is left, so "Mary Ann Smith" gives
     * "Smith". A name with no inner space gives an empty string.
     */
    private static String getLastName(String name) {
        return name.replace(getFirstName(name), "").trim();
    }

    /**
     * Keeps everything before the last space of the trimmed name, so "Mary Ann Smith" gives "Mary
     * Ann". A name with no inner space is returned whole.
     */
    private static String getFirstName(String name) {
        name = name.trim();
        if (name.contains(" ")) {
            name = name.substring(0, name.lastIndexOf(" "));
            return name.trim();
        }
        return name.trim();

    }

    /**
     * Marks a field red, focuses it and shakes it. The field's watcher restores the normal
     * background once the text becomes valid.
     */
    private void setError(TextInputEditText input) {
        input.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        input.requestFocus();
        shake(input);
    }

    private void shake(View view) {
        // The offsets swing between 25 and -25 pixels and shrink to 6 over 250 ms, ending at 0 so
        // the view settles back where it started.
        ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX",
                0, 25, -25, 25, -25,15, -15, 6, -6, 0).setDuration(250);
        shake.start();
    }

    private boolean isValidCardNumber(String cardNumber) {
        // Dashes are removed first because the card-number watcher inserts them, so
        // "4111-1111-1111-1111" is checked as 16 digits. Fewer than 13 digits fail before
        // Luhn.isValid is called.
        cardNumber = cardNumber.replaceAll("-", "");
        return cardNumber.length() >= 13 && Luhn.isValid(cardNumber);
    }

    private String getInput(TextInputEditText editText) {
        Editable editable = editText.getText();
        // getText can be null; returning an empty string then makes every validator fail instead
        // of throwing.
        return editable != null ? editable.toString() : "";
    }

    private void handleZipCodeInput() {
        binding.etZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String zipCode = s.toString();
                 if (isValidZipCode(zipCode)){
                     binding.etZipCode.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                     binding.etZipCode.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The text is trimmed first. With user country code 1, exactly 5 characters pass; otherwise 4
     * or more pass. Nothing checks that they are digits, so "12345" passes for code 1 and "123"
     * fails for any code.
     */
    private boolean isValidZipCode(String zipCode) {

        zipCode = zipCode.trim();
        if (!TextUtils.isEmpty(zipCode)){

            if (UserDataManager.getUserCountryCode() == 1){
                return zipCode.length() == 5;
            } else {
                return zipCode.length() > 3;
            }


        }else return false;
    }

    private void handleAddressInput() {
        binding.etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = s.toString();
                address = address.trim();
                if (isValidAddress(address)){
                    binding.etAddress.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etAddress.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isValidAddress(String address) {
        // Needs at least 4 characters; the isEmpty check also covers null.
        return !TextUtils.isEmpty(address) && address.length() > 3;
    }

    private void handleNameInput() {
        binding.etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                name = name.trim();
                if (isValidName(name)){
                    binding.etFullName.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etFullName.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isValidName(String name) {
        // Needs at least 4 characters and a space, so "Ann" fails and "Al B" passes. The space is
        // what lets getFirstName and getLastName split the name.
        return !TextUtils.isEmpty(name) && name.length() > 3 && name.contains(" ");
    }

    private void handleCvvInput() {
        binding.etCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cvv = s.toString();
                // Drops every character other than digits and dots, both for the check and for the
                // text written back.
                cvv = cvv.replaceAll("[^\\d.]", "");

                if (isValidCvv(cvv)){
                    binding.etCVV.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCVV.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }

                // The listener is detached while the filtered text is written, because setText
                // would otherwise call onTextChanged again and loop. The cursor is then moved to
                // the end.
                binding.etCVV.removeTextChangedListener(this);
                binding.etCVV.setText(cvv);
                binding.etCVV.setSelection(binding.etCVV.length());
                binding.etCVV.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isValidCvv(String cvv) {
        // Uses the same filter as the watcher, so only exactly 3 remaining characters pass and a
        // 4-digit code fails.
        cvv = cvv.replaceAll("[^\\d.]","");
        return !TextUtils.isEmpty(cvv) && cvv.length() == 3;
    }

    private void handleExpirationDateInput() {
        binding.etCardExpiration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String date = s.toString();
                if (isValidCreditCardExpirationDate(date)){
                    binding.etCardExpiration.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCardExpiration.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }

                // On deletion the field is only recolored, so this watcher doesn't put back a
                // slash the user just erased.
                if (count < before) {
                    return;// text is being removed
                }
                binding.etCardExpiration.removeTextChangedListener(this);

                //---adding the / in between the expiration date---
                StringBuilder dateWithSlash = new StringBuilder();
                    // Any slash already present is removed first so it is not doubled, then one is
                    // placed after the second character. "1225" becomes "12/25" and "123" becomes
                    // "12/3".
                    date = date.replace("/", "");
                for (int i = 0; i < date.length(); i++) {
                    dateWithSlash.append(date.charAt(i));
                    if (i == 1) {
                        dateWithSlash.append("/");
                    }
                }

                binding.etCardExpiration.setText(dateWithSlash.toString());
                binding.etCardExpiration.setSelection(binding.etCardExpiration.length());     //---making the cursor remain at the end of the text---
                binding.etCardExpiration.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Needs at least 5 characters containing a slash, a month part from 1 to 12, and a year part
     * not below the current year's last two digits. The month is not compared with the current
     * month, so a year part equal to the current two-digit year passes for any month. A part that
     * is not a number is caught and ends in false.
     */
    private boolean isValidCreditCardExpirationDate(String date) {
        if (!TextUtils.isEmpty(date)){
            if (date.length() >= 5 && date.contains("/")){
                String[] dates = date.split("/");

                if (dates.length < 2) return false;
                try {
                    int month = Integer.parseInt(dates[0]);
                    if (month < 1 || month > 12) return false;
                    int year = Integer.parseInt(dates[1]);

                    String dateFmt = "yyyy";
                    // The four-digit year is formatted with Locale.ENGLISH so its digits are
                    // ASCII. substring(2) keeps its last two digits to compare with the two-digit
                    // year part.
                    int currentYear = Integer.parseInt(new SimpleDateFormat(dateFmt, Locale.ENGLISH).format(new Date(System.currentTimeMillis())).substring(2));

                    if (year >= currentYear){
                        return true;
                    } else return false;

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }

        return false;
    }

    private void handleCardNumberInput() {
        binding.etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String cardNumber = s.toString();
                cardNumber = cardNumber.replaceAll("-", "");

                // The same test as isValidCardNumber, applied to the dash-free text.
                if (cardNumber.length() >= 13 && Luhn.isValid(cardNumber)){
                    binding.etCardNumber.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCardNumber.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }

                // On deletion only the color changes, so a deleted dash is not put straight back.
                if (count < before) {
                    return;// text is being removed
                }
                binding.etCardNumber.removeTextChangedListener(this);

                //---adding the - in between the card number---
                StringBuilder cardNumberWithDash = new StringBuilder();
                // A dash goes after the 4th, 8th and 12th digits, so "4111111111111111" becomes
                // "4111-1111-1111-1111". Digits past the 16th are appended without more dashes.
                for (int i = 0; i < cardNumber.length(); i++) {
                    cardNumberWithDash.append(cardNumber.charAt(i));
                    if (i == 3 || i == 7 || i == 11) {
                        cardNumberWithDash.append("-");
                    }
                }

                binding.etCardNumber.setText(cardNumberWithDash.toString());
                binding.etCardNumber.setSelection(binding.etCardNumber.length());     //---making the cursor remain at the end of the text---
                binding.etCardNumber.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void readData() {
        Intent intent = getIntent();
        // Without the extra, rechargeAmount stays null and the amount field starts empty.
        if (intent.hasExtra("amount")){
            rechargeAmount = intent.getStringExtra("amount");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBroadcastReceiver in onCreate, so the receiver stops getting
        // broadcasts once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Intents without "payment_result" are ignored.
            if (bundle != null && bundle.containsKey("payment_result")) {
                Log.i("cardPayment", "got payment result");
                int result = intent.getExtras().getInt("payment_result");
                // Any result re-enables the confirm button. Only result 1 goes on to broadcast a
                // request to start registration, and other results show nothing.
                hideProgressDialog();

                if (result == 1) {
                    Log.i("cardPayment", "got payment result==1");
                    Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                    i.putExtra("start_registration", "");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                }
            }
        }

    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the reset button is handled here.
        if (viewId == R.id.btnReset) {
            reset();
        }
    }

    /**
     * Clears the stored card number and CVC once a request has been sent. The text in the form
     * stays.
     */
    private void reset() {
        mAmount = -1;
        mExpireMonth = -1;
        mExpireYear = -1;

        mCardNumber = null;
        mCvc = null;
    }

    /**
     * username and password are copied into locals for the background task, and the 1024-byte
     * buffer holds the nonce request.
     */
    private void requestForRecharge() {
        String serverIP = CreditCardAPIConstants.SERVER_IP;
        int serverPort = CreditCardAPIConstants.SERVER_PORT;

        String username = mUsername;
        String password = mPassword;
        byte[] data = new byte[1024];
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground and disables the confirm button, so
                // a second request can't be started meanwhile.
                showProgressDialog();
            }

            @Override
            protected String doInBackground(Void... params) {

                Log.e("Recharge Request", "Started");
                Log.e("Expiration Date", mExpireDate);

                String response = "ok";
                DataInputStream dataInputStream = null;
                DataOutputStream dataOutputStream = null;
                CreditCardAPI creditCardAPI = null;
                try {
                    // The connection is made here, off the UI thread; a failed connection lands in
                    // the catch below.
                    Socket socket = new Socket(CreditCardAPIConstants.SERVER_IP, CreditCardAPIConstants.SERVER_PORT);
                    if (socket != null) {
                        Log.e("Request ",
                                "A$: " + rechargeAmount +
                                        " Ex: " + mExpireDate +
                                        " User: " + username +
                                        " SiP: " + serverIP +
                                        " SPort: " + serverPort
                        );

                        dataInputStream = new DataInputStream(socket.getInputStream());
                        dataOutputStream = new DataOutputStream(socket.getOutputStream());
                        // CreditCardAPI gets the socket's streams, the server address, the
                        // credentials, the context and the card details before it is started.
                        creditCardAPI = new CreditCardAPI(dataInputStream, dataOutputStream);
                        creditCardAPI.setServerIp(CreditCardAPIConstants.SERVER_IP);
                        creditCardAPI.setCredentials(username, password);
                        creditCardAPI.setContext(mContext);
                        if (rechargeAmount == null)
                            rechargeAmount = "0";
                        creditCardAPI.setParametersForCardPayment(rechargeAmount, mCardNumber, mCvc, mExpireDate,
                                mFirstName, mLastName, mStreet, mCity, mState, mZipCode, mCountry, mEmail);


                        // The header must be written before the attributes. The length returned by
                        // the last addAttribute is the full message size to write.
                        CreditCardAPIConstants.prepareMessage(data, CreditCardAPIConstants.NONCE_REQUEST);
                        int length = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.USER_NAME, username, data);
                        // The password attribute holds what MD5CreditCard.getMD5Password returns
                        // for the username, password and "nonce", not the raw password.
                        length = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.PASSWORD, MD5CreditCard.getMD5Password(username, password, "nonce"), data);

                        dataOutputStream.write(data, 0, length);
                        dataOutputStream.flush();


                        // doInBackground returns as soon as this thread starts, so "ok" means the
                        // request was sent, not that the payment succeeded. The receiver handles
                        // the payment result.
                        Thread exeThread = new Thread(creditCardAPI);
                        exeThread.start();


                    } else {
                        response = "network_failure";
                    }
                } catch (Exception e) {
                    // Any exception, including a failed connection, becomes "exception", and
                    // onPostExecute then shows a toast.
                    response = "exception";
                    Log.e(TAG, e.getMessage());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                // Only "ok", compared ignoring case, counts as sent; it clears the stored card
                // number and CVC through reset.
                if (!"ok".equalsIgnoreCase(response)) {
                    Toast.makeText(mContext,"Unexpected Error Occured. Please Try Later",Toast.LENGTH_LONG).show();
                } else {
                    reset();
                }

            }
        };
        asyncTask.execute();

    }


    private void setError(EditText editText, String error) {
        editText.setError(error);
        editText.requestFocus();
    }

    public void showProgressDialog() {

            // The button stays disabled until the receiver calls hideProgressDialog.
            binding.bConfirm.setEnabled(false);
            binding.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        binding.bConfirm.setEnabled(true);
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item finishes the activity, yet true is returned for every item.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }
}
