/*
 * Runs phone signup by SMS: after checks for a ready SIM card and an initialized application, the
 * user confirms, the device SMS app is opened with a message of a prefix plus the device id, and
 * the dialer service is then polled over local broadcasts. OnSignupRunnable broadcasts "signup" on
 * a timer until an sms_ack reply arrives. mMessageReceiver handles the replies: success opens the
 * profile screen, pin_received starts "pinverification" polling through OnActivateRunnable, and
 * failures show an error dialog. Only one CountDownTimer is kept in the timer field, so each reply
 * handler cancels it before changing state.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ActivityAutoSignupBinding;

import java.util.Objects;

public class AutoSignUpActivity extends AppCompatActivity implements SMSSendObserver.SmsSendListener {

    /**
     * Request code passed with the SMS app intent; onActivityResult does not check it.
     */
    private static final int INVITE_COMPLETED = 1010;
    private boolean isSignUpSuccessful = false;
    private boolean isSmsSent = false;
    private int retryCount = 0;
    private String number;
    private ActivityAutoSignupBinding binding;
    private CountDownTimer timer;
    private Handler handler = null;
    /**
     * Action names for the sent/delivered PendingIntents built in sendSMSMessage and filtered by
     * mSmsReceiver; both sides must use the same strings.
     */
    private final String ACTION_SENT = "SMS_SENT";
    private final String ACTION_DELIVERED = "SMS_DELIVERED";
    /**
     * Static, so both strings are resolved through Supplier once when the class loads, not per
     * activity instance.
     */
    private static final String SMS_SENDER_NUMBER = Supplier.getString(R.string.autoSignUpSMSReceiverNumber);
    private static final String SMS_PREFIX = Supplier.getString(R.string.autoSignUpSMSPrefix);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auto_signup);

        UserDataManager.setIsReadyToSendSubscribe(false);

        handler = new Handler();
        // Set to true here, which makes startAutoSignUp always take the confirm-and-send branch
        // once the application is initialized.
        SignUpManager.sendSMSFromPhone = true;
        // The same receiver gets local signup replies and system SMS_RECEIVED broadcasts, but its
        // onReceive only acts on the signup action, so incoming SMS broadcasts pass through
        // without effect.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
        registerReceiver(mMessageReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // Sent and delivered results of sendSMSMessage arrive here via their PendingIntents.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_SENT);
        mIntentFilter.addAction(ACTION_DELIVERED);
        registerReceiver(mSmsReceiver, mIntentFilter);
    }


    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate has to be unregistered here, or the activity leaks.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mSmsReceiver);
        // Drops queued OnSignupRunnable/OnActivateRunnable posts, so none of them runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (timer != null)
            timer.cancel();
        super.onDestroy();

    }

    /**
     * Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
     */
    private boolean isSIMPresent() {
        boolean retCode = false;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if ((tm.getSimState() == TelephonyManager.SIM_STATE_READY))
            retCode = true;

        return retCode;
    }

    /**
     * Click handler of the sign-up button; it counts each tap in retryCount, which
     * showErrorAlertDialog uses to decide when to close the screen.
     */
    public void startAutoSignUp(View v) {
        // Cleared on every tap, so the user name sent by OnSignupRunnable is empty unless
        // onActivityResult sets a picked number later.
        number = "";
        if (!isSIMPresent()) {
            Snackbar.make(binding.getRoot(), getString(R.string.simCardCouldNotBeDetected), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.exit), v1 -> finish())
                    .show();


            return;
        }

        // If the application is not ready yet, only a toast is shown, but the isSmsSent branch
        // below still runs.
        if (ApplicationState.getInitializationState() == false) {
            Toast.makeText(this, R.string.pleaseWaitAMoment, Toast.LENGTH_LONG).show();
        } else {

            if (SignUpManager.sendSMSFromPhone) {
                if (!isSmsSent)
                    confirmAndSendSMS();
            }

        }


        // isSmsSent is set only by mSmsReceiver on a successful send, so a later tap skips the SMS
        // dialog and restarts the signup polling at once.
        if (isSmsSent) {
            number = "";
            showProgress(getString(R.string.pleaseWaitAMoment));
            handler.post(new OnSignupRunnable());
        }
        retryCount++;
    }

    /**
     * Hands the message to the SMS app instead of sending it directly; SMSSendObserver reports
     * through onSmsSendEvent whether it was actually sent.
     */
    private void sendSMS() {
        String message = SMS_PREFIX + SIPProvider.getDeviceId(this);

        showProgress(getString(R.string.pleaseWaitAMoment));
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // The first server-provided signup number wins; the resource number is used only when that
        // list is empty.
        String smsTo = SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER;
        sendIntent.setData(Uri.parse("sms:" + smsTo));
        // Registered before the SMS app starts so that the send to smsTo is observed.
        SMSSendObserver.watch(this, smsTo, this);
        sendIntent.putExtra("sms_body", message);
        sendIntent.putExtra("exit_on_sent", true);
        startActivityForResult(sendIntent, INVITE_COMPLETED);
    }

    private void confirmAndSendSMS() {
        AlertDialog.Builder builder;
        builder = DialogFactory.getDialogBuilder(this);
        builder.setTitle(getString(R.string.send_sms))
                .setMessage(getString(R.string.startSignUpBySendingAnSMS))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    sendSMS();
                    // Posted no matter whether the SMS is sent; OnSignupRunnable cancels any
                    // running timer, so this 30 s post and the 2 s or 5 s posts from the send
                    // callbacks restart the 40 s window instead of stacking timers.
                    handler.postDelayed(new OnSignupRunnable(), 30000);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }


    /**
     * Handles the PendingIntent results from sendSMSMessage; the delivered branch reads the result
     * code but takes no action.
     */
    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_SENT.equals(intent.getAction())) {
                // Reset first so that any result except RESULT_OK, including codes with no case
                // below, counts as not sent.
                isSmsSent = false;
                switch (getResultCode()) {
                    case Activity.RESULT_OK: {
                        isSmsSent = true;

                        // After a confirmed send, signup polling starts 5 s later.
                        handler.postDelayed(new OnSignupRunnable(), 5000);

                        break;
                    }
                    case (SmsManager.RESULT_ERROR_RADIO_OFF): {
                        String errorMessage = getString(R.string.error_sms_radio_off);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), errorMessage);
                        break;
                    }
                    case (SmsManager.RESULT_ERROR_NULL_PDU): {
                        String errorMessage = getString(R.string.error_sms_null_pdu);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), errorMessage);
                        break;
                    }
                    case (SmsManager.RESULT_ERROR_NO_SERVICE): {
                        String errorMessage = getString(R.string.error_no_sms_service);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), errorMessage);
                        break;
                    }
                    case (SmsManager.RESULT_ERROR_GENERIC_FAILURE): {
                        String errorMessage = getString(R.string.sms_not_sent_message);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), errorMessage);
                        break;
                    }
                }

                // On failure the progress view is restored so the user can tap again.
                if (!isSmsSent) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    hideProgress();
                }
            } else if (intent != null && ACTION_DELIVERED.equals(intent.getAction())) {

                switch (getResultCode()) {
                    case Activity.RESULT_OK: {
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        break;
                    }
                }
            }
        }
    };

    /**
     * Sends the SMS directly through SmsManager. Above API 22 it uses the given subscription id,
     * otherwise the default manager, and results come back through the PendingIntents to
     * mSmsReceiver.
     */
    private void sendSMSMessage(int subscriptionID) {
        String message = SMS_PREFIX + SIPProvider.getDeviceId(this);

        try {

            showProgress(getString(R.string.pleaseWaitAMoment));

            // Both PendingIntents use request code 0 but differ in action, so they stay distinct.
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DELIVERED), 0);

            if (android.os.Build.VERSION.SDK_INT > 22) {
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionID);
                smsManager.sendTextMessage((SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER), null, message, sentPI, deliveredPI);
                Log.w("SplashScreenActivity", "Sending SMS from subscriberID " + subscriptionID + " to : " + (SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER) + " Text: " + message);
            } else {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage((SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER), null, message, sentPI, deliveredPI);
                Log.w("SplashScreenActivity", "Sending SMS to: " + (SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER) + " Text: " + message);
            }

        } catch (Exception e) {
            // Any failure while sending turns into a toast plus the offer to send the SMS by hand
            // through sendSMS.
            Toast.makeText(getApplicationContext(), R.string.sms_failed_try_again, Toast.LENGTH_LONG).show();
            hideProgress();
            showManuallySendSMSOption(getString(R.string.sms_not_sent_title), getString(R.string.sms_not_sent_message));
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the "requesttype" extra; a separate "signup_failed" extra holds a server error
     * text.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "com.elvalio.itelmobiledialer.signupintent")) {

                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("requesttype")) {
                        final String type = extras.getString("requesttype");

                        // Success clears the PIN flag so a running OnActivateRunnable timer stops,
                        // tells the dialer to restart its SIP provider, and replaces the task with
                        // the profile screen.
                        if (type.equalsIgnoreCase("success")) {
                            if (timer != null)
                                timer.cancel();
                            hideProgress();
                            isSignUpSuccessful = true;

                            sendPinVerification = false;
                            restartSipProvider();
                            openNextActivity();
                            finish();
                        } else if (type.equalsIgnoreCase("sms_ack")) {
                            // Stops the "signup" broadcasts; OnSignupRunnable's ticks also check
                            // this flag.
                            smsAckReceived = true;
                            if (timer != null)
                                timer.cancel();
                            hideProgress();
                        } else if (type.equalsIgnoreCase("pin_received")) {
                            sendPinVerification = false;
                            hideProgress();
                            if (timer != null)
                                timer.cancel();
                            handler.post(new OnActivateRunnable());
                        } else if (type.equalsIgnoreCase("failed")) {
                            sendPinVerification = false;
                            hideProgress();
                            isSignUpSuccessful = false;
                            if (timer != null)
                                timer.cancel();
                            showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                        }
                    } else if (extras.containsKey("signup_failed")) {
                        final String errorMsg = extras.getString("signup_failed");
                        sendPinVerification = false;
                        hideProgress();
                        isSignUpSuccessful = false;
                        if (timer != null)
                            timer.cancel();

                        if (errorMsg.length() > 0) {
                            showErrorAlertDialog(errorMsg);
                        } else {
                            showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                        }

                    }

                }
            }
        }
    };


    private void openNextActivity() {

        Intent i = new Intent(this, ProfileInfoUpdateActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Requests go to the dialer service as local broadcasts with the request type in the
     * "requesttype" extra.
     */
    private void sendIntentMessageToDialer(String message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("requesttype", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Written by the sms_ack reply and by OnSignupRunnable, and read on every signup timer tick.
     */
    private volatile boolean smsAckReceived = false;

    /**
     * True while PIN verification polling should go on; each reply branch clears it so the next
     * OnActivateRunnable tick stops the timer.
     */
    private boolean sendPinVerification;

    /**
     * A failed send offers to reopen the SMS app or exit; a confirmed send starts signup polling
     * after 2 s.
     */
    @Override
    public void onSmsSendEvent(boolean sent) {
        if (!sent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("It seems like you have not sent SMS. Would you like to try again?");
            builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                sendSMS();
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> exit());
            builder.create().show();

        } else
            handler.postDelayed(new OnSignupRunnable(), 2000);
    }

    /**
     * Stores the digits of number as user name and phone number, then broadcasts "signup" every 4
     * s over a 40 s window until smsAckReceived is set. If the window ends first, an error dialog
     * is shown.
     */
    private class OnSignupRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("Signup", "Sending signup request to server.. with number: " + number);
            try {
                // Strips every non-digit, e.g. "+1 (555) 010" becomes "1555010".
                UserDataManager.setUserName(number.replaceAll("\\D", ""));
                UserDataManager.setUserPhoneNo(number.replaceAll("\\D", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showProgress(getString(R.string.pleaseWaitAMoment));
            // Cleared for each new window so that an old acknowledgement does not suppress the new
            // broadcasts.
            smsAckReceived = false;
            if (timer != null)
                timer.cancel();
            timer = new CountDownTimer(40000, 4000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (smsAckReceived == false) {
                        sendIntentMessageToDialer("signup");
                        Log.d("Signup", "Sending intent mesage to Service for signup");
                    }
                }

                @Override
                public void onFinish() {
                    hideProgress();
                    showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                }
            }.start();
        }
    }

    /**
     * Broadcasts "pinverification" every 2 s over 20 s while sendPinVerification stays true. Once
     * a reply clears it, the next tick cancels the timer and shows a failure toast unless signup
     * succeeded.
     */
    private class OnActivateRunnable implements Runnable {
        @Override
        public void run() {
            sendPinVerification = true;
            Log.d("Signup", "OnActivateRunnable");
            showProgress(getString(R.string.pleaseWaitAMoment));

            timer = new CountDownTimer(20000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (sendPinVerification) {
                        sendIntentMessageToDialer("pinverification");
                        Log.d("Signup", "Sending intent mesage to Service for pinverification");
                    } else {
                        timer.cancel();
                        if (isSignUpSuccessful == false) {
                            Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                            hideProgress();
                            isSignUpSuccessful = false;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // A toast appears only if no success reply came within the 20 s window.
                    if (isSignUpSuccessful == false) {
                        Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                        hideProgress();
                        isSignUpSuccessful = false;
                    }
                }
            }.start();
        }
    }

    /**
     * Asks the dialer to restart its SIP provider with a "restart_sip_provider" extra on the
     * dialer intent action.
     */
    private synchronized void restartSipProvider() {

        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Besides finishing, tells the splash screen over a local broadcast to exit as well.
     */
    private void exit() {
        Intent intent = new Intent("splash_intent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }


    /**
     * The picked number is kept only when the result carries the matching "Return Action"; the
     * request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SignUpResult", "SignUp Activity with SMS: RequestCode: " + requestCode + " ResultCode:  " + resultCode);
        if (data != null && data.hasExtra("Return Action") && data.getStringExtra("Return Action").equals("PickFromMultipleContactsForMultipleLineNumbers")) {
            number = data.getStringExtra("NumberPicked");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showErrorAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Closes the screen only when retryCount is exactly 3, i.e. after the failure that
            // follows the third tap; other counts just dismiss the dialog.
            if (retryCount == 3) finish();
        });
        builder.create().show();
    }


    /**
     * Offers to retry through the SMS app; both the negative button and cancelling the dialog call
     * exit().
     */
    private void showManuallySendSMSOption(String title, String text) {
        new AlertDialog.Builder(this)
                .setMessage(text + " " + getString(R.string.would_you_like_to_send_it_yourself))
                .setTitle(title)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    sendSMS();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.exit, (dialog, which) -> exit())
                .setOnCancelListener(dialog -> exit())
                .create()
                .show();
    }

    /**
     * The sign-up button is hidden while progress shows, which blocks repeat taps.
     */
    private void showProgress(String progressInfo) {
        binding.bSignUp.setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.VISIBLE);
        binding.tvProgressInfo.setText(progressInfo);
    }

    /**
     * Resets the label to its default so the next showProgress starts from the standard text.
     */
    private void hideProgress() {
        binding.bSignUp.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.GONE);
        binding.tvProgressInfo.setText(getString(R.string.pleaseWaitAMoment));
    }

}
