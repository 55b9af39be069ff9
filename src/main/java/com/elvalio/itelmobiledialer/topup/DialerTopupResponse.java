/*
 * Holds a top-up reply's ID, status ID, status type and message, each starting as an empty string.
 */
package com.elvalio.itelmobiledialer.topup;

class DialerTopupResponse {
	public String topUpID;
	public String statusID;
	public String statusType;
	public String statusMessage;

	public DialerTopupResponse() {
		topUpID = "";
		statusID = "";
		statusType = "";
		statusMessage = "";
	}
}
