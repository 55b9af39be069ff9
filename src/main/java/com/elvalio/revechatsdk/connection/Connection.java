/*
 * Hands an incoming text message and its Context to the shared response processor. On a JSON parse
 * failure only the stack trace is printed, and the message is dropped.
 */
package com.elvalio.revechatsdk.connection;

import android.content.Context;

import com.elvalio.revechatsdk.message.processor.ResponseProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

    public void receive(Context context, String message) {
        try {
            ResponseProcessor.INSTANCE.processResponse(context, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void send(JSONObject message) {

    }
}
