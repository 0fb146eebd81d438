/*
 * Runs an Android foreground service that captures the microphone and publishes it over WebRTC to
 * a WHIP endpoint built from the RTCItemHeader passed in the start intent. onStartCommand builds
 * the URL and calls initPlaying, which creates the peer factory, the observers and an
 * HttpWHIPConnection that loads ICE servers. Its onICERecover callback builds the PeerConnection
 * and audio track, adding the track leads to an offer posted over WHIP, and the answer arrives in
 * onSDPAnswer. Local ICE candidates are either buffered or patched to the server. Peer and ICE
 * states are cached in fields and reported through triggerStateChanged, which redraws the ongoing
 * notification and notifies ServiceLink; the notification's stop action or stopPlaying ends the
 * service, and onDestroy releases the wake lock, audio registrations, receivers and WebRTC
 * objects.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;
import ru.selvinor.eve.specialview.app.libRTC.service.Offer;
import ru.selvinor.eve.specialview.app.libRTC.voice.voiceTranslationActivity;
import ru.selvinor.eve.specialview.app.libRTC.websocket.Connection;
import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.VolumeMultiplexer;

public class RTCService extends Service implements
        VolumeMultiplexer.Listener,
        HttpWHIPConnection.IHttpWHIPConnectionListener,
        HeadsetSelector.listener {
    private final static String logTag = "RTCBroadcastService";
    private final static boolean outLog = true;

    public final static String SA_RESTART_ACTION = String.format("%s.RESTART_SERVICE", RTCService.class.getName());
    /**
     * Broadcast action sent by the notification's stop button; the receiver from
     * initNotificationCommandReceiver matches it case-insensitively and calls stopPlaying.
     */
    public final static String SA_STOP_ACTION = String.format("%s.STOP_SERVICE", RTCService.class.getName());

    private Connection mSocketClient;
    private VolumeMultiplexer mMultiplexer;
    private HeadsetSelector mHeadsetSelector;
    /**
     * Set in onCreate and cleared in onDestroy, so getSharedInstance returns null whenever the
     * service is not running.
     */
    private static RTCService sharedInstance;
    private BroadcastReceiver mNotificationCommandReceiver;
    private NotificationCompat.Builder mNotificationBuilder;
    private PeerConnectionFactory mPeerFactory;
    private PeerConnection.Observer mConnectionObserver;
    private HttpWHIPConnection mWHIPConnection;
    private String mPlayURL;
    private langDriver mLang;
    /**
     * Local ICE candidates gathered before the WHIP connection has a session id; the SDP
     * observer's onSetSuccess sends them in one PATCH and then sets the list to null.
     */
    private List<IceCandidate> mLocalCandidates;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private PeerConnection mPeer;
    private SdpObserver mSDPObserver;
    private Config mConfig;
    /**
     * Last created local offer; sendLocalCandidates builds its trickle fragments from it.
     */
    private Offer mOffer;
    private static final String NOTIFICATION_CHANNEL_ID = String.format("_channel_%s_id", RTCService.class.getName());
    /**
     * One fixed id serves both startForeground and each later notify, so updates replace the
     * foreground notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID=237776562;
    private static final String NOTIFICATION_DEFAULT_TEXT_TERM = "lib-rtc-bdc-notification-text-standby";
    private static final String NOTIFICATION_DEFAULT_TITLE_TERM = "lib-rtc-bdc-notification-title-standby";
    private RTCItemHeader mPlayingItem;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set first in onDestroy so updateNotification stops re-posting the notification once
     * stopForeground has removed it.
     */
    private boolean mStopped = false;
    /**
     * Last states reported by the peer observer; both start at NEW, which updateNotification and
     * getPeerState treat as nothing started yet.
     */
    private PeerConnection.IceConnectionState mLastICEState = PeerConnection.IceConnectionState.NEW;
    private PeerConnection.PeerConnectionState mLastPeerState = PeerConnection.PeerConnectionState.NEW;
    private boolean mMuteHeadset;

    /**
     * Falls back to TYPE_UNKNOWN when no selector exists, that is before onCreate or after
     * onDestroy.
     */
    public int getHeadsetType(){
        if (null != mHeadsetSelector)
            return mHeadsetSelector.getDeviceType();
        return AudioDeviceInfo.TYPE_UNKNOWN;
    }
    public String getHeadsetName() {
        if (null != mHeadsetSelector)
            return mHeadsetSelector.getDeviceName();
        return "Unknown device";
    }

    public PeerConnection.IceConnectionState getICEConnectionState() {
        return mLastICEState;
    }
    /**
     * Reports CONNECTING while the peer has not left NEW but a WHIP connection already exists, for
     * example while ICE servers load or the offer is under way; otherwise it returns the cached
     * peer state.
     */
    public PeerConnection.PeerConnectionState getPeerState()
    {
        PeerConnection.PeerConnectionState anw = PeerConnection.PeerConnectionState.NEW;
        if (anw != mLastPeerState)
            return mLastPeerState;
        if (null != mWHIPConnection)
            return PeerConnection.PeerConnectionState.CONNECTING;
        return mLastPeerState;
    }

    /**
     * Muting flips the enabled flag of the local track, so nothing happens before
     * onICEServersRecovered has created it; the change is pushed to the notification and
     * listeners.
     */
    public void toggleMicrophoneMuted(){
        if (null != localAudioTrack){
            localAudioTrack.setEnabled(!localAudioTrack.enabled());
            triggerStateChanged();
        }
    }

    /**
     * Without a track the microphone counts as not muted.
     */
    public boolean getMicrophoneMuted() {
        if (null != localAudioTrack){
            return !localAudioTrack.enabled();
        }
        return false;
    }

    @Override
    public void onHeadsetSelectorHeadsetChanged(HeadsetSelector headsetSelector) {
        triggerStateChanged();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;
        Logger.getLogger(logTag).log(Level.INFO, "RTCBroadcastService onCreate");
        mLang = langDriver.F(storageDriver.F(getApplicationContext()));
        // The config object is kept for later reads of the relay-only and mute-at-start flags.
        mMuteHeadset = (mConfig = su.eldelio.eve.Config.F(getApplicationContext())).getBool("CFKEY_MUTE_HEADSET", false);
        initNotificationBuilder();
        initNotificationCommandReceiver();
        initAudioManager();

        // A partial wake lock keeps the CPU running while the screen is off; it is held for the
        // whole life of the service and released in onDestroy.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RTCBroadcastService:wakelock" );
        mWakeLock.acquire();
    }

    private void initNotificationBuilder() {
        // Notification channels exist only from Android 8.0; low importance shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "RTCBCTService";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
        // At onCreate no item is playing yet, so getNotificationIntent returns null and tapping
        // the notification opens nothing until updateNotification sets an intent.
        mNotificationBuilder =
                new NotificationCompat.Builder(this, RTCService.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mLang.T(NOTIFICATION_DEFAULT_TITLE_TERM))
                .setContentText(mLang.T(NOTIFICATION_DEFAULT_TEXT_TERM))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        PendingIntent pi = getNotificationIntent();
        if (null != pi) mNotificationBuilder.setContentIntent(pi);
    }

    /**
     * Opens the voice activity for the current item with its id and a flag saying it came from the
     * service; reorder-to-front and single-top bring an existing activity forward instead of
     * stacking a new one, and FLAG_CANCEL_CURRENT replaces an earlier pending intent so the extras
     * match the current item. Items with id 0 or below get no intent.
     */
    private PendingIntent getNotificationIntent() {
        if ((null != mPlayingItem) && (mPlayingItem.id > 0)){
            Intent notificationIntent = new Intent(this, voiceTranslationActivity.class);
            notificationIntent.putExtra("id", mPlayingItem.id);
            notificationIntent.putExtra("started_from_service", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return null;
    }

    private void updateNotification() {
        if (mStopped || (null == mNotificationBuilder))
            return;
        mNotificationBuilder.clearActions(); /// удалили предыдущие

        if ((mLastICEState != PeerConnection.IceConnectionState.NEW) ||
                (mLastPeerState != PeerConnection.PeerConnectionState.NEW)){ /// для старта конечно проигрывание еще не идет
            // The button label is looked up under the key rtc-bcs-service-action: followed by the
            // action string.
            String actionType = SA_STOP_ACTION;
            Intent restartIntent = new Intent(actionType);
            mNotificationBuilder.addAction(R.drawable.ic_stop, mLang.T(String.format("rtc-bcs-service-action:%s", actionType)),
                    PendingIntent.getBroadcast(this, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
        }

        // Playing text appears only once the peer is CONNECTED; for an item named "Hall A" the
        // localized template has %name% replaced by "Hall A". Any other state shows the standby
        // title and text.
        if ((null != mPlayingItem) && (mPlayingItem.id > 0) &&
                (mLastPeerState == PeerConnection.PeerConnectionState.CONNECTED)){
            mNotificationBuilder.setContentTitle(mLang.T("lib-rtc-bcs-notification-title"));
            mNotificationBuilder.setContentText(mLang.T("lib-rtc-bcs-notification-playing-%name%").replace("%name%", mPlayingItem.name));
        } else {
            mNotificationBuilder.setContentText(mLang.T(NOTIFICATION_DEFAULT_TEXT_TERM));
            mNotificationBuilder.setContentTitle(mLang.T(NOTIFICATION_DEFAULT_TITLE_TERM));
        }
        // Refreshed on every update so it follows the current item; a null intent clears the tap
        // action.
        mNotificationBuilder.setContentIntent(getNotificationIntent());
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * The receiver lives from onCreate to onDestroy; on Android 13 and later it is registered as
     * not exported, so only broadcasts from this app, such as the PendingIntent from
     * updateNotification, reach it.
     */
    private void initNotificationCommandReceiver() {
        mNotificationCommandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (SA_STOP_ACTION.equalsIgnoreCase(action)){
                    stopPlaying();
                }
            }
        };
        IntentFilter filter = new IntentFilter(SA_STOP_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNotificationCommandReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationCommandReceiver, filter);
        }
    }

    /**
     * Requests voice-communication focus with the multiplexer as focus listener, then starts
     * headset tracking with this service as listener and registers the multiplexer's phone
     * receiver; onDestroy undoes these three steps.
     */
    private void initAudioManager() {
        mMultiplexer = new VolumeMultiplexer(this);
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // AudioFocusRequest exists only on Android 8.0 and later; older versions use the
        // stream-based call on STREAM_VOICE_CALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mMultiplexer)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .build();
            manager.requestAudioFocus(audioFocusRequest);
        } else {
            manager.requestAudioFocus(mMultiplexer, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        mHeadsetSelector = new HeadsetSelector(manager, this);
        mHeadsetSelector.register(this);
        mMultiplexer.registerAsPhoneBroadcastReceiver(this);
    }

    /**
     * Volume changes need no reaction in this service.
     */
    @Override
    public void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer volumeMultiplexer) {}

    public static RTCService getSharedInstance(){
        return sharedInstance;
    }

    @Override
    public void onDestroy() {
        mStopped = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        if (null != mWakeLock){
            mWakeLock.release();
            mWakeLock = null;
        }
        mHeadsetSelector.unregister(this);
        mHeadsetSelector = null;
        ((AudioManager)getSystemService(AUDIO_SERVICE)).abandonAudioFocus(mMultiplexer);
        mMultiplexer.unregisterReceiver(this);
        mMultiplexer = null;
        unregisterReceiver(mNotificationCommandReceiver);
        mNotificationCommandReceiver = null;
        // WebRTC objects are released peer first, then track and source, and the factory last,
        // since the peer and media objects were created by that factory.
        if (mPeer != null) {
            mPeer.close();
            mPeer.dispose();
            mPeer = null;
        }
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
            localAudioTrack = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (mPeerFactory != null) {
            mPeerFactory.dispose();
            mPeerFactory = null;
        }
        mOffer = null;
        mPlayingItem = null;
        mPlayURL = null;
        mWHIPConnection = null;
        mLocalCandidates = null;
        mSDPObserver = null;
        mConnectionObserver = null;
        // Clearing the shared instance before the final ServiceLink call lets listeners see that
        // the service is gone.
        sharedInstance = null;
        ServiceLink.F().servicecallOnStateChanged();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /// допустим перезапуск, начало проигрывания итд через комманды активити:
        if (intent.hasExtra("header")) { /// хэдер хоть что-то где-то проигрывает! старт
            try {
                mPlayingItem = intent.getParcelableExtra("header");
                mPlayURL = null;
                // A link is built only for an item whose access data is present and valid;
                // otherwise mPlayURL stays null and the user gets a toast.
                if ((null != mPlayingItem) && (null != mPlayingItem.access) && mPlayingItem.access.valid) {
                    mPlayURL = String.format(Locale.US, "%s:8889/t%d/%%s?signature=%s",
                            mPlayingItem.access.serverName, mPlayingItem.id, mPlayingItem.access.signature);
                    Logger.getLogger("RTCBCService:").log(Level.SEVERE, mPlayURL);
                    initPlaying();
                }
                if (null == mPlayURL)
                    Toast.makeText(this, mLang.T("rtc-bc-service-no-valid-link"), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not restarted by the system after being killed. Failures above are only printed.
        // With nothing being broadcast the service ends, so onDestroy releases what onCreate took.
        if (null == mWHIPConnection)
            stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    private void initConnectionObserver() {
        // Peer connection callbacks: state changes are cached and reported, a renegotiation
        // request produces a fresh offer, and gathered candidates go to onIceCandidateReceived;
        // the remaining callbacks only log.
        mConnectionObserver = new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onSignalingChange: %s", signalingState.name()));
                triggerStateChanged();
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                if (iceCandidate != null) {
                    onIceCandidateReceived(iceCandidate);
                }
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onIceCandidate: %s", iceCandidate.sdp));
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                for (IceCandidate candidate : iceCandidates) {
                    Logger.getLogger(logTag).log(Level.SEVERE, String.format("onIceCandidatesRemoved: %s", candidate.sdp));
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onAddStream: %s", mediaStream.getId()));
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onRemoveStream: %s", mediaStream.getId()));
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onDataChannel: %s", dataChannel.state().name()));
            }

            @Override
            public void onRenegotiationNeeded() {
                triggerStateChanged();
                Logger.getLogger(logTag).log(Level.SEVERE,"onRenegotiationNeeded");
                createOfferSDP();
            }

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                Logger.getLogger(logTag).log(Level.INFO, String.format("peer connection state: %s", newState.name()));
                mLastPeerState = newState;
                triggerStateChanged();
                // Telemetry events carry the item id and are sent only when an item is set.
                if (PeerConnection.PeerConnectionState.CONNECTED == newState){
                    if (null != mPlayingItem)
                        Telemetry.F(RTCService.this).sendEvent("voice", "connected", (long)mPlayingItem.id);
                } else if (PeerConnection.PeerConnectionState.CLOSED == newState) {
                    if (null != mPlayingItem)
                        Telemetry.F(RTCService.this).sendEvent("voice", "closed", (long)mPlayingItem.id);
                }
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onIceConnectionChange: %s", iceConnectionState.name()));
                mLastICEState = iceConnectionState;
                triggerStateChanged();
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onIceConnectionReceivingChange: %s", b ? "true" : "false"));
                triggerStateChanged();
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("onIceGatheringChange: %s", iceGatheringState.name()));
            }
        };
    }

    private void initSDPObserver(){
        // The same observer handles both create and set results, so onSetSuccess runs after the
        // local description is set and again after the remote answer is applied.
        mSDPObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // The local description is set before posting so that candidate gathering can
                // start; the offer text is kept for building trickle patches.
                mPeer.setLocalDescription(mSDPObserver, sessionDescription);
                mOffer = new Offer(sessionDescription.description);
                mWHIPConnection.postOffer(sessionDescription.description);
                triggerStateChanged();
            }

            @Override
            public void onSetSuccess() {
                // Flushes the candidates buffered before the session id existed in one patch, then
                // drops the buffer.
                if ((mLocalCandidates != null) && (!mLocalCandidates.isEmpty())) {
                    sendLocalCandidates(mLocalCandidates);
                    mLocalCandidates = null;
                }
                triggerStateChanged();
            }

            @Override
            public void onCreateFailure(String error) {
                Logger.getLogger(logTag).log(Level.SEVERE,
                        String.format("SDPonCreateFailure: %s", error));
            }

            @Override
            public void onSetFailure(String s) {
                Logger.getLogger(logTag).log(Level.SEVERE, String.format("SDPonSetFailure: %s", s));
            }
        };
    }

    /**
     * Initializes the WebRTC library and builds a factory whose audio module records 16-bit PCM
     * from the microphone with low latency; initPlaying creates it once and reuses it across items
     * until onDestroy disposes it.
     */
    private void initPeerFactory() {
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(this)
                        .createInitializationOptions());

        AudioDeviceModule adm = JavaAudioDeviceModule.builder(this)
                .setUseLowLatency(true)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
                .setAudioSource(MediaRecorder.AudioSource.MIC)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .createAudioDeviceModule();

        PeerConnectionFactory.Builder options = PeerConnectionFactory.builder();
        options.setAudioDeviceModule(adm);
        mPeerFactory = options.createPeerConnectionFactory();
    }

    @Override
    public void onICERecover(HttpWHIPConnection connection) {
        HttpWHIPConnection.IHttpWHIPConnectionListener.super.onICERecover(connection);
        onICEServersRecovered(connection.getServers());
    }

    @Override
    public void onSDPAnswer(HttpWHIPConnection connection){
        SessionDescription remoteSDP = new SessionDescription(
                SessionDescription.Type.ANSWER, RTCUtils.fixSDP(connection.getSessionDescription().description));
        if (mPeer != null) {
            mPeer.setRemoteDescription(mSDPObserver, remoteSDP);
        }
        triggerStateChanged();
    }

    @Override
    public void onWHIPSuccess(HttpWHIPConnection httpWHIPConnection) {
        HttpWHIPConnection.IHttpWHIPConnectionListener.super.onWHIPSuccess(httpWHIPConnection);
        triggerStateChanged();
    }

    /**
     * Order matters here: startForeground comes first, the factory and observers must exist before
     * the ICE servers come back, and the WHIP connection is created last, because loadICEServers
     * leads to onICERecover.
     */
    private void initPlaying() {
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
        // Each start gets a fresh candidate buffer.
        mLocalCandidates = new ArrayList<>();
        if (mPeerFactory == null) {
            initPeerFactory();
        }
        if (mConnectionObserver == null) {
            initConnectionObserver();
        }
        if (mSDPObserver == null) {
            initSDPObserver();
        }
        // An existing socket connection is kept only when it serves the same item id; otherwise it
        // is stopped and a new one is opened for the current item.
        if (null != mSocketClient){
            if (mSocketClient.getTranslationId() != mPlayingItem.id){
                mSocketClient.stop();
                mSocketClient = null;
            }
        }
        if (null == mSocketClient){
            mSocketClient = new Connection(mPlayingItem.id);
        }
        triggerStateChanged();
        mWHIPConnection = new HttpWHIPConnection(mConfig, mPlayURL, this, null);
        mWHIPConnection.loadICEServers();
    }

    /**
     * Public entry also reached from the notification's stop broadcast; the peer is closed before
     * stopSelf, and onDestroy then disposes the rest.
     */
    public void stopPlaying() {
        if (mPeer != null){
            mPeer.close();
        }
        stopSelf();
    }

    /**
     * Once the WHIP connection has a session id, candidates go out one per PATCH; before that they
     * wait in mLocalCandidates.
     */
    private void onIceCandidateReceived(IceCandidate iceCandidate) {
        if (mWHIPConnection.hasSessionId()) {
            final List<IceCandidate> candidates = new ArrayList<>();
            candidates.add(iceCandidate);
            sendLocalCandidates(candidates);
        } else {
            mLocalCandidates.add(iceCandidate);
        }
    }

    /**
     * Builds an SDP fragment from the stored offer and the given candidates and sends it through
     * patchOffer.
     */
    private void sendLocalCandidates(List<IceCandidate> candidates){
        String sdpFragment = RTCUtils.generateSdpFragment(mOffer, candidates);
        mWHIPConnection.patchOffer(sdpFragment);
        triggerStateChanged();
    }

    /**
     * Rebuilds the peer connection for a new server list: any earlier peer, track and source are
     * disposed first, then a new peer gets an audio track with id "101".
     */
    private void onICEServersRecovered(List<PeerConnection.IceServer> servers) {
        MediaConstraints constraints = new MediaConstraints();
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(servers);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        // Relay-only is the default when the key is missing, so only relay candidates are used
        // unless the config turns the flag off.
        if (mConfig.getBool("CFKEY_RTC_RELAY_ONLY", true)) {
            rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        }

        // Max bundle plus required RTCP mux keep all media on one transport; continual gathering
        // keeps reporting candidates after the first round, and those also pass through
        // onIceCandidateReceived.
        rtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        if (mPeer != null) {
            mPeer.close();
            mPeer.dispose();
        }
        if (localAudioTrack != null) localAudioTrack.dispose();
        if (audioSource != null) audioSource.dispose();
        mPeer = mPeerFactory.createPeerConnection(rtcConfig, mConnectionObserver);

        audioSource = mPeerFactory.createAudioSource(constraints);
        localAudioTrack = mPeerFactory.createAudioTrack("101", audioSource);
        mPeer.addTrack(localAudioTrack);
        // With the mute flag set the track starts disabled, and toggleMicrophoneMuted can enable
        // it later.
        if (mConfig.getBool("CFKEY_RTC_MUTE_FACTOR", false)){
            localAudioTrack.setEnabled(false);
        }
        triggerStateChanged();
    }

    /**
     * Asks for an offer that may receive audio but not video; the result arrives in the SDP
     * observer's onCreateSuccess, and mPeer must already exist.
     */
    private void createOfferSDP() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveVideo", "false"));
        mPeer.createOffer(mSDPObserver, constraints);
        triggerStateChanged();
    }

    /**
     * Matches by id only; item must not be null.
     */
    public boolean isPlayingNow(RTCItemHeader item) {
        return (null != mPlayingItem) && (mPlayingItem.id == item.id);
    }

    /**
     * Single point where state changes reach the notification and ServiceLink listeners.
     */
    private void triggerStateChanged(){
        updateNotification();
        ServiceLink.F().servicecallOnStateChanged();
    }
}
