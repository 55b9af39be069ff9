/*
 * Registers the user's phone number and confirms it with a one-time code, then opens
 * ProfileInfoUpdateActivity. sendPassword normalizes the number from the country picker and text
 * field and checks it with libphonenumber. OnSignUpRunnable then either starts Firebase phone
 * verification or keeps broadcasting sign-up requests to the dialer until it gets an
 * acknowledgement. The code arrives through the SMS receivers, the SMS User Consent result, or
 * manual entry. OnActivateRunnable checks it with a second broadcast loop, or through Firebase
 * sign-in and a token exchange. Both paths end in processSignupSuccess, sharing phoneNumber,
 * countryISOCode, the timer field and the success flags.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.editcodeview.EditCodeView;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.processor.SignUpInfo;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.SignUpEvent;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceBinder;
import com.elvalio.itelmobiledialer.service.contact.NumberProcessingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnFirebaseVerifyListener so FirebaseVerifyAsyncTask can report back through
 * onVerifySuccess, and GuiConfiguarable so getLayout picks the layout that onCreate inflates.
 */
public class SignUpActivity extends AppCompatActivity implements OnFirebaseVerifyListener, GuiConfiguarable {
    /**
     * Created in onCreate right after the layout is set; every showProgressDialog and
     * hideProgressDialog call goes through it, so neither may run before onCreate.
     */
    private SignUpProgressManager progressManager;
    public static final int SIGNUP_TYPE_ITEL = 0;
    private float lastX;
    private DialerServiceBinder mServiceBinder = null;

    /**
     * Applied as an InputFilter.LengthFilter in initView, so the phone field accepts at most 20
     * characters, whether digits or not.
     */
    private static final int MAX_PHONE_LENGTH = 20;
    private static final int WAITING_TIME_FOR_SMS = 1;
    /**
     * Lifetime in seconds of the SMS sign-up request loop; with a 3000 ms tick the 45000 ms timer
     * re-sends its request about fifteen times.
     */
    private static final int WAITING_TIME_FOR_SMS_IN_PROGRESSING = 45;
    /**
     * Same lifetime for the call-based loop in initOTPInCallSignUp: 45000 ms with 3000 ms ticks.
     */
    private static final int WAITING_TIME_FOR_CALL_IN_PROGRESSING = 45;
    private TextView tvCountryCode;
    private EditText etPhoneNumber;
    private EditCodeView ecvOtp;
    private EditText etOtp;
    private TextView tvTerms;
    private Button bVerifyOTP;
    private View cvResendSMS;
    private View cvGetACall;
    private Dialog confirmationDialogue;
    private Dialog dialogue;
    /**
     * Holds whichever CountDownTimer request loop is running, either the sign-up loop or the pin
     * verification loop; page changes, result broadcasts and OnActivateRunnable cancel it through
     * this field.
     */
    private CountDownTimer timer;
    TextView tvCounter;
    /**
     * Full number as shown country code plus local digits, e.g. "+1" and "5551234" give
     * "+15551234"; set by the text watcher and sendPassword, and given a leading "+" before
     * Firebase verification.
     */
    private String phoneNumber;
    /**
     * setInitialInfo fills it from the SIM, but sendPassword and the text watcher overwrite it
     * with dialing-code digits only, e.g. "1"; processSignupSuccess looks it up in the
     * dialing-code map.
     */
    private String countryISOCode = null;
    /**
     * Becomes true in either success path; while false, a success writes the registration
     * preferences, and the pin timer's onFinish treats expiry as failure.
     */
    private boolean signUpSucceeded = false;
    /**
     * Cleared before each pin verification so that only the first "unsuccessful" reply shows the
     * invalid-password alert and clears the code view.
     */
    private boolean gotActivationResponse = false;
    private String enteredPassword;
    /**
     * Set by the "sms_ack" broadcast and read by the 3-second request loops, which stop re-sending
     * and show the waiting page once it is true; cleared before each new attempt.
     */
    private volatile boolean smsAckReceived = false;
    private View signUpFormPage = null;
    private View waitingForPasswordPage = null;
    private View welcomeScreen = null;
    private Timer waitForSMSTimer = null;
    private View signup_phone_number_container;
    private Handler handler = null;
    private Bundle bundle;
    Country country;

    private static boolean isLoggedIn = false;
    private SignUpActivity currentActivity = null;

    /**
     * Request code matched in onActivityResult to take a Country parcelable from the result and
     * show its dialing code.
     */
    private static final int SIGN_UP_ACTIVITY_COUNTRY_SELECTION_REQUEST = 110;
    private int signupSendSmsRequestCount = 0;
    /**
     * Counts presses of the verify button; OnSignUpRunnable resets it to zero for each new sign-up
     * attempt.
     */
    private int resendOTPCount = 0;

    private CheckBox checkBox;
    private CountryCodePicker ccp;
    private View confirmButton;

    private static final String TAG = "PhoneAuthActivity";
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    private FirebaseAuth firebaseAuth;
    /**
     * True from the verifyPhoneNumber call until a Firebase callback arrives; onStart restarts
     * verification while it is still set.
     */
    private boolean mVerificationInProgress = false;
    /**
     * Supplied by onCodeSent and needed by verifyPhoneNumberWithCode; it stays null until Firebase
     * reports that the code was sent.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationStateChangedCallbacks;


    /**
     * Only a default; onCreate replaces it with NatureTypeConfig.getSignUpType() before any
     * permission or sign-up decision reads it.
     */
    private SignUpType signUpType = SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER;


    /**
     * For the call-or-SMS sign-up type, OnSignUpRunnable takes the call path only when this is
     * true; otherwise it falls back to the SMS server path.
     */
    boolean gotPhonePermission = false;

    boolean gotSMSPermission = false;


    AlertDialog.Builder bld = null;
    private boolean paused;
    int waitingTime = 0;

    /**
     * Seconds shown on the resend counter; the java.util.Timer in startCountDown decrements it on
     * a background thread while the UI thread reads it.
     */
    int timeLeft = 60;
    /**
     * Guards startCountDown so that repeated showWaitingForPasswordPage calls from the request
     * loops do not stack several countdowns.
     */
    private boolean isCountDownRunning = false;

    Dialog phoneNumberConfirmationDialog = null;

    /**
     * Set while a sign-up success is being processed, so it is handled only once
     */
    private static boolean isSignUpSuccessGetProcessing = false;

    public static final String COUNTRY_NAME = "country_name";
    AlertDialog dialog = null;

    /**
     * Set only on the Firebase branch of OnActivateRunnable.
     */
    boolean sendPinVerification;


