package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.StatsReport;

/**
 * Every callback receives the remote number the call manager was built with (its toNumber), here
 * named sipUsername.
 */
public interface ICEConnectionCallBackUI {
    void onIceConnected(String sipUsername);
    void onIceDisconnected(String sipUsername);
    void onPeerConnectionClosed(String sipUsername);

    void onPeerConnectionStatsReady(String sipUsername, StatsReport[] reports);

    void onPeerConnectionError(String sipUsername, String description);
}
