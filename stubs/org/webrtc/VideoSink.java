// Stand-in for org.webrtc.VideoSink of newer WebRTC releases (libjingle 11139 lacks it): a frame consumer, here fed through VideoRenderer callbacks.
package org.webrtc;

public interface VideoSink extends VideoRenderer.Callbacks {
}
