/*
 * Callback that receives a looked-up SMS rate or the error that prevented the lookup.
 */
package com.elvalio.itelmobiledialer.rates.api;

public interface SMSRateListener {
	public void onSMSRateReceived(Exception e, String rate);
}
