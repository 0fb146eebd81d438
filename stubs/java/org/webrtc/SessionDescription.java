// Plain stand-in for org.webrtc (its native engine can't load on a JVM): an SDP text and its type,
// kept as given.
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
