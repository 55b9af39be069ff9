/*
 * Human-readable call status labels kept as String constants; note that TRYING holds the text
 * "Connecting", not its own name.
 */
package com.elvalio.revechatsdk.webrtc.constants;

public class CallStatus {
    public static final String DISCONNECTED = "Disconnected";
    public static final String TRYING = "Connecting";
    public static final String RINGING = "Ringing";
    public static final String CONNECTING = "";
    public static final String CONNECTED = "Connected";
    public static final String INCOMING = "Incoming Call";
}
