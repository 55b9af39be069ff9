/*
 * Integer codes and the endpoint URL used for auto-recharge requests.
 */
package com.elvalio.itelmobiledialer.recharge;

import com.elvalio.itelmobiledialer.service.DialerService;

public class AutoRechargeConstants {

	/**
	 * Request types.
	 */
	public static final int GET_AUTORECHARGE_STATUS = 1;

	public static final int ENABLE_AUTORECHARGE = 2;

	public static final int DISABLE_AUTORECHARGE = 3;
	
	/**
	 * Auto-recharge states.
	 */
	public static final int AUTO_RECHARGE_ENABLED = 1;
	
	public static final int AUTO_RECHARGE_DISABLED = 0;
	
	/**
	 * Result codes. They reuse values from the other groups, so a code means something only once
	 * its group is known, e.g. 1 is both SOCKET_TIMEOUT_FAILURE and AUTO_RECHARGE_ENABLED.
	 */
	public static final int VALIDATION_FAILURE = 0;
	
	public static final int SOCKET_TIMEOUT_FAILURE = 1;
	
	public static final int GET_AUTORECHARGE_STATUS_SUCCESSFUL = 2;
	
	public static final int DISABLE_AUTORECHARGE_SUCCESSFUL = 3;
	
	public static final int UNEXPECTED_ERROR = 4;

	/**
	 * The trailing ? lets query parameters be appended directly.
	 */
	public static final String AUTO_RECHARGE_URL = DialerService.BILLING_URL + "/api/autoRechargeAPI.jsp?";
	
}
