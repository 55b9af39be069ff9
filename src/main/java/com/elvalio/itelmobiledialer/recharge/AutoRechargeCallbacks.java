/*
 * Callback that receives an integer status code and a message text.
 */
package com.elvalio.itelmobiledialer.recharge;

public interface AutoRechargeCallbacks {
	public void callBack(int status, String message);
}
