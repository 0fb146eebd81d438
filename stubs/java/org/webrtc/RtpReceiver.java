// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the receiving half of a
// transceiver and its remote track, which gets no media but keeps its enabled flag (mute).
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
