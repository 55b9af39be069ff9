/*
 * Runs one WebRTC peer connection to a single remote number in a room, linking a
 * PeerConnectionClient to the websocket signalling channel. Inbound data arrives through
 * setRemoteSDP, onRemoteIceCandidate and onRemoteIceCandidatesRemoved, which feed the client.
 * Outbound offers, answers and candidates come back through the PeerConnectionEvents callbacks and
 * are sent by the SignallingManager as WebRTC messages. The caller side must run gatherICEInfo
 * before the remote answer arrives, because only that path sets signalingParameters, which answer
 * handling reads. Connection events go to an optional ICEConnectionCallBackUI, and close ends the
 * client and detaches every remote sink.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.util.Log;

import com.elvalio.itelmobiledialer.apprtc.conference.ICECandidateUtilConference;
import com.elvalio.itelmobiledialer.apprtc.conference.PeerConnectionClient;
import com.elvalio.itelmobiledialer.apprtc.conference.PeerConnectionEvents;
import com.elvalio.itelmobiledialer.apprtc.conference.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.websocket.MessageTypes;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Request;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.WebRTCRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;

public class AppRTCCallManager implements PeerConnectionEvents {
    private static final String TAG = "AppRTCCallManager";

    Context context;
    private PeerConnectionClient peerConnectionClient = null;

    /**
     * Set only when the peer connection is built; its initiator flag decides in
     * onRemoteDescription whether an answer is created.
     */
    SignalingParameters signalingParameters = null;
    /**
     * Every sink for remote video; all are handed to createPeerConnection and cleared in close.
     */
    final List<VideoSink> remoteSinks = new ArrayList<>();
    ProxyVideoSink remoteSink;
    boolean iceConnected = false;

    SignallingManager callManager;
    private PeerConnectionManager peerConnectionManager = null;

    String toNumber;
    String roomid;

    TurnInfo turnInfo;

    /**
     * Guards setRemoteSDP so that only the first remote description is acted on.
     */
    boolean remoteSdpSet = false;
    /**
     * Optional; each event method checks it for null before forwarding.
     */
    ICEConnectionCallBackUI iceCallback = null;

    public AppRTCCallManager(Context context, String room_id, String toNumber, ProxyVideoSink remoteVideoSink,
                             SignallingManager callManager, PeerConnectionManager connectionManager, TurnInfo turnInfo) {

        this.toNumber = toNumber;
        this.roomid = room_id;
        this.callManager = callManager;
        this.context = context;
        peerConnectionManager = connectionManager;
        remoteSink = remoteVideoSink;
        this.turnInfo = turnInfo;

        remoteSinks.add(remoteSink);

        // The client reports back to this object, so the PeerConnectionEvents methods below fire
        // for this connection.
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this);
    }

    /**
     * The first sink becomes the one getRemoteSink returns, and all of them go to the peer
     * connection; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public AppRTCCallManager(Context context, String room_id, String toNumber, ArrayList<ProxyVideoSink> remoteVideoSink,
                             SignallingManager callManager, PeerConnectionManager connectionManager, TurnInfo turnInfo) {

        this.toNumber = toNumber;
        this.roomid = room_id;
        this.callManager = callManager;
        this.context = context;
        peerConnectionManager = connectionManager;
        remoteSink = remoteVideoSink.get(0);
        remoteSinks.addAll(remoteVideoSink);
        this.turnInfo = turnInfo;

        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this);
    }

    public void setIceCallback(ICEConnectionCallBackUI iceCallback) {
        this.iceCallback = iceCallback;
    }

    public ProxyVideoSink getRemoteSink() {
        return this.remoteSink;
    }

    /**
     * Builds a TURN server with the stored credentials and a STUN server on the same host and
     * port, e.g. turnIp "h" and port 3478 give "turn:h:3478" and "stun:h:3478", then creates the
     * peer connection. For the caller remterSDP goes unused, since the initiator branch only
     * creates an offer; for the callee it is the offer to answer. Any exception is printed and not
     * rethrown, so callers get no failure signal.
     */
    public void gatherICEInfo(SessionDescription remterSDP, boolean isCaller) {

        Log.i(TAG, "gatherICEInfo");

        try {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            String turnUrl = "turn:" + turnInfo.getTurnAddress();
            String stunUrl = "stun:" + turnInfo.getTurnAddress();
            iceServers.add(
                    new PeerConnection.IceServer(turnUrl, turnInfo.getTurnUsername(), turnInfo.getTurnPassword()));

            iceServers.add(
                    new PeerConnection.IceServer(stunUrl, "", ""));

            // No candidates are passed, so the candidate loop in onConnectedToRoomInternal is
            // skipped on this path.
            SignalingParameters parameters = new SignalingParameters(iceServers, isCaller, remterSDP, null);
            onConnectedToRoomInternal(parameters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the first call only. A caller already has a peer connection from gatherICEInfo, so
     * the SDP is the answer and is applied directly; a callee has none yet, so the SDP is the
     * offer and goes through gatherICEInfo, which builds the connection and answers it.
     */
    public void setRemoteSDP(SessionDescription remterSDP, boolean isCaller) {
        Log.i(TAG, "setRemoteSDP");

        if (!remoteSdpSet) {

            if (isCaller) {
                onRemoteDescription(remterSDP);
            } else {
                gatherICEInfo(remterSDP, isCaller);
            }

            // Set after either branch whatever its outcome, so every later SDP is ignored.
            remoteSdpSet = true;
        }
    }

    /**
     * The peer connection is created first because offers, remote descriptions and candidates all
     * need it. A non-initiator sets the remote offer before createAnswer, since an answer requires
     * a remote offer, then adds any buffered candidates.
     */
    private void onConnectedToRoomInternal(final SignalingParameters params) {
        Log.i(TAG, "onConnectedToRoomInternal createPeerConnection...");
        signalingParameters = params;

        peerConnectionClient.createPeerConnection(remoteSinks, signalingParameters);

        if (signalingParameters.initiator) {
            Log.i(TAG, "Creating OFFER...");
            peerConnectionClient.createOffer();
        } else {
            if (params.offerSdp != null) {
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                peerConnectionClient.createAnswer();
            }
            if (params.iceCandidates != null) {
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * Reached from setRemoteSDP only for the caller, whose initiator flag is true, so the answer
     * branch is skipped on that path; signalingParameters must already be set or reading it
     * throws.
     */
    private void onRemoteDescription(final SessionDescription sdp) {
        if (peerConnectionClient == null) {
            Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
            return;
        }
        Log.i(TAG, "onRemoteDescription setRemoteDescription");
        peerConnectionClient.setRemoteDescription(sdp);
        if (!signalingParameters.initiator) {
            Log.i(TAG, "Creating ANSWER...");
            // Create answer. Answer SDP will be sent to offering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createAnswer();
        }
    }

    /**
     * The null check only matters after close, which is the one place the client is nulled.
     */
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        if (peerConnectionClient == null) {
            Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }
        peerConnectionClient.addRemoteIceCandidate(candidate);
    }

    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {

        if (peerConnectionClient == null) {
            Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
            return;
        }
        peerConnectionClient.removeRemoteIceCandidates(candidates);
    }

    // ------------------------------------------------------------------------
    // PeerConnectionEvents
    // Send local peer connection SDP and ICE candidates to remote party.
    @Override
    public void onLocalDescription(final SessionDescription sdp) {

        // Applies the configured video bitrate cap each time a local offer or answer is ready;
        // zero or negative skips the call.
        if (peerConnectionManager.peerConnectionParameters.videoMaxBitrate > 0) {
            Log.i(TAG, "Set video maximum bitrate: " +
                    peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
            peerConnectionManager.setVideoMaxBitrate(peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
        }

        WebRTCRequest message = new WebRTCRequest();

        // The message type mirrors the SDP type; any other type leaves wbRtcMsgType unset while
        // the body still carries the description.
        if (sdp.type == SessionDescription.Type.OFFER) {
            message.wbRtcMsgType = "offer";
        } else if (sdp.type == SessionDescription.Type.ANSWER) {
            message.wbRtcMsgType = "answer";
        } else if (sdp.type == SessionDescription.Type.PRANSWER) {
            message.wbRtcMsgType = "pranswer";
        }

        message.wbRtcMsg = SDPUtil.getJSONFromSDP(sdp);
        // Addressed to the remote number within this room and stamped with the local SIP username
        // from turnInfo.
        message.sendToUserID = toNumber;
        message.groupid = roomid;
        message.userid = turnInfo.getSipUsername();

        Request req = new Request();
        req.type = MessageTypes.MESSAGE_TYPE_SEND_WEBRTC_MESSAGE;
        req.info = message.toJSON();

        callManager.send(req);

        Log.i(TAG, "SDP Type: " + sdp.type + " len: " + sdp.description.length() + " msg: " + "\n" + sdp.description);
    }

    /**
     * Each locally gathered candidate goes out as its own "candidate" message with the same
     * addressing as the SDP messages.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {

        Log.e(TAG, "ICECandidate " + candidate.toString());

        WebRTCRequest message = new WebRTCRequest();
        message.wbRtcMsgType = "candidate";
        message.wbRtcMsg = ICECandidateUtilConference.getJSONFromICECandidate(candidate);
        message.sendToUserID = toNumber;
        message.groupid = roomid;
        message.userid = turnInfo.getSipUsername();

        Request req = new Request();
        req.type = MessageTypes.MESSAGE_TYPE_SEND_WEBRTC_MESSAGE;
        req.info = message.toJSON();

        callManager.send(req);
    }

    /**
     * All removed candidates travel in one "removedCandidates" message as a JSON array.
     */
    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Log.w(TAG, "onIceCandidatesRemoved removed candidates: " + Arrays.toString(candidates));

        WebRTCRequest message = new WebRTCRequest();
        message.wbRtcMsgType = "removedCandidates";
        message.wbRtcMsg = ICECandidateUtilConference.getJSONArrayFromICECandidates(candidates);
        message.sendToUserID = toNumber;
        message.groupid = roomid;
        message.userid = turnInfo.getSipUsername();

        Request req = new Request();
        req.type = MessageTypes.MESSAGE_TYPE_SEND_WEBRTC_MESSAGE;
        req.info = message.toJSON();

        callManager.send(req);
    }

    @Override
    public void onIceConnected() {
        Log.w(TAG, "ICE Call connected");
        iceConnected = true;

        if (iceCallback != null) {
            iceCallback.onIceConnected(toNumber);
        }
    }

    @Override
    public void onIceDisconnected() {
        Log.w(TAG, "ICE disconnected");
        iceConnected = false;

        // The text is only logged; the UI learns of the drop through the callback below.
        final String msg = "Poor internet connection";

        Log.e(TAG, "message : " + msg);

        if (iceCallback != null) {
            iceCallback.onIceDisconnected(toNumber);
        }
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.w(TAG, "Peer Connection closed");
        if (iceCallback != null) {
            iceCallback.onPeerConnectionClosed(toNumber);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {

        // Reports are forwarded whether or not ICE is connected; the flag only controls logging.
        if (iceConnected) {
            Log.w(TAG, "onPeerConnectionStatsReady");
        }

        if (iceCallback != null) {
            iceCallback.onPeerConnectionStatsReady(toNumber, reports);
        }
    }

    @Override
    public void onPeerConnectionError(final String description) {

        reportError(description);

        if (iceCallback != null) {
            iceCallback.onPeerConnectionError(toNumber, description);
        }
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG + "_ER", errorMessage);
    }

    /**
     * Nulling the client makes later remote candidate calls log and return, and a second close
     * skips the client part. Clearing each sink's target stops remote frames reaching the renderer
     * it pointed to.
     */
    public void close() {
        if (peerConnectionClient != null) {
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }

        for (VideoSink remoteSink : remoteSinks) {
            if (remoteSink != null) {
                ((ProxyVideoSink) remoteSink).setTarget(null);
            }
        }
    }


}
