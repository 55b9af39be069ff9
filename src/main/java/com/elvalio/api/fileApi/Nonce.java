/*
 * Fetches a nonce from a server endpoint through IonRequest, either through a NonceListener
 * callback or by blocking and returning it. The callback path reads the reply as JSON first and
 * falls back to key=value parsing. Every failure ends in a null nonce rather than an exception.
 */
package com.elvalio.api.fileApi;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Nonce {
    private static String TAG = "NONCE";

    /**
     * Asks for the raw reply without conversion, so both a JSON object and key=value text can be
     * handled below.
     */
    static void getNonce(String nonceUrl, Map<String, String> parameters, String jsonBody, final NonceListener nonceListener) {
        IonRequest.access().makeStringRequest(nonceUrl, parameters, jsonBody, false, new InternalResponseClient() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String nonce = jsonResponse.getString("nonce");
                    Log.i(TAG, "Nonce = " + nonce);
                    nonceListener.onNonceReceived(nonce);
                } catch (Exception e) {
                    parseNonceManually(response, nonceListener);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                nonceListener.onNonceReceived(null);
            }
        });
    }

    /**
     * Reached when the reply is not JSON with a nonce key. For example, "status=1<br>nonce=abc"
     * converts to {"status":"1","nonce":"abc"} and yields abc. A reply without the word nonce
     * skips conversion and gives null.
     */
    private static void parseNonceManually(String response, NonceListener nonceListener) {
        if (response.contains("nonce")) {
            try {
                response = IonRequest.encodeResponseToJson(response);
                String nonce = new JSONObject(response).getString("nonce");
                Log.i(TAG, "Nonce = " + nonce);
                nonceListener.onNonceReceived(nonce);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, "error : nonce parsing failed. No nonce tag on response");
                nonceListener.onNonceReceived(null);
            }
        } else {
            Log.i(TAG, "error : nonce parsing failed. No nonce tag on response");
            nonceListener.onNonceReceived(null);
        }
    }

    /**
     * Blocks the caller. The blocking request always converts key=value text, so a plain JSON
     * reply becomes {} and this returns null, as it does on any failure.
     */
    public static String getNonceSynchronized(String nonceUrl, Map<String, String> parameters) {
        try {
            String response = IonRequest.access().makeSynchronizedStringRequest(nonceUrl, parameters);
            JSONObject jsonResponse = new JSONObject(response);
            String nonce = jsonResponse.getString("nonce");
            return nonce;
        } catch (Exception e) {
            Log.i(TAG, "Exception", e);
        }
        return null;
    }

    interface NonceListener {
        void onNonceReceived(String nonce);
    }
}
