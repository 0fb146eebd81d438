// Plain stand-in for org.webrtc (its native engine can't load on a JVM): a track that carries no
// media. It keeps its id (written into the offer's msid) and its enabled flag (mute).
package org.webrtc;

public class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO
    }

    final String id;
    private volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /**
     * Nothing native to free.
     */
    public void dispose() {
    }
}
