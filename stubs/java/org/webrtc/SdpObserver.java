// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the callbacks of
// createOffer, setLocalDescription and setRemoteDescription. PeerConnection calls them on its
// factory's signalling thread, as the real library does.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
