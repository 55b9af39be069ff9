package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;

/** Forwards frames to a target sink that can be swapped or cleared while frames arrive. */
public class ProxyVideoSink implements VideoSink {
    private VideoSink target;

    @Override
    public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
        if (target == null) {
            VideoRenderer.renderFrameDone(frame);
            return;
        }
        target.renderFrame(frame);
    }

    public synchronized void setTarget(VideoSink target) {
        this.target = target;
    }
}
