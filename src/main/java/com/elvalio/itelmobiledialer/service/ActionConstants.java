/*
 * Integer action codes for the dialer service. Values run 1 to 15, then jump to 20 and 21, so each
 * code is unique.
 */
package com.elvalio.itelmobiledialer.service;

public interface ActionConstants {
	int MAKE_CALL = 1;
	int START_SMS = 2;
	int START_IMS = 3;
	int CONNECT_SWITCH = 4;
	int GET_BALANCE = 5;
	int CONNECT_STUN = 6;
	int STOP_SERVICE = 7;
	int CALL_NATIVE = 8;
	int CALL_DIALER = 9;
	int END_CALL = 10;
	int START_REGISTRATION = 11;
	int RESTART_SIP_PROVIDER = 12;
	int VOIP_CALL = 13;
int CALLTHROUGH_CALL = 14;
	int MAKE_VIDEO_CALL = 15;
	int START_GROUP_IMS = 20;
	int MAKE_PAID_CALL = 21;
}
