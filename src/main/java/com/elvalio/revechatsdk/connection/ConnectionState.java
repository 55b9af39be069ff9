package com.elvalio.revechatsdk.connection;

/**
 * DISCONNECTED is the only state in which ConnectionManager opens a new socket.
 */
public enum ConnectionState {

    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTED
    ;

    private ConnectionState() {

    }
}
