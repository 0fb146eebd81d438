// Plain stand-in for org.webrtc (its native engine can't load on a JVM): a peer connection that
// does the signalling part for real and moves no media. createOffer writes an SDP offer (one audio
// m-section per transceiver, fresh ICE credentials, a DTLS fingerprint, the local candidates); the
// descriptions are checked and stored; setting the local offer "gathers" the candidates
// (onIceCandidate); once the answer is set, ICE reports CHECKING and then CONNECTED over the
// first pair of a local candidate and a remote one of the same transport, without sending a
// packet: no STUN, DTLS or RTP runs. The candidates are a UDP (and, with TCP enabled, a TCP) host
// candidate on 127.0.0.1, left out with IceTransportsType.RELAY, and one relay candidate per TURN
// server that has a username and a password, on that server's host. Every call is carried out and
// every observer called on the factory's signalling thread, as in the real library.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

public class PeerConnection {
    /**
     * The real enum also has NEW; this stub only ever reports GATHERING and then COMPLETE.
     */
    public enum IceGatheringState {
        GATHERING,
        COMPLETE
    }

    /**
     * The real enum also has COMPLETED. This stub sets only CHECKING, CONNECTED and CLOSED.
     */
    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    /**
     * The real enum also has DISCONNECTED, which this stub lacks.
     */
    public enum PeerConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        FAILED,
        CLOSED
    }

    /**
     * The real enum also has HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER and HAVE_REMOTE_PRANSWER. This
     * stub can never take a remote offer or answer one.
     */
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        CLOSED
    }

    /**
     * The real library also calls onIceConnectionReceivingChange and onIceCandidatesRemoved. This
     * stub never calls them, nor onAddStream, onRemoveStream or onDataChannel.
     */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public enum IceTransportsType {
        RELAY,
        ALL
    }

    public enum BundlePolicy {
        MAXBUNDLE,
        MAXCOMPAT
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE,
        REQUIRE
    }

    public enum TcpCandidatePolicy {
        ENABLED
    }

    public enum CandidateNetworkPolicy {
        ALL
    }

    public enum KeyType {
        ECDSA
    }

    public enum ContinualGatheringPolicy {
        GATHER_CONTINUALLY
    }

    public enum SdpSemantics {
        UNIFIED_PLAN
    }

    /**
     * Read by the stand-in: iceServers, iceTransportsType, tcpCandidatePolicy (candidates) and
     * continualGatheringPolicy (gathering never completes when continual). The rest is kept as set.
     */
    public static class RTCConfiguration {
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;
        public int iceCandidatePoolSize = 0;
        public int iceConnectionReceivingTimeout = -1;
        public KeyType keyType = KeyType.ECDSA;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public boolean enableImplicitRollback = false;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String LOOPBACK = "127.0.0.1";

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final String iceUfrag = randomIceChars(4);
    private final String icePwd = randomIceChars(24);
    private final String fingerprint = randomFingerprint();
    private final String cname = randomIceChars(16);
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private int sessionVersion = 1;

    // Touched on the signalling thread only.
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> localCandidates;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean gathered;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
        this.localCandidates = localCandidates();
    }

    /**
     * This stub never reads the constraints, whereas the real createOffer applies keys such as
     * OfferToReceiveAudio.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.post(() -> {
            if (signalingState == SignalingState.CLOSED) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offerSdp()));
        });
    }

    /**
     * Takes an offer in the stable state (the stand-in only makes offers). Gathering starts after
     * onSetSuccess, as in the real library.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            if (sdp.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE) {
                sdpObserver.onSetFailure(String.format("Failed to set local %s sdp: Called in wrong state: %s",
                        sdpName(sdp.type), stateName(signalingState)));
                return;
            }
            localDescription = sdp;
            setSignalingState(SignalingState.HAVE_LOCAL_OFFER);
            sdpObserver.onSetSuccess();
            factory.post(this::gather);
        });
    }

    /**
     * Takes the answer to the local offer: as many m-sections as the offer, ICE credentials and a
     * DTLS fingerprint. Its candidates become the remote candidates; a transceiver that receives
     * gets onTrack when the answer's section sends.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.post(() -> {
            // A remote offer, which the real library accepts in the stable state, fails here with
            // the wrong-state message.
            if (sdp.type != SessionDescription.Type.ANSWER || signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                sdpObserver.onSetFailure(String.format("Failed to set remote %s sdp: Called in wrong state: %s",
                        sdpName(sdp.type), stateName(signalingState)));
                return;
            }
            List<String> directions = new ArrayList<>();
            List<IceCandidate> candidates = new ArrayList<>();
            boolean ufrag = false;
            boolean pwd = false;
            boolean dtls = false;
            // Only m= lines, ICE credentials, the fingerprint, candidates and direction attributes
            // are read. Codecs, mids and the setup role go unchecked, unlike in the real library,
            // which negotiates them.
            for (String line : sdp.description.split("\r?\n")) {
                int section = directions.size() - 1;
                if (line.startsWith("m=")) {
                    directions.add("sendrecv");
                } else if (line.startsWith("a=ice-ufrag:")) {
                    ufrag = true;
                } else if (line.startsWith("a=ice-pwd:")) {
                    pwd = true;
                } else if (line.startsWith("a=fingerprint:")) {
                    dtls = true;
                } else if (section >= 0 && line.startsWith("a=candidate:")) {
                    candidates.add(new IceCandidate(String.valueOf(section), section, line.substring(2)));
                } else if (section >= 0 && (line.equals("a=sendrecv") || line.equals("a=sendonly")
                        || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                    directions.set(section, line.substring(2));
                }
            }
            String error = null;
            if (directions.size() != transceivers.size()) {
                error = String.format(Locale.US, "the answer has %d m-sections, the offer has %d",
                        directions.size(), transceivers.size());
            } else if (!ufrag || !pwd) {
                error = "no ice-ufrag or ice-pwd";
            } else if (!dtls) {
                error = "Called with SDP without DTLS fingerprint.";
            }
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set remote answer sdp: " + error);
                return;
            }
            remoteDescription = sdp;
            remoteCandidates.addAll(candidates);
            setSignalingState(SignalingState.STABLE);
            for (int i = 0; i < transceivers.size(); i++) {
                String direction = directions.get(i);
                if (direction.startsWith("send")) {
                    observer.onTrack(transceivers.get(i));
                }
            }
            sdpObserver.onSetSuccess();
            factory.post(this::connect);
        });
    }

    /**
     * Adds a remote candidate; false without a remote description or once closed.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return factory.call(() -> {
            if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
                return false;
            }
            remoteCandidates.add(candidate);
            factory.post(this::connect);
            return true;
        });
    }

    /**
     * The media type is ignored and every transceiver is audio.
     */
    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        return factory.call(() -> addTransceiver(init.direction, null));
    }

    /**
     * Returns nothing, where the real addTrack returns the new RtpSender.
     */
    public void addTrack(MediaStreamTrack track) {
        factory.call(() -> addTransceiver(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, track));
    }

    public List<RtpTransceiver> getTransceivers() {
        return factory.call(() -> new ArrayList<>(transceivers));
    }

    public SessionDescription getLocalDescription() {
        return factory.call(() -> localDescription);
    }

    public PeerConnectionState connectionState() {
        return factory.call(() -> connectionState);
    }

    /**
     * Moves signalling, ICE and the connection to CLOSED, telling the observer, and returns when
     * that is done.
     */
    public void close() {
        factory.call(() -> {
            if (signalingState != SignalingState.CLOSED) {
                setSignalingState(SignalingState.CLOSED);
                setIceConnectionState(IceConnectionState.CLOSED);
                setConnectionState(PeerConnectionState.CLOSED);
            }
            return null;
        });
    }

    /**
     * Closes; there is nothing native to free.
     */
    public void dispose() {
        close();
    }

    private RtpTransceiver addTransceiver(RtpTransceiver.RtpTransceiverDirection direction, MediaStreamTrack track) {
        RtpTransceiver transceiver = new RtpTransceiver(direction, track,
                new RtpReceiver(new AudioTrack(UUID.randomUUID().toString())));
        transceivers.add(transceiver);
        factory.post(() -> {
            if (signalingState == SignalingState.STABLE) {
                observer.onRenegotiationNeeded();
            }
        });
        return transceiver;
    }

    private void gather() {
        if (gathered || signalingState == SignalingState.CLOSED) {
            return;
        }
        gathered = true;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        for (IceCandidate candidate : localCandidates) {
            observer.onIceCandidate(candidate);
        }
        if (config.continualGatheringPolicy != ContinualGatheringPolicy.GATHER_CONTINUALLY) {
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
    }

    /**
     * Picks the first local candidate that has a remote one of the same transport. A candidate of
     * our own, handed back through addIceCandidate, could not answer our checks and is skipped.
     */
    private void connect() {
        if (remoteDescription == null || iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        for (IceCandidate local : localCandidates) {
            for (IceCandidate remote : remoteCandidates) {
                if (field(local, 2).equalsIgnoreCase(field(remote, 2)) && !isLocal(remote)) {
                    // CHECKING and then CONNECTED follow without any check reaching the remote
                    // address. An unreachable candidate therefore connects here, where the real
                    // library reports FAILED once its checks time out.
                    setIceConnectionState(IceConnectionState.CHECKING);
                    setConnectionState(PeerConnectionState.CONNECTING);
                    factory.post(() -> {
                        if (iceConnectionState == IceConnectionState.CHECKING) {
                            observer.onSelectedCandidatePairChanged(
                                    new CandidatePairChangeEvent(local, remote, "connect state change"));
                            setIceConnectionState(IceConnectionState.CONNECTED);
                            setConnectionState(PeerConnectionState.CONNECTED);
                        }
                    });
                    return;
                }
            }
        }
    }

    private boolean isLocal(IceCandidate remote) {
        for (IceCandidate local : localCandidates) {
            if (local.sdp.equals(remote.sdp)) {
                return true;
            }
        }
        return false;
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState != state) {
            iceConnectionState = state;
            observer.onIceConnectionChange(state);
        }
    }

    private void setConnectionState(PeerConnectionState state) {
        if (connectionState != state) {
            connectionState = state;
            observer.onConnectionChange(state);
        }
    }

    /**
     * The real library gathers host candidates from the device's network interfaces and gets relay
     * candidates by allocating on the TURN server. Here no socket or server is touched: the relay
     * candidate is placed on the TURN URL's host at a random port.
     */
    private List<IceCandidate> localCandidates() {
        List<IceCandidate> found = new ArrayList<>();
        if (config.iceTransportsType != IceTransportsType.RELAY) {
            found.add(candidate("host", "udp", 126, LOOPBACK, randomPort(), ""));
            if (config.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED) {
                found.add(candidate("host", "tcp", 90, LOOPBACK, 9, " tcptype active"));
            }
        }
        for (IceServer server : config.iceServers) {
            for (String url : server.urls) {
                if ((url.startsWith("turn:") || url.startsWith("turns:"))
                        && !server.username.isEmpty() && !server.password.isEmpty()) {
                    found.add(candidate("relay", "udp", 2, hostOf(url), randomPort(), " raddr 0.0.0.0 rport 0"));
                }
            }
        }
        return found;
    }

    /**
     * A candidate line as the real library writes it, component 1, in the first m-section.
     */
    private IceCandidate candidate(String type, String protocol, int typePreference, String address, int port, String extra) {
        CRC32 crc = new CRC32();
        crc.update((type + address + protocol).getBytes());
        long priority = ((long) typePreference << 24) | (65535L << 8) | 255;
        String sdp = String.format(Locale.US, "candidate:%d 1 %s %d %s %d typ %s%s generation 0 ufrag %s network-id 1",
                crc.getValue(), protocol, priority, address, port, type, extra, iceUfrag);
        return new IceCandidate("0", 0, sdp);
    }

    private String offerSdp() {
        StringBuilder sdp = new StringBuilder();
        sessionVersion++;
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=group:BUNDLE");
        for (int i = 0; i < transceivers.size(); i++) {
            sdp.append(' ').append(i);
        }
        sdp.append("\r\n");
        sdp.append("a=msid-semantic: WMS\r\n");
        // The first UDP candidate is the default one of the m= and c= lines.
        String port = "9";
        String address = "0.0.0.0";
        for (IceCandidate candidate : localCandidates) {
            if (field(candidate, 2).equals("udp")) {
                port = field(candidate, 5);
                address = field(candidate, 4);
                break;
            }
        }
        for (int i = 0; i < transceivers.size(); i++) {
            RtpTransceiver transceiver = transceivers.get(i);
            sdp.append("m=audio ").append(i == 0 ? port : "9").append(" UDP/TLS/RTP/SAVPF 111 0 8\r\n");
            sdp.append("c=IN IP4 ").append(i == 0 ? address : "0.0.0.0").append("\r\n");
            sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            if (i == 0) {
                for (IceCandidate candidate : localCandidates) {
                    sdp.append("a=").append(candidate.sdp).append("\r\n");
                }
            }
            sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
            sdp.append("a=ice-options:trickle\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sdp.append("a=setup:actpass\r\n");
            sdp.append("a=mid:").append(i).append("\r\n");
            if (transceiver.direction == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY) {
                sdp.append("a=recvonly\r\n");
            } else {
                sdp.append("a=sendrecv\r\n");
            }
            if (transceiver.senderTrack != null) {
                sdp.append("a=msid:- ").append(transceiver.senderTrack.id).append("\r\n");
            }
            sdp.append("a=rtcp-mux\r\n");
            sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            sdp.append("a=rtcp-fb:111 transport-cc\r\n");
            sdp.append("a=fmtp:111 minptime=10;useinbandfec=1\r\n");
            sdp.append("a=rtpmap:0 PCMU/8000\r\n");
            sdp.append("a=rtpmap:8 PCMA/8000\r\n");
            if (transceiver.senderTrack != null) {
                long ssrc = RANDOM.nextInt() & 0xffffffffL;
                sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(cname).append("\r\n");
                sdp.append("a=ssrc:").append(ssrc).append(" msid:- ").append(transceiver.senderTrack.id).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /**
     * The n-th space-separated field of a candidate line: 2 transport, 4 address, 5 port.
     */
    private static String field(IceCandidate candidate, int n) {
        return candidate.sdp.split(" ")[n];
    }

    /**
     * The host of a turn: or turns: URL such as "turn:127.0.0.1:3478?transport=udp".
     */
    private static String hostOf(String url) {
        String rest = url.substring(url.indexOf(':') + 1);
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        int colon = rest.lastIndexOf(':');
        return colon >= 0 ? rest.substring(0, colon) : rest;
    }

    private static int randomPort() {
        return 49152 + RANDOM.nextInt(16384);
    }

    private static String randomIceChars(int length) {
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < length; i++) {
            chars.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        }
        return chars.toString();
    }

    /**
     * There is no certificate, since no DTLS runs: the fingerprint is 32 random bytes.
     */
    private static String randomFingerprint() {
        byte[] digest = new byte[32];
        RANDOM.nextBytes(digest);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            if (hex.length() > 0) {
                hex.append(':');
            }
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static String sdpName(SessionDescription.Type type) {
        return type.name().toLowerCase(Locale.US);
    }

    private static String stateName(SignalingState state) {
        return state.name().toLowerCase(Locale.US).replace('_', '-');
    }
}
