/*
 * Declares the call callbacks that a BaseSipInterface implementer receives. They cover ringing
 * start and stop, adding and removing participants, connection notices, status, info and duration
 * updates, and requests to open or close call screens. Some events name the call by a String
 * callId, while others pass phone numbers, JSON strings, or CallParameters, CallState, CallStatus
 * and CallConnectSource values. The interface fixes no order among these callbacks, so any
 * sequence an implementation relies on is set by the caller.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.CallStatus;

public interface CallEventListener extends BaseSipInterface {
    void updateInfo(String info);

    void clearNumber();

    /**
     * The two updateDuration overloads must both be handled: this one takes a duration already
     * formatted as a string, and the next one takes a CallState instead.
     */
    void updateDuration(String callId, String duration);

    void updateDuration(String callId, CallState callState);


    void initCallRecordingFlags();

    void startRinging(String callId);

    void stopRinging(boolean isConnected);

    void removeCallParticipants(String caller);

    void addCallParticipants(String caller);

    void removeAllCallParticipants();

    void closeOutgoingCallDialogue();

    void onMissedCall(String number, boolean isReject);

    void finishCallActivity(String status);

    void removeCallInfoView(String jsonHostInfo);

    /**
     * The status text arrives together with a CallState, so one call gives both the display string
     * and the state to act on.
     */
    void updateCallStatus(String status, CallState callState);

    void callConnected(int cngHeader);

    void setCallInfo(CallParameters callParameters);

    void updateNumberFrom200OK(String number);

    void callConnectedFrom(CallConnectSource dialedMember, String status);

    void sendConferenceAcceptedMessage(String callId);

    void  switchAudioVideoFromIncomingInvite(boolean hasVideo);

    void updateNumber(String phoneNumber);

    /**
     * The call details come as separate strings, two of them JSON: host info and the serialized
     * call parameters.
     */
    void startCallActivity(String callId, String callInfo, String jsonHostInfo,
                           String callParameterJsonString, String callType);

    /**
     * Same as startCallActivity plus addPropJSONStr, an extra JSON string of additional properties
     * for the video variant.
     */
    void startVideoCallActivity(String callId, String callInfo, String jsonHostInfo,
                                String callParameterJsonString, String addPropJSONStr, String callType);

    void changeVideoCallVideoPlayerState(String status, String callType, boolean audioOn);

    void gotInCallInfoByUpdate(String callId, String callType, String message);

    void changePeerToPeerInfo(String accept, String msg, String callId);

    void sendCandidateMessages(String status, CallStatus callStatus);
}
