/*
 * An Android foreground service that plays a WHEP audio stream through RTCPlayer and shows the
 * player's state in an ongoing notification. onCreate loads the language and config, posts the
 * notification, registers a receiver for the notification's stop action, and takes
 * voice-communication audio focus with headset handling. onStartCommand reads an item header and
 * URL, turns the URL into a WHEP endpoint and starts a fresh player. The service is the player's
 * callback: every state refreshes the notification, and FAILED calls doReconnect, which alternates
 * relay-only mode between attempts. A static field exposes the most recently constructed instance.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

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
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;
import ru.selvinor.eve.specialview.app.libRTC.translationDisplayActivity;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.VolumeMultiplexer;
import su.eldelio.eve.tifManager.listener.broadcasts.Headset;

public class RTCService extends Service implements VolumeMultiplexer.Listener, RTCPlayer.RTCPlayerCallback {

    private static final String logTag = "RTCService";
    private static final boolean outLog = false;
    /**
     * The action string is built from the class name. It serves as both the notification button's
     * intent action and the receiver's filter.
     */
    public static final String SA_STOP_ACTION = String.format("%s.STOP_SERVICE", RTCService.class.getName());
    public static final String SA_RESTART_ACTION = String.format("%s.RESTART_SERVICE", RTCService.class.getName());
    private static final String NOTIFICATION_CHANNEL_ID = String.format("_channel_%s_id", RTCService.class.getName());
    /**
     * Set in the constructor and cleared in onDestroy only while it still points at the instance
     * being destroyed.
     */
    private static RTCService sharedInstance;
    private static final int NOTIFICATION_ID = 1234565625;
    /**
     * The header of the item being played. An id above 0 enables the tap-to-open intent and the
     * "playing" title with its name.
     */
    private RTCItemHeader ccid = null;
    private NotificationCompat.Builder mNotificationBuilder;
    private BroadcastReceiver mNotificationCommandReceiver;
    private VolumeMultiplexer mMultiplexer;
    private Headset mHeadsetReceiver;
    private boolean mMuteHeadset;
    private Config mConfig;
    private String mPlayURL;
    private RTCPlayer mPlayer;
    /**
     * The last state code from the player. updateNotification uses it to decide whether to show
     * the stop button.
     */
    private int mPlayerState;
    private langDriver mLang;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static RTCService getSharedInstance() {
        return sharedInstance;
    }

    public RTCService() {
        sharedInstance = this;
    }

    /**
     * Notification channels are required from Android O on. Because onCreate runs before
     * onStartCommand has set ccid, the first notification has no content intent.
     */
    private void initNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.createNotificationChannel(channel);
        }
        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(this.mLang.T("lib-rtc-sync-notification-title-standby"))
                .setContentText(this.mLang.T("lib-rtc-sync-notification-default-text")).setOngoing(true)
                .setOnlyAlertOnce(true);

        PendingIntent contentIntent = this.getNotificationIntent();
        if (contentIntent != null)
            mNotificationBuilder.setContentIntent(contentIntent);
    }

    /**
     * Opens translationDisplayActivity for the current item. FLAG_CANCEL_CURRENT replaces any
     * earlier pending intent with request code 0, so a tap always carries the latest id. Returns
     * null when no item with a positive id is set.
     */
    private PendingIntent getNotificationIntent() {
        if (this.ccid != null && this.ccid.id > 0) {
            Intent intent = new Intent(this, translationDisplayActivity.class);
            intent.putExtra("translationId", this.ccid.id);
            intent.putExtra("started_from_service", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return null;
    }

    /**
     * Rebuilds the notification on every state change. Actions are cleared first so the stop
     * button never stacks. Posting under NOTIFICATION_ID replaces the foreground notification
     * rather than adding a new one.
     */
    private void updateNotification() {
        mNotificationBuilder.clearActions();

        // The stop button appears only while the player is loading, connecting or connected.
        // FAILED, CLOSED, NOTHING_TO_PLAY and idle hide it.
        if (this.mPlayerState == RTCPlayer.RTCPlayerCallback.STATE_LOADING
                || this.mPlayerState == RTCPlayer.RTCPlayerCallback.STATE_CONNECTED
                || this.mPlayerState == RTCPlayer.RTCPlayerCallback.STATE_CONNECTING) {
            String action = SA_STOP_ACTION;
            Intent intent = new Intent(action);
            intent.setPackage(getPackageName());

            // The button label comes from a language key built from the action string.
            mNotificationBuilder.addAction(0
                    , this.mLang.T(String.format("rtc-service-action:%s", action))
                    , PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        if (this.ccid != null && this.ccid.id > 0) {
            mNotificationBuilder.setContentTitle(this.mLang.T("lib-rtc-notification-title"));
            mNotificationBuilder.setContentText(
                    this.mLang.T("lib-rtc-service-notification-playing-%name%")
                            .replace("%name%", this.ccid.name)
            );
        } else {
            mNotificationBuilder.setContentText(this.mLang.T("lib-rtc-service-notification-default-text"));
            mNotificationBuilder.setContentTitle(this.mLang.T("lib-rtc-service-notification-title-standby"));
        }
        // When no item is set this passes null, which removes any earlier tap target.
        mNotificationBuilder.setContentIntent(this.getNotificationIntent());

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * The stop action stops the current player. Its stop reports CLOSED back to this service,
     * which hides the stop button.
     */
    private void initNotificationCommandReceiver() {
        this.mNotificationCommandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SA_STOP_ACTION.equalsIgnoreCase(action)) {
                    if (mPlayer != null) {
                        mPlayer.stop();
                    }
                } else if (SA_RESTART_ACTION.equalsIgnoreCase(action)) {
                }
            }
        };

        IntentFilter filter = new IntentFilter(RTCService.SA_STOP_ACTION);
        filter.addAction(SA_RESTART_ACTION);
        // Registered as not exported, so only the app's own broadcasts reach it. That is why the
        // notification intent is limited to this package.
        ContextCompat.registerReceiver(this, mNotificationCommandReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Requests AUDIOFOCUS_GAIN for voice-communication speech, with the multiplexer as the focus
     * listener, through the O+ request API or the older stream-based call. It then switches the
     * audio mode to in-communication and registers the phone and headset receivers, which
     * onDestroy later unregisters.
     */
    private void initAudioManager() {
        mMultiplexer = new VolumeMultiplexer(this);
        AudioManager mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int userSelectedAudioMode = AudioManager.AUDIOFOCUS_GAIN;
            mAudioManager
                    .requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(mMultiplexer)
                            .setFocusGain(userSelectedAudioMode)
                            .setAudioAttributes(
                                    new AudioAttributes.Builder()
                                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                            .setAcceptsDelayedFocusGain(true)
                            .build()
                    );
            mAudioManager.setSpeakerphoneOn(false); //active only for communication.
        } else {
            mAudioManager.requestAudioFocus(mMultiplexer, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);


        mMultiplexer.registerAsPhoneBroadcastReceiver(this);

        this.mHeadsetReceiver = new Headset(new Headset.Listener() {
            @Override
            public void on_headset_state_changed(boolean is_headset_plugged) {
                // These changes apply only when CFKEY_MUTE_HEADSET is on. Unplugging sets the
                // headset channel to 0 and plugging sets it to 1.
                if (mMuteHeadset) {
                    if (!is_headset_plugged) {
                        mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 0f);
                    } else {
                        mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 1f);
                    }
                }
            }
        }, this);
        this.mHeadsetReceiver.register(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The language driver must exist before initNotificationBuilder, which reads its texts.
        this.mLang = langDriver.F(storageDriver.F(this));
        this.mConfig = Config.F(this);
        this.mMuteHeadset = this.mConfig.getBool("CFKEY_MUTE_HEADSET", false);

        initNotificationBuilder();
        // The service goes to the foreground right after the notification is built, before any
        // player exists.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
        initNotificationCommandReceiver();

        initAudioManager();
    }

    @Override
    public void onDestroy() {
        // Stopping the player reports CLOSED, which calls updateNotification while the builder is
        // still valid.
        if (this.mPlayer != null) {
            this.mPlayer.stop();
        }
        this.stopForeground(true);

        try {
            mMultiplexer.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mHeadsetReceiver.unregister(this);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(mMultiplexer);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        this.mHeadsetReceiver = null;
        this.mMultiplexer = null;
        // This unregisters the stop-action receiver, pairing with the registerReceiver call in
        // initNotificationCommandReceiver.
        this.unregisterReceiver(this.mNotificationCommandReceiver);
        this.mNotificationCommandReceiver = null;
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Intents without a "ccid" extra are ignored. Any exception here, such as a missing "url",
        // is printed and the service keeps running.
        if (intent.hasExtra("ccid")) {
            try {
                this.ccid = intent.getParcelableExtra("ccid");

                String correctLink = intent.getStringExtra("url");
                if (!correctLink.contains("whep?")) {
                    correctLink = correctLink.replace("?", "whep?");
                }
                this.mPlayURL = correctLink;
                // The old player is cleared before doReconnect, so a new item always starts with
                // relay-only mode off.
                if (this.mPlayer != null) {
                    this.mPlayer.stop();
                    this.mPlayer = null;
                }
                this.doReconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer s) {
    }

    /**
     * The relay flag is the opposite of the previous player's. A first attempt allows all
     * transports, the reconnect after a failure tries relay only, the next goes back to all, and
     * so on. Stopping the old player reports CLOSED here before the new player reports LOADING.
     */
    private void doReconnect() {
        boolean isRelayOnly = false;
        if (this.mPlayer != null) {
            isRelayOnly = !this.mPlayer.isRelayOnly();
            this.mPlayer.stop();
        }

        this.mPlayer = new RTCPlayer(Config.F(this), this.mPlayURL);
        this.mPlayer
                .setCallback(this)
                .setRelayOnly(isRelayOnly)
                .runConnectionSequence(this);
    }

    @Override
    public void onPlayerState(int pCode) {
        this.mPlayerState = pCode;
        this.updateNotification();

        // Every ICE failure leads to a reconnect.
        if (pCode == STATE_FAILED) {
            // RTCPlayer also reports FAILED when applying the answer or creating the offer fails,
            // so those paths reconnect as well.
            doReconnect();
        }
    }

    /**
     * Resets the state to STATE_IDLE, so the stop button disappears, and stops the player without
     * reconnecting.
     */
    @Override
    public void onPlayerError(Exception pError) {
        this.mPlayerState = 0;
        this.updateNotification();
        mPlayer.stop();
    }

}
