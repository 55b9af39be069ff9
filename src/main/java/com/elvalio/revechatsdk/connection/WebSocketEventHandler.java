/*
 * Handles socket events for the connection manager and the UI. On open it marks the connection
 * CONNECTED, tells the UI, and sends a login message. Incoming text goes to the response processor
 * along with the stored Context. Close and error run the same teardown: the state becomes
 * DISCONNECTED, the visitor is logged out, the ping timer stops, and the UI is told the socket
 * closed.
 */
package com.elvalio.revechatsdk.connection;

import android.content.Context;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.processor.ResponseProcessor;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.ui.UIManager;

import org.json.JSONException;

public class WebSocketEventHandler implements WebSocketEventsListener {
    private static final String TAG = "WebSocketEventHandler";
    Context context;

    public WebSocketEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onOpen() {
        Logger.logInfo(TAG, "ws conn opened");
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.CONNECTED);
        UIManager.INSTANCE.socketOpen();
        LoginRequestMessage loginMessage = MessageFactory.INSTANCE.createLoginMessage();
        MessageSender.INSTANCE.send(loginMessage);

    }

    /**
     * A message that fails JSON parsing is logged and dropped, and the connection stays open.
     */
    @Override
    public void onMessage(String message) {
        try {
            Logger.logInfo(TAG, "onMessage:" + message);
            ResponseProcessor.INSTANCE.processResponse(this.context, message);
        } catch (JSONException e) {
            Logger.logStackTrace(TAG, e);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        Logger.logInfo(TAG, "onClose");
        Logger.logInfo(TAG, code + " " + reason);
        // Setting DISCONNECTED here is what lets startWebSocketConnection open a new socket later,
        // since it does nothing in any other state.
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.DISCONNECTED);
        ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_OUT);
        ConnectionManager.INSTANCE.shutDownPingTimer();
        UIManager.INSTANCE.socketClosed();
    }

    @Override
    public void onError(Throwable e) {
        Logger.logInfo(TAG, "onError");
        Logger.logInfo(TAG, "onError---------------------------my log");
        // An error gets the same teardown as a close, so a failed connect attempt also leaves the
        // manager ready to try again.
        ConnectionManager.INSTANCE.setCurrentConnectionState(ConnectionState.DISCONNECTED);
        ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_OUT);
        ConnectionManager.INSTANCE.shutDownPingTimer();
        UIManager.INSTANCE.socketClosed();

    }
}
