package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.StatsReport;

/**
 * Every callback receives the remote number the call manager was built with (its toNumber).
 */
public interface ICEConnectionCallBackUI {
    void onIceConnected(String remoteNumber);
    void onIceDisconnected(String remoteNumber);
    void onPeerConnectionClosed(String remoteNumber);

    void onPeerConnectionStatsReady(String remoteNumber, StatsReport[] reports);

    void onPeerConnectionError(String remoteNumber, String description);
}
