package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.SingleContactFetchListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.service.firebase.UploadDownLoadCallbackUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.sms.SMSProvider;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;

/**
 * Service that receives file upload and download callbacks and relays finished uploads to
 * SIPProvider as chat messages. It also holds the listeners SIPProvider calls back into for
 * signalling, presence and sign-up events.
 */
public class DialerService extends Service implements FileDownloadListener,
        FileUploadListener,
        FileUploadProgressListener,
        FileDownloadProgressListener
{
    private SignUpManager signUpManager;
    private ServiceHandler mServiceHandler = null;


    private static final TaggedLogger logger = new TaggedLogger("DialerService");

    /**
     * Static handle to the running service, passed as context when the provider is missing.
     */
    private static DialerService mService = null;
    private SIPProvider sipProvider;

    /**
     * Runs the whole send on mServiceHandler. The outcome depends on groupID, isSuccessFul and
     * whether imInfo (retry data) is present.
     */
    @Override
    public void OnUploadFinished(String user, String gID, String fileName, String filePath, String caption, String callerID, boolean isSuccessFul, final int e2e, IMInfo imInfo)
    {
        Log.i("called", "uploaded");
        final String groupID;
        // A null group ID becomes "". An empty groupID is what selects the one-to-one branch
        // below.
        if (gID == null)
            groupID = "";
        else
            groupID = gID;

        mServiceHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // With no provider nothing can be sent, so the message is marked failed and the
                // method stops.
                if (DialerService.this.sipProvider == null) {
                    UploadDownLoadCallbackUtil.updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(groupID, DialerService.mService, imInfo, callerID);
                    return;
                }
                //region regunreg
                if (DialerService.this.sipProvider != null) {
                    // Sending needs both registration and presence publish. If either flag is
                    // down, both are redone first, and presence is published as "offline" when the
                    // dialer is not running.
                    if (!SIPProvider.registrationFlag || !SIPProvider.publishFlag) {
                        DialerService.this.sipProvider.registration(60);
                        if (DialerService.this.isDialerRunning()) {
                            DialerService.this.sipProvider.publish(UserDataManager.getPresenceStatus(), UserDataManager.getPresenceNote());
                        } else {
                            DialerService.this.sipProvider.publish("offline", UserDataManager.getPresenceNote());
                        }
                        try {
                            // This 500 ms pause blocks the handler thread, and every other posted
                            // task with it, so registration and publish get time to go out before
                            // the send below.
                            Thread.sleep(500);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // When the dialer is not in the foreground, the pending unregister is
                        // removed and posted again 15000 ms out. However many uploads finish, only
                        // one unregister stays queued, and its deadline restarts from the latest
                        // upload.
                        if (!DialerService.this.isDialerRunning()) {
                            try {
                                DialerService.this.mServiceHandler.removeCallbacks(DialerService.this.unregisterSendingRunnable);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            DialerService.this.mServiceHandler.postDelayed(DialerService.this.unregisterSendingRunnable, 15000);
                        }
                    }
                }
                //endregion regunreg

                long burnTimerInmillis = MessageRepo.get().getBurnTimer(callerID);

                //region future message scheduled
                long futureSendTimeMillis = MessageRepo.get().getFutureSendTime(callerID);
                // The stored value is narrowed to short before it is passed to futureMessage.
                short sendingOriginalTimeStampFlag = (short) MessageRepo.get().getSendingOriginalTimeStamp(callerID);
                //endregion future message scheduled
                com.elvalio.itelmobiledialer.appDatabase.entities.Message messageWithFile = MessageRepo.get().getMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                // A message counts as a quote only when its row exists and has a non-empty qcid.
                boolean isQuoteIM = messageWithFile != null && !TextUtils.isEmpty(messageWithFile.qcid);

                // This stays "" on failure. It is only read in the success branches.
                String toUserMessage = "";

                if (isSuccessFul) {
                    if (!TextUtils.isEmpty(caption))
                        toUserMessage = UploadDownLoadCallbackUtil.getUserFileMessageWithCaption(fileName, caption);
                    else
                        toUserMessage = UploadDownLoadCallbackUtil.getUserFileMessageWithOutCaption(fileName);
                }

                if (groupID.length() != 0) {

                    //region group
                    //***** group profile picture upload indicator *******//
                    if (!TextUtils.isEmpty(callerID) && callerID.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")) {

                        UploadDownLoadCallbackUtil.onGroupProfilePictureResponse(isSuccessFul, fileName, DialerService.this);
                        return;
                    }

                    //***** normal message upload indicator *******//

                    if (isSuccessFul) {
                        final boolean finalIsQuoteIM = isQuoteIM;
                        final com.elvalio.itelmobiledialer.appDatabase.entities.Message finalMessageWithFile = messageWithFile;
                        final String finalToUserMessage = toUserMessage;

                        // The date must be read before the delete below, because it comes from the
                        // row that the delete removes. It is only used on the path with no imInfo;
                        // the imInfo paths pass -1.
                        long pseduoImTimeStamp = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());

                        // The pending row is removed before the send call.
                        MessageRepo.get().deleteMessageByCallID(imInfo == null ? callerID : imInfo.getCallID());

                        // imInfo present means a resend. The body is built from fileName with an
                        // empty caption and a fixed fileType, so the caption argument is not used
                        // on this path. Branch order matters: quoted edit, then plain edit, then
                        // quote, then a new message.
                        if (imInfo != null) {
                            if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                            {

                                // The quoted original goes as is unless it has 110 or more
                                // characters and is not itself a file body. In that case only the
                                // text from index 100 on is sent: a 150-character quote sends its
                                // last 50 characters, a 110-character one its last 10.
                                DialerService.this.sipProvider.editMessageQuote(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e,
                                        new ByteArray(imInfo.getOrgMsg().length >= 110 &&
                                                !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ?
                                                imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(), imInfo.getQcid(), "", filePath, burnTimerInmillis);

                            } else if (imInfo.getEditCount() != 0)
                            {
                                DialerService.this.sipProvider.editMessage(groupID,  "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, filePath, burnTimerInmillis);
                            } else if (finalIsQuoteIM) {

                                // finalIsQuoteIM is only true when messageWithFile was found, so
                                // its quote fields are non-null-safe to read here.
                                DialerService.this.sipProvider.messageQuote(groupID,  "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), true, filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                            } else {

                                // A positive future time schedules the send. Zero or below sends
                                // now. The scheduled path carries no burn timer.
                                if (futureSendTimeMillis > 0)
                                    DialerService.this.sipProvider.futureMessage(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), futureSendTimeMillis, true, sendingOriginalTimeStampFlag, filePath, e2e);
                                else
                                    DialerService.this.sipProvider.message(groupID, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), true, filePath, e2e, -1l, burnTimerInmillis);
                            }
                        }  else if (finalIsQuoteIM) {

                                DialerService.this.sipProvider.messageQuote(groupID, finalToUserMessage, true, filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                        } else {
                            if (futureSendTimeMillis > 0)
                                DialerService.this.sipProvider.futureMessage(groupID, finalToUserMessage, futureSendTimeMillis, true, sendingOriginalTimeStampFlag, filePath, e2e);
                            else
                                DialerService.this.sipProvider.message(groupID, finalToUserMessage, true, filePath, e2e, pseduoImTimeStamp,burnTimerInmillis);
                        }

                    } else {
                        // Status 404 marks the send as failed. The toast only shows when there is
                        // no retry info.
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);
                        if (imInfo == null)
                            Toast.makeText(DialerService.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();

                        if (imInfo != null) {
                            // Re-uploading registers this service as listener again, so this
                            // callback fires once more for each attempt. Only isInRetryLimit
                            // bounds the loop. The retry sends an empty caption, and for a group
                            // the receiver is the group ID.
                            if (imInfo.isInRetryLimit()) {
                                String messageTo = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupCallId = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                String filePath = imInfo.getFilePath();

                                String caption1 = "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(messageTo, groupCallId, filePath, caption1, callerID, e2e, imInfo, DialerService.this, DialerService.this);

                            }
                        }
                    }
                    //endregion group
                } else {
                    if (isSuccessFul) {
                        //1to1
                        final boolean finalIsQuoteIM = isQuoteIM;
                        final com.elvalio.itelmobiledialer.appDatabase.entities.Message finalMessageWithFile = messageWithFile;
                        final String finalToUserMessage = toUserMessage;

                        long pseduoImTimeStamp = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());

                        MessageRepo.get().deleteMessageByCallID(imInfo == null ? callerID : imInfo.getCallID());

                        if (imInfo != null) {
                            if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0) {

                                DialerService.this.sipProvider.editMessageQuote(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e,
                                        new ByteArray(imInfo.getOrgMsg().length >= 110 &&
                                                !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ?
                                                imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(), imInfo.getQcid(), "", filePath, burnTimerInmillis);

                            } else if (imInfo.getEditCount() != 0) {
                                // Unlike the other imInfo bodies, this one-to-one edit body has no
                                // "MTSIMI" and timestamp suffix appended.
                                DialerService.this.sipProvider.editMessage(user,"sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}", imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, filePath, burnTimerInmillis);
                            } else if (finalIsQuoteIM) {

                                DialerService.this.sipProvider.messageQuote(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), false,filePath, e2e,
                                        new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                                !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                                finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                            } else {
                                if (futureSendTimeMillis > 0)
                                    DialerService.this.sipProvider.futureMessage(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), futureSendTimeMillis, false, sendingOriginalTimeStampFlag, filePath, e2e);
                                else
                                    DialerService.this.sipProvider.message(user, "sendFILE:{{{"+fileName+":::::"+"caption{{}},fileType{{text/plain}},zipped{{true}}"+"}}}"+"MTSIMI"+imInfo.getTimestamp(), false, filePath, e2e, -1l, burnTimerInmillis);
                            }
                        } else if (finalIsQuoteIM) {

                            DialerService.this.sipProvider.messageQuote(user, finalToUserMessage, false, filePath, e2e,
                                    new ByteArray(finalMessageWithFile.quotePreviewContent.length() >= 110 &&
                                            !finalMessageWithFile.quotePreviewContent.startsWith("sendFILE:{{{") ?
                                            finalMessageWithFile.quotePreviewContent.substring(100) : finalMessageWithFile.quotePreviewContent), finalMessageWithFile.quoteFromUser, finalMessageWithFile.qcid, "", burnTimerInmillis);

                        } else {

                            if (futureSendTimeMillis > 0)
                                DialerService.this.sipProvider.futureMessage(user, finalToUserMessage, futureSendTimeMillis, false, sendingOriginalTimeStampFlag, filePath, e2e);
                            else
                                DialerService.this.sipProvider.message(user, finalToUserMessage, false, filePath, e2e, pseduoImTimeStamp,burnTimerInmillis);
                        }
                    } else {
                        // Same failure handling as the group branch: status 404, a toast only
                        // without imInfo, and a bounded re-upload.
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);
                        if (imInfo == null)
                            Toast.makeText(DialerService.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();

                        if (imInfo != null) {
                            if (imInfo.isInRetryLimit()) {
                                String messageTo = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupCallId = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                String filePath = imInfo.getFilePath();

                                String caption1 = "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(messageTo, groupCallId, filePath, caption1, callerID, e2e, imInfo, DialerService.this, DialerService.this);

                            }
                        }

                    }

                }
            }

        });
    }

    /**
     * Posted 15000 ms after a background upload so registration is dropped again once sending is
     * done.
     */
    Runnable unregisterSendingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            pauseRegistrationAndUnregisterDialer();
        }
    };


    DialerEventListener dialerEventListener = new DialerEventListener()
    {
        @Override
        public void addSubscriber(String number) {
            DialerService.this.addSubsriber(number);
        }

        @Override
        public void didSetSuccessfully() {

        }

        @Override
        public void fireRegisteredEvent() {
            DialerService.this.startVideoConfereneSignallingOrSendPing();
        }

        @Override
        public void periodicMethodFromRegistrationThreadIntervalOneSec() {
            // Called once a second from the registration thread, so this must stay cheap.
            DialerService.this.startVideoConfereneSignallingOrSendPing();
        }

        @Override
        public void processSmsResponse(ByteArray responseOfSendSMS) {
            SMSProvider.getInstance(sipProvider).processSmsResponse(responseOfSendSMS);
        }

        @Override
        public void handleChatFeature(boolean enable) {
            DialerService.this.enableIM(enable);
        }

        @Override
        public void handleFileTransferFeature(boolean enable) {
            DialerService.this.enableFiletransfer(enable);
        }
        @Override
        public void onInvalidLogin(int invalidtype, String toastmessage) {

        }

        @Override
        public void updatePresenceState(String number, PresenceState state, String note, long lastOnlineTime) {
            logger.log("updatePresenceState called for " + number + " with note " + note);
           // Runs on Executor. The old note is read before the update so it can be compared with
           // the new one.
           Executor.ex(() -> {
               String lastNote = SubscriberRepo.get().getPresenceNote(number);

               DialerService.this.updatePresenceState(number, state, note, lastOnlineTime);

               // Contact info is refetched only when both the old and new notes are non-empty and
               // differ. A subscriber with no stored note yet never triggers a refetch.
               if (lastNote != null && !TextUtils.isEmpty(note) && !lastNote.equals(note)) {
                   DialerService.this.updateContactInfo(number);
               }
           });
        }

        @Override
        public void downloadProfilePicture(String userName, String hash) {
            DialerService.this.downloadProfilePicture(userName, hash);
        }

        @Override
        public void downloadProfilePicture(String hash) {
            DialerService.this.downloadProfilePicture(hash);
        }

        @Override
        public void deleteProfilePic(String subscriberId) {
            DialerService.this.deleteProfilePicture(subscriberId);
        }

        @Override
        public void onAudioRecordFileCreated(File recordedUploadPending, String toPhrNumberofAudioRecording) {
            DialerService.this.onAudioRecordFileCreated(recordedUploadPending, toPhrNumberofAudioRecording);
        }
    };

    private SignallingManager videoConferenceCallManager;

    private void updateContactInfo(String number) {
        // Only PBX dialers refetch by PIN. A fetch error is ignored, and only a non-null contact
        // is inserted, on Executor.
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            ContactSyncApi.getInstance().getByPin(number, new SingleContactFetchListener() {
                @Override
                public void onContactFetched(Exception err, Contact contact) {
                    if (contact != null) {
                        Executor.ex(() -> {
                            ContactRepo.get().insert(contact);
                        });
                    }
                }
            });
        }
    }

    SignUpActionListener signUpActionListener = new SignUpActionListener() {
        @Override
        public void onSignUpAckReceived() {
            DialerService.this.onSignupAckReceived();
        }

        @Override
        public void processAutoSignUp(byte[] udpSignalReceivedBuffer, int udpSignalReceivedBufferLength) {
            // SignUpManager is created on first use. With no sipProvider yet, the packet is
            // dropped.
            if (signUpManager != null) {
                signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
            } else {
                if (sipProvider != null) {
                    signUpManager = new SignUpManager(sipProvider);
                    signUpManager.processAutoSignUp(udpSignalReceivedBuffer, udpSignalReceivedBufferLength);
                }
            }
        }


        @Override
        public void onSuccessfulSignUp() {
            DialerService.this.onSuccessfulSignup();
        }

        @Override
        public void onUnsuccessfulSignUp(String s) {
            DialerService.this.onUnsuccessfulSignup(s);
        }

        @Override
        public void onSignUpPinReceived(String subscriberId, String verificationCode, String password) {
            DialerService.this.onSignupPinReceived(subscriberId, verificationCode, password);
        }

        @Override
        public void onAutoSignupDIDForwardTestCallStatus(boolean successful, String callerId) {

        }
    };


    private void fetchAndDownloadDataRestrictedFiles() {
        // Pending data-restricted downloads are only processed when auto download is on.
        if(Util.isFileAutoDownloadEnabled(this)) {
            Executor.ex(() -> {
                DialerServiceUtil.processAllDataRestrictedPendingDownloadFiles(DialerService.this, DialerService.this);
            });
        }
    }

    private void handleUndownloadedFileLackOfStoragePermission() {
        // With auto download on, files left undownloaded for lack of storage permission are
        // processed now. Otherwise they are only marked ready so a later download can pick them
        // up.
        if(Util.isFileAutoDownloadEnabled(this)) {
            Executor.ex(() -> {
                DialerServiceUtil.processAllUnDownloadedFileLackOfStoragePermission(this, DialerService.this);
            });
        } else {
            Executor.ex(() -> {
                MessageRepo.get().makeUnDownloadedReadyToDownloadLackOfStoragePermission();
            });
        }
    }

}
