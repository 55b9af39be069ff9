/*
 * Callbacks a socket client fires on open, text message, close and error.
 */
package com.elvalio.revechatsdk.connection;

public interface WebSocketEventsListener {

    void onOpen();

    void onMessage(String message);

    void onClose(int code, String reason);

    void onError(Throwable error);
}
