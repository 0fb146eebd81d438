/*
 * Runs a foreground service that plays media in step with audio heard around the device and
 * reports progress to UI listeners. A sid arrives through onStartCommand or do_play and is stored
 * in mSid. Once PlayerThreadM3 hands over its handler in onLooperReady, startListenerService
 * builds a Storage index for that sid, starts an AudioListener thread and sends the player a play
 * message. The listener's on_time_found and on_not_found callbacks send sync messages, drive
 * auto-stop and notify the mailslot. Player state and errors, volume from the multiplexer, and the
 * notification with its stop action all go through the same handler and mailslot.
 */
package su.eldelio.eve.tifManager.listener;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlaybackException;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.MediaViewActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.dsp.QueryResult;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.PagedStorage.Storage;
import su.eldelio.eve.tifManager.listener.broadcasts.Headset;

public class PlayerService extends Service implements VolumeMultiplexer.Listener, PlayerThreadM3.Listener, AudioListener.Listener {
    /**
     * Assigned only by the constructor, so it holds the most recently constructed service, even
     * after that service is destroyed.
     */
    private static PlayerService sharedInstance = null;
    private final static String logTag = "PlayerService";
    private final static boolean outLog = true;

    private final static int NOTIFICATION_ID = 1234565625;

    /**
     * These action strings are built from the fully qualified class name, so they stay unique to
     * this app; the notification receiver matches them case-insensitively.
     */
    public final static String SA_STOP_ACTION = String.format("%s.STOP_SERVICE", PlayerService.class.getName());
    public final static String SA_RESTART_ACTION = String.format("%s.RESTART_SERVICE", PlayerService.class.getName());
    private final static String SA_PAUSE_ACTION = String.format("%s.PAUSE_SERVICE", ObsoletePlayerService.class.getName());
    private final static String SA_CONTINUE_ACTION = String.format("%s.CONTINUE_SERVICE", ObsoletePlayerService.class.getName());
    private final static String SA_MUTE_ACTION = String.format("%s.MUTE_SERVICE", ObsoletePlayerService.class.getName());
    private final static String SA_UNMUTE_ACTION = String.format("%s.UNMUTE_SERVICE", ObsoletePlayerService.class.getName());
    private final static String NOTIFICATION_CHANNEL_ID = String.format("_channel_%s_id", ObsoletePlayerService.class.getName());

    /**
     * One builder is reused for every notification update; onCreate must create it before
     * startForeground uses it.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    private BroadcastReceiver mNotificationCommandReceiver;

    private MediaSid mSid;
    private Storage mIndexStorage;

    private langDriver lang;

    private Config config;
    private boolean mMuteHeadset = false;
    /**
     * Time in milliseconds of the last successful sync; 0 means there has been no sync yet and the
     * auto-stop timer is not running.
     */
    private long lastSyncTime = 0;
    /**
     * Auto-stop limit in seconds, compared against whole seconds since lastSyncTime; 0 or less
     * disables auto-stop.
     */
    private int autostop = 0;
    /**
     * When true, the auto-stop timer starts only after the first sync, so a service that never
     * matches any audio keeps running.
     */
    private boolean notUseAutoStopOnStart = true;

    private PlayerServiceMailslot mMailslot;

    public static PlayerService getSharedInstance() {return sharedInstance;}

    /**
     * Runs before onCreate, so only fields that need no Context are set here; lang and config are
     * filled in later.
     */
    public PlayerService() {
        sharedInstance = this;
        mMailslot = PlayerServiceMailslot.F();
        Logger.getLogger(logTag).log(Level.INFO, "PlayerService created");
    }

