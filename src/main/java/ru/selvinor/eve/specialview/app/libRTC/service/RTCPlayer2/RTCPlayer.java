/*
 * Plays one remote audio translation over WebRTC, using a WHEPConnection for signalling and
 * reporting progress and failures to RTCPlayerCoordinator. start() asks WHEP to load ICE servers;
 * onICELoaded builds the peer connection with one receive-only audio transceiver, which makes
 * WebRTC request negotiation, so onRenegotiationNeeded creates and sets the local offer and sends
 * it through WHEP. The answer comes back in onSDPAnswer; once applied, queued local candidates are
 * sent and the coordinator is told initialisation finished. Signalling, HTTP and connection
 * failures end in a coordinator restart request rather than local recovery, and release() tears
 * the peer down.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.service.Offer;
import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.Config;

public class RTCPlayer implements WHEPConnection.Delegate, PeerConnection.Observer {
    /**
     * Parsed form of the local offer, stored before setLocalDescription; sendCandidates passes it
     * to WHEP with every batch.
     */
    private Offer offer;
    /**
     * Receiving audio track from the transceiver; mute and isMuted work on it and do nothing once
     * release() has nulled it.
     */
    private MediaStreamTrack track;
    public final TranslationAccess linkData;
    private final WHEPConnection whep;
    /**
     * Created on the first onICELoaded and reused by later connections of this player.
     */
    private PeerConnectionFactory factory;
    /**
     * Null before onICELoaded and after release().
     */
    private PeerConnection remotePeer;
    private final Config mConfig;
    /**
     * Candidates found before WHEP has a resource location; flushed when the remote answer is
     * applied.
     */
    private List<IceCandidate> queuedCandidates;

    public RTCPlayer(Config config, TranslationAccess rtcItem) {
        this.linkData = rtcItem;
        this.mConfig = config;
        // The player passes itself as delegate, so every WHEP result arrives through the on...
        // methods below.
        this.whep = new WHEPConnection(this.mConfig, this.linkData, this);
        this.queuedCandidates = new ArrayList<>();
    }

    public void start() {
        // Only starts the chain; the peer connection does not exist until onICELoaded runs.
        this.whep.loadICEs();
    }

    public void release() {
        if (this.remotePeer != null) {
            this.track = null;
            PeerConnection.PeerConnectionState state = this.remotePeer.connectionState();
            // Receiver tracks are disabled only in CONNECTED or FAILED; in other states the
            // connection is closed without touching them.
            if (state == PeerConnection.PeerConnectionState.CONNECTED || state == PeerConnection.PeerConnectionState.FAILED) {

                for (RtpTransceiver transiver: this.remotePeer.getTransceivers()) {
                    RtpReceiver receiver = transiver.getReceiver();
                    if (receiver != null) {
                        MediaStreamTrack t = receiver.track();
                        if (t != null){
                            t.setEnabled(false);
                        }
                    }
                }
            }

            // Closed at once so this peer drives no more work, while disposal is deferred to the
            // main looper.
            this.remotePeer.close();
            // A restart reaches release() from inside the peer's own callbacks, where dispose() must not run.
            new Handler(Looper.getMainLooper()).post(this.remotePeer::dispose);
            // Cleared after posting, so a second release() finds nothing to do; the bound method
            // reference already holds the peer it will dispose.
            this.remotePeer = null;
        }

    }

    @Override
    public void onICELoaded(WHEPConnection connection) {
        // PeerConnectionFactory.initialize and the factory run once per player; a later
        // onICELoaded after a restart reuses them.
        if (factory == null) {
            PeerConnectionFactory.InitializationOptions options = PeerConnectionFactory.InitializationOptions.builder(this.mConfig.getContext()).createInitializationOptions();
            PeerConnectionFactory.initialize(options);
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }

        // The server list WHEP loaded becomes the ICE server set.
        PeerConnection.RTCConfiguration peerConnectionConfiguration = new PeerConnection.RTCConfiguration(connection.getLoadedServers());
        peerConnectionConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        peerConnectionConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peerConnectionConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        peerConnectionConfiguration.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        peerConnectionConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        peerConnectionConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        peerConnectionConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        // A missing config key defaults to true, so unless the setting is explicitly false only
        // relay candidates are used.
        if (this.mConfig.getBool("CFKEY_CLIENT_RTC_RELAY_ONLY", true)) {
            peerConnectionConfiguration.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        } else {
            peerConnectionConfiguration.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        }

        this.remotePeer = factory.createPeerConnection(peerConnectionConfiguration, this);


        RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
        // Adding the transceiver is what makes WebRTC raise onRenegotiationNeeded, which starts
        // offer creation; the receiver's track is kept for muting.
        this.track = this.remotePeer.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, init).getReceiver().track();

    }

    /**
     * muting true disables the track, false enables it; subscribers are notified even when there
     * is no track.
     */
    public void mute(boolean muting) {
        if (this.track != null) {
            this.track.setEnabled(! muting);
        }
        RTCPlayerCoordinator.F().stateChanged();
    }

    /**
     * With no track, reports not muted.
     */
    public boolean isMuted() {
        if (this.track != null) {
            return ! this.track.enabled();
        }
        return  false;
    }

    @Override
    public void onSDPAnswer(WHEPConnection connection, SessionDescription sessionDescription) {
        // Logs the full answer text at SEVERE level.
        Logger.getGlobal().log(Level.SEVERE, sessionDescription.description);
        this.remotePeer.setRemoteDescription(new SdpObserver() {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {
                // Candidates queued before the answer are sent together in one batch (a copy, as
                // the sending thread reads it later), then dropped.
                if (! RTCPlayer.this.queuedCandidates.isEmpty()) {
                   RTCPlayer.this.sendCandidates(new ArrayList<>(RTCPlayer.this.queuedCandidates));
                   RTCPlayer.this.queuedCandidates.clear();
                }
                RTCPlayerCoordinator.F().onPlayerInitComplete();
            }

            @Override
            public void onCreateFailure(String s) {
            }

            // A failure to apply the answer asks the coordinator for an immediate restart (delay
            // 0).
            @Override
            public void onSetFailure(String s) {
                RTCPlayerCoordinator.F().restart();
            }
        }, sessionDescription);
    }

    private void sendCandidates(List<IceCandidate> candidateList) {
        // Sends the batch together with the stored offer, then notifies subscribers.
        this.whep.sendCandidates(this.offer, candidateList);
        RTCPlayerCoordinator.F().stateChanged();
    }

    /**
     * A successful candidate PATCH only triggers a state notice.
     */
    @Override
    public void onPatchComplete(WHEPConnection connection) {
        RTCPlayerCoordinator.F().stateChanged();
    }

    @Override
    public void onHTTP404(WHEPConnection connection) {
        Logger.getGlobal().log(Level.SEVERE, "404");
        // Not found is retried later: the coordinator is asked to restart with delay 30 and a tag
        // message, unlike 403 and other WHEP errors, which restart at once.
        RTCPlayerCoordinator.F().restart(30, "RTCPlayer2:404-restart-planned");
    }

    @Override
    public void onHTTP403(WHEPConnection connection) {
        Logger.getGlobal().log(Level.SEVERE, "403");
        RTCPlayerCoordinator.F().restart();
    }

    @Override
    public void onWHEPError(WHEPConnection connection) {
        Logger.getGlobal().log(Level.SEVERE, connection.getError().getMessage());
        RTCPlayerCoordinator.F().restart();
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logger.getLogger("ConnectionStateSIG").log(Level.SEVERE, String.format("SIGConnState:%s", signalingState.name()));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        // Telemetry events go out for CONNECTED, CLOSED and DISCONNECTED, each tagged with the
        // translation id; other states send none.
        Logger.getLogger("ConnectionStateICE").log(Level.SEVERE, String.format(Locale.US, "ICEConnectionSTate: %s", iceConnectionState.name()));
        TranslationAccess item;
        if (PeerConnection.IceConnectionState.CONNECTED == iceConnectionState) {
            item = this.linkData;
            if (item != null && this.mConfig != null) {
                Telemetry.F(this.mConfig).sendEvent("rtc", "connected", Long.valueOf(item.id));
            }
        } else if (PeerConnection.IceConnectionState.CLOSED == iceConnectionState) {
            item = this.linkData;
            if (item != null && this.mConfig != null) {
                Telemetry.F(this.mConfig).sendEvent("rtc", "closed", Long.valueOf(item.id));
            }
        } else if (PeerConnection.IceConnectionState.DISCONNECTED == iceConnectionState) {
            item = this.linkData;
            if (item != null && this.mConfig != null) {
                Telemetry.F(this.mConfig).sendEvent("rtc", "disconnected", Long.valueOf(item.id));
            }
        }

        // DISCONNECTED both sends telemetry above and forces a restart; FAILED restarts without
        // telemetry; every other state only notifies subscribers.
        if (PeerConnection.IceConnectionState.FAILED == iceConnectionState || PeerConnection.IceConnectionState.DISCONNECTED == iceConnectionState) {
            RTCPlayerCoordinator.F().restart();
        } else {
            RTCPlayerCoordinator.F().stateChanged();
        }
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // hasLocation() decides between sending each candidate alone right away and queuing it
        // until the answer is set.
        if (this.whep.hasLocation()) {
            List<IceCandidate> candidate_ary = new ArrayList<>();
            candidate_ary.add(iceCandidate);
            this.sendCandidates(candidate_ary);
        } else {
            this.queuedCandidates.add(iceCandidate);
        }
    }

    @Override
    public void onRenegotiationNeeded() {
        // Receive audio only: offerToReceiveAudio true, offerToReceiveVideo false.
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveVideo", "false"));
        this.remotePeer.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // The offer is stored before setLocalDescription, so candidates that gathering
                // produces afterwards have an offer to travel with.
                RTCPlayer.this.offer = new Offer(sessionDescription.description);
                // The same observer is reused, so success of setting the description lands in
                // onSetSuccess below.
                RTCPlayer.this.remotePeer.setLocalDescription(this, sessionDescription);
            }

            @Override
            public void onSetSuccess() {
                // The offer goes to WHEP only after the local description is applied, read back
                // from the peer.
                RTCPlayer.this.whep.sendOffer(RTCPlayer.this.remotePeer.getLocalDescription());
            }

            // A failure at either creating or setting the offer logs the message and restarts.
            @Override
            public void onCreateFailure(String s) {
                Logger.getGlobal().log(Level.SEVERE, s);
                RTCPlayerCoordinator.F().restart();
            }

            @Override
            public void onSetFailure(String s) {
                Logger.getGlobal().log(Level.SEVERE, s);
                RTCPlayerCoordinator.F().restart();
            }
        }, constraints);
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        PeerConnection.Observer.super.onConnectionChange(newState);
        // FAILED requests a restart and subscribers are still notified afterwards.
        if (newState == PeerConnection.PeerConnectionState.FAILED) {
            RTCPlayerCoordinator.F().restart();
        }
        RTCPlayerCoordinator.F().stateChanged();
    }

    /**
     * The track comes from the transceiver made in onICELoaded, so this and the remaining observer
     * callbacks below have nothing to do.
     */
    @Override
    public void onAddStream(MediaStream mediaStream) {}

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }
}
