/*
 * Per-call SIP state: the Call-ID, branch and tags, digest challenge fields, sequence numbers,
 * call state, payment type and conference flag, together with the call's MediaInfo. Only
 * CallManager creates instances, through the package-private constructor. Building one also builds
 * its MediaInfo, which opens a UDP media socket, so each instance holds that socket until
 * closeMedia is called.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallParameters {

	//CallInfo
	public ByteArray inviteCallIDStr = new ByteArray(100);
	public ByteArray inviteBranch = new ByteArray(20);
	public ByteArray inviteFromTag = new ByteArray(50);
	public ByteArray inviteToTag = new ByteArray(75);
	public int inviteCallID;
	public int cancelInviteSequence;
	public ByteArray incomingCallInviteMessage = null; //Message instance of Incoming Invite Message
	public boolean modifyInviteBranch;
	/**
	 * Static, so a single value is shared by every call. It ranges from 0 to 999, because
	 * Math.random() * MAX_VALUE cast to int is never negative.
	 */
	public static int inviteSequence = (int) (Math.random() * Integer.MAX_VALUE) % 1000;
	public ByteArray inviteRealm = new ByteArray(50);
	public ByteArray inviteNonce = new ByteArray(100);
	public ByteArray inviteQop = new ByteArray(15);
	public ByteArray inviteOpaque = new ByteArray(50);
	public ByteArray identity = new ByteArray(1000);
	public int inviteNc=0;
	public boolean isChallengingInvite = false, isChallengingBye = false;
	public int Challenge_ModeInvite;
	public int Challenge_ModeBye;
    public MediaInfo mediaInfo;
	public CallState callState;
	public boolean isConferenceCall;
	private SIPProvider sipProvider;

	/**
	 * Paid calls make MediaInfo.SDPMessage offer a single codec instead of the opus-plus-G729
	 * pair.
	 */
	public int callPaymentType = CallConstants.CallPaymentTypes.FREE_CALL;
	public boolean shouldRetryPaid = false;
	public ByteArray dialedNumber = new ByteArray(100);

	CallParameters(SIPProvider sipProvider, String callid ) {
	    this.sipProvider = sipProvider;
	    // Passing this lets MediaInfo read incomingCallInviteMessage and callPaymentType later,
	    // when it builds SDP.
	    mediaInfo = new MediaInfo(sipProvider, this);
	    isChallengingInvite = false ;
	    isChallengingBye = false ;
	    Challenge_ModeBye = 0 ;
	    Challenge_ModeInvite = 0 ;
	    callState = CallState.INITIATING;
	    // The call-id under which CallManager stores this call becomes the Call-ID text.
	    inviteCallIDStr.append(callid);
	    dialedNumber.reset();
	    isConferenceCall = false ;
    }

}
