/*
 * Runs a foreground Android service that plays one translation stream through an RTCPlayer, shows
 * an ongoing notification with a stop button, and manages audio focus, communication audio mode
 * and headset routing. onCreate registers the service with RTCPlayerCoordinator, builds the
 * notification, the stop receiver and the audio listeners, then goes foreground. onStartCommand
 * reads a TranslationAccess extra into mItem and calls doCommandStart. doCommandStart replaces any
 * current player, refreshes the notification and, on the first start, opens a websocket Connection
 * whose commands can stop the service or speak text through accessibility. restartPlayer can
 * re-run doCommandStart later on the main looper, and onDestroy releases the player, receivers,
 * audio focus and socket.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.BuildConfig;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItem;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCListItem;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.translationDisplayActivity;
import ru.selvinor.eve.specialview.app.libRTC.websocket.Connection;
import ru.selvinor.eve.specialview.app.libRTC.websocket.MessageBroker;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.VolumeMultiplexer;
import su.eldelio.eve.tifManager.listener.broadcasts.Headset;

public class RTCPlayerService extends Service implements VolumeMultiplexer.Listener {
    private static final String logTag = RTCPlayerService.class.getSimpleName();
    private static final boolean outLog = true;
    /**
     * Shared by startForeground and updateNotification, so each update replaces the foreground
     * notification instead of posting a second one.
     */
    private static final int NOTIFICATION_ID = 1234565625;
    /**
     * Action of the broadcast fired by the notification's stop button, and the only action the
     * command receiver reacts to; it also forms part of the translation key for the button label.
     */
    public static final String SA_STOP_ACTION = String.format("%s.STOP_SERVICE", RTCPlayerService.class.getName());
    private static final String NOTIFICATION_CHANNEL_ID = String.format("_channel_%s_id", RTCPlayerService.class.getName());
    private RTCPlayer mPlayer;
    /**
     * Set by each onStartCommand that carries the item extra; while it is null or its id is not
     * positive, the notification shows standby text and has no content intent.
     */
    private TranslationAccess mItem = null;

    private Config mConfig;

    private NotificationCompat.Builder mNotificationBuilder;
    private BroadcastReceiver mNotificationCommandReceiver;
    private langDriver mLang;

    /**
     * Reads titles from mLang, so onCreate must set mLang before calling this. A channel is
     * created only on API 26+, where notifications need one. Because onCreate runs before any
     * start intent, mItem is usually still null here, so the content intent is normally added
     * later by updateNotification.
     */
    private void initNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "service",
                    NotificationManager.IMPORTANCE_LOW
            );

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mLang.T("lib-rtc-sync-notification-title-standby"))
                .setContentText(mLang.T("lib-rtc-sync-notification-default-text"))
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        PendingIntent pedingOpenActivityIntent = getNotificationIntent();
        if (pedingOpenActivityIntent != null) {
            mNotificationBuilder.setContentIntent(pedingOpenActivityIntent);
        }
    }

    /**
     * Returns null unless mItem has a positive id. For id 42 it opens translationDisplayActivity
     * with extras id=42 and started_from_service=true, reusing a running instance instead of
     * stacking a new one. The fixed request code 0 plus FLAG_CANCEL_CURRENT makes every call
     * replace the previous pending intent.
     */
    private PendingIntent getNotificationIntent() {
        if (mItem != null && mItem.id > 0) {
            Intent intentNext = new Intent(this, translationDisplayActivity.class);
            intentNext.putExtra("id", (int) mItem.id);
            intentNext.putExtra("started_from_service", true);
            intentNext.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return PendingIntent.getActivity(this, 0, intentNext, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    /**
     * Clears all actions first, so repeated calls do not add a second stop button. Synchronized
     * because the builder is a field shared across calls.
     */
    synchronized private void updateNotification() {
        mNotificationBuilder.clearActions();

        {
            Intent intenpNext = new Intent(SA_STOP_ACTION);
            mNotificationBuilder.addAction(R.drawable.ic_stop,
                    mLang.T(String.format("rtc-service-action:%s", SA_STOP_ACTION)),
                    PendingIntent.getBroadcast(this, 0, intenpNext, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        boolean videoValid = mItem != null && mItem.id > 0;
        if (videoValid) {
            mNotificationBuilder.setContentTitle(mLang.T("lib-rtc-notification-title"));
            mNotificationBuilder.setContentText(
                    mLang.T("lib-rtc-service-notification-playing-%name%").replace("%name%", mItem.name));
        } else {
            mNotificationBuilder.setContentText(mLang.T("lib-rtc-service-notification-default-text"));
            mNotificationBuilder.setContentTitle(mLang.T("lib-rtc-service-notification-title-standby"));
        }

        // Set even when the result is null, which removes a content intent left from an earlier
        // item.
        mNotificationBuilder.setContentIntent(getNotificationIntent());


        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, mNotificationBuilder.build());

    }

    /**
     * Loaded from CFKEY_MUTE_HEADSET in onCreate; when true, onHeadsetState drives the
     * VM_CHANNEL_HEADSET multiplexer channel from the plug state.
     */
    private boolean mMuteHeadset;

    private void initNotificationCommandReceiver() {
        mNotificationCommandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SA_STOP_ACTION.equalsIgnoreCase(action)) {
                    if (BuildConfig.KIOSK_MODE) {
                        // in kiosk mode the stop action has to be repeated several times in a short period
                        kioskBackCounter--;
                        // The counter is set to 5 by doCommandStart, so the fifth press takes it
                        // to 0 and stops the service. Every earlier press schedules a reset to 5
                        // two seconds later, so all five presses must land before the first
                        // pending reset fires.
                        if (kioskBackCounter <= 0) {
                            RTCPlayerService.this.doCommandStop();
                        } else {
                            new Handler().postDelayed(() -> kioskBackCounter = 5, 2000);
                        }
                    } else {
                        RTCPlayerService.this.doCommandStop();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(SA_STOP_ACTION);
        // On API 33+ the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNotificationCommandReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationCommandReceiver, intentFilter);
        }
    }

    private VolumeMultiplexer mMultiplexer;
    private Headset mHeadsetReceiver;

    /**
     * Requests voice-communication audio focus with the multiplexer as the focus listener, using
     * AudioFocusRequest on API 26+ and the stream-based call on older versions. It then switches
     * to communication mode and starts listening for headset changes. The listener captures
     * audioManager, so onHeadsetState always works on this same instance.
     */
    private void initAudioManager() {
        mMultiplexer = new VolumeMultiplexer(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest mAudioFocusRequest = null;
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mMultiplexer)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .build();

            audioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            audioManager.requestAudioFocus(mMultiplexer, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        // onHeadsetState later sets MODE_NORMAL, so this mode lasts only until the first headset
        // report.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mMultiplexer.registerAsPhoneBroadcastReceiver(this);

        mHeadsetReceiver = new Headset(new Headset.Listener() {
            @Override
            public void on_headset_state_changed(boolean is_headset_plugged) {
                onHeadsetState(audioManager, is_headset_plugged);
            }
        }, this);

        mHeadsetReceiver.register(this);
    }

    private void selectAudioDevice(AudioManager audioManager) {
    }


    /**
     * Routes audio to the headset or earpiece when plugged in, and to the speakerphone when
     * unplugged; both branches use MODE_NORMAL. With mMuteHeadset set, unplugging sets the headset
     * channel to 0 and plugging in sets it to 1.
     */
    public void onHeadsetState(AudioManager audioManager, boolean connected) {
        if (connected) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }

        if (mMuteHeadset) {
            if (!connected) {
                mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 0f);
            } else {
                mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 1f);
            }
        }
    }

    @Override
    public void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer multiplexer) {
        if (mPlayer != null) {
            if (multiplexer.getValue() == 0f) {
                mPlayer.mute(true);
            } else {
                mPlayer.mute(false);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RTCPlayerCoordinator.F().setService(this);
        if (outLog) Logger.getLogger(logTag).log(Level.INFO, "RTCPlayerService onCreate");

        mLang = langDriver.F(storageDriver.F(this));
        mConfig = Config.F(this);

        mMuteHeadset = mConfig.getBool("CFKEY_MUTE_HEADSET", false);
        initNotificationBuilder();
        initNotificationCommandReceiver();
        initAudioManager();

        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        if (outLog) Logger.getLogger(logTag).log(Level.INFO, "RTCService onDestroy");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        stopForeground(true);
        try {
            mMultiplexer.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHeadsetReceiver.unregister(this);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mMultiplexer);


        mHeadsetReceiver = null;
        mMultiplexer = null;
        unregisterReceiver(mNotificationCommandReceiver);
        mNotificationCommandReceiver = null;

        RTCPlayerCoordinator.F().clearService(this);

        if (mHandler != null) {
            mHandler.removeCallbacks(restartCallable);
        }

        if (mSocketConnection != null) {
            mSocketConnection.stop();
            MessageBroker.F(mSocketConnection.getTranslationId()).off(mCommandListener);
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private Connection mSocketConnection;
    // The broker holds its listeners weakly: the service keeps its own.
    private MessageBroker.listener mCommandListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (intent.hasExtra(RTCPlayerCoordinator.INTENT_KEY_NAME)) {
            try {
                mItem = intent.getParcelableExtra(RTCPlayerCoordinator.INTENT_KEY_NAME);
                doCommandStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return START_NOT_STICKY;
    }


    public void doCommandStop() {
        stopSelf();
    }

    /**
     * Created lazily on the main looper by restartPlayer; until then doCommandStart has nothing to
     * cancel.
     */
    private Handler mHandler;
    private boolean mRestartPlan = false;
    private Runnable restartCallable = () -> {
        mRestartPlan = false;
        doCommandStart();
    };

    /**
     * Releases any existing player before building a new one from the current mItem, and cancels a
     * pending delayed restart so it cannot fire on top of this start. The socket Connection and
     * its listener are created only on the first call; later starts keep the ones bound to the
     * first item's id.
     */
    public void doCommandStart() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(restartCallable);
            mRestartPlan = false;
        }

        mPlayer = new RTCPlayer(mConfig, mItem);
        mPlayer.start();

        kioskBackCounter = 5;
        updateNotification();


        if (mSocketConnection == null) {
            mSocketConnection = new Connection((int) mItem.id);

            // Commands are matched case-insensitively: close, stop and finish stop the service.
            // print announces the message field only when CFKEY_SPEAK_VOICE_MESSAGES is enabled;
            // when NEString yields null, nothing is announced.
            MessageBroker.F(mItem.id).on(mCommandListener = command -> {
                if ("close".equalsIgnoreCase(command.command)
                        || "stop".equalsIgnoreCase(command.command)
                        || "finish".equalsIgnoreCase(command.command)) {
                    doCommandStop();
                } else if ("print".equalsIgnoreCase(command.command)) {
                    if (Config.F().getBool(
                            "CFKEY_SPEAK_VOICE_MESSAGES",
                            configKeys.DEFAULT_CFKEY_SPEAK_VOICE_MESSAGES)) {
                        String message = Utils.NEString(command.data.optString("message", ""), null);
                        if (message != null) {
                            message = langDriver.F().T("lib-rtc-websocket-toast-template-%message%").replace("%message%", message);
                            AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                            if (null != manager) {
                                // A TYPE_ANNOUNCEMENT event is how the templated message reaches
                                // an active screen reader to be spoken.
                                AccessibilityEvent event = AccessibilityEvent.obtain();
                                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                                event.getText().add(message);
                                manager.sendAccessibilityEvent(event);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * True if the player reports itself muted, or if the multiplexer's overall value is exactly 0.
     * It reads mMultiplexer, which exists only between onCreate and onDestroy.
     */
    public boolean isMutedAnyway() {
        if (mPlayer != null) {
            if (mPlayer.isMuted()) return true;
        }

        return mMultiplexer.getValue() == 0f;
    }

    private Integer kioskBackCounter;

    /**
     * With a positive delay, for example 3, the restart is posted 3 × 1000 = 3000 ms later; with 0
     * or less, doCommandStart runs at once on the calling thread. Any earlier pending restart is
     * dropped first. message is a translation key shown as a toast on the main thread. Coordinator
     * subscribers are notified in both cases.
     */
    public void restartPlayer(int afterSeconds, String message) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(restartCallable);
        if (afterSeconds > 0) {
            mHandler.postDelayed(restartCallable, Long.valueOf(afterSeconds).longValue() * 1000l);
            mRestartPlan = true;
        } else {
            mRestartPlan = false;
            doCommandStart();
        }

        if (message != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(RTCPlayerService.this, langDriver.F().T(message), Toast.LENGTH_SHORT).show());
        }
        RTCPlayerCoordinator.F().notifySubscribers();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Makes the headset receiver report its current state, so routing and headset muting are
     * applied once the player is ready.
     */
    public void onPlayerInitComplete() {
        mHeadsetReceiver.notify_listener();
    }

    /**
     * Matches by id against the running player's linkData; the three overloads differ only in the
     * item type accepted.
     */
    public boolean isPlayingNow(RTCListItem item) {
        return mPlayer != null && mPlayer.linkData != null
                && mPlayer.linkData.id == item.id;
    }

    public boolean isPlayingNow(TranslationAccess item) {
        return mPlayer != null && mPlayer.linkData != null
                && mPlayer.linkData.id == item.id;
    }

    public boolean isPlayingNow(RTCItem item) {
        return mPlayer != null && mPlayer.linkData != null
                && mPlayer.linkData.id == item.id;
    }
}