    /**
     * One receiver serves two registrations from onCreate: the global SMS_RECEIVED broadcast, and
     * the local "signupintent" broadcasts that carry the dialer's replies to sign-up and pin
     * requests.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    try {
                        // Only the first PDU is decoded, so a multipart message contributes just
                        // its first segment's sender and body.
                        Object[] smsExtra = (Object[]) extras.get("pdus");
                        if (smsExtra != null) {
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsExtra[0]);
                            String address = sms.getOriginatingAddress();
                            String body = sms.getMessageBody();
                            // The SMS is accepted if the sender matches the token resource, if the
                            // body contains either configured marker, or if it contains the STUN
                            // info's auto-signup text, compared case-insensitively.
                            if (address.equalsIgnoreCase(getString(R.string.signup_sms_token_itel)) || body.contains(getString(R.string.signup_sms_body_itel)) || body.contains(getString(R.string.firebase_sms_string)) || (SIPProvider.getStunInfo().autoSignupSMSContent != null && body.toLowerCase().contains(SIPProvider.getStunInfo().autoSignupSMSContent.toString().toLowerCase()))) {
                                body = sms.getMessageBody();
                                // All non-digits are removed and the remaining digits are joined,
                                // e.g. "Code 123456, valid 5 min" becomes "1234565", which
                                // verifyPasswordOTP would reject as not six long.
                                body = body.replaceAll("\\D+", "");
                                enteredPassword = body;
                                if (ecvOtp != null) {
                                    ecvOtp.setCode(body);
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                                PreferenceDataManager.quickPut("TEMP_PIN", body);
                                if (dialogue != null) {
                                    dialogue.dismiss();
                                }
                                // Activation is posted to the main-looper handler, so the
                                // broadcast callback returns before the verification loop starts.
                                handler.post(new OnActivateRunnable());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SignUpActivity.this, R.string.could_not_read_pass_enter_manually, Toast.LENGTH_LONG).show();
                    }

                }
            } else if ("com.elvalio.itelmobiledialer.signupintent".equals(intent.getAction())) {
                // Dialer replies carry either "requesttype" with success, unsuccessful or sms_ack,
                // or a "failed" extra with a message.
                Bundle extras = intent.getExtras();
                String type;
                I.log(extras);
                if (extras != null && extras.containsKey("requesttype")) {
                    type = extras.getString("requesttype");
                    if (type.equalsIgnoreCase("success")) {
                        // Registration preferences are written only on the first success, so a
                        // second success broadcast does not set the first-time flag again.
                        if (!signUpSucceeded) {
                            PreferenceDataManager.register(getApplicationContext());
                            PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
                        }
                        gotActivationResponse = true;
                        signUpSucceeded = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (dialogue != null) {
                            dialogue.dismiss();
                        }
                        if (dialogue != null) {
                            dialogue.hide();
                        }
                        SIPProvider.subsciptionSent = false;
                        if (DialerService.getLastContact() != null) {
                            DialerService.getLastContact().clear();
                        }
                        // A contact directory is requested only when the dialer's contact map is
                        // missing or empty.
                        if (DialerService.getContactMultiMap() == null
                                || DialerService.getContactMultiMap().size() == 0) {
                            sendIntentMessageToDialer("create_contact_directory", "");
                        }
                        String countryCode = Util.getUserCountryCode(UserDataManager.getUserName());
                        PreferenceDataManager.quickPut("user_country_code", countryCode);
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("iTelSignup")
                                .putSuccess(true)
                                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode()));

                        // processSignupSuccess has a static guard, so a success that arrives both
                        // here and through onVerifySuccess starts the profile screen only once.
                        processSignupSuccess();

                    } else if (type.equalsIgnoreCase("unsuccessful")) {

                        // gotActivationResponse is cleared by OnActivateRunnable, so only the
                        // first rejection for a given pin shows the alert and clears the code.
                        if (!gotActivationResponse) {
                            alert(getString(R.string.invalid_password));
                            ecvOtp.clearCode();
                        }
                        gotActivationResponse = true;
                        if (!signUpSucceeded) {
                            hideProgressDialog();
                            signUpSucceeded = false;
                            if (timer != null) timer.cancel();
                        }
                    } else if (type.equalsIgnoreCase("sms_ack")) {
                        smsAckReceived = true;
                    }
                } else if (extras != null && extras.containsKey("failed")) {
                    String message = extras.getString("failed");
                    if (!TextUtils.isEmpty(message)) {
                        // Matching is case-insensitive on a substring, so any failure text
                        // containing "registration not allowed" gets the dedicated dialog; all
                        // other non-empty messages get the generic one.
                        if (message.toLowerCase().contains("Registration not allowed".toLowerCase())) {
                            showRegistrationNotAllowedDialog();
                        } else {
                            showRegistrationFailedDialog();
                        }
                    }
                    hideProgressDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideProgressDialog();
                    // Returning to the form also cancels both timers inside showSignupPage, which
                    // stops any request loop still broadcasting.
                    showSignupPage();
                    signUpSucceeded = false;
                    if (timer != null) timer.cancel();
                }

            }

        }


    };
    private SignUpInfo signUpInfo = null;
    private ArrayList<String> incomingCallsNumber = new ArrayList<>();

    /**
     * Entry point for other components; the ITEL_SMS_FROM_PHONE sign-up type goes to
     * AutoSignUpActivity, every other type comes here.
     */
    public static void start(Context context) {
        Intent signUpIntent;
        if (NatureTypeConfig.getSignUpType() == SignUpType.ITEL_SMS_FROM_PHONE___NUMBER) {
            signUpIntent = new Intent(context, AutoSignUpActivity.class);
        } else {
            // other sign up method
            signUpIntent = new Intent(context, SignUpActivity.class);
        }
        // NEW_TASK with CLEAR_TASK makes the sign-up screen the only activity in a fresh task, and
        // allows the call from a non-activity context.
        signUpIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(signUpIntent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        bundle = getIntent().getExtras();
        signUpType = NatureTypeConfig.getSignUpType();
        // The title and fullscreen window features must be requested before setContentView, which
        // is why they come before getLayout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LanguageManager.initialize(getApplicationContext());
        setContentView(getLayout());
        progressManager = new SignUpProgressManager(this);
        UserDataManager.setIsReadyToSendSubscribe(false);
        handlePermissionBasedOnSignUpType();
        handleSpannableTexts();
        mServiceBinder = new DialerServiceBinder(this).doBindService();
        // The handler must exist before the receivers are registered and before initView, because
        // both onReceive and showSignupPage post to it.
        handler = new Handler(getMainLooper());
        try {
            // Dialer replies come through the local broadcast manager, while raw SMS are received
            // globally and only from senders holding BROADCAST_SMS.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mMessageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
            registerReceiver(mMessageReceiver, new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED"),
                    android.Manifest.permission.BROADCAST_SMS, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Cleared here and then immediately refilled from the SIM country by setInitialInfo.
        countryISOCode = "";
        currentActivity = this;
        // initView must run first because setInitialInfo writes into tvCountryCode and
        // etPhoneNumber, and handleCountryCodePicker uses the country that setInitialInfo chooses.
        initView();
        setInitialInfo(null);
        handleCountryCodePicker();
        // Builds the Firebase callbacks that startPhoneNumberVerification passes along; onStart
        // relies on them being set.
        initFireBaseAuth();
        initSmsRetrieverBroadCast();
    }

    private void handlePermissionBasedOnSignUpType() {
        // Picks the permission request for the configured type; the call type and
        // ITEL_SMS_FROM_PHONE type finish the activity on refusal, and the Facebook and email
        // types show the wip dialog.
        switch (signUpType) {
            case ITEL_OTP_IN_CALL___NUMBER:
                // no need for sms permission
                takeMandatoryPhonePermission();
                break;
            case ITEL_OTP_IN_MESSAGE___NUMBER:
                takeSMSPermission();
                break;
            case FIREBASE___NUMBER:
                takeSMSPermission();
                break;
            case ITEL_SMS_FROM_PHONE___NUMBER:
                takeMandatorySMSPermission();
                break;
            case ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER:
                takePhonePermissionIfNotGivenThenTakeOptionalSMSPermission();
                break;
            case FACEBOOK___NUMBER:
                wip();
                break;
            case FIREBASE___EMAIL:
                wip();
                break;
            case ITEL_OTP_IN_EMAIL___EMAIL:
                wip();
                break;
            default:
                break;
        }
    }

    /**
     * Used by the call-or-SMS type: a refusal leaves gotPhonePermission false, so OnSignUpRunnable
     * later chooses the SMS server path instead of the call path.
     */
    private void takePhonePermissionIfNotGivenThenTakeOptionalSMSPermission() {
        if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
            gotPhonePermission = true;
        } else {
            DangerousPermission.PhonePermission.getAccess(this)
                    .requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            gotPhonePermission = true;
                        }

                        @Override
                        public void onPermissionRejected() {
                            takeSMSPermission();
                        }
                    });
        }
    }

    /**
     * For the call-only type the phone permission is required; refusing it finishes the activity,
     * and sendPassword also finishes if the permission is missing later.
     */
    private void takeMandatoryPhonePermission() {
        // first check permission
        if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
            gotPhonePermission = true;
        } else {
            DangerousPermission.PhonePermission.getAccess(this)
                    .requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            gotPhonePermission = true;
                        }

                        @Override
                        public void onPermissionRejected() {
                            finish();
                        }
                    }, getString(R.string.mandatoryPhonePermissionExplanation));
        }
    }

    private void takeSMSPermission() {
        // need no sms permission if sms retriever is enabled
    }

    /**
     * For the ITEL_SMS_FROM_PHONE type the SMS permission is required; refusing it clears
     * gotSMSPermission and finishes the activity.
     */
    private void takeMandatorySMSPermission() {
        // first check permission
        if (DangerousPermission.SMSPermission.getAccess(this).hasPermission()) {
            gotSMSPermission = true;
        } else {
            DangerousPermission.SMSPermission.getAccess(this)
                    .requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            gotSMSPermission = true;
                        }

                        @Override
                        public void onPermissionRejected() {
                            gotSMSPermission = false;
                            finish();
                        }
                    }, getString(R.string.mandatorySmsPermissionExplanation));
        }
    }


    /**
     * Shows a non-cancelable dialog naming the sign-up type; its only button dismisses it and
     * calls exit, which also tells the splash screen to exit.
     */
    private void wip() {
        DialogFactory
                .getDialogBuilder(this)
                .setCancelable(false)
                .setMessage("sign up type " + signUpType.name() + " has not done yet.")
                .setPositiveButton("exit", (dialog, which) -> {
                    dialog.dismiss();
                    exit();
                })
                .create()
                .show();

    }

    /**
     * Binds the form and waiting-page views; the confirm button follows the checkbox state, and
     * sendPassword also returns early while the box is unchecked.
     */
    void initView() {
        checkBox = findViewById(R.id.checkBox);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setEnabled(checkBox.isChecked());
        checkBox.setOnClickListener(view -> activeConfirmButton());
        cvResendSMS = findViewById(R.id.cvResendSMS);
        cvResendSMS.setOnClickListener(view -> sendPassWordAgain());
        tvCounter = findViewById(R.id.tvCounter);

        cvGetACall = findViewById(R.id.cvGetACall);
        cvGetACall.setOnClickListener(view -> {
            sendIntentMessageToDialer("requesttype", "voicecall");
            Toast.makeText(this, R.string.you_shall_get_an_ivr_call_please_wait, Toast.LENGTH_LONG).show();
        });
        ecvOtp = findViewById(R.id.ecvOtp);
        // The code view hands its code to verifyPasswordOTP, the same check the verify button and
        // the SMS consent result use.
        ecvOtp.setEditCodeListener(code -> verifyPasswordOTP(code));
        etOtp = findViewById(R.id.etOtp);
        bVerifyOTP = findViewById(R.id.buttonVerifyOTP);
        // The count is raised after verification is posted; it is reset when OnSignUpRunnable
        // starts a new attempt.
        bVerifyOTP.setOnClickListener(v -> {
            verifyPasswordOTP(ecvOtp.getCode());
            resendOTPCount++;
        });
        tvCountryCode = findViewById(R.id.signup_country_code);
        etPhoneNumber = findViewById(R.id.signup_phone_number);
        etPhoneNumber
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PHONE_LENGTH)});
        // Any editor action, not only "done", submits the number and consumes the event.
        etPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            sendPassword(v);
            return true;
        });
        signup_phone_number_container = findViewById(R.id.signup_phone_number_container);
        signup_phone_number_container
                .setBackgroundResource(R.drawable.input_area_background_design);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-derives phoneNumber and countryISOCode on each edit and only changes the
                // field's background to show validity; nothing is sent from here.
                String country_code = tvCountryCode.getText().toString();
                String phone_number = etPhoneNumber.getText().toString();
                if (phone_number.startsWith("+")) {
                    phone_number = phone_number.substring(1);
                }
                // As in sendPassword, the country code is stripped only where the number is not
                // valid with it.
                if (phone_number.startsWith(country_code.replaceAll("\\D", "")) && !isValidNumber(country_code + phone_number, country_code)) {
                    phone_number = phone_number.substring(country_code
                            .replaceAll("\\D", "").length());
                }
                // One leading trunk zero is removed, e.g. "01712345678" becomes "1712345678"; a
                // second zero would stay.
                if (phone_number.startsWith("0")) {
                    phone_number = phone_number.substring(1);
                }
                if (phone_number.length() == 0) {
                    signup_phone_number_container
                            .setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    // E.g. code "+1" and remaining digits "5551234" give phoneNumber "+15551234"
                    // and countryISOCode "1".
                    phoneNumber = country_code + phone_number;
                    countryISOCode = country_code.replaceAll("\\D", "");
                    if (isValidNumber(phoneNumber, country_code)) {
                        signup_phone_number_container
                                .setBackgroundResource(R.drawable.input_area_background_design);
                    } else {
                        signup_phone_number_container.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                    }
                }
            }

        });

        signUpSucceeded = false;
        signUpFormPage = findViewById(R.id.signup_page);
        waitingForPasswordPage = findViewById(R.id.waiting_for_password);
        welcomeScreen = findViewById(R.id.welcomeScreen);
        handleInitialScreenVisibility();
    }

    /**
     * Layouts without a welcome screen go straight to the form; otherwise the welcome view shows
     * until toSignUpPage is called.
     */
    private void handleInitialScreenVisibility() {
        if (welcomeScreen == null) {
            showSignupPage();
        } else {
            welcomeScreen.setVisibility(View.VISIBLE);
            signUpFormPage.setVisibility(View.GONE);
            waitingForPasswordPage.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the Firebase auth instance and the callbacks for verifyPhoneNumber; onCodeSent moves
     * to the code page, and onVerificationCompleted signs in without user input.
     */
    private void initFireBaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance();


        verificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Auto-retrieval or instant verification gives a credential directly, so the
                // sign-in starts without any code being typed.
                mVerificationInProgress = false;
                hideProgressDialog();
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                mVerificationInProgress = false;
                // Both known error kinds show a toast; every failure clears the flag and hides
                // progress, so onStart will not retry.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(getApplicationContext(), R.string.invalidNumber, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(SignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                // The id and resend token are kept for the code check; the waiting page is shown
                // only after Firebase confirms the SMS was sent.
                mVerificationId = verificationId;
                mResendToken = token;
                showWaitingForPasswordPage();
                hideProgressDialog();
            }
        };

    }

    /**
     * Sets the picker to the country chosen in setInitialInfo, falling back to the default country
     * if none was found; later picks write "+code" into tvCountryCode, which sendPassword reads.
     */
    private void handleCountryCodePicker() {
        ccp = findViewById(R.id.ccp);
        ccp.showFlag(KhuchraConfig.showFlagsOnCountrySelectionPage());
        ccp.setCcpDialogShowFlag(KhuchraConfig.showFlagsOnCountrySelectionPage());
        ccp.setCcpDialogShowNameCode(true);
        ccp.setCcpDialogShowPhoneCode(true);
        final Typeface typeface = ResourcesCompat.getFont(this, R.font.harmonia);
        ccp.getTextView_selectedCountry().setTypeface(typeface);
        if (country == null) {
            ccp.setCountryForNameCode(getDialerSpecificCountry());
            country = CountryInfoProvider.countryIsoCodeToCountry.get(getDialerSpecificCountry());
        }
        ccp.setCountryForNameCode(country.isoCode);
        ccp.setOnCountryChangeListener(() -> {
            tvCountryCode.setText(ccp.getSelectedCountryCodeWithPlus());
        });
    }

    private void setUpNumberPad() {
        TableLayout tableLayout = findViewById(R.id.tableLayout);
        int index = 1;
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            final TableRow row = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View childAt = row.getChildAt(j);
                index++;
            }
        }
    }


    /**
     * Chooses the country from the SIM, falling back to Config's default, and shows "+code"; a
     * picked number is written into the field, which fires the text watcher that rebuilds the
     * phoneNumber field.
     */
    private void setInitialInfo(String phoneNumber) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        countryISOCode = tm.getSimCountryIso();
        country = CountryInfoProvider.countryIsoCodeToCountry.get(countryISOCode);
        I.log("setInitialInfo " + countryISOCode);
        if (country == null) {
            country = (CountryInfoProvider.countryIsoCodeToCountry.get(getDialerSpecificCountry()));
        }
        tvCountryCode.setText("+" + country.dialingCode);
        if (phoneNumber != null) {
            // If translateNumber returns the number with its dialing code in front, e.g.
            // "8801712345678" with code "880", dropping three characters leaves "1712345678" for
            // the field.
            phoneNumber = Util.translateNumber(phoneNumber, Integer.parseInt(country.dialingCode));
            // the dialing code is shown separately, so strip it from the number
            phoneNumber = phoneNumber.substring(country.dialingCode.length());
            etPhoneNumber.setText(phoneNumber);
            etPhoneNumber.setSelection(etPhoneNumber.length());
            I.log(phoneNumber);
        }
    }

    private void switchToCountrySelection() {
    }

    /**
     * Stores the chosen language position, then restarts this activity with the same intent plus
     * the typed number under "PhoneNumber".
     */
    private void showLanguageChangeAlert(final int position) {
        bld = DialogFactory.getDialogBuilder(this);
        bld.setMessage(getString(R.string.page_will_be_reloaded));
        bld.setPositiveButton(R.string.reload,
                (dialog, which) -> {
                    PreferenceDataManager.quickPut("language_iso", position);
                    Resources res = getBaseContext().getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    android.content.res.Configuration conf = res.getConfiguration();
                    res.updateConfiguration(conf, dm);
                    Intent intent = getIntent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("PhoneNumber", etPhoneNumber.getText().toString());
                    intent.putExtras(mBundle);
                    this.finish();
                    startActivity(intent);
                }
        );

        bld.setNegativeButton(R.string.cancel, null);
        bld.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // resume phone number verification if it was in progress
        if (mVerificationInProgress && validatePhoneNumber()) {
            // Restarts Firebase verification when the activity returns to the foreground with a
            // request still in flight and a non-empty number.
            startPhoneNumberVerification(phoneNumber);
        }
    }

    /**
     * Only checks that the number is non-empty; format validity is checked in sendPassword.
     */
    private boolean validatePhoneNumber() {
        if (phoneNumber == null || phoneNumber.length() <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the local receiver, then both global receivers and the service binding;
        // IllegalArgumentException from unregistering is caught and printed.
        LocalBroadcastManager.getInstance(SignUpActivity.this).
                unregisterReceiver(mMessageReceiver);

        try {
            unregisterReceiver(smsVerificationReceiver);
            unregisterReceiver(mMessageReceiver);
            if (mServiceBinder != null)
                mServiceBinder.doUnbindService();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public void toSignUpPage(View v) {
        showSignupPage();
    }

    /**
     * Each return to the form opens the phone-number hint picker again through requestHint, then
     * switches pages on the handler and cancels both timers so no request loop keeps broadcasting.
     */
    private void showSignupPage() {
        requestHint();
        handler.post(() -> {
            signUpFormPage.setVisibility(View.VISIBLE);
            if (welcomeScreen != null) {
                welcomeScreen.setVisibility(View.GONE);
            }
            waitingForPasswordPage.setVisibility(View.GONE);
            setTitle(getString(R.string.verify_phone_no));
            if (waitForSMSTimer != null) {
                waitForSMSTimer.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        });
    }

    /**
     * Reached from onCodeSent and from the request loops' ticks, so it can run several times;
     * startCountDown's guard keeps a single countdown.
     */
    private void showWaitingForPasswordPage() {
        handler.post(() -> {
            signUpFormPage.setVisibility(View.GONE);
            if (welcomeScreen != null) {
                welcomeScreen.setVisibility(View.GONE);
            }
            waitingForPasswordPage.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.sms_verification));
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                String pNumber = phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber;
                phoneUtil.parse(pNumber, phoneUtil
                        .getRegionCodeForCountryCode(Integer
                                .parseInt(countryISOCode.replaceAll("\\D", "")))
                );
            } catch (Exception e) {
            }
            // Layouts without a plain OTP text field take focus on the code view instead.
            if (etOtp == null) {
                ecvOtp.requestFocus();
            }
            handleTimer();
        });
    }

    /**
     * Only layouts with a counter view get the countdown; the resend button stays hidden until the
     * countdown reaches zero.
     */
    private void handleTimer() {
        if (tvCounter != null) {
            cvResendSMS.setVisibility(View.GONE);
            tvCounter.setVisibility(View.VISIBLE);
            startCountDown();
        }

    }

    /**
     * Runs a one-second fixed-rate java.util.Timer, a local separate from the CountDownTimer
     * field; the first run fires at once, so the display starts at 59, and after 60 runs the
     * counter hides and resend appears.
     */
    private void startCountDown() {
        if (isCountDownRunning) {
            return;
        }
        isCountDownRunning = true;
        timeLeft = 60;
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timeLeft -= 1;
                runOnUiThread(() -> {
                    if (timeLeft > 0) {
                        tvCounter.setText(String.format(Locale.ENGLISH, "%d", timeLeft));
                    } else {
                        isCountDownRunning = false;
                        timer.cancel();
                        tvCounter.setVisibility(View.GONE);
                        cvResendSMS.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * XORs each character with the key character at the same index modulo key length, e.g. key
     * "ab" over four characters uses a, b, a, b; an empty key with non-empty input throws
     * ArithmeticException.
     */
    private static String xorEncrypt(String forEnc, String key) {
        StringBuilder encrypted = new StringBuilder();
        for (int i = 0; i < forEnc.length(); i++) {
            encrypted.append((char) (forEnc.charAt(i) ^ key.charAt(i % key.length())));
        }
        String enc = encrypted.toString();
        return enc;
    }

    @Override
    public void onVerifySuccess(String password, String number, String uid) {
        String decodedPass;
        Log.d(TAG, "onVerifySuccess: password received");
        // XOR is its own inverse, so applying the number then the uid undoes an encoding with the
        // same keys; both keys hit each character, so the key order does not change the result.
        decodedPass = xorEncrypt(password, number);
        decodedPass = xorEncrypt(decodedPass, uid);
        Log.d(TAG, "onVerifySuccess: password decoded");
        UserDataManager.setUserPassword(decodedPass);
        ApiUtil.initiateFileApi();
        Log.d(TAG, "onVerifySuccess: number->" + UserDataManager.getUserName());
        Toast.makeText(this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
        // Broadcasts to the dialer GUI intent so the SIP provider restarts with the newly stored
        // password.
        restartSipProvider();

        if (!signUpSucceeded) {
            PreferenceDataManager.register(getApplicationContext());
            PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
        }
        gotActivationResponse = true;
        signUpSucceeded = true;
        if (timer != null) {
            timer.cancel();
        }
        if (dialogue != null) {
            dialogue.dismiss();
        }
        if (dialogue != null) {
            dialogue.hide();
        }
        SIPProvider.subsciptionSent = false;
        if (DialerService.getLastContact() != null) {
            DialerService.getLastContact().clear();
        }
        if (DialerService.getContactMultiMap() == null
                || DialerService.getContactMultiMap().size() == 0) {
            sendIntentMessageToDialer("create_contact_directory", "");
        }
        String countryCode = Util.getUserCountryCode(UserDataManager.getUserName());
        PreferenceDataManager.quickPut("user_country_code", countryCode);
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("iTelSignup")
                .putSuccess(true)
                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode()));

        processSignupSuccess();
    }

    /**
     * Sends "restart_sip_provider" on the dialer GUI action through the local broadcast manager;
     * synchronized on this activity.
     */
    private synchronized void restartSipProvider() {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public int getLayout() {
        // Amber layouts get their own file; Base, Vertex and any other value share the base
        // layout.
        switch (ViewConfig.getSignUp()) {
            case Amber:
                return com.elvalio.material.R.layout.activity_signup_amber;

            case Base:

            case Vertex:

            default:
                return com.elvalio.material.R.layout.activity_signup_base;


        }
    }


    private String getDialerSpecificCountry() {
        return Config.getDefaultCountry();
    }

    /**
     * Every request to the dialer uses this local broadcast, with type as the extra key and
     * message as its value, e.g. "requesttype" and "signup".
     */
    private void sendIntentMessageToDialer(String type, String message) {
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra(type, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    public void showConfirmationDialog() {
        // The length includes the "+" and the country code, so "+15551" with six characters
        // passes.
        if (phoneNumber.length() < 6) {
            Toast.makeText(this, "Number length is too small", Toast.LENGTH_SHORT).show();
            return;
        }
        confirmationDialogue = new Dialog(this);
        confirmationDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmationDialogue.setContentView(R.layout.dialog_signup_number_confirmation);
        confirmationDialogue.show();
        confirmationDialogue.setCancelable(true);
        setTitle(getString(R.string.right_number));
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber _phoneNumber;
        String formattedNumber;
        try {
            // Formats for display in international style; if parsing fails, platform formatting is
            // used, region-aware only above API 21.
            _phoneNumber = phoneUtil.parse(phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryISOCode.replaceAll("\\D", ""))));
            formattedNumber = phoneUtil.format(_phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT > 21) {
                formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber,
                        phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryISOCode.replaceAll("\\D", ""))));
            } else {
                formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber);
            }
        }
        Log.d("SignUpActivity", "Formatted phoneNumber: " + formattedNumber);
        ((TextView) confirmationDialogue.findViewById(R.id.confirmation_message)).setText(formattedNumber);
        final Button continueButton = confirmationDialogue.findViewById(R.id.signup_verify_continue);
        // Continue is ignored while the message is empty; without a connection it alerts,
        // otherwise it posts the sign-up request.
        continueButton.setOnClickListener(v -> {
            if (((TextView) confirmationDialogue.findViewById(R.id.confirmation_message)).getText().length() == 0) {
                return;
            }

            if (Util.hasConnection(SignUpActivity.this)) {
                if (confirmationDialogue != null) {
                    confirmationDialogue.dismiss();
                }
                handler.post(new OnSignUpRunnable());
            } else {
                alert(getString(R.string.error_no_data_connection));
            }

        });

        Button reEnterButton = confirmationDialogue.findViewById(R.id.signup_verify_resend);
        reEnterButton.setOnClickListener(v -> {
            if (((TextView) confirmationDialogue.findViewById(R.id.confirmation_message))
                    .getText().length() == 0) {
                return;
            }
            if (confirmationDialogue != null) {
                confirmationDialogue.dismiss();
            }
            setTitle(getString(R.string.verify_phone_no));
        });
        confirmationDialogue.setOnCancelListener(dialogInterface -> setTitle(getString(R.string.verify_phone_no)));
    }

    /**
     * Clears any typed code and reposts OnSignUpRunnable, which resets the acknowledgement flag
     * and starts a fresh request loop.
     */
    private void sendPassWordAgain() {
        if (!Util.hasConnection(this)) {
            Util.showNoNetworkDialog(this);
        } else {
            handler.post(() -> ecvOtp.clearCode());
            if (etOtp != null) {
                handler.post(() -> etOtp.setText(null));
            }
            handler.post(new OnSignUpRunnable());
        }

    }

    private void activeConfirmButton() {
        confirmButton.setEnabled(checkBox.isChecked());
    }

    /**
     * Validates the typed number and starts the sign-up request that fits the configured type and
     * granted permissions; it requires the terms checkbox and network access first.
     */
    public void sendPassword(View view) {
        if (!checkBox.isChecked()) {
            return;
        }
        if (!Util.isNetworkAvailable(this)) {
            Util.showNoNetworkDialog(this);
            return;
        }
        etPhoneNumber = findViewById(R.id.signup_phone_number);
        String country_code = tvCountryCode.getText().toString();
        String phone_number = etPhoneNumber.getText().toString();
        Intent intent = new Intent(this, NumberProcessingService.class);
        stopService(intent);
        if (phone_number.trim().length() == 0) {
            Toast.makeText(this, R.string.please_enter_number_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // From here on countryISOCode holds dialing-code digits, e.g. "+880" becomes "880", and
        // processSignupSuccess relies on that form.
        countryISOCode = country_code.replaceAll("\\D", "");
        Intent intent1 = new Intent(this, NumberProcessingService.class);
        intent1.putExtra("country_code", Integer.parseInt(country_code.replaceAll("\\D", "")));
        if (phone_number.startsWith("+")) {
            phone_number = phone_number.substring(1);
        }
        // Leading digits equal to the country code are stripped only where the number is not
        // valid with them, so a local number that begins with those digits stays whole.
        if (phone_number.startsWith(country_code.replaceAll("\\D", "")) && !isValidNumber(country_code + phone_number, country_code)) {
            phone_number = phone_number.substring(country_code.replaceAll("\\D", "")
                    .length());
        }
        // Same single-zero trunk prefix removal as in the text watcher, so both produce the same
        // phoneNumber.
        if (phone_number.startsWith("0")) {
            phone_number = phone_number.substring(1);
        }
        // E.g. "+1" and "5551234" give "+15551234"; the user name saved next keeps digits only,
        // "15551234".
        phoneNumber = country_code + phone_number;
        PreferenceDataManager.quickPut("user_country_code", country_code.replaceAll("\\D", ""));
        UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));
        if (etPhoneNumber.getText().length() == 0) {
            alert(getString(R.string.empty_number_alert));
        } else if (!isPossibleNumber(phoneNumber, country_code)) {
            I.toast(getString(R.string.invalidNumber));
        } else if (!isValidNumber(phoneNumber, country_code)) {

            AlertDialog.Builder bld = DialogFactory.getDialogBuilder(this);
            bld.setMessage(getString(R.string.invalid_phone_number));
            bld.setNegativeButton(R.string.edit, null);
            bld.setPositiveButton(R.string.continue_button, (dialogInterface, i) -> {
                if (Util.hasConnection(SignUpActivity.this)) {
                    startListeningForSMS();
                    handler.post(new OnSignUpRunnable());
                    if (phoneNumberConfirmationDialog != null) {
                        phoneNumberConfirmationDialog.dismiss();
                    }
                }
            });
            bld.create().show();
        } else {
            // check permission
            if (signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                // The call-only type needs the phone permission at this point; without it the
                // activity finishes instead of asking again.
                if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                    if (Util.hasConnection(this)) {
                        handler.post(new OnSignUpRunnable());
                    } else {
                        Util.showNoNetworkDialog(this);
                    }
                } else {
                    finish();
                }
            } else if (signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER
                    && DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                if (Util.hasConnection(this)) {
                    startListeningForSMS();
                    handler.post(new OnSignUpRunnable());
                } else {
                    Util.showNoNetworkDialog(this);
                }
            } else {
                // Other types confirm the target number in a dialog, and start SMS User Consent
                // listening before posting the request.
                String message = getString(R.string.appWillSendYouAMessageWith) + " " + phoneNumber;
                AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    if (Util.hasConnection(SignUpActivity.this)) {
                        startListeningForSMS();
                        handler.post(new OnSignUpRunnable());
                    } else {
                        Util.showNoNetworkDialog(this);
                    }
                    dialog.dismiss();
                }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Starts SMS User Consent for any sender; a matching SMS later arrives at
     * smsVerificationReceiver as a consent intent.
     */
    private void startListeningForSMS() {
        logger.log("startListeningForSMS");
        // Start listening for SMS User Consent broadcasts from any sender.
        // The Task<Void> will be successful if SmsRetriever was able to start
        // SMS User Consent, and will error if there was an error starting.
        Task<Void> task = SmsRetriever.getClient(this).startSmsUserConsent(null);

        task.addOnSuccessListener(aVoid -> {
            logger.log("SmsRetriever started successfully");
        });
    }


    /**
     * Adds "+" if missing, picks the region from the code's digits, and returns false on any parse
     * or integer-parse exception, e.g. an empty code.
     */
    public boolean isValidNumber(String number, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber _phoneNumber;
        try {
            _phoneNumber = phoneUtil.parse(number.startsWith("+") ? number : "+" + number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
        return phoneUtil.isValidNumber(_phoneNumber) ? true : false;
    }

    /**
     * Same parsing as isValidNumber, but libphonenumber's possible-number test is based on length
     * only, so it accepts more numbers.
     */
    public boolean isPossibleNumber(String number, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber _phoneNumber;
        try {
            _phoneNumber = phoneUtil.parse(number.startsWith("+") ? number : "+" + number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
        return phoneUtil.isPossibleNumber(_phoneNumber) ? true : false;
    }

    /**
     * Only layouts with a plain OTP field use this; an empty field gives a toast instead of a
     * check.
     */
    public void manualVerify(View v) {
        if (etOtp != null) {
            String opt = etOtp.getText().toString();
            if (!TextUtils.isEmpty(opt)) {
                verifyPasswordOTP(opt);
            } else {
                I.toast(getString(R.string.enterAOtp));
            }
        }
    }

    /**
     * Accepts exactly six characters, e.g. "12345" gets an alert and a toast; a valid length
     * stores TEMP_PIN and posts OnActivateRunnable when connected.
     */
    public void verifyPasswordOTP(String otp) {

        enteredPassword = otp;

        if (enteredPassword.length() == 0) {
            Toast.makeText(SignUpActivity.this,
                    getString(R.string.empty_password_alert),
                    Toast.LENGTH_SHORT).show();
        } else if (enteredPassword.length() != 6) {
            alert(getString(R.string.check_your_SMS_for_valid_pincode));
            Toast.makeText(SignUpActivity.this,
                    getString(R.string.check_your_SMS_for_valid_pincode),
                    Toast.LENGTH_SHORT).show();

        } else {
            if (Util.hasConnection(SignUpActivity.this)) {
                if (dialogue != null) {
                    dialogue.dismiss();
                }
                PreferenceDataManager.quickPut("TEMP_PIN", enteredPassword);
                handler.post(new OnActivateRunnable());
            } else {
                alert(getString(R.string.error_no_data_connection));
            }
        }
    }

    /**
     * Clearing the acknowledgement flag makes the next request loop wait for a fresh sms_ack
     * before showing the code page.
     */
    public void resend_password(View view) {
        if (dialogue != null) {
            dialogue.hide();
        }
        smsAckReceived = false;
        showSignupPage();
        return;
    }

    private void hideSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Hands off to the profile screen once per success; the static flag survives instances, and
     * only OnActivateRunnable's non-Firebase branch clears it.
     */
    public void processSignupSuccess() {
        // Runs before the guard, so every call stores the country name, looked up by
        // countryISOCode's dialing-code digits.
        PreferenceDataManager.quickPut(COUNTRY_NAME, CountryInfoProvider.countryDialingCodeToCountry.get(countryISOCode).name);
        if (isSignUpSuccessGetProcessing)
            return;
        isSignUpSuccessGetProcessing = true;
        try {

            UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));
            // The cleared task leaves the profile screen as the only activity, and this one
            // finishes afterwards.
            Intent mainIntent = new Intent(getApplicationContext(), ProfileInfoUpdateActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false);
            startActivity(mainIntent);
            try {
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both failure dialogs are DialogActivity screens started in a new task, differing only by
     * dialog type.
     */
    void showRegistrationNotAllowedDialog() {
        Intent i = new Intent();
        i.setClass(this, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_NOT_ALLOWED);
        startActivity(i);
    }

    void showRegistrationFailedDialog() {
        Intent i = new Intent();
        i.setClass(this, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_FAILED);
        startActivity(i);
    }


    /**
     * Tells the splash screen to exit through a local broadcast before finishing this activity.
     */
    private void exit() {
        Intent intent = new Intent("splash_intent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // From the code page, Up and Back both return to the form, which cancels timers
                // and reopens the hint picker; the form itself uses normal navigation.
                if (waitingForPasswordPage.getVisibility() == View.VISIBLE) {
                    showSignupPage();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (waitingForPasswordPage.getVisibility() == View.VISIBLE) {
            handler.post(() -> ecvOtp.clearCode());
            showSignupPage();
        } else {
            I.log("onBackPressed >> ");
            super.onBackPressed();
        }
    }

    private void alert(String s) {
        try {
            AlertDialog.Builder bld = DialogFactory.getDialogBuilder(this);
            bld.setMessage(s);
            bld.setPositiveButton("OK", null);
            Log.d("SignUpActivity", "Showing alert dialog: " + s);
            bld.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three request codes: the hint picker fills the number, SMS consent fills the code view,
        // and country selection sets the shown code.
        switch (requestCode) {
            case CREDENTIAL_PICKER_REQUEST:
                // Obtain the phone number from the result
                if (resultCode == RESULT_OK) {
                    // The credential id is the picked phone number, and setInitialInfo strips its
                    // dialing code before showing it.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    String pickedNumber = credential.getId();
                    if (!TextUtils.isEmpty(pickedNumber)) {
                        logger.log(pickedNumber);
                        setInitialInfo(pickedNumber);
                    }
                }
                break;
            case SMS_CONSENT_REQUEST:
                if (resultCode == RESULT_OK) {
                    logger.log("read sms : success");
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    logger.log("message = " + message);
                    // Digits are taken from the whole message, so any other digits in it join the
                    // code.
                    String oneTimeCode = parseOneTimeCode(message);
                    logger.log("oneTimeCode = " + oneTimeCode);
                    ecvOtp.setCode(oneTimeCode);
                } else {
                    logger.log("read sms : failed");
                }
                break;
            case SIGN_UP_ACTIVITY_COUNTRY_SELECTION_REQUEST:
                if (resultCode == RESULT_OK) {
                    Country selectedCountry = data.getParcelableExtra("KEY_COUNTRY");
                    if (selectedCountry != null) {
                        setSelectedCountry(selectedCountry);
                    }
                }
                break;
            default:
                break;
        }

    }


    private void setSelectedCountry(Country selectedCountry) {
        tvCountryCode.setText("+" + selectedCountry.dialingCode);
    }


    /**
     * Makes the terms text a single link that opens the terms page in WebViewActivity; every
     * language branch spans the full string.
     */
    private void handleSpannableTexts() {
        tvTerms = (TextView) findViewById(R.id.terms);

        SpannableString span = new SpannableString(getString(R.string.term_and_conditions));

        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.controlActivated));
            }

            @Override
            public void onClick(View textView) {

                WebViewActivity.start(SignUpActivity.this, getString(R.string.termsAndConditionLink), null,
                        getString(R.string.term_and_conditions), true);

            }

        };

        String CurrentLang = Locale.getDefault().getLanguage();
        Log.e("lann", CurrentLang);
        if (CurrentLang.equalsIgnoreCase("ru")) {
            span.setSpan(clickSpan1, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (CurrentLang.equalsIgnoreCase("ky")) {
            span.setSpan(clickSpan1, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(clickSpan1, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTerms.setText(span);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True only when both the stored user name and the stored password are non-empty.
     */
    private boolean checkForCredential() {
        boolean credentialFound = false;

        String user = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();
        if (user.length() != 0 && password.length() != 0) {
            credentialFound = true;
        }

        return credentialFound;
    }


    /**
     * Asks Firebase to send the SMS with a 45-second auto-retrieval timeout, bound to this
     * activity, and marks the request as in flight for onStart.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        PhoneAuthProvider phoneAuthProvider = PhoneAuthProvider.getInstance(
                firebaseAuth);
        phoneAuthProvider.verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                45L,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                verificationStateChangedCallbacks);        // OnVerificationStateChangedCallbacks
        mVerificationInProgress = true;

    }


    /**
     * Signs in with the credential; on success it fetches an ID token for the server check, and on
     * an invalid code it toasts, unless the message reports an expired code.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        showProgressDialog(getString(R.string.pleaseWaitAMoment));
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d(TAG, "signInWithCredential:success");
                        hideProgressDialog();
                        FirebaseUser user = task.getResult().getUser();
                        Log.d(TAG, "onComplete: " + user.getDisplayName());
                        Log.d(TAG, "onComplete: " + user.getEmail());
                        Log.d(TAG, "onComplete: " + user.getPhoneNumber());
                        Log.d(TAG, "onComplete: uid " + user.getUid());
                        showProgressDialog(getString(R.string.please_wait_while_we_verify));
                        getUserIdToken();

                    } else {
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        hideProgressDialog();
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            if (!task.getException().toString().contains("sms code has expired"))
                                Toast.makeText(getApplicationContext(), R.string.invalid_password_alert, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Forces a fresh ID token and passes it, with the user's phone and uid, to
     * FirebaseVerifyAsyncTask, which calls onVerifySuccess; with no signed-in user nothing is
     * done.
     */
    private void getUserIdToken() {
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mUser != null) {
            mUser.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            Log.d(TAG, "onComplete: token received");
                            Log.d(TAG, "onComplete: uid: " + mUser.getUid());
                            new FirebaseVerifyAsyncTask(SignUpActivity.this, idToken,
                                    mUser.getPhoneNumber(), mUser.getUid(),
                                    SignUpActivity.this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                            Log.d(TAG, "onComplete: error " + task.getException().getLocalizedMessage());
                        }

                    });
        }


    }

    /**
     * Combines the id from onCodeSent with the typed code, so it must only run after the code was
     * sent.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        Log.d(TAG, "verifyPhoneNumberWithCode: vid " + verificationId);
        Log.d(TAG, "verifyPhoneNumberWithCode: code received");
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Scans received call numbers that start with signUpInfo's prefix and puts each extracted code
     * into the code view, so the last match wins.
     */
    private void completeSignUpOtpVerification() {
        if (incomingCallsNumber.size() == 0) {
            return;
        }
        if (signUpInfo == null) {
            return;
        }
        for (String numbersThatMayHaveOtp : incomingCallsNumber) {
            if (TextUtils.isEmpty(numbersThatMayHaveOtp) || TextUtils.isEmpty(signUpInfo.getPrefixOfOtpCallNumber())
                    || !numbersThatMayHaveOtp.startsWith(signUpInfo.getPrefixOfOtpCallNumber())) {
                continue;
            }
            String otp = crunchOtp(numbersThatMayHaveOtp);
            if (ecvOtp != null && otp != null) {
                ecvOtp.setCode(otp);
            }
        }
    }

    // the otp is carried reversed inside the calling number
    private String crunchOtp(String numbersThatMayHaveOtp) {
        if (numbersThatMayHaveOtp.startsWith("+")) {
            numbersThatMayHaveOtp = numbersThatMayHaveOtp.substring(1);
        }
        // E.g. "+8801234567" with index 3 and length 4: the plus is dropped, "1234" is cut out,
        // and "4321" is returned; a shorter number returns null.
        if (signUpInfo.getOtpIndex() + signUpInfo.getOtpLength() <= numbersThatMayHaveOtp.length()) {
            String xotp = numbersThatMayHaveOtp.substring(signUpInfo.getOtpIndex(),
                    signUpInfo.getOtpIndex() + signUpInfo.getOtpLength());
            return new StringBuilder(xotp).reverse().toString();
        }
        return null;
    }

    /**
     * Each path builder joins the app name and a fixed folder with the platform separator, e.g.
     * "<app name>/temp".
     */
    private String getAppTempDirectoryPath() {
        return getString(R.string.app_name) + File.separator + "temp";
    }

    private String getAppImageMediaPath() {
        return getString(R.string.app_name) + File.separator + "images";
    }

    private String getAppVideoMediaPath() {
        return getString(R.string.app_name) + File.separator + "video";
    }

    private String getAppAudioDirectoryPath() {
        return getString(R.string.app_name) + File.separator + "audio";
    }

    private String getAppFileMediaPath() {
        return getString(R.string.app_name) + File.separator + "files";
    }


    /**
     * Starts one sign-up attempt on the main thread, choosing Firebase, call-based or SMS-server
     * delivery from signUpType and gotPhonePermission.
     */
    private class OnSignUpRunnable implements Runnable {
        @Override
        public void run() {
            // Cleared so the new loop waits for its own acknowledgement, and the user name is
            // refreshed from the current number.
            smsAckReceived = false;
            resendOTPCount = 0;
            UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));
            if (!Util.hasConnection(SignUpActivity.this)) {
                alert(getString(R.string.error_no_data_connection));
            } else {
                if (signUpType == SignUpType.FIREBASE___NUMBER) {
                    initFirebaseSignUp();

                } else if (signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER) {
                    if (gotPhonePermission) {
                        initOTPInCallSignUp();
                    } else {
                        initSMSServerSignUp();
                    }
                } else {
                    if (signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                        initOTPInCallSignUp();
                    } else {
                        initSMSServerSignUp();
                    }
                }
            }
        }

        void initFirebaseSignUp() {
            showProgressDialog(getString(R.string.pleaseWaitAMoment));
            // Firebase needs E.164 form, so the plus is added in place, and the shared phoneNumber
            // keeps it afterwards.
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            startPhoneNumberVerification(phoneNumber);
        }

        void initSMSServerSignUp() {
            try {
                signupSendSmsRequestCount++;
                // Repeats the "signup" request every 3 s until sms_ack arrives, then shows the
                // code page on each later tick; after 45 s without an acknowledgement it alerts
                // and returns to the form.
                timer = new CountDownTimer(WAITING_TIME_FOR_SMS_IN_PROGRESSING * 1000,
                        3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!smsAckReceived) {
                            sendIntentMessageToDialer("requesttype", "signup");
                        } else {
                            hideProgressDialog();
                            showWaitingForPasswordPage();
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();
                        if (!smsAckReceived) {
                            alert(getString(R.string.error_connection_to_signup_server_failed));
                            showSignupPage();
                        } else {
                            showWaitingForPasswordPage();
                        }
                    }
                };
                timer.start();
                showProgressDialog(getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same loop as initSMSServerSignUp, but each tick requests "signUpByOtpInCall" so the code
         * comes by call.
         */
        private void initOTPInCallSignUp() {
            try {
                signupSendSmsRequestCount++;
                timer = new CountDownTimer(WAITING_TIME_FOR_CALL_IN_PROGRESSING * 1000,
                        3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!smsAckReceived) {
                            sendIntentMessageToDialer("requesttype", "signUpByOtpInCall");
                        } else {
                            hideProgressDialog();
                            showWaitingForPasswordPage();
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();
                        if (!smsAckReceived) {
                            alert(getString(R.string.error_connection_to_signup_server_failed));
                            showSignupPage();
                        } else {
                            showWaitingForPasswordPage();
                        }
                    }
                };
                timer.start();
                showProgressDialog(getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Verifies the entered code: Firebase types sign in with it directly, while other types run a
     * 30-second loop of "pinverification" requests, which the success or unsuccessful broadcast
     * ends.
     */
    private class OnActivateRunnable implements Runnable {
        @Override
        public void run() {
            if (signUpType == SignUpType.FIREBASE___NUMBER) {
                sendPinVerification = true;
                Log.d("Signup", "OnActivateRunnable");
                showProgressDialog(getString(R.string.please_wait_while_we_verify));
                verifyPhoneNumberWithCode(mVerificationId, enteredPassword);
            } else {
                // Resetting both flags lets this pin's first rejection show an alert and lets a
                // success reach processSignupSuccess again.
                gotActivationResponse = false;
                isSignUpSuccessGetProcessing = false;
                try {
                    showProgressDialog(getString(R.string.please_wait_while_we_verify));
                    // Cancelling the previous loop, such as the sign-up loop, keeps only one
                    // CountDownTimer broadcasting through the shared field.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountDownTimer(30000, 3000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendIntentMessageToDialer("requesttype", "pinverification");
                        }

                        @Override
                        public void onFinish() {
                            // At the end of 30000 ms with ticks every 3000 ms, a verification that
                            // has not succeeded toasts a connectivity error and returns to the
                            // form.
                            if (!signUpSucceeded) {
                                Toast.makeText(
                                        SignUpActivity.this,
                                        R.string.could_not_verify_password_due_to_internet_connectivity,
                                        Toast.LENGTH_LONG)
                                        .show();
                                hideProgressDialog();
                                showSignupPage();
                                signUpSucceeded = false;
                            }
                        }
                    }.start();
                    // Sends the first request immediately; the timer's first tick also fires at
                    // start, so two requests go out together.
                    sendIntentMessageToDialer("requesttype", "pinverification");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    private static final TaggedLogger logger = new TaggedLogger("signUp");

    // Construct a request for phone numbers and show the picker
    private static final int CREDENTIAL_PICKER_REQUEST = 1;


    /**
     * Opens Google's phone-number hint picker; the chosen number returns under
     * CREDENTIAL_PICKER_REQUEST, and a failure to launch is only printed.
     */
    private void requestHint() {
        logger.log("requestHint");
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    private static final int SMS_CONSENT_REQUEST = 2;  // Set to an unused request code

    private void initSmsRetrieverBroadCast() {
        logger.log("initSmsRetrieverBroadCast");
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        try {
            // Registered with the Play services SEND permission, so only senders holding it can
            // deliver SMS retriever broadcasts here.
            this.registerReceiver(smsVerificationReceiver, intentFilter,
                    "com.google.android.gms.auth.api.phone.permission.SEND", null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                final Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Only SUCCESS is handled, by launching the consent screen whose result returns
                // under SMS_CONSENT_REQUEST; other statuses such as a timeout are ignored.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        logger.log("got sms. asking for consent");
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Removes every non-digit and joins the rest, e.g. "Code: 12-34-56" becomes "123456".
     */
    private String parseOneTimeCode(String message) {
        message = message.replaceAll("\\D+", "");
        return message;
    }

    private void hideProgressDialog() {
        progressManager.hideProgress();
    }


    /**
     * Delegates to SignUpProgressManager's showProgress.
     */
    private void showProgressDialog(String message) {
        progressManager.showProgress();
    }
}
