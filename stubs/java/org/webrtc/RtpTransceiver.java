// Plain stand-in for org.webrtc (its native engine can't load on a JVM): one audio m-section of
// the offer, with its direction, the local track it would send (if any) and its receiver.
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV,
        RECV_ONLY
    }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this.direction = direction;
        }
    }

    final RtpTransceiverDirection direction;
    final MediaStreamTrack senderTrack;
    private final RtpReceiver receiver;

    RtpTransceiver(RtpTransceiverDirection direction, MediaStreamTrack senderTrack, RtpReceiver receiver) {
        this.direction = direction;
        this.senderTrack = senderTrack;
        this.receiver = receiver;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
