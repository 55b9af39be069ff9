/*
 * Process-wide singleton that owns the one web socket client, its connection state and a
 * keep-alive ping timer. startWebSocketConnection builds a new client only while the state is
 * DISCONNECTED, and the event listener moves the state through setCurrentConnectionState.
 * createPingTimer sends a ping every interval and closes the socket once acks, reported through
 * setLastPingAckTime, stop arriving.
 */
package com.elvalio.revechatsdk.connection;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.message.PingRequestMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public enum  ConnectionManager {

    INSTANCE;

    private static final String TAG = "ConnectionManager" ;
    private KoushWebSocketClient webSocket ;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private ScheduledExecutorService pingService;

    private long lastPingAckTime = 0;

    /**
     * Resetting lastPingAckTime to 0 stops an ack time from an earlier connection from closing the
     * new socket before its first ack. The state stays DISCONNECTED here until the listener
     * reports that the socket has opened.
     */
    public void startWebSocketConnection(String serverURL, boolean isSecured, WebSocketEventsListener webSocketEventsListener) {
        if (connectionState == ConnectionState.DISCONNECTED) {
            lastPingAckTime = 0;
            webSocket = new KoushWebSocketClient(webSocketEventsListener);
            webSocket.connect();
        }
    }

    public KoushWebSocketClient getWebSocketConnection() {
        return webSocket;
    }

    public void setCurrentConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public ConnectionState getCurrentWebSocketConnectionState() {
        return connectionState;
    }

    /**
     * Shutting down any earlier timer first keeps a single ping task running. The first ping goes
     * out one interval after this call, and then one per interval on a single worker thread.
     */
    public void createPingTimer(final long rate, TimeUnit timeUnit) {
        shutDownPingTimer();
        pingService = Executors.newScheduledThreadPool(1);
        pingService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                Logger.logInfo(TAG, "sending keep alive");

                // The check is skipped while lastPingAckTime is 0, which means no ack has arrived
                // yet. The limit 3 * rate * 1000 is in milliseconds. For example, with rate 10, an
                // ack at 100000 and a tick at 131000, the gap is 31000, which is more than 30000,
                // so the socket is closed.
                long currentTime = System.currentTimeMillis();
                PingRequestMessage pingMessage = MessageFactory.INSTANCE.createPingMessage();
                MessageSender.INSTANCE.send(pingMessage);

                Logger.logDebug(TAG, "Ack not received:current time:" + currentTime);
                Logger.logDebug(TAG, "Ack not received:lastPingAckTime:" + lastPingAckTime);
                // close the socket when no ack arrived within three ping intervals
                if (lastPingAckTime > 0 && currentTime - lastPingAckTime > (3 * rate * 1000)) {
                    Logger.logDebug(TAG, "Ack not received");
                    closeWebSocketConnection();
                }
            }
        }, rate, rate, timeUnit);

    }
    /**
     * pingService is not cleared, so a second call shuts down the same executor again, which has
     * no further effect.
     */
    public void shutDownPingTimer(){
        Logger.logDebug(TAG, "shutDownPingTimer");
        if (pingService != null){
            pingService.shutdown();
        }
    }
    /**
     * A failure in close is logged, not thrown, so when this runs inside the ping task the
     * exception does not stop later scheduled runs.
     */
    public void closeWebSocketConnection() {

        if (webSocket != null) {
            Logger.logDebug(TAG, "closing socket");
            try {
                webSocket.close();
            } catch (Exception e) {
                Logger.logStackTrace(TAG, e);

            }

        }
    }

    public void setLastPingAckTime(long lastPingAckTime) {
        this.lastPingAckTime = lastPingAckTime;
    }

}
