// Plain stand-in for org.webrtc (its native engine can't load on a JVM): an audio source that
// captures nothing; the native engine would read the microphone through the audio device module.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    /**
     * Nothing native to free.
     */
    public void dispose() {
    }
}
