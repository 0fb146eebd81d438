// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the audio device module
// handed to PeerConnectionFactory.Builder. No audio is captured or played.
package org.webrtc.audio;

public interface AudioDeviceModule {
}
