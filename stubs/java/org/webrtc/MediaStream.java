// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the stream type of the
// Plan B callbacks onAddStream/onRemoveStream. With Unified Plan, as here, they are never called.
package org.webrtc;

public class MediaStream {
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
