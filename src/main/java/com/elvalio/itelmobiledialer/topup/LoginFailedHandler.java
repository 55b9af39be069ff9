/*
 * Declares one no-argument callback, handleLoginFailed, for implementers to supply.
 */
package com.elvalio.itelmobiledialer.topup;

public interface LoginFailedHandler {
	void handleLoginFailed();
}
