package com.elvalio.itelmobiledialer.apprtc.conference;

import android.content.Context;

import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;

/** The peer connection factory and the local media shared by the peer connections of a call. */
public class PeerConnectionManager {
    /** Call-wide media settings; bitrates in kbps, 0 = no limit. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public int videoMaxBitrate;

        public PeerConnectionParameters(boolean videoCallEnabled, int videoMaxBitrate) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoMaxBitrate = videoMaxBitrate;
        }
    }

    public final PeerConnectionParameters peerConnectionParameters;
    final PeerConnectionFactory factory;
    final MediaStream localStream;
    private volatile int videoMaxBitrate;

    public PeerConnectionManager(Context context, PeerConnectionParameters parameters) {
        peerConnectionParameters = parameters;
        videoMaxBitrate = parameters.videoMaxBitrate;
        PeerConnectionFactory.initializeAndroidGlobals(context, true, true, true);
        factory = new PeerConnectionFactory();
        localStream = factory.createLocalMediaStream("ARDAMS");
        localStream.addTrack(factory.createAudioTrack("ARDAMSa0", factory.createAudioSource(new MediaConstraints())));
    }

    /** The video bitrate cap written into the remote descriptions (b=AS) from now on. */
    public void setVideoMaxBitrate(int kbps) {
        videoMaxBitrate = kbps;
    }

    int getVideoMaxBitrate() {
        return videoMaxBitrate;
    }

    public void dispose() {
        localStream.dispose();
        factory.dispose();
    }
}
