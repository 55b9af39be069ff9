package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SMSRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

/**
 * Background service for signalling, calls and messaging. A broadcast receiver
 * routes incoming request extras to the matching service actions.
 */
public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener {

    private ServiceHandler mServiceHandler = null;
    private SIPProvider sipProvider;
    private StunInfo stunInfo;
    private static boolean isPauseRegEnabled = true;

    private static final TaggedLogger logger = new TaggedLogger("DialerService");

    AudioManager audioManager;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("requesttype")) {
                        String comma = extras.getString("requesttype");
                        Log.i("DialerService", "Got signup makeRequest: " + comma);
                        if (comma != null) {
                            if (comma.equalsIgnoreCase("signup")) {
                                mServiceHandler.post(signupRunnable);
                            } else if (comma.equalsIgnoreCase("voicecall")) {
                                mServiceHandler.post(hearIVRRunnable);
                            } else if (comma.equalsIgnoreCase("pinverification")) {
                                mServiceHandler.post(verificationRunnable);
                            } else if (comma.equalsIgnoreCase("signUpByOtpInCall")) {
                                Executor.ex(signupByOtpInCallRunnable);
                            } else if (comma.equalsIgnoreCase("log_out_request")) {
                                mServiceHandler.post(logOutRunnable);
                            }
                        }
                    } else if (extras.containsKey("login_request")) {
                        logger.log("Login request received");
                        DialerService.this.startLoginThread();
                    } else if (extras.containsKey("process_un_downlad_file_lack_of_storage_permission")) {
                        DialerService.this.handleUndownloadedFileLackOfStoragePermission();
                    } else if (extras.containsKey("shownumber")) {
                        String comma = extras.getString("shownumber");
                        DialerService.this.updateNumber(comma);
                    } else if (extras.containsKey("transfercall")) {
                        String comma = extras.getString("transfercall");
                        String callID = extras.getString("callID");
                        DialerService.this.transferCall(comma, callID);
                    } else if (extras.containsKey("addcall")) {
                        String comma = extras.getString("addcall");
                        DialerService.this.addNewCall(comma);
                    } else if (extras.containsKey("callswitch")) {
                        DialerService.this.callSwitch();
                    } else if (extras.containsKey("callmerge")) {
                        DialerService.this.callMerge();
                    } else if (extras.containsKey("audiovideoswitch"))
                    {
                        String comma = extras.getString("audiovideoswitch");
                        String callID = extras.getString("callID");
                        int callType = CallManager.getCallType(callID);
                        if (callType == 0)
                            DialerService.this.switchToVideo(comma, callID);
                        else
                            DialerService.this.switchToAudio(comma, callID);
                    } else if (extras.containsKey("callswitchupdate")) {
                        String comma = extras.getString("callswitchupdate");
                        String callID = extras.getString("callID");
                        int videoStatus = extras.getInt("videostatus");
                        DialerService.this.sendAudioVideoSwitchMessage(getUsername(), comma, callID, videoStatus);
                    } else if (extras.containsKey("sendp2pinfo")) {
                        String comma = extras.getString("sendp2pinfo");
                        String callID = extras.getString("callid");
                        String videoStatus = extras.getString("p2p_info");
                        DialerService.this.sendP2PInfo(getUsername(), comma, callID, videoStatus);
                    } else if (extras.containsKey("startcall")) {
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled())
                        {
                            String comma = extras.getString("startcall");
                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startCallActivity("outgoing", comma, inviteCallID, false);
                        } else {
                            String comma = extras.getString("startcall");
                            DialerService.this.makeCall(comma, 0, false, false);
                        }
                    } else if (extras.containsKey("startCallThroughAccessNumberCall")) //makes call through another.
                    {
                        StunInfo stunInfo = SIPProvider.getStunInfo();
                        I.log(stunInfo.CALLTHROUGH);
                        if (SIPProvider.getStunInfo().CALLTHROUGH) {
                            String comma = extras.getString("startCallThroughAccessNumberCall");
                            DialerService.this.makeCallThroughCall(comma);
                        } else {
                            I.toast(DialerService.this.getString(R.string.callThroughAccessNumberIsNotAvailable), true);
                        }
                    } else if (extras.containsKey("startcallnew")) {
                        String comma = extras.getString("startcallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPCallWithCallID(comma, callID, false);
                    } else if (extras.containsKey("startvideocall")) {
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled()) {
                            String comma = extras.getString("startvideocall");

                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startVideoCallActivity("outgoing", comma, inviteCallID, "");

                        } else {
                            String comma = extras.getString("startvideocall");
                            DialerService.this.makeCall(comma, 1, false, false);
                        }
                    } else if (extras.containsKey("startvideocallnew")) {
                        String comma = extras.getString("startvideocallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPVideoCallWithCallID(comma, callID, false);
                    } else if (extras.containsKey("startpaidcall")) {
                        if (SIPProvider.getStunInfo().isAppRTCVideoEnabled())
                        {
                            String comma = extras.getString("startpaidcall");
                            String inviteCallID = Util.random() + getUsername() + System.nanoTime();
                            Log.d("DialerService", "Got start video call request: number: " + comma + " callID: " + inviteCallID);
                            DialerService.this.startCallActivity("outgoing", comma, inviteCallID, true);
                        } else {
                            String comma = extras.getString("startpaidcall");
                            DialerService.this.makeCall(comma, 0, true, false);
                        }
                    } else if (extras.containsKey("startpaidcallnew")) {
                        String comma = extras.getString("startpaidcallnew");
                        String callID = extras.getString("callid");
                        DialerService.this.makeVOIPCallWithCallID(comma, callID, true);

                    } else if (extras.containsKey("send183forcallid")) {
                        String callID = extras.getString("send183forcallid");
                        DialerService.this.send183forcallid(callID);
                    } else if (extras.containsKey("callivr")) {
                        if (SIPProvider.getStunInfo().IVR_EXTENSION.length != 0) {
                            String s = SIPProvider.getStunInfo().IVR_EXTENSION.toString();
                            DialerService.this.makeCall(s, 0, false, false);
                        }
                    } else if (extras.containsKey("acceptcall")) {
                        String callId = extras.getString("acceptcall");
                        DialerService.this.acceptCall(callId);
                    } else if (extras.containsKey("rejectcall")) {
                        DialerService.this.endCall();
                    } else if (extras.containsKey("last_activity_share")) {
                        isPauseRegEnabled = false;

                    } else if (extras.containsKey("sendsms")) {
                        boolean smsFlag = false;

                        Log.e("sending sms to user ", "from dialer service");

                        String toNumber[] = extras.getStringArray("to1");
                        long futureTime = 0;
                        String composeStr = extras.getString("compose");
                        composeStr = getUsername() + "\n" + composeStr;

                        String groupId = extras.getString("groupid");
                        String prefix = "";

                        String toNumbersString = "";
                        for (int i = 0; i < toNumber.length; i++) {
                            toNumbersString += Util.translateNumber(toNumber[i], UserDataManager.getUserCountryCode()) + ",";
                        }
                        toNumbersString = toNumbersString.substring(0, toNumbersString.length() - 1);
                        Log.e(" toNumberString", "sendsms " + toNumbersString);
                        if (sipProvider != null && SIPProvider.registrationFlag == true && toNumber != null && Util.hasConnection(DialerService.this)) {

                            String requestId = toNumbersString + System.currentTimeMillis() + Util.random();
                            Log.e(" toNumberString", "sendsms " + requestId);
                            SMSProvider provider = SMSProvider.getInstance(sipProvider);
                            provider.sendSms(toNumbersString, prefix + composeStr, futureTime, groupId, requestId, smsFlag);

                        } else {

                            SmsLogEntry entry =
                                    SmsLogEntry.newBuilder().
                                            number(toNumbersString).
                                            time(System.currentTimeMillis()).
                                            content(prefix + composeStr).
                                            status((short) 0).
                                            request_id(toNumbersString + System.currentTimeMillis() + Util.random()).
                                            futureTime(futureTime).
                                            groupId(groupId).
                                            build();
                            Executor.ex(() ->
                                    SMSRepo.get().createSMSLog(entry
                                    ));
                        }
                    } else if (extras.containsKey("startsms")) {
                        String comma = extras.getString("startsms");
                        DialerService.this.startSMS(DialerService.this.translateNumber(comma));
                    } else if (extras.containsKey("creategroup")) {
                        String groupArgs[] = extras.getStringArray("creategroup");
                        int e2e = Util.e2e();
                        if (groupArgs.length >= 4) {
                            try {
                                e2e = Integer.parseInt(groupArgs[3]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sipProvider.createGroup(groupArgs[0], groupArgs[1], groupArgs[2], e2e);
                    } else if (extras.containsKey("start_retry_handler")) {
                        MultipartViaFileRetryHelper.getAccess(DialerService.this).retryAllFailedMessages();
                    } else if (extras.containsKey("startims")) {
                        String comma = extras.getString("startims");
                        DialerService.this.startIMS(DialerService.this.translateNumber(comma));
                    } else if (extras.containsKey("startgroupims")) {
                        String comma = extras.getString("startgroupims");
                        DialerService.this.startGroupIMS(comma);
                    } else if (extras.containsKey("outgoingmessage")) {
                        MessageBag bag = extras.getParcelable("outgoingmessage");
                        DialerServiceUtil.getAccess().processOutGoingMessage(bag);
                    } else if (extras.containsKey("outgoingfuturemessage")) {
                        MessageBag bag = extras.getParcelable("outgoingfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingFutureMessage(bag);
                    } else if (extras.containsKey("outgoinggroupfuturemessage")) {
                        MessageBag bag = extras.getParcelable("outgoinggroupfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingGroupFutureMessage(bag);
                    } else if (extras.containsKey("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE")) {
                        MessageBag bag = extras.getParcelable("KEY_SINGLE_QUOTED_OUTGOING_MESSAGE");
                        DialerServiceUtil.getAccess().processOutGoingQuoteMessage(bag);
                    } else if (extras.containsKey("KEY_GROUP_QUOTED_OUTGOING_MESSAGE")) {
                        MessageBag bag = extras.getParcelable("KEY_GROUP_QUOTED_OUTGOING_MESSAGE");
                        DialerServiceUtil.getAccess().processOutGoingGroupQuoteMessage(bag);
                    } else if (extras.containsKey("editoutgoingmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedMessage(bag);
                    } else if (extras.containsKey("editoutgoingfuturemessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingfuturemessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureMessage(bag);
                    } else if (extras.containsKey("editoutgoingquotemessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingquotemessage");
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedMessage(bag);
                    } else if (extras.containsKey("outgoingfile")) {
                        String[] list = extras.getStringArray("outgoingfile");
                        DialerServiceUtil.getAccess().processOutGoingFileMessage(list);
                    } else if (extras.containsKey("outgoinggroupmessage")) {
                        MessageBag bag = extras.getParcelable("outgoinggroupmessage");
                        DialerServiceUtil.getAccess().processOutGoingGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoinggroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoinggroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoingfuturegroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingfuturegroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingEditedFutureGroupMessage(bag);
                    } else if (extras.containsKey("editoutgoingquotegroupmessage")) {
                        MessageBag bag = extras.getParcelable("editoutgoingquotegroupmessage");
                        DialerServiceUtil.getAccess().processOutgoingQuoteEditedGroupMessage(bag);
                    } else if (extras.containsKey("changegroupname")) {
                        String[] values = extras.getStringArray("changegroupname");
                        DialerServiceUtil.getAccess().changeGroupName(values);
                    } else if (extras.containsKey("addgroupmember")) {
                        String[] values = extras.getStringArray("addgroupmember");
                        DialerServiceUtil.getAccess().addGroupMember(values);
                    } else if (extras.containsKey("removegroupmember")) {
                        String[] values = extras.getStringArray("removegroupmember");
                        DialerServiceUtil.getAccess().removeGroupMember(values);
                    } else if (extras.containsKey("leavegroup")) {
                        String gid = extras.getString("leavegroup");

                        Executor.ex(() -> {
                            int e2eX = GroupRepo.get().getGroupE2EValue(gid);
                            sipProvider.removeGroupMembers(gid, getUsername(), "1", e2eX);
                        });

                    } else if (extras.containsKey("fileupload")) {
                        MessageBag bag = extras.getParcelable("fileupload");
                        DialerServiceUtil.getAccess().processFileUpload(bag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("fileuploadretry")) {
                        String messageBag[] = extras.getStringArray("fileuploadretry");
                        DialerServiceUtil.getAccess().processFileUploadRetry(messageBag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("filedownloadretry")) {
                        String messageBag[] = extras.getStringArray("filedownloadretry");
                        DialerServiceUtil.getAccess().processFileDownloadRetry(messageBag, DialerService.this, DialerService.this);
                    } else if (extras.containsKey("changestatus")) {
                        sendMessage("changestatus", "");
                        if (sipProvider != null && SIPProvider.registrationFlag) {
                            mServiceHandler.post(changeStatusRunnable);
                        }
                    } else if (extras.containsKey("get_rate_duration")) {
                        String value = extras.getString("get_rate_duration");
                        if (value != null) {
                            DialerService.this.getRateDuration(value);
                        }
                    } else if (extras.containsKey("from_call")) {
                        String value = extras.getString("from_call");

                        if ("reject".equals(value)) {
                            DialerService.this.endCall();
                        } else if ("start_speaker".equals(value)) {
                            audioManager.setSpeakerphoneOn(true);
                        } else if ("stop_speaker".equals(value)) {
                            audioManager.setSpeakerphoneOn(false);
                        } else if ("start_mute".equals(value)) {
                            MediaDataSend.muteFlag = true;
                        } else if ("stop_mute".equals(value)) {
                            MediaDataSend.muteFlag = false;
                        }
                    } else if (extras.containsKey("send_dtmf")) {
                        String value = extras.getString("send_dtmf");
                        String callID = extras.getString("callid");
                        CallManager callManager = CallManager.getCallManager();
                        CallParameters param = callManager.getCall(callID);
                        if (param != null) {
                            param.mediaInfo.iMediaDataSend.sendDtmf(value.charAt(0));
                        }
                    } else if (extras.containsKey("restart_sip_provider")) {
                        DialerService.this.restartSipProvider();
                    } else if (extras.containsKey("start_registration")) {
                        DialerService.this.startRegistration();
                    } else if (extras.containsKey("manual_subscription")) {
                        DialerService.this.sendManualSubscription();
                    } else if (extras.containsKey("exit")) {
                        Log.w("DialerService", "Constants.EXIT");
                        if (!SIPProvider.voiceRunning)
                        {
                            DialerService.this.exit();
                        }
                    } else if (extras.containsKey("stop_sipprovider")) {
                        Log.w("DialerService", "Constants.STOP_SIPPROVIDER");
                        if (!SIPProvider.voiceRunning) {
                            DialerService.this.stopSIPProvider();
                        }
                    } else if (extras.containsKey("KEY_SEND_SUBSCRIBE_FOR_NUMBER")) {
                        final String number = extras.getString("KEY_SEND_SUBSCRIBE_FOR_NUMBER");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    if (!Util.isSingleWord(number)) {
                                        return;
                                    }
                                    sipProvider.subscription(Util.translateNumber(number), 0);
                                }
                            }
                        }).start();
                    } else if (extras.containsKey("wakeup")) {
                        String to = extras.getString("wakeup");
                        String[] additionalNumbers = extras.getStringArray("additional_to_numbers");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        sendWakeupMessage(to, additionalNumbers, isGroup);
                    } else if (extras.containsKey("typing")) {
                        String number = extras.getString("typing");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        final int e2e = extras.getInt("e2e", 0);
                        sendTypingMessage(getUsername(), number, isGroup, e2e);
                    } else if (extras.containsKey("seen")) {
                        String number = extras.getString("seen");
                        String callId = extras.getString("callID");
                        boolean isGroup = extras.getBoolean("isGroup", false);
                        Log.i("Dialerservice", "sending seen " + callId + " for call id");
                        sendSeenMessage(number, callId, isGroup);
                    } else if (extras.containsKey("SEND_REGISTRATION")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (sipProvider != null) {
                                    sipProvider.registration(60);
                                }
                            }
                        }).start();
                    } else if (extras.containsKey("send_unregister")) {
                        if (sipProvider != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sipProvider != null) {
                                        sipProvider.registration(60);
                                    }
                                }
                            }).start();
                        }
                    } else if (extras.containsKey("call_forwarding_query_request")) {
                        DialerService.this.sendCallForwardingQueryMessage();
                    } else if (extras.containsKey("call_forwarding_add_or_change_request")) {
                        String cfNumber = extras.getString("call_forwarding_add_or_change_request");
                        DialerService.this.sendCallForwardingAddOrChangeMessage(cfNumber);
                    } else if (extras.containsKey("call_forwarding_disable_request")) {
                        DialerService.this.sendCallForwardingDisableMessage();
                    } else if (extras.containsKey("CALL_RECORDING_IMMEDIATE_START_ACTION")) {
                        sipProvider.setAudioRecordEnabled();
                    } else if (extras.containsKey("CALL_RECORDING_IMMEDIATE_STOP_ACTION")) {
                        sipProvider.setAudioRecordDisabled();
                    } else if (extras.containsKey("QUERY_GROUP_INFO")) {
                        String gid = extras.getString("QUERY_GROUP_INFO");
                        sipProvider.queryGroupInfo(gid, Util.e2e());
                    } else if (extras.containsKey("TYPE_FORCE_LOAD_GROUP_INFO")) {
                        Executor.ex(() -> {
                            updateGroupInfo(GroupRepo.get().allUniqueGroupIds());
                        });
                    } else if (extras.containsKey("STOP_SERVICE")) {
                        DialerService.this.exit();
                        Log.w("DialerService", "service stopped");
                    }

                    else if (extras.containsKey("PAUSE_REGISTER_UNREGISTER_DIALER")){

                        PreferenceDataManager.quickPut("DIALER_OPEN" ,false);
                        DialerService.this.pauseRegistrationAndUnregisterDialer();
                        Log.w("DialerService", "pauseRegistrationAndUnregisterDialer");
                    }

                    else if (extras.containsKey("RESUME_REGISTER_UNREGISTER_DIALER")){

                        PreferenceDataManager.quickPut("DIALER_OPEN" ,true);
                        DialerService.this.screenOnAndOnResume();
                        Log.w("DialerService", "screenONAndOnResume");
                    }

                    else if (extras.containsKey("clear_notifications")) {

                        String startIndex = extras.getString("clear_notifications");

                        DialerServiceUtil.getAccess().clearMessageToCallIdList(startIndex);
                    } else if (extras.containsKey("update_balance")) {
                        balanceEventListener.sendBalanceHttpRequest();
                    }

                    else if (extras.containsKey("stop_ringing")) {
                        String[] vals = extras.getStringArray("stop_ringing");
                        boolean isStopCommand = true;
                        if (vals != null && vals.length > 1) {
                            isStopCommand = vals[1].equalsIgnoreCase("1");
                        }
                        stopRinging(isStopCommand);
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    Runnable signupRunnable = new Runnable() {

        @Override
        public void run() {
            if (sipProvider != null && signUpManager != null) {

                signUpManager.sendSignUpPacket(100, null);

            }
        }
    };
    Runnable verificationRunnable = new Runnable() {

        @Override
        public void run() {
            String PIN = PreferenceDataManager.quickGet("TEMP_PIN", "");
            signUpManager.sendSignUpPacket(101, PIN);
        }
    };

    Runnable logOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (signUpManager != null) signUpManager.sendSignUpPacket(104, "");
        }
    };
    Runnable hearIVRRunnable = new Runnable() {

        @Override
        public void run() {
            signUpManager.sendSignUpPacket(102, null);
        }
    };
    Runnable changeStatusRunnable = new Runnable() {

        @Override
        public void run() {
            sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
        }
    };
}
