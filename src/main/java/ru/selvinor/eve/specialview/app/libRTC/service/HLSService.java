/*
 * Keeps a streamed playlist playing from a foreground service with an ongoing notification.
 * onStartCommand builds the stream URL from the parcelled RTCItemHeader, and player commands reach
 * an HLSPlayerThread as Messages on the handler it hands back through onLooperReady; a URL set
 * before then is played when that callback arrives. The thread reports state and errors through
 * the Listener callbacks, which refresh the notification and pass state on to mSlot. Audio focus,
 * phone and headset events feed a VolumeMultiplexer whose changes become volume messages, and the
 * notification's stop action or stopPlay tears playback down and stops the service.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;
import ru.selvinor.eve.specialview.app.libRTC.translationDisplayActivity;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.VolumeMultiplexer;
import su.eldelio.eve.tifManager.listener.broadcasts.Headset;

import java.util.Locale;

/**
 * HLSPlayer
 * <p>
 * Служит для управления плеером и нотификейшеном
 * Работает как foreground service
 */
public class HLSService extends Service implements VolumeMultiplexer.Listener, HLSPlayerThread.Listener {
    private static final String logTag = "HLSService";
    private static final boolean outLog = false;
    private Headset mHeadsetReceiver;
    /**
     * The same id is used by startForeground and by every notify call, so each update replaces the
     * foreground notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 237776562;
    /**
     * Terms passed to mLang for the standby title and text, shown at creation and whenever no item
     * with a positive id is playing.
     */
    private static final String NOTIFICATION_DEFAULT_TITLE_TERM = "lib-rtc-hls-notification-title-standby";
    private static final String NOTIFICATION_DEFAULT_TEXT_TERM = "lib-rtc-hls-notification-text-standby";

    /**
     * Set by the constructor and cleared in onDestroy only while it still points to the instance
     * being destroyed, so an older instance's teardown does not wipe a newer one.
     */
    private static HLSService sharedInstance = null;

    //нельзя использовать в активити. Они уже созданы. Из сервиса в активити - да
    public static HLSService getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Derived from the class name, e.g.
     * "ru.selvinor.eve.specialview.app.libRTC.service.HLSService.STOP_SERVICE", so the action
     * cannot collide with another app's broadcast.
     */
    public static final String SA_STOP_ACTION = String.format("%s.STOP_SERVICE", HLSService.class.getName());
    public static final String SA_RESTART_ACTION = String.format("%s.RESTART_SERVICE", HLSService.class.getName());
    /**
     * Used both to create the API 26+ channel and by the notification builder, so the two always
     * name the same channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = String.format("_channel_%s_id", HLSService.class.getName());

    //нельзя передавать экземпляр активити - будет Leak memory.
    private HLSPlayerBinder mSlot = HLSPlayerBinder.F();

    //Общие средства
    private Handler mHandler;
    private langDriver mLang;
    private Config mConfig;

    //звук
    private VolumeMultiplexer mMultiplexer;
    /**
     * Read once in onCreate; headset plug events change the headset volume channel only when this
     * is true.
     */
    private boolean mMuteHeadset;

    //WakeLock
    private PowerManager.WakeLock mWakeLock;

    //нотификация
    private NotificationCompat.Builder mNotificationBuilder;
    private BroadcastReceiver mNotificationCommandReceiver;


    /**
     * Replaced by every start command carrying a header and cleared by doStopPlaying.
     */
    private RTCItemHeader mPlayingItem;
    /**
     * Built in onStartCommand only when the item's access is valid; playerCommandPlay does nothing
     * while it is null.
     */
    private String mPlayURL;
    //поток серва
    private HLSPlayerThread mPlayerThread;

    /**
     * Last player state seen by onPlayerStateChangedExtended; the start value matches no Player
     * state constant, so the first report always refreshes the notification.
     */
    int mPrevSate = -900;

    /**
     * Publishes the instance as soon as the system constructs it, before onCreate has prepared
     * mLang, the handler or the player thread.
     */
    public HLSService() {
        sharedInstance = this;
    }

    /**
     * Подготовка нотификации. Создаем билдер
     */
    private void initNotificationBuilder() {


        // Channels exist only from API 26; low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "HLSService",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        mNotificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mNotificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mLang.T(NOTIFICATION_DEFAULT_TITLE_TERM))
                .setContentText(mLang.T(NOTIFICATION_DEFAULT_TEXT_TERM))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        // At onCreate no item is set yet, so the first notification has no tap action;
        // updateNotification attaches one later.
        PendingIntent pi = this.getNotificationIntent();
        if (pi != null) mNotificationBuilder.setContentIntent(pi);
    }

