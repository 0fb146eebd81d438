// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the type of
// Observer.onDataChannel. The stand-in negotiates no data channel, so none is ever handed out.
package org.webrtc;

public class DataChannel {
    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final State state;

    DataChannel(State state) {
        this.state = state;
    }

    public State state() {
        return state;
    }
}
