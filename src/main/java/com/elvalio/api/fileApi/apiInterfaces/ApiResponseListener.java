package com.elvalio.api.fileApi.apiInterfaces;

/**
 * Answer of an API request: the response body (or the nonce, for a nonce request) on success,
 * the reason on failure.
 */
public interface ApiResponseListener {
    void onSuccess(String response);

    void onFailed(String reason);
}