    private PendingIntent getNotificationIntent() {
        // Only an item with a positive id gets a tap intent, which reopens
        // translationDisplayActivity for that id; SINGLE_TOP with REORDER_TO_FRONT brings an
        // existing instance forward, and FLAG_CANCEL_CURRENT replaces the earlier pending intent
        // with request code 0 so the extras match the current item.
        if (this.mPlayingItem != null && this.mPlayingItem.id > 0) {
            Intent i = new Intent(this, translationDisplayActivity.class);
            i.putExtra("translationId", this.mPlayingItem.id);
            i.putExtra("started_from_service", true);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else return null;
    }

    /**
     * Rebuilds actions, texts and tap intent from current state and reposts under NOTIFICATION_ID;
     * it returns early once onDestroy set mStopped or doStopPlaying cleared the builder, so a late
     * player callback cannot post the notification again.
     */
    private void updateNotification() {

        //была остановка
        if (this.mStopped || this.mNotificationBuilder == null) return;
        //buttons
        this.mNotificationBuilder.clearActions();
        // The stop action appears while the player is not idle or while the translation is
        // reported as not found, so waiting for a missing stream can be cancelled too; its label
        // term is "hls-service-action:" followed by SA_STOP_ACTION.
        if (this.mPlayerThread.getPlayerState() != Player.STATE_IDLE || this.mPlayerThread.isTranslationNotFound()) {
            String buttonSAction = SA_STOP_ACTION;
            Intent buttonSIntent = new Intent(buttonSAction);
            this.mNotificationBuilder.addAction(0, mLang.T(String.format("hls-service-action:%s", buttonSAction)), PendingIntent.getBroadcast(this, 0, buttonSIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }


        if (this.mPlayingItem != null && this.mPlayingItem.id > 0) {
            //трансляция
            this.mNotificationBuilder.setContentTitle(mLang.T("lib-rtc-notification-title"));
            // For an item named "News" the %name% placeholder in the term's text becomes "News".
            this.mNotificationBuilder.setContentText(mLang.T("lib-rtc-service-notification-playing-%name%").replace("%name%", this.mPlayingItem.name));
        } else {
            //что-то новое
            this.mNotificationBuilder.setContentText(mLang.T(NOTIFICATION_DEFAULT_TEXT_TERM));
            this.mNotificationBuilder.setContentTitle(mLang.T(NOTIFICATION_DEFAULT_TITLE_TERM));
        }
        // Passes null when nothing is playing, which removes any earlier tap action.
        this.mNotificationBuilder.setContentIntent(this.getNotificationIntent());

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(
                        NOTIFICATION_ID,
                        this.mNotificationBuilder.build()
                );
    }

    private void initNotificationCommandReceiver() {
        mNotificationCommandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SA_STOP_ACTION.equalsIgnoreCase(action)) {
                    doStopPlaying();
                }
            }
        };
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(SA_STOP_ACTION);
        // Registered as not exported, so other apps cannot send it the stop action; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mNotificationCommandReceiver, inFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initAudioManager() {
        // The multiplexer is both the audio focus listener and the source of volume values for the
        // player.
        mMultiplexer = new VolumeMultiplexer(HLSService.this);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // From API 26 focus is requested through AudioFocusRequest for media playback and may be
        // granted later; older releases use the stream-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            am.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mMultiplexer)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAcceptsDelayedFocusGain(true).build());
        } else {
            am.requestAudioFocus(mMultiplexer,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Phone broadcasts feed the multiplexer too; this receiver and the headset receiver are
        // unregistered in onDestroy.
        mMultiplexer.registerAsPhoneBroadcastReceiver(this);
        mHeadsetReceiver = new Headset((IsHeadsetPlugged) -> {
            // With the mute option on, each plug change shows a toast and sets the headset channel
            // to 1 when plugged and 0 when unplugged.
            if (mMuteHeadset) {
                Toast.makeText(HLSService.this, mLang.T(String.format("headset is %s", IsHeadsetPlugged ? "plugged" : "unplugged")), Toast.LENGTH_SHORT).show();
                if (!IsHeadsetPlugged) {
                    mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 0f);
                } else {
                    mMultiplexer.setChannelValue("VM_CHANNEL_HEADSET", 1f);
                }
            }
        }, HLSService.this);
        mHeadsetReceiver.register(HLSService.this);
    }

