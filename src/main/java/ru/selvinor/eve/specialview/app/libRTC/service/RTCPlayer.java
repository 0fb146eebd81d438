/*
 * Runs a receive-only WebRTC audio session against a WHEP server. runConnectionSequence sets up
 * the peer factory and asks HttpWHEPConnection to load ICE servers. When that connection reports
 * onICERecover, a peer connection is built with a RECV_ONLY audio transceiver. The resulting
 * renegotiation creates an offer, sets it locally and sends it to the server. onAnswerSDP then
 * applies the server's answer, after which queued local candidates go out by PATCH. Candidates
 * gathered before the connection has an ETag are queued in one shared list, and later ones are
 * patched one by one. Progress and failures are reported as integer states to an
 * RTCPlayerCallback.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import su.eldelio.eve.Config;

public class RTCPlayer implements HttpWHEPConnection.IHttpWHEPConnectionListener {
    private Config mConfig;
    private HttpWHEPConnection mWHEPConnection;
    private String mURL;
    private PeerConnectionFactory mPeerConnectionFactory;
    /**
     * The peer connection built by initLocalPeer. It is null before then and after stop, which is
     * why initRTCSession checks it.
     */
    private PeerConnection mRemotePeer;
    /**
     * The parsed local offer, set when createOffer succeeds. sendPatch needs it for the ufrag, the
     * pwd and the m= lines that frame each candidate.
     */
    private Offer mOfferData;
    /**
     * The logger is held weakly, so log() quietly drops messages when no logger was given or it
     * has been collected.
     */
    private WeakReference<LogInterface> mLog;
    /**
     * Holds candidates gathered before the server's ETag exists. They are sent together and the
     * list is dropped once the remote description is applied.
     */
    private List<IceCandidate> queuedCandidates;
    /**
     * Read only in initLocalPeer. Changing it affects only a peer connection built after the
     * change.
     */
    private Boolean mTryRelayOnly = false;
    private RTCPlayerCallback mCallback;

    public RTCPlayer(Config pConfig, String pUrl, LogInterface pLog) {
        mURL = pUrl;
        mConfig = pConfig;
        mLog = new WeakReference<LogInterface>(pLog);

        // The WHEP connection receives the logger as it is at construction time, not the weak
        // reference.
        mWHEPConnection = new HttpWHEPConnection(mConfig, mURL, this, mLog.get());
        queuedCandidates = new ArrayList<IceCandidate>();
    }

    public RTCPlayer(Config pConfig, String pUrl) {
        this(pConfig, pUrl, null);
    }

    public RTCPlayer setRelayOnly(boolean pRelay) {
        mTryRelayOnly = pRelay;
        return this;
    }

    public boolean isRelayOnly() {
        return mTryRelayOnly;
    }

    public RTCPlayer setCallback(RTCPlayerCallback pCallback) {
        mCallback = pCallback;
        return this;
    }

    private void log(String pMsg) {
        LogInterface li = mLog.get();
        if (li != null) {
            li.log(pMsg);
        }
    }

    /**
     * Kicks off the whole chain. After this call everything proceeds through the
     * HttpWHEPConnection listener methods below. The factory created here is the one initLocalPeer
     * later uses, so this must run first.
     */
    public void runConnectionSequence(Context pContext) {
        log("Initializing peer factory");

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(pContext.getApplicationContext())
                        .createInitializationOptions();
        // WebRTC requires this global initialization before PeerConnectionFactory.builder can
        // create a factory.
        PeerConnectionFactory.initialize(initializationOptions);

        mPeerConnectionFactory = PeerConnectionFactory.builder()
                .createPeerConnectionFactory();

        log("loading ICE servers:");
        if (this.mCallback != null) {
            this.mCallback.onPlayerState(RTCPlayerCallback.STATE_LOADING);
        }
        mWHEPConnection.loadICEServers();
    }

    /**
     * Applies the server's answer, which is taken from the WHEP connection. If no peer exists yet,
     * nothing happens and no candidates are flushed.
     */
    private void initRTCSession() {
        if (mRemotePeer != null) {
            log("apply remote description...");
            mRemotePeer.setRemoteDescription(new SdpObserver() {

                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {

                }

                @Override
                public void onSetSuccess() {
                    // Only after the answer is applied are the queued candidates sent, all in one
                    // PATCH fragment.
                    sendPatch(queuedCandidates);
                    queuedCandidates = null;
                }

                @Override
                public void onCreateFailure(String s) {

                }

                @Override
                public void onSetFailure(String s) {
                    // A failure here is reported as STATE_FAILED, which the service treats like an
                    // ICE failure.
                    log("apply remote description failed: " + s);
                    if (RTCPlayer.this.mCallback != null) {
                        RTCPlayer.this.mCallback.onPlayerState(RTCPlayerCallback.STATE_FAILED);
                    }
                }
            }, mWHEPConnection.getSessionDescription());
        }
    }

    /**
     * The candidates are sent to the server by PATCH.
     * mOfferData must already be set, because its ufrag and pwd head the fragment.
     */
    private void sendPatch(List<IceCandidate> candidates) {
        log("sending candidates....");
        log("generating trickle");
        String trickle = RTCUtils.generateSdpFragment(mOfferData, candidates);
        mWHEPConnection.sendPatch(trickle);
    }

    /**
     * Called from onICERecover. Reports CONNECTING, configures the connection from the ICE servers
     * already loaded by the WHEP connection, and creates the peer. The transceiver added at the
     * end is what starts the offer exchange.
     */
    private void initLocalPeer() {
        if (this.mCallback != null) {
            this.mCallback.onPlayerState(RTCPlayerCallback.STATE_CONNECTING);
        }

        // These constraints are used only by createOffer in onRenegotiationNeeded. They ask to
        // receive audio but not video, and request an ICE restart.
        MediaConstraints sdpConstraints = new MediaConstraints();

        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveVideo", "false"));
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("IceRestart", "true"));


        PeerConnection.RTCConfiguration rtc_config = new PeerConnection.RTCConfiguration(mWHEPConnection.getICEServers());
        rtc_config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtc_config.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        // In relay-only mode ICE uses only relay candidates from the TURN servers in the list.
        // Otherwise every candidate type is allowed.
        if (this.mTryRelayOnly) {
            rtc_config.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        } else {
            rtc_config.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        }
        rtc_config.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        rtc_config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        // With continual gathering, onIceCandidate can keep firing after the connection is up, and
        // each such candidate is patched on its own.
        rtc_config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtc_config.keyType = PeerConnection.KeyType.ECDSA;
        // Up to 25 candidates are pre-gathered before the offer exists. The receiving timeout is
        // in milliseconds.
        rtc_config.iceCandidatePoolSize = 25;
        rtc_config.iceConnectionReceivingTimeout = 500;
        rtc_config.enableImplicitRollback = true;

        log("creating peer connection...");

        mRemotePeer = mPeerConnectionFactory.createPeerConnection(rtc_config, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onSignalingChange", signalingState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Logger.getGlobal().log(Level.SEVERE, String.format("rtc:onIceConnectionChange %s", iceConnectionState.toString()));
                // Only FAILED and CONNECTED become player states. Other ICE states such as
                // DISCONNECTED are only logged.
                if (PeerConnection.IceConnectionState.FAILED == iceConnectionState) {
                    if (RTCPlayer.this.mCallback != null) {
                        RTCPlayer.this.mCallback.onPlayerState(RTCPlayerCallback.STATE_FAILED);
                    }
                } else if (PeerConnection.IceConnectionState.CONNECTED == iceConnectionState) {
                    if (RTCPlayer.this.mCallback != null) {
                        RTCPlayer.this.mCallback.onPlayerState(RTCPlayerCallback.STATE_CONNECTED);
                    }
                }
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
                if (b) {
                    Logger.getGlobal().log(Level.SEVERE, "rtc:onIceConnectionReceivingChange:true");
                } else {
                    Logger.getGlobal().log(Level.SEVERE, "rtc:onIceConnectionReceivingChange:false");
                }

            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onIceGatheringChange");
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                // Until the server's response has supplied an ETag, the candidate is queued for
                // initRTCSession to flush. After that, each candidate is sent at once in its own
                // single-item PATCH.
                if (!mWHEPConnection.isETagPresent()) {
                    queuedCandidates.add(iceCandidate);
                } else {
                    List<IceCandidate> newCandidates = new ArrayList<IceCandidate>();
                    newCandidates.add(iceCandidate);
                    sendPatch(newCandidates);
                }
                Logger.getGlobal().log(Level.SEVERE, "rtc:onIceCandidate :" + iceCandidate.sdp);
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onIceCandidatesRemoved");
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onAddStream");
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onRemoveStream");
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onDataChannel");
            }

            // Fired once adding the audio transceiver makes negotiation necessary. This is where
            // the offer is created and sent.
            @Override
            public void onRenegotiationNeeded() {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onRenegotiationNeeded");
                log("creating connection offer...");
                if (RTCPlayer.this.mCallback != null) {
                    RTCPlayer.this.mCallback.onPlayerState(RTCPlayerCallback.STATE_CONNECTING);
                }

                mRemotePeer.createOffer(new SdpObserver() {
                    @Override
                    public void onCreateSuccess(SessionDescription s) {
                        // The offer is parsed before it is set locally, so mOfferData is ready
                        // before any PATCH can be sent.
                        mOfferData = new Offer(s.description);
                        log("offer created, forward it to broadcast server...");

                        mRemotePeer.setLocalDescription(new SdpObserver() {
                            @Override
                            public void onSetSuccess() {
                                // The offer goes to the server only after it is applied locally.
                                // The server's answer comes back through onAnswerSDP.
                                mWHEPConnection.sendRemoteOffer(s.description);
                            }

                            @Override
                            public void onCreateSuccess(SessionDescription s) {

                            }

                            @Override
                            public void onCreateFailure(String s) {

                            }

                            @Override
                            public void onSetFailure(String s) {

                            }
                        }, s);
                    }

                    @Override
                    public void onSetSuccess() {

                    }

                    @Override
                    public void onCreateFailure(String s) {
                        // Offer creation failure is reported as STATE_FAILED, so the service
                        // reconnects as it does on ICE failure.
                        log("offer creation failed: " + s);
                        if (RTCPlayer.this.mCallback != null) {
                            RTCPlayer.this.mCallback.onPlayerState(RTCPlayerCallback.STATE_FAILED);
                        }
                    }

                    @Override
                    public void onSetFailure(String s) {

                    }
                }, sdpConstraints);
            }

            @Override
            public void onTrack(RtpTransceiver transceiver) {
                Logger.getGlobal().log(Level.SEVERE, "rtc:onTrack");
                PeerConnection.Observer.super.onTrack(transceiver);
            }

            @Override
            public void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
                // The default handling runs first. The selected pair is then logged with the
                // remote and local candidate lines and the reason.
                PeerConnection.Observer.super.onSelectedCandidatePairChanged(event);
                Logger.getGlobal().log(Level.SEVERE, String.format("rtc:SelectedPair:remote:%s,local:%s,reason:%s",
                        event.remote.sdp, event.local.sdp, event.reason));
            }

        });

        // A receive-only audio transceiver sends no local track. Adding it triggers
        // onRenegotiationNeeded above.
        mRemotePeer.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
    }

    /**
     * Closes and then disposes the peer, then disposes the factory. Clearing mWHEPConnection makes
     * any later onICERecover return without building a new peer. CLOSED is reported synchronously,
     * so the service sees it during its own stop calls.
     */
    public void stop() {
        if (mRemotePeer != null) {
            mRemotePeer.close();
            mRemotePeer.dispose();
        }

        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory.dispose();
        }

        mPeerConnectionFactory = null;
        mRemotePeer = null;
        mWHEPConnection = null;
        if (this.mCallback != null) {
            this.mCallback.onPlayerState(RTCPlayerCallback.STATE_CLOSED);
        }
    }

    /**
     * A 404 from the WHEP endpoint is reported as STATE_NOTHING_TO_PLAY rather than as a failure,
     * so the service does not reconnect.
     */
    @Override
    public void onWHEP404(HttpWHEPConnection pSender) {
        HttpWHEPConnection.IHttpWHEPConnectionListener.super.onWHEP404(pSender);

        if (this.mCallback != null) {
            this.mCallback.onPlayerState(RTCPlayerCallback.STATE_NOTHING_TO_PLAY);
        }
    }

    /**
     * Connection errors go to onPlayerError with the connection's last exception, not as a state
     * code.
     */
    @Override
    public void onWHEPError(HttpWHEPConnection pSender) {
        HttpWHEPConnection.IHttpWHEPConnectionListener.super.onWHEPError(pSender);

        if (this.mCallback != null) {
            this.mCallback.onPlayerError(pSender.getLastError());
        }
    }

    /**
     * Builds a new local peer on every call, unless the player has been stopped.
     */
    @Override
    public void onICERecover(HttpWHEPConnection pSender) {
        HttpWHEPConnection.IHttpWHEPConnectionListener.super.onICERecover(pSender);
        // A null connection means stop has already run and the factory is gone.
        if (mWHEPConnection == null) {
            return;
        }
        this.initLocalPeer();
    }

    @Override
    public void onAnswerSDP(HttpWHEPConnection pSender) {
        // The server's answer is ready on the connection, so the remote description can be
        // applied.
        HttpWHEPConnection.IHttpWHEPConnectionListener.super.onAnswerSDP(pSender);

        this.initRTCSession();
    }

    /**
     * State codes run from 0 to 5 in connection order. STATE_NOTHING_TO_PLAY is set apart at 255.
     */
    public interface RTCPlayerCallback {
        public final static int STATE_IDLE = 0;
        public final static int STATE_LOADING = 1;
        public final static int STATE_CONNECTING = 2;
        public final static int STATE_CONNECTED = 3;
        public final static int STATE_FAILED = 4;
        public final static int STATE_CLOSED = 5;
        public final static int STATE_NOTHING_TO_PLAY = 255;

        void onPlayerState(int pCode);

        void onPlayerError(Exception pError);
    }
}
