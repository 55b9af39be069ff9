/*
 * Wraps one asynchronous web socket connection and passes its events to a WebSocketEventsListener.
 * connect opens a socket to the configured server URL. On failure the listener gets onError. On
 * success the string and close callbacks are attached, the socket is stored, and onOpen fires.
 * Until that success, send and close do nothing because the socket field is still null.
 */
package com.elvalio.revechatsdk.connection;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.elvalio.revechatsdk.Utility.Constant;
import com.elvalio.revechatsdk.Utility.Logger;

public class KoushWebSocketClient {
    private static final String TAG ="KoushWebSocketClient" ;
    /**
     * Set only in a successful connect callback; it stays null before that and after a failed
     * attempt.
     */
    WebSocket webSocket;
    private WebSocketEventsListener webSocketEventsListener;

    public KoushWebSocketClient(WebSocketEventsListener webSocketEventsListener) {
        Logger.logDebug(TAG, "KoushWebSocketClient");
        this.webSocketEventsListener = webSocketEventsListener;
    }

    public void connect() {
        Logger.logDebug(TAG, "Connect");
        AsyncHttpClient.getDefaultInstance().websocket(Constant.getServerUrl(), "my-protocol", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {
                Logger.logDebug(TAG, "onCompleted");
                if (ex != null) {
                    Logger.logError(TAG, "Exception Message:" + ex.getMessage());
                    Logger.logStackTrace(TAG, ex);
                    webSocketEventsListener.onError(ex);
                    return;
                }

                // Callbacks are attached before the socket is stored and onOpen fires, so replies
                // to messages the listener sends from onOpen reach onMessage. Both callback fields
                // are set when the object is built, so they are non-null here.
                webSocket.setStringCallback(onMessageReceive);
                webSocket.setClosedCallback(completedCallback);
                KoushWebSocketClient.this.webSocket = webSocket;
                webSocketEventsListener.onOpen();

            }

        });
    }

    public void send(String msg) {
        Logger.logDebug(TAG, "send:" + msg);
        if (webSocket != null) {
            webSocket.send(msg);
        }
    }

    public void close() {
        Logger.logDebug(TAG, "revechatsdk_close");
        if (webSocket != null) {
            webSocket.close();
        }
    }

    WebSocket.StringCallback onMessageReceive = new WebSocket.StringCallback() {
        @Override
        public void onStringAvailable(String s) {
            Logger.logDebug(TAG, "onMessage:" + s);
            webSocketEventsListener.onMessage(s);
        }
    };

    /**
     * A close with an exception is reported as onError. A normal close always reports code 0 with
     * reason "complete", not a code from the peer.
     */
    CompletedCallback completedCallback = new CompletedCallback() {
        @Override
        public void onCompleted(Exception ex) {
            Logger.logDebug(TAG, "onCompleted");
            if (ex != null) {
                Logger.logStackTrace(TAG, ex);
                webSocketEventsListener.onError(ex);
            } else {
                webSocketEventsListener.onClose(0, "complete");
            }
        }
    };


}
