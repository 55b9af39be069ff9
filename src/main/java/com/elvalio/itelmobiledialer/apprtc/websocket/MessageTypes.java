/*
 * Defines the numeric codes sent under the type key of each signalling message, and the string
 * tags used for WebRTC payloads and group notifications. SignallingManager sends the login code
 * from register() and the ping code from ping().
 */
package com.elvalio.itelmobiledialer.apprtc.websocket;

/**
 * This file contains the different request/response types for various events.
 * This must match with the Web Server Message Types
 */
public final class MessageTypes {

	// Request/Response types
	public static final int MESSAGE_TYPE_WRONG_MSG = 2;
	/**
	 * Sent only in CONNECTED state; afterwards the state becomes REGISTERED and queued requests
	 * are flushed.
	 */
	public static final int MESSAGE_TYPE_LOGIN = 3;
	public static final int MESSAGE_TYPE_CREATE_GROUP_CALL = 4;
	public static final int MESSAGE_TYPE_INCOMING_GROUP_CALL = 5;
	public static final int MESSAGE_TYPE_JOIN_GROUP_CALL = 6;
	public static final int MESSAGE_TYPE_LEAVE_GROUP_CALL = 7;
	public static final int MESSAGE_TYPE_GROUP_CONFERENCE_TERMINATED = 8;
	public static final int MESSAGE_TYPE_FETCH_RUNNIG_GROUP_CALL = 9;
	public static final int MESSAGE_TYPE_SEND_WEBRTC_MESSAGE = 10;
	public static final int MESSAGE_TYPE_RECEIVE_WEBRTC_MESSAGE = 11;
	public static final int MESSAGE_TYPE_NOTIFICATION_FROM_GROUP = 12;
	public static final int MESSAGE_TYPE_ADD_GROUP_MEMBERS = 13;
	/**
	 * ping() sends this only in REGISTERED state; otherwise it logs and returns.
	 */
	public static final int MESSAGE_TYPE_PING = 14;

	// Web RTC Message Types
	public static final String WB_MESSAGE_TYPE_OFFER = "offer";
	public static final String WB_MESSAGE_TYPE_ANSWER = "answer";
	/**
	 * Same string the ICE candidate utilities write under their type key.
	 */
	public static final String WB_MESSAGE_TYPE_CANDIDATE = "candidate";
	public static final String WB_MESSAGE_TYPE_REMOVED_CANDIDATES = "removedCandidates";
	public static final String WB_MESSAGE_TYPE_PRANSWER = "pranswer";
	public static final String WB_MESSAGE_TYPE_CONNECTEDUSERS = "connectedUsers";
	
	public static final String GROUP_NOTIFICATION_TYPE_GROUP_LEFT="leftConf";

}
