package com.elvalio.itelmobiledialer.apprtc.conference;

import android.util.Log;

import com.elvalio.itelmobiledialer.apprtc.SignalingParameters;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One peer connection of a call: offer/answer, ICE candidates, and remote video into the given sinks. */
public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    private final PeerConnectionManager manager;
    private final PeerConnectionEvents events;
    private final List<VideoRenderer> remoteRenderers = new ArrayList<>();
    private List<IceCandidate> queuedRemoteCandidates = new ArrayList<>();
    private List<VideoSink> remoteSinks = new ArrayList<>();
    private PeerConnection peerConnection;
    private boolean initiator;

    public PeerConnectionClient(PeerConnectionManager manager, PeerConnectionEvents events) {
        this.manager = manager;
        this.events = events;
    }

    public void createPeerConnection(List<VideoSink> sinks, SignalingParameters parameters) {
        remoteSinks = new ArrayList<>(sinks);
        initiator = parameters.initiator;
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        peerConnection = manager.factory.createPeerConnection(parameters.iceServers, constraints, observer);
        if (peerConnection == null) {
            events.onPeerConnectionError("Peer connection could not be created");
            return;
        }
        peerConnection.addStream(manager.localStream);
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints c = new MediaConstraints();
        c.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        c.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                String.valueOf(manager.peerConnectionParameters.videoCallEnabled)));
        return c;
    }

    public void createOffer() {
        if (peerConnection != null) peerConnection.createOffer(sdpObserver, sdpConstraints());
    }

    public void createAnswer() {
        if (peerConnection != null) peerConnection.createAnswer(sdpObserver, sdpConstraints());
    }

    public void setRemoteDescription(SessionDescription sdp) {
        if (peerConnection == null || sdp == null) return;
        String description = sdp.description;
        int kbps = manager.getVideoMaxBitrate();
        if (kbps > 0) description = description.replaceAll("(m=video[^\r\n]*\r\n)", "$1b=AS:" + kbps + "\r\n");
        peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(sdp.type, description));
    }

    public synchronized void addRemoteIceCandidate(IceCandidate candidate) {
        if (peerConnection == null) return;
        if (queuedRemoteCandidates != null) queuedRemoteCandidates.add(candidate);
        else peerConnection.addIceCandidate(candidate);
    }

    /** Candidates not yet handed to the connection are dropped; this WebRTC cannot withdraw added ones. */
    public synchronized void removeRemoteIceCandidates(IceCandidate[] candidates) {
        if (queuedRemoteCandidates != null) queuedRemoteCandidates.removeAll(Arrays.asList(candidates));
    }

    private synchronized void drainCandidates() {
        if (queuedRemoteCandidates == null) return;
        for (IceCandidate c : queuedRemoteCandidates) peerConnection.addIceCandidate(c);
        queuedRemoteCandidates = null;
    }

    public void closeInternal() {
        for (VideoRenderer r : remoteRenderers) r.dispose();
        remoteRenderers.clear();
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        events.onPeerConnectionClosed();
    }

    private final SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            if (peerConnection == null) return;
            peerConnection.setLocalDescription(this, sdp);
            events.onLocalDescription(sdp);
        }

        @Override
        public void onSetSuccess() {
            if (peerConnection == null) return;
            // once both descriptions are in place the queued remote candidates can be added
            if (peerConnection.getRemoteDescription() != null && peerConnection.getLocalDescription() != null) drainCandidates();
        }

        @Override
        public void onCreateFailure(String error) {
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    };

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
            Log.d(TAG, "signaling " + state);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CONNECTED) events.onIceConnected();
            else if (state == PeerConnection.IceConnectionState.DISCONNECTED) events.onIceDisconnected();
            else if (state == PeerConnection.IceConnectionState.FAILED) events.onPeerConnectionError("ICE connection failed");
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onAddStream(MediaStream stream) {
            if (stream.videoTracks.size() != 1) return;
            VideoTrack track = stream.videoTracks.get(0);
            for (VideoSink sink : remoteSinks) {
                VideoRenderer r = new VideoRenderer(sink);
                remoteRenderers.add(r);
                track.addRenderer(r);
            }
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel channel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    };
}