    /**
     * Must run after lang is set, because the initial title and text are looked up through it; the
     * channel only exists on API 26 and above.
     */
    private void initNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification_manager.createNotificationChannel(channel);
        }
        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(lang.T("sync-notification-title-standby"))
                .setContentText(lang.T("sync-notification-default-text"))
                .setOngoing(true).setOnlyAlertOnce(true);

        PendingIntent pi = getNotificationIntent();
        // At startup mSid is usually null, so the notification often starts with no tap action
        // until updateNotification sets one.
        if (pi != null) mNotificationBuilder.setContentIntent(pi);
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any earlier intent with request code 0, so a tap always opens
     * the media view for the current mSid; the mediaId is passed as an int.
     */
    private PendingIntent getNotificationIntent() {
        if (mSid != null) {
            Intent intent = new Intent(this, MediaViewActivity.class);
            intent.putExtra("id", (int) mSid.mediaId);
            intent.putExtra("started_from_service", true);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getActivity(this, 0, intent, flags);
        }
        return null;
    }

    /**
     * Rebuilds the whole notification from the current state; it reads mPlayerThread, so it is
     * only valid after initPlayerThread.
     */
    private void updateNotification() {
        mNotificationBuilder.clearActions();

        // An idle player shows no stop action. Actions are cleared above so the button never
        // appears twice.
        if (mPlayerThread.getPlayerState() != Player.STATE_IDLE) {
            Intent intent = new Intent(SA_STOP_ACTION);
            intent.setPackage(getPackageName());
            // The button label comes from the key "service-action:" followed by the action string;
            // the broadcast is limited to this package so it reaches the receiver registered
            // below.
            mNotificationBuilder.addAction(R.drawable.ic_stop, lang.T(String.format("service-action:%s", SA_STOP_ACTION)), PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        if (mSid != null) {
            mNotificationBuilder.setContentTitle(lang.T("sync-notification-title"));
            // A season index above 0 selects the template with a season, for example season 2
            // replaces %season% with "2"; 0 or less uses the name-only template.
            if (mSid.getSeasonIndex() > 0)
                mNotificationBuilder.setContentText(lang.T("service-notification-playing-%name%-%season%")
                        .replace("%name%", mSid.getMediaName())
                        .replace("%season%", Integer.toString(mSid.getSeasonIndex()))
                );
            else
                mNotificationBuilder.setContentText(lang.T("service-notification-playing-%name%")
                        .replace("%name%", mSid.getMediaName())
                );
        } else {
            mNotificationBuilder.setContentText(lang.T("sync-notification-default-text"));
            mNotificationBuilder.setContentTitle(lang.T("sync-notification-title-standby"));
        }
        // When mSid is null this passes null, so the tap action is removed along with the media.
        mNotificationBuilder.setContentIntent(getNotificationIntent());
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Registered as not exported, so only broadcasts from inside this app, such as the
     * notification's stop button, trigger playback commands.
     */
    private void initNotificationCommandReceiver() {
        mNotificationCommandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SA_STOP_ACTION.equalsIgnoreCase(action)) {
                    stopPlay();
                } else if (SA_RESTART_ACTION.equalsIgnoreCase(action)) {
                    restartPlayer();
                } else if (SA_CONTINUE_ACTION.equalsIgnoreCase(action)) {
                    // not handled
                } else if (SA_MUTE_ACTION.equalsIgnoreCase(action)) {
                    // not handled
                } else if (SA_UNMUTE_ACTION.equalsIgnoreCase(action)) {
                    // not handled
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SA_STOP_ACTION);
        intentFilter.addAction(SA_PAUSE_ACTION);
        intentFilter.addAction(SA_MUTE_ACTION);
        intentFilter.addAction(SA_UNMUTE_ACTION);
        intentFilter.addAction(SA_CONTINUE_ACTION);
        intentFilter.addAction(SA_RESTART_ACTION);
        ContextCompat.registerReceiver(this, mNotificationCommandReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private VolumeMultiplexer mMultiplexer;
    private Headset mHeadsetReceiver;

    /**
     * The multiplexer both holds the audio focus and receives phone broadcasts; its combined value
     * reaches the player through volumeMultiplexerOnVolumeChanged.
     */
    private void initAudioManager() {
        mMultiplexer = new VolumeMultiplexer((this));
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(mMultiplexer, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mMultiplexer.registerAsPhoneBroadcastReceiver(this);

        mHeadsetReceiver = new Headset(new Headset.Listener() {
            @Override
            public void on_headset_state_changed(boolean is_headset_plugged) {
                // Only when mute-on-unplug is configured, the headset channel is set to 0.0 when
                // unplugged and to 1.0 when plugged; otherwise headset changes leave the volume
                // alone.
                if (mMuteHeadset) {
                    if (!is_headset_plugged) mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 0.0f);
                    else mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 1.0f);
                }
            }
        }, this);

        mHeadsetReceiver.register(this);
    }

    @Override
    public void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer sender) {
        playerCommandVolume(sender.getValue());
    }

    /**
     * The handler is not available right away; it arrives later through onLooperReady, and
     * commands sent before then are skipped.
     */
    private void initPlayerThread() {
        mPlayerThread = new PlayerThreadM3(this, this);

        mPlayerThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.getLogger(logTag).log(Level.INFO, "PlayerService onCreate");

        // FGS stuff
        lang = langDriver.F(storageDriver.F(this));

        config = Config.F(this);
        mMuteHeadset = config.getBool("CFKEY_MUTE_HEADSET", false);

        lastSyncTime = 0;
        autostop = config.getInt("CFKEY_AUTO_STOP_AFTER_V2", 0);
        notUseAutoStopOnStart = config.getBool("CFKEY_DISABLE_AUTO_STOP_ON_START_V2", true);

        initNotificationBuilder();
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
        initNotificationCommandReceiver();

        initAudioManager();
        initPlayerThread();
        mMailslot.setService(this);
    }

    public int getPlayerState() {
        // Returns -1 before the player thread exists and after onDestroy has cleared it.
        return mPlayerThread == null ? -1 : mPlayerThread.getPlayerState();
    }

    public void requestPlayerState() {
        // The answer comes back later through onPlayerStateChangedExtended and the mailslot, not
        // as a return value.
        if (mPlayerHandler != null) playerCommandReport();
    }

    public boolean isPlayingNow(MediaSid sSid) {
        // A null sid never matches, and neither does any sid once stopPlay has cleared mSid.
        return sSid != null && sSid.equals(mSid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A new "sid" extra replaces the current media; if the handler is not ready yet,
        // onLooperReady starts playback later. START_NOT_STICKY means the system does not recreate
        // the service after killing it.
        if (intent.hasExtra("sid")) {
            try {
                mSid = intent.getParcelableExtra("sid");
                if (mPlayerHandler != null) startListenerService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Service.START_NOT_STICKY;
    }

    public void restartPlayer() {
        if (mPlayerThread != null) playerCommandReset();
    }
    /**
     * Stops the player and listener, leaves the foreground and ends the service; onDestroy calls
     * this again, and by then mAudioListener and mSid are null, so those steps are skipped.
     */
    public void stopPlay() {
        if (mPlayerThread != null && mPlayerHandler != null) playerCommandStop();
        if (mAudioListener != null) {
            mAudioListener.stop();
            mAudioListener = null;
        }

        if (mSid != null) Telemetry.F(this).sendEvent("tif", "syncStopped", mSid.mediaId);

        // The counter goes up by one on every call, for example from 3 to 4.
        config.setInteger("CFKEY_INAPP_REVIEW_ATTEMPT", config.getInt("CFKEY_INAPP_REVIEW_ATTEMPT", 0)+1);
        Logger.getGlobal().log(Level.INFO, String.format(Locale.US, "CFKEY_INAPP_REVIEW_ATTEMPT value: %d", config.getInt("CFKEY_INAPP_REVIEW_ATTEMPT", 0)));

        mSid = null;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        long l0_d = System.currentTimeMillis();
        Logger logger = Logger.getLogger(logTag);
        logger.log(Level.INFO, "PlayerService onDestroy");

        /*
         * 0. Stop foreground
         */
        logger.log(Level.INFO, "Exit foreground..");
        long l0_0 = System.currentTimeMillis();
        stopForeground(true);
        logger.log(Level.INFO, String.format(Locale.US, "Exit foreground executed in %d ms", System.currentTimeMillis() - l0_0));

        /*
         *  1. Stop play (halt's mListener's)
         */
        logger.log(Level.INFO, "Executing \"stopPlay\" command...");
        long l0_1 = System.currentTimeMillis();
        stopPlay();
        logger.log(Level.INFO, String.format(Locale.US, "StopPlay executed in %d ms", System.currentTimeMillis() - l0_1));

        /*
         *  1. Kill player. It is broadcast listener for this service.
         */
        logger.log(Level.INFO, "Kill player thread...");
        long l1 = System.currentTimeMillis();
        // The handler is cleared together with the thread, so later command helpers see a null
        // handler and do nothing.
        if (mPlayerThread != null) mPlayerThread.quitSafely();
        mPlayerThread = null;
        mPlayerHandler = null;
        logger.log(Level.INFO, String.format(Locale.US, "Player thread killed in %d ms", System.currentTimeMillis() - l1));

        /*
         *  2. Drop the multiplexer broadcasts
         */
        logger.log(Level.INFO, "Drop multiplexer broadcasts...");
        long l2 = System.currentTimeMillis();
        // Any unregister failure is logged and ignored, so the remaining tear-down steps still
        // run.
        try {
            mMultiplexer.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.log(Level.INFO, String.format(Locale.US, "Multiplexer broadcasts dropped in %d ms", System.currentTimeMillis() - l2));

        /*
         *  3. Drop the headset broadcasts
         */
        logger.log(Level.INFO, "Drop headset broadcasts...");
        long l3 = System.currentTimeMillis();
        mHeadsetReceiver.unregister(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(mMultiplexer);

        mHeadsetReceiver = null;
        mMultiplexer = null;
        logger.log(Level.INFO, String.format(Locale.US, "Headset broadcasts dropped in %d ms", System.currentTimeMillis() - l3));

        /*
         *  4. Drop the notification receiver
         */
        logger.log(Level.INFO, "Drop notification receiver...");
        long l4 = System.currentTimeMillis();
        unregisterReceiver(mNotificationCommandReceiver); mNotificationCommandReceiver = null;
        logger.log(Level.INFO, String.format(Locale.US, "Notification receiver dropped in %d ms", System.currentTimeMillis() - l4));

        /*
         *  5. Disable mailslot
         */
        logger.log(Level.INFO, "Disabling mSlot...");
        long l5 = System.currentTimeMillis();
        // After this, mailslot queries report -1 or "not started" and requestState sends a stopped
        // state of its own.
        mMailslot.setService(null);
        logger.log(Level.INFO, String.format(Locale.US, "MSlot disabled in %d ms", System.currentTimeMillis() - l5));

        /*
         * Release pages
         */
        logger.log(Level.INFO, "Releasing indexStorage pages...");
        long l6 = System.currentTimeMillis();
        if (mIndexStorage != null) mIndexStorage.releasePages();
        mIndexStorage = null;
        logger.log(Level.INFO, String.format(Locale.US, "IndexStorage released in %d ms", System.currentTimeMillis() - l6));

        /*
         * Force gc
         */
        logger.log(Level.INFO, "Collecting garbage...");
        long l7 = System.currentTimeMillis();
        // Garbage collection is only requested on a separate thread, so the time logged below
        // covers just starting that thread.
        new Thread(()->Runtime.getRuntime().gc()).start();
        logger.log(Level.INFO, String.format(Locale.US, "Garbage collected %d ms", System.currentTimeMillis() - l7));

        /*
         * end
         */
        long l_end = System.currentTimeMillis();
        logger.log(Level.INFO, String.format("Service-down sequence completed in %s ms", l_end - l0_d));
        super.onDestroy();
    }

    /**
     * Same effect as a "sid" extra in onStartCommand, for callers that hold the service directly.
     */
    public void do_play(MediaSid sid) {
        mSid = sid;
        if (mPlayerHandler != null) startListenerService();
    }
    /**
     * Replaces any running listener and index with new ones for mSid; the AudioListener runs on
     * its own thread, reads get_storage and calls back on_time_found and on_not_found.
     */
    private void startListenerService() {
        if (mSid != null && mPlayerHandler != null) {
            try {
                if (mAudioListener != null) mAudioListener.stop();
                // The old pages are released before a new Storage is created, so two indexes are
                // never held at once.
                if (mIndexStorage != null) mIndexStorage.releasePages();
                mIndexStorage = new Storage(mSid);
                mAudioListener = new AudioListener(this);
                new Thread(mAudioListener).start();

                playerCommandPlay();
                mHeadsetReceiver.notify_listener();

                Telemetry.F(this).sendEvent("tif", "syncStarted", mSid.mediaId);
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure is reported to clients as a source I/O error. Playback
                // is then stopped and the storage dropped.
                onPlayerError(ExoPlaybackException.createForSource(new IOException(e.getMessage()),
                        PlaybackException.ERROR_CODE_IO_UNSPECIFIED));

                stopPlay();
                mIndexStorage = null;
            }
        }

        // Runs whether setup succeeded, failed or was skipped for lack of a sid or handler.
        updateNotification();
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.getLogger(logTag).log(Level.INFO, "PlayerService destroyed");
        super.finalize();
    }

    /*
     * PLAYER
     */
    private PlayerThreadM3 mPlayerThread;
    private Handler mPlayerHandler;
    private AudioListener mAudioListener;

    /**
     * Each command is a new Message with its own code in what and an optional payload in obj; the
     * handler is used without a null check, so callers must make sure it exists.
     */
    private void playerCommandPlay() {
        Message m = new Message();
        // The play message carries the current sid as its payload.
        m.obj = mSid;
        m.what = 1;
        mPlayerHandler.sendMessage(m);
    }
    private void playerCommandStop() {
        Message m = new Message();
        m.what = 5;
        mPlayerHandler.sendMessage(m);
    }

    private void playerCommandSeek(long sync_position_ms) {
        Message m = new Message();
        m.what = 4;
        m.obj = sync_position_ms;
        mPlayerHandler.sendMessage(m);
    }
    private void playerCommandReset() {
        Message m = new Message();
        m.what = 15;
        mPlayerHandler.sendMessage(m);
    }
    private void playerCommandSpeed(float speed) {
        Message m = new Message();
        m.what = 3;
        m.obj = speed;
        mPlayerHandler.sendMessage(m);
    }

    private void playerCommandVolume(float volume) {
        if (mPlayerHandler != null) {
            Message m = new Message();
            m.what = 2;
            m.obj = volume;
            mPlayerHandler.sendMessage(m);
        }
    }

    private void playerCommandSync(long sync_position_ms) {
        Message m = new Message();
        m.what = 8;
        m.obj = sync_position_ms;

        mPlayerHandler.sendMessage(m);
    }

    void playerCommandReport() {
        Message m = new Message();
        m.what = 6;
        mPlayerHandler.sendMessage(m);
    }

    /*
     * Listener
     */
    @Override
    public void onLooperReady(PlayerThreadM3 player_thread) {
        // From here on the command helpers can send messages; a sid that arrived earlier starts
        // playback now.
        mPlayerHandler = player_thread.getHandler();

        if (mSid != null) startListenerService();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        mMailslot.serviceMessagePlayerError(error);
    }

    @Override
    public void onPlayerStateChangedExtended(long totalDurationMillis, long timePositionMillis, int playbackState, boolean playWhenReady) {
        // A volume of 0 is reported once the multiplexer has been dropped in onDestroy.
        mMailslot.serviceMessagePlayerState(timePositionMillis, totalDurationMillis, playbackState, mMultiplexer == null ? 0 : mMultiplexer.getValue());
    }

    @Override
    public Storage get_storage() {
        // Null before the first start, after a failed start and after tear-down.
        return mIndexStorage;
    }

    @Override
    public void on_not_found(QueryResult result) {
        // Misses are ignored once the player thread or handler is gone, apart from the log line.
        if (mPlayerThread != null && mPlayerHandler != null) {
            playerCommandReport();

            mMailslot.serviceMessageOnAudioPointMissed();

            // For example, with autostop 30 and a last sync 40 seconds ago, dt is 40, which is at
            // least 30, so playback stops; at 25 seconds it keeps running.
            if (autostop > 0) {
                // If auto-stop on start is allowed, the first miss before any sync starts the
                // timer.
                if (lastSyncTime == 0 && ! notUseAutoStopOnStart) lastSyncTime = System.currentTimeMillis();
                if (lastSyncTime > 0) {
                    int dt = (int)((System.currentTimeMillis() - lastSyncTime)/1000);
                    if (dt >= autostop) stopPlay();
                }
            }
        }
        Logger.getGlobal().log(Level.SEVERE, "time missed");
    }

    @Override
    public void on_time_found(QueryResult result, long time_position_ms) {
        if (mPlayerThread != null && mPlayerHandler != null) {
            // Adds the query window length to the matched time, in seconds; for example a time of
            // 12.5 with offsets 1.0 to 4.0 gives 15.5, sent as a sync to 15500 ms.
            double pos = result.time + (result.queryTimeOffsetStop - result.queryTimeOffsetStart);
            Logger.getGlobal().log(Level.SEVERE, String.format("time found:%d", (long)pos ));

            playerCommandSync((long)(pos*1000));

            mMailslot.serviceMessageOnAudioPointDetected();

            // Each match restarts the auto-stop timer.
            lastSyncTime = System.currentTimeMillis();
        }
    }
}
