package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.permissions.VideoPermissionRequestActivity;
import com.elvalio.itelmobiledialer.service.dialerService.DialerServiceDelegate;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.CallthroughProcessor;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private static DialerService mService = null;
    private ServiceHandler mServiceHandler = null;

    private SIPProvider sipProvider;

    private StunInfo stunInfo;

    public ArrayList<String> conferenceCallParticipants = new ArrayList<>();

    private ExecutorService executor;

    public static volatile boolean WORK_OFFLINE = true;

    private MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();

    BroadcastReceiver iTelCallThroughReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ITEL_CALLTHROUGH_CALL_MADE = true;
        }
    };

    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    public static boolean FLAG = true;

    private BroadcastReceiver deviceShutdowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions are ignored so a failure during shutdown cleanup cannot throw out of the
            // receiver.
            try {
                Log.e("DialerServide", " exit deviceShutdowReceiver");
                exit();
            } catch (Exception e) {
            }
        }
    };

    public void screenOnAndOnResume() {
        try {
            // Cancels a pending pause-and-unregister so it cannot run after the screen comes back
            // on.
            mServiceHandler.removeCallbacks(unregisterSendingRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registration runs on the handler thread, and only when the provider reports no
                // active registration.
                if (SIPProvider.registrationFlag == false) {
                    if (sipProvider != null) {
                        sipProvider.registration(60);
                    }
                }
            }
        });


        // A paused but still-alive registration is resumed. A missing or dead registration
        // restarts the provider. An alive, unpaused registration is left as is.
        if (sipProvider != null && sipProvider.isRegistrationPaused() && sipProvider.isRegistrationAlive())//registration already running
        {
            sipProvider.resumeRegistration();
            Log.i("DialerService", "screenONAndOnResume: resumeRegistration");
        } else if (sipProvider == null || sipProvider.isRegistrationAlive() == false) {
            restartSipProvider();
            Log.i("DialerService", "screenONAndOnResume: restartSipProvider");
        }
    }

    // strips the international prefix; a single leading 0 is replaced by the user's country code
    public String translateNumber(String number) {
        String n = number;
        if (n.startsWith("+")) {
            n = n.substring(1);
        }
        // For example, "+0044207946" becomes "0044207946" and then "44207946". With country code
        // "44", "07946..." becomes "447946...".
        if (n.startsWith("00")) {
            n = n.substring(2);
        } else if (n.startsWith("011")) {
            n = n.substring(3);
        } else if (n.startsWith("0")) {
            PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername()));
            n = PreferenceDataManager.quickGet("user_country_code", Util.getUserCountryCode(getUsername()))
                    + n.substring(1);
        }
        return n;
    }

    private void makeVOIPCall(String number, final int callType, final boolean isPaidCall, final boolean shouldRetryPaid) {
        if (!Util.hasConnection(this)) {
            alert(getString(R.string.error_no_data_connection));
            return;
        } else if (SIPProvider.getStunInfo().SWITCH_IP.isEmpty() || SIPProvider.getStunInfo().SWITCH_PORT == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (sipProvider != null) {
                        sipProvider.sendStunRequest();
                    }
                }
            }).start();
            alert(getString(R.string.error_no_data_connection));
        } else {
            // Strips every non-digit, including a leading "+", so only a "00" prefix is removed
            // after this. For example, "+44 (20) 7946" becomes "44207946", and "0044..." becomes
            // "44...". A "011" prefix is kept here, unlike in translateNumber.
            number = number.replaceAll("\\D", "");
            if (number.startsWith("00")) {
                number = number.substring(2);
            }
            final String num = number;

            FLAG = true;

            // On Android M and later, a video call with missing permissions opens the permission
            // screen and returns. The user has to place the call again afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && callType == 1 &&
                    PermissionUtil.getPermissionsForVideoCalling(this).length > 0) {
                Intent i = new Intent(this, VideoPermissionRequestActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                return;

            }

            // Random value, username and nanoTime together make each outgoing call ID distinct.
            final String inviteCallID = Util.random() + getUsername() + System.nanoTime();

            final boolean myBoolean = isPaidCall;
            conferenceCallParticipants.clear();
            // The INVITE is sent on the executor while the call screen is opened right away on
            // this thread. The screen can therefore appear before the INVITE goes out.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sipProvider != null) {
                        sipProvider.invite(inviteCallID, new ByteArray(num), myBoolean, callType, shouldRetryPaid);
                    }
                }
            });

            if (callType == 0) {
                startCallActivity("outgoing", num, inviteCallID, isPaidCall);
            } else {
                startVideoCallActivity("outgoing", num, inviteCallID, "" + sipProvider.getVideoCodecType());
            }
        }

    }

    /**
     * The caller supplies the call ID, so the call screen and the INVITE share an ID known in
     * advance.
     */
    private void makeVOIPVideoCallWithCallID(String number, final String inviteCallID, final boolean isPaidCall) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        conferenceCallParticipants.clear();
        new Thread() {
            @Override
            public void run() {

                // Location is updated on the handler thread, while the INVITE is sent from this
                // worker thread.
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });

                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new ByteArray(num), isPaidCall, 1, false);
                }
            }
        }.start();
        startVideoCallActivity("outgoing", num, inviteCallID, "" + sipProvider.getVideoCodecType());
    }

    private void makeVOIPCallWithCallID(String number, final String inviteCallID, final boolean isPaidCall) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        conferenceCallParticipants.clear();
        new Thread() {
            @Override
            public void run() {

                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocation();
                    }
                });

                if (sipProvider != null) {
                    sipProvider.invite(inviteCallID, new ByteArray(num), isPaidCall, 0, false);
                }
            }
        }.start();
        startCallActivity("outgoing", num, inviteCallID, isPaidCall);
    }


    private void send183forcallid(final String callID) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    CallManager callManager = CallManager.getCallManager();
                    if (callManager == null)
                        return;
                    CallParameters cp = callManager.getCall(callID);
                    if (cp == null || cp.incomingCallInviteMessage == null || cp.incomingCallInviteMessage.isEmpty())
                        return;
                    // A 183 progress message is sent only before the call is answered. It also
                    // needs the stored incoming INVITE, because the 183 is built from it.
                    if (SIPProvider.callState != CallState._200_OK) {
                        sipProvider.sendSIP183ProgressMessage(callID, cp.incomingCallInviteMessage);
                    }
                }
            }
        });
    }

    private void addNewCall(String number) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());
        final String inviteCallID = Util.random() + getUsername() + System.nanoTime();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                // Every existing call is put on hold before the new INVITE, so only the new call
                // carries active media.
                for (String k : Collections.list(callManager.getAllCalls().keys())) {
                    CallParameters callParameters = callManager.getAllCalls().get(k);
                    callParameters.mediaInfo.setSendHoldFlag(true);
                    Log.i("CallManager", "sendHoldFlag for " + callParameters.inviteCallIDStr.toString() + " is " + callParameters.mediaInfo.getSendHoldFlag());
                }

                sipProvider.invite(inviteCallID, new ByteArray(num), false, 0, false);
                sendDialerMessage("display_status", getString(R.string.calling));
                sendDialerMessage("display_status_callid", new String[]{inviteCallID, getString(R.string.calling)});
            }
        });
    }

    private void callSwitch() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                // Each call's hold flag is flipped. With one call held and one active, this swaps
                // which call is active.
                for (String k : Collections.list(callManager.getAllCalls().keys())) {
                    CallParameters callParameters = callManager.getAllCalls().get(k);
                    if (callParameters.mediaInfo.getSendHoldFlag()) {
                        callParameters.mediaInfo.setSendHoldFlag(false);
                    } else {
                        callParameters.mediaInfo.setSendHoldFlag(true);
                    }
                    Log.i("CallManager", "sendHoldFlag for " + callParameters.inviteCallIDStr.toString() + " is " + callParameters.mediaInfo.getSendHoldFlag());
                }
            }
        });
    }

    private void callMerge() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider == null)
                    return;
                CallManager callManager = CallManager.getCallManager();
                if (callManager.getAllCalls().size() == 2) {
                    CallParameters[] callArray = {null, null};
                    int i = 0;
                    for (String k : Collections.list(callManager.getAllCalls().keys())) {
                        CallParameters callParameters = callManager.getAllCalls().get(k);
                        callArray[i++] = callParameters;
                    }
                    // A conference call, if present, is moved to the second slot, so
                    // sendMergeMessage always gets the non-conference call first. With exactly two
                    // calls, each slot is filled once.
                    if (callArray[0] != null && callArray[0].isConferenceCall) {
                        CallParameters tempParam = callArray[0];
                        callArray[0] = callArray[1];
                        callArray[1] = tempParam;
                    }
                    sipProvider.sendMergeMessage((CallParameters) callArray[0], (CallParameters) callArray[1]);
                } else {
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            I.toast("You can merge exactly 2 calls.", true);
                        }
                    });
                }
            }
        });
    }


    private void transferCall(String number, final String callID) {
        final String num = Util.translateNumber(number, UserDataManager.getUserCountryCode());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendReferMessage(callID, new ByteArray(num));
                }
            }
        });
    }

    public void sendConferenceAcceptedMessage(String callID) {
        CallManager callManager = CallManager.getCallManager();
        String callIDToRemove = "";
        // The matching call becomes the conference and is taken off hold. Every other call has its
        // media closed, but callIDToRemove keeps only the last such key, so one entry is removed
        // from the manager.
        for (String k : Collections.list(callManager.getAllCalls().keys())) {
            CallParameters callParameters = callManager.getAllCalls().get(k);
            if (k.equals(callID)) {
                callParameters.mediaInfo.setSendHoldFlag(false);
                callParameters.isConferenceCall = true;
            } else {
                callParameters.mediaInfo.closeMedia();
                callIDToRemove = k;
            }
        }
        callManager.remove(callIDToRemove);

        // The array is a copy of the list. Only the broadcast gets contact names;
        // conferenceCallParticipants keeps the raw numbers.
        String[] participants = conferenceCallParticipants.toArray(new String[0]);
        for (int i = 0; i < participants.length; i++) {
            participants[i] = NameResolver.getContactNameFromNumberOrEmail(participants[i]);
        }

        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra("conference_started", participants);
        intent.putExtra("callid", callID);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void acceptCall(final String callID) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sipProvider != null) {
                        sipProvider.acceptCall(callID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showToast(final String message) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DialerService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private CallLogEntry cle = new CallLogEntry();


    public static boolean CALLTHROUGH_CALL_MADE = false;

    private void makeCallThroughCall(String num) {

        // Call-through calls are made only when the stun info enables them; otherwise the request
        // is dropped silently.
        if (!stunInfo.CALLTHROUGH) {
            return;
        }
        String number = num;
        // The log entry is filled before the call is launched, so it is recorded even if the
        // permission check later fails.
        cle.number = number;
        cle.time = System.currentTimeMillis();
        cle.type = 3;

        // FLAG is false for call-through and true for VoIP calls, so readers can tell which route
        // the last call took.
        CALLTHROUGH_CALL_MADE = true;

        FLAG = false;

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        Uri uri = Uri.parse("tel:" + (CallthroughProcessor.processNumber(number, true)));


        sendBroadcast(new Intent("com.elvalio.itelmobiledialer.outgoingcall"));
        callIntent.setData(uri);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The call is launched 300 ms after the outgoing-call broadcast, and only if the phone
        // permission is granted at that moment. NEW_TASK is required because the activity is
        // started from a service context.
        mServiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DangerousPermission.PhonePermission.getAccess(getApplicationContext()).hasPermission()) {
                    startActivity(callIntent);
                } else {
                    I.toast(getString(R.string.call_permission_msg));
                }
            }
        }, 300);
    }

    private void startCall(String number, final int callType, final boolean isPaidCall, final boolean shouldRetryPaid) {

        // Any call already in progress, ringing or incoming blocks a new call. The call-limit
        // dialog is shown instead, so this path allows one call at a time.
        if (SIPProvider.callState == CallState.TRYING
                || SIPProvider.callState == CallState._180_RING
                || SIPProvider.callState == CallState._183_PROGRESS
                || SIPProvider.callState == CallState._200_OK
                || SIPProvider.callState == CallState.INCOMING
                || SIPProvider.callState == CallState.INVITE
        ) {
            Intent intent = new Intent();
            intent.setClass(this, DialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.CALL_LIMIT_EXCEED);
            this.startActivity(intent);
            return;
        }

        if (Util.hasMobileConnection(this) && !PreferenceDataManager.quickGet("use_mobile_data", true)) {
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DialerService.this, "Please enable Mobile Data Usage from settings page", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // VoIP is used only when a connection exists, call-through is off and VoIP is enabled in
        // the stun info.
        if (Util.hasConnection(this) && !SIPProvider.getStunInfo().CALLTHROUGH && SIPProvider.getStunInfo().VOIP) {
            makeVOIPCall(number, callType, isPaidCall, shouldRetryPaid);
        } else if (SIPProvider.getStunInfo().CALLTHROUGH) {
            // When call-through is enabled, a call-through call is placed only if the provider
            // exists but is not registered, or if there is no connection. Otherwise this method
            // places no call.
            if ((sipProvider != null && !SIPProvider.registrationFlag) || !Util.hasConnection(this)) {
                makeCallThroughCall(number);
            }

        }
    }


    private void makeCall(String number, int callType, boolean isPaidCall, boolean shouldRetryPaid) {
        try {
            // Any exception while starting a call is logged and dropped; the caller gets no
            // result.
            startCall(number, callType, isPaidCall, shouldRetryPaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endCall() {
        new Thread() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.bye();
                }
            }
        }.start();
    }


    private void startSMS(String number) {
        I.toast("ds startsms");
    }

    private void startIMS(String number) {
        I.toast("ims_called " + number);
    }

    private void startGroupIMS(String groupid) {
        I.toast("startGroupIMS");
    }


    @Override
    public void onDestroy() {
        Log.w("DialerService", "onDestroy");
        // Statics such as WORK_OFFLINE and mService outlive the instance, so they are reset here.
        WORK_OFFLINE = false;

        PreferenceDataManager.quickPut("DIALER_OPEN", false);

        AppNotificationManagement.getInstance().cancelAllNotification();
        stopForeground(true);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateNotificationCountReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(timeChangedReceiver);
            unregisterReceiver(deviceShutdowReceiver);
            unregisterReceiver(iTelCallThroughReceiver);
            DialerServiceDelegate.INSTANCE.unregisterAll();

        } catch (Exception ee) {
        }

        // exit() also clears DIALER_OPEN, stops the SIP provider on its own thread and calls
        // stopSelf().
        exit();

        mService = null;

        Log.w("DialerService", "Dialer service destroyed");
        super.onDestroy();
    }


    private void startRegistration() {
        balanceEventListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
        if (sipProvider != null) {
            sipProvider.StartRegistration();
        }
    }


    private synchronized void stopSIPProvider() {

        // Stopping runs on a new thread so the caller does not block. The synchronized keyword
        // covers only starting that thread, not the stop itself.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (sipProvider != null) {

                        // The subscription flag is cleared before stopping, so no subscription is
                        // taken as sent once the provider is gone.
                        SIPProvider.subsciptionSent = false;

                        sipProvider.stop(false);
                        // sipProvider is null after a stop, and every later use checks for that
                        // before calling it.
                        sipProvider = null;
                    } else {
                        Log.w("DialerService", "SIPProvider is null. could not close it");
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        }.start();

    }

    private void exit() {
        I.log("DialerService exit");
        Log.w("DialerService", "Dialer service exit(): ");

        try {
            PreferenceDataManager.quickPut("DIALER_OPEN", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopSIPProvider();
        IntentUtil.sendAppExitMessage(this);
        try {
            MultipartViaFileRetryHelper.getAccess(this).stopRunnableFromHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.stopSelf();

    }

    public String getSwitchIpPort() {
        // An empty string is returned when the provider or stun info is null. Only the switch IP
        // is returned; no port is appended.
        String swithIpPort = "";
        if (sipProvider != null) {
            if (stunInfo != null) {
                swithIpPort = stunInfo.SWITCH_IP.toString();
            }
        }
        return swithIpPort;
    }

}
