// Plain stand-in for org.webrtc (its native engine can't load on a JVM): an audio track, local
// (from PeerConnectionFactory.createAudioTrack) or received (RtpReceiver.track). No audio flows
// through it; only its enabled flag is kept.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
