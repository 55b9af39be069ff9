/*
 * Receives the nonce DidApi fetched, or null when none could be obtained.
 */
package com.elvalio.itelmobiledialer.did.api;

public interface NonceListener {

    void onNonceReceived(String nonce);
}