    /**
     * The multiplexer's combined value goes to the player as a volume message, dropped while the
     * player handler is not yet known.
     */
    @Override
    public void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer sender) {
        playerCommandVolume(sender.getValue());
    }


    /**
     * The thread reports back to this service as its Listener; its handler arrives later through
     * onLooperReady, so commands before that are skipped or deferred.
     */
    private void initPlayerThread() {
        mPlayerThread = new HLSPlayerThread(HLSService.this, HLSService.this);
        mPlayerThread.start();
    }


    /**
     * Sends the report message; does nothing before onLooperReady has supplied the handler.
     */
    public void requestPlayerState() {
        if (mPlayerHandler != null) {
            playerCommandReport();
        }
    }

    /**
     * Order matters: mLang and mConfig must exist before the builder reads its texts,
     * startForeground needs the built notification, and mHandler must exist before the receivers
     * whose stop path uses it; the player thread starts last and the service then registers itself
     * with mSlot.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mLang = langDriver.F(storageDriver.F(HLSService.this));
        mConfig = Config.F(HLSService.this);
        mMuteHeadset = mConfig.getBool("CFKEY_MUTE_HEADSET", false);
        //инициализация нотификации
        mHandler = new Handler(this.getMainLooper());
        //Билдер нотификации
        this.initNotificationBuilder();
        // Enters the foreground immediately with the standby notification, before any stream has
        // been requested.
        this.startForeground(NOTIFICATION_ID, this.mNotificationBuilder.build());
        //ресивер нотификации
        this.initNotificationCommandReceiver();
        //Новый аудиоменеджер
        this.initAudioManager();

        this.initPlayerThread();
        //Notify proxy
        mSlot.setService(HLSService.this);


    }

    @Override
    public void onDestroy() {
        // Set first so player callbacks arriving during teardown no longer repost the
        // notification.
        this.mStopped = true;
        if (sharedInstance == this) sharedInstance = null;
        // Drops a pending 404 retry so it cannot run after destruction.
        mHandler.removeCallbacks(restart404);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mPlayerThread != null) mPlayerThread.quitSafely();
        stopForeground(true);
        // Failures while unregistering the phone receiver are only printed, so teardown continues.
        try {
            mMultiplexer.unregisterReceiver(HLSService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHeadsetReceiver.unregister(HLSService.this);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(mMultiplexer);
        mHeadsetReceiver = null;
        mMultiplexer = null;
        unregisterReceiver(mNotificationCommandReceiver);
        mNotificationCommandReceiver = null;
        mSlot.setService(null);
        new Thread(() -> Runtime.getRuntime().gc());
        super.onDestroy();
    }

    /**
     * Binding is not supported; other code reaches the service through getSharedInstance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler mPlayerHandler;

    /**
     * Called when the player thread's handler exists; if a start command with a valid URL arrived
     * earlier, playback starts now.
     */
    @Override
    public void onLooperReady(HLSPlayerThread sender) {

        mPlayerHandler = sender.getHandler();
        if (this.mPlayingItem != null && this.mPlayURL != null) {
            playerCommandPlay();
        }
    }




    /**
     * Each intent with a "header" extra replaces the current item and URL; a valid header starts
     * playback at once if the player is ready, otherwise onLooperReady starts it, while missing or
     * invalid access shows a toast and stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent.hasExtra("header")) {
            try {
                this.mPlayingItem = intent.getParcelableExtra("header");
                this.mPlayURL = null;
                if (this.mPlayingItem != null && this.mPlayingItem.access != null && this.mPlayingItem.access.valid) {
                    this.mPlayURL = String.format(Locale.US,
                            "%s:8888/t%d/index.m3u8?signature=%s&streamUUID=%s",
                            this.mPlayingItem.access.serverName,
                            this.mPlayingItem.id,
                            this.mPlayingItem.access.signature,
                            mConfig.getUUID());
                    if (this.mPlayerHandler != null) {
                        this.playerCommandPlay();
                    }
                }
                if (mPlayURL == null) {
                    Toast.makeText(HLSService.this,
                            mLang.T("hls-service-no-valid-link"),
                            Toast.LENGTH_SHORT).show();

                    doStopPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not sticky: after the process is killed the system does not recreate the service until a
        // new start command.
        return Service.START_NOT_STICKY;
    }

    /**
     * Posted 60 s after a 404 error; it replays the same URL only if the player handler still
     * exists.
     */
    private final Runnable restart404 = new Runnable() {
        @Override
        public void run() {
            if (mPlayerHandler != null) {
                playerCommandPlay();
            }
        }
    };

    /**
     * Clearing the builder blocks further notification updates; the stop message goes out only if
     * the thread exists, the wake lock is released, the slot gets an all-zero state and is
     * detached, and stopSelf leads to onDestroy for the rest of the teardown.
     */
    private void doStopPlaying() {
        mHandler.removeCallbacks(restart404);
        this.mPlayingItem = null;
        this.mNotificationBuilder = null;
        if (mPlayerThread != null) {
            playerCommandStop();
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        stopForeground(true);
        this.mSlot.serviceMessagePlayerState(0, 0, 0, 0);
        mSlot.setService(null);
        this.stopSelf();
    }

    public void stopPlay() {
        this.doStopPlaying();
    }

    private boolean mStopped = false;

    //<editor-fold desc="player commands">
    private void playerCommandPlay() {
        // Needs mPlayerHandler to be set, which every caller checks first; the partial wake lock
        // is taken once and held until stop or destroy, then message 1 carries the URL and the
        // headset receiver is asked to notify its listener again.
        if (this.mPlayURL != null) {
            //wake lock
            if (mWakeLock == null) {

                PowerManager powerManager =
                        (PowerManager) getSystemService(Service.POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "MyApp::MyWakelockTag");
                mWakeLock.acquire();
            }
            //make play
            Message m = new Message();
            m.obj = this.mPlayURL;
            m.what = 1;
            this.mPlayerHandler.sendMessage(m);
            this.mHeadsetReceiver.notify_listener();
        }
    }

    /**
     * Message 5; does nothing before the player handler exists.
     */
    private void playerCommandStop() {
        if (mPlayerHandler == null) return;
        Message m = new Message();
        m.what = 5;
        mPlayerHandler.sendMessage(m);
    }

    /**
     * Unlike stop and volume, this and the reset, speed, sync and report senders below have no
     * null check and need onLooperReady to have run first.
     */
    private void playerCommandSeek(long ms) {
        Message m = new Message();
        m.what = 4;
        m.obj = ms;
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

    private void playerCommandSync(long timeMS) {
        Message m = new Message();
        m.what = 8;
        m.obj = timeMS;
        mPlayerHandler.sendMessage(m);
    }


    /**
     * True only while the player thread exists and reports the translation as not found.
     */
    public boolean isTranslationAwaiting() {
        return this.mPlayerThread != null && this.mPlayerThread.isTranslationNotFound();
    }

    void playerCommandReport() {
        Message m = new Message();
        m.what = 6;
        mPlayerHandler.sendMessage(m);
    }

    //</editor-fold>


    //<editor-fold desc="player manager">
    public int getPlayerState() {
        // -1 stands for no player thread and matches no Player state.
        if (mPlayerThread == null) return -1;
        return mPlayerThread.getPlayerState();
    }

    /**
     * Matches by id only, so two header objects for the same translation count as the same item; a
     * null argument gives false.
     */
    public boolean isPlayingNow(RTCItemHeader id) {
        return id != null && mPlayingItem != null && id.id == mPlayingItem.id;
    }

    // Слушаем плеер

    @Override
    public void onPlayerStateChangedExtended(long duration, long position, int state, boolean playWhenReady) {
        // The notification is rebuilt only when the state differs from the previous report, while
        // every report with position and duration goes to the slot; volume is 0 once the
        // multiplexer is gone.
        int oState = this.mPrevSate;
        this.mPrevSate = state;

        if (state != oState) updateNotification();
        this.mSlot.serviceMessagePlayerState(
                position,
                duration,
                state,
                mMultiplexer == null ? 0.0 : mMultiplexer.getValue()

        );
    }

    /**
     * A 404 replaces any pending retry with one 60 000 ms later and shows a toast; every error is
     * forwarded to the slot and refreshes the notification.
     */
    @Override
    public void onPlayerError(PlaybackException playbackException) {
        if (playbackException instanceof Http404Exception) {
            //waite 60 sec to reconnect
            mHandler.removeCallbacks(restart404);
            mHandler.postDelayed(restart404, 60 * 1000L);
            Toast.makeText(HLSService.this, mLang.T("HLS-reconnect-1min"), Toast.LENGTH_SHORT).show();
        }
        this.mSlot.serviceMessagePlayerError(playbackException);
        updateNotification();
    }
    //</editor-fold>

}
