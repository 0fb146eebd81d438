// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the candidate pair
// PeerConnection selects when it reports ICE connected. No packet is sent over it.
package org.webrtc;

public final class CandidatePairChangeEvent {
    public final IceCandidate local;
    public final IceCandidate remote;
    public final String reason;

    CandidatePairChangeEvent(IceCandidate local, IceCandidate remote, String reason) {
        this.local = local;
        this.remote = remote;
        this.reason = reason;
    }
}
