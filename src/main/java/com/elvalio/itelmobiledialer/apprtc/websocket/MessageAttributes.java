/*
 * Names the JSON keys used in WebSocket signalling messages. SignallingManager builds login and
 * ping messages as one object whose type key holds a numeric code from MessageTypes and whose info
 * key holds a nested object carrying userid.
 */
package com.elvalio.itelmobiledialer.apprtc.websocket;

/**
 * This file contains the different JSON atrributes for WebSocket
 * communicaton. This must match with the Web Server JSON Properties
 */
public final class MessageAttributes {
	/**
	 * Value is an int code, for example 3 for login in register().
	 */
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_STATUS = "status";
	public static final String ATTRIBUTE_INFO = "info";
	/**
	 * Sent nested inside the info object, not at the top level.
	 */
	public static final String ATTRIBUTE_USERID = "userid";
	public static final String ATTRIBUTE_SEND_TO_USERID = "sendToUserID";
	public static final String ATTRIBUTE_SEND_FROM_USERID = "sendFromUserID";
	public static final String ATTRIBUTE_RESPONSE = "response";
	public static final String ATTRIBUTE_ERROR_MESSAGE = "errorMsg";
	public static final String ATTRIBUTE_GROUPID = "groupid";
	public static final String ATTRIBUTE_DURATION = "confDuration";
	public static final String ATTRIBUTE_GROUP_MEMBERS = "groupMembers";
	public static final String ATTRIBUTE_RUNNING_CONFERENCE_IDS = "runningConferenceIDS";
	public static final String ATTRIBUTE_WEBRTC_MESSAGE_TYPE = "wbRtcMsgType";
	public static final String ATTRIBUTE_WEBRTC_MESSAGE = "wbRtcMsg";
	public static final String ATTRIBUTE_NOTIFICATION_TYPE = "notifyType";
	public static final String ATTRIBUTE_ADD_MEMEBERS_IDS = "addMemberIDS";

}
