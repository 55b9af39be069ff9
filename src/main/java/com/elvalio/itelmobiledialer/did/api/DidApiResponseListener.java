/*
 * Receives each DidApi.request result; in each call exactly one argument is non-null.
 */
package com.elvalio.itelmobiledialer.did.api;

public interface DidApiResponseListener {
    void onResponseReceived(Exception exception, String response);
}
