/*
 * Callback that receives a looked-up call rate or the error that prevented the lookup.
 */
package com.elvalio.itelmobiledialer.rates.api;

public interface CallRateListener {
	void onCallRateReceived(Exception e, String rate);
}
