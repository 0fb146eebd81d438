/*
 * Runs one ExoPlayer on its own handler thread and drives it through numbered messages posted to
 * the handler that getHandler returns. onLooperPrepared builds the player on this thread's looper,
 * installs the message handler and only then calls the listener's onLooperReady, so getHandler is
 * null until that callback. Every message case, and every player callback this class receives,
 * ends by pushing duration, position, state and play-when-ready to the listener through
 * reportPlayerState. When the looper quits, run releases the player on the same thread.
 */
package su.eldelio.eve.tifManager.listener;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

public class PlayerThreadM3 extends HandlerThread implements Player.Listener {

    /**
     * Message codes for msg.what: PLAY expects a MediaSid in msg.obj, VOLUME and SPEED a Float,
     * SEEK and PSS a Long position in ms, while RESET, STOP and NPS ignore msg.obj.
     */
    public static final int MESSAGE_PLAY = 1;
    public static final int MESSAGE_VOLUME = 2;
    public static final int MESSAGE_SPEED = 3;
    public static final int MESSAGE_SEEK = 4;
    public static final int MESSAGE_STOP = 5;
    public static final int MESSAGE_NPS = 6;
    public static final int MESSAGE_PSS = 8;
    public static final int MESSAGE_RESET = 15;

    /**
     * Stays -1 until the first report, then holds the last ExoPlayer playback state seen.
     */
    private int mPlayerState = -1;

    private Context mContext;
    private Config mConfig;
    private storageDriver mStorage;
    private Listener mExoPlayerListener;

    private Handler mHandler;
    private ExoPlayer mPlayer;

    /**
     * Sync limits are read once from Config in the constructor, so config changes take effect only
     * for a newly created thread.
     */
    private final long mNoMoreForwardThanMs;
    private final long mCorrectionDMax;
    private final float mCorrectionSpeedMax;
    private final boolean mNotJumpBack;

    /**
     * Only reads settings; the thread still has to be started before a looper, player or handler
     * exist.
     */
    public PlayerThreadM3(Context context, PlayerThreadM3.Listener listener) {
        super("PlayerHandlerThreadM3");

        mContext = context;
        mConfig = Config.F(mContext);
        mStorage = storageDriver.F(mContext);

        mExoPlayerListener = listener;

        mCorrectionDMax = (long)mConfig.getInt("CFKEY_SPEED_CORRECTION_DMAX", 10000);
        mCorrectionSpeedMax = mConfig.getFloat("CFKEY_MAX_SPEED_CORRECTION_RATE", 0.2f);

        mNotJumpBack = mConfig.getBool("CFKEY_NO_JUMP_BACK_", false);
        // The setting is in seconds and is turned into ms here; the default 0 disables the
        // forward-jump limit.
        mNoMoreForwardThanMs = mConfig.getInt("CFKEY_NO_JUMP_FORWARD_MORE_THAN", 0) * 1000L;

    }

    public int getPlayerState() {
        return mPlayerState;
    }

    /**
     * Returns null until onLooperPrepared has run, so callers should wait for onLooperReady before
     * posting messages.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Refreshes mPlayerState from the player and reports it; with no player the listener gets -1
     * for duration, position and state.
     */
    private void reportPlayerState() {
        if (mPlayer != null) {
            mPlayerState = mPlayer.getPlaybackState();

            long duration = mPlayer.getContentDuration();
            long position = mPlayer.getContentPosition();
            boolean playWhenReady = mPlayer.getPlayWhenReady();

            mExoPlayerListener.onPlayerStateChangedExtended(duration, position, mPlayerState, playWhenReady);
        } else {
            mExoPlayerListener.onPlayerStateChangedExtended(-1, -1, -1, false);
        }
    }

    /**
     * setLooper ties the player to this thread, so its callbacks arrive here and all player calls
     * must be made from this thread, as the message handler does.
     */
    private void initPlayer() {
        MuteAudioRendererFactory factory = new MuteAudioRendererFactory(mContext);
        mPlayer = new ExoPlayer.Builder(mContext, factory)
                .setLooper(getLooper())
                .setTrackSelector(new DefaultTrackSelector(mContext))
                .build();
        mPlayer.addListener(this);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
    }

    @Override
    public void run() {
        // super.run returns only after the looper quits, so the release below happens on the
        // player's own thread.
        super.run();
        // The looper has ended, so the player is released on this thread before it exits.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Resolves the id to a local track file through storageDriver and wraps it as a file Uri;
     * lookup failures surface as IOException to the PLAY case.
     */
    private MediaItem getMediaSource(MediaSid idSource) throws IOException {
        File f = mStorage.getMediaFile(idSource, storageDriver.MEDIA_FILE.TRACK);
        return new MediaItem.Builder().setUri(Uri.fromFile(f)).build();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // The player must exist before the handler is created, because every case dereferences
        // mPlayer without a null check.
        initPlayer();

        mHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    // Pauses and rewinds to 0 without stopping, so the loaded media stays
                    // prepared.
                    case PlayerThreadM3.MESSAGE_RESET:
                        mPlayer.setPlayWhenReady(false);
                        mPlayer.seekTo(0);
                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_PLAY:
                        try {
                            // An obj that is not a MediaSid is ignored, but the state is still
                            // reported below.
                            if (msg.obj != null && msg.obj instanceof MediaSid) {
                                MediaSid idMedia = (MediaSid) msg.obj;

                                // A running playback is stopped first so the new item replaces it;
                                // whether it starts on its own depends on the
                                // CFKEY_PLAY_WHEN_READY setting.
                                if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                                    mPlayer.stop();
                                }
                                mPlayer.setPlayWhenReady(mConfig.getBool("CFKEY_PLAY_WHEN_READY", false));
                                mPlayer.setMediaItem(getMediaSource(idMedia));
                                mPlayer.prepare();
                            }
                        } catch (Exception e) {
                            Logger.getGlobal().log(Level.SEVERE, e.getMessage());
                            e.printStackTrace();
                            // Any failure, including one from the storage lookup, is turned into
                            // an IO source error and routed through onPlayerError, so the listener
                            // hears of it like a player error.
                            onPlayerError(ExoPlaybackException.createForSource(new IOException(e.getMessage()),
                                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
                            mPlayer.stop();
                        }

                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_VOLUME:
                        mPlayer.setVolume((float)msg.obj);
                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_NPS: // nothing to do, auto-report state
                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_PSS: {
                        // If paused in READY, playback is resumed and the flag lets the next seek
                        // bypass the jump-back and forward-jump limits.
                        boolean playWhenResumed = false;

                        if (mPlayer.getPlaybackState() == Player.STATE_READY &&
                                mPlayer.getPlayWhenReady() == false) {
                            playWhenResumed = true;
                            mPlayer.setPlayWhenReady(true);
                        }

                        if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                            Long syncTo = (Long) msg.obj;
                            // Positive delta means the player is ahead of syncTo, negative means
                            // behind; e.g. position 12000 and syncTo 15000 give delta -3000.
                            Long delta = mPlayer.getContentPosition() - syncTo;
                            long deltaA = Math.abs(delta);

                            // Above mCorrectionDMax (default 10000 ms) the position is corrected
                            // by a seek and speed goes back to 1.0, unless a limit blocks it:
                            // being ahead with mNotJumpBack set, or being behind by more than
                            // mNoMoreForwardThanMs when that is positive.
                            if (deltaA > mCorrectionDMax) { // sync
                                boolean jump = true;
                                if (playWhenResumed) {}
                                else if (mNotJumpBack && delta > 0) {
                                    jump = false;
                                    Logger.getGlobal().log(Level.SEVERE, "backjump is forbidden by preferences");
                                }
                                else if (mNoMoreForwardThanMs > 0 && delta < 0 && deltaA > mNoMoreForwardThanMs) {
                                    jump = false;
                                    Logger.getGlobal().log(Level.SEVERE, "long forward jump is forbidden by preferences");
                                }

                                if (jump) {
                                    mPlayer.seekTo(syncTo);
                                    mPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                                }
                            } else { // adjust speed within 1 +/- mCorrectionSpeedMax
                                // Below the threshold the speed is nudged from its current value
                                // by 0.01 per second of drift, at least 0.01; e.g. delta +2500 at
                                // speed 1.0 gives 0.975, and repeated messages keep lowering it
                                // down to 1 - mCorrectionSpeedMax (0.8 by default).
                                double currentSpeed = mPlayer.getPlaybackParameters().speed;
                                float thousandP = Math.max(deltaA / 1000.0f, 1);

                                // Drift under 100 ms counts as in sync and resets the speed to
                                // 1.0.
                                if (deltaA < 100) {
                                    mPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                                } else if (delta > 0) {
                                    currentSpeed = Math.max(currentSpeed - thousandP * 0.01f,
                                            1f - mCorrectionSpeedMax);
                                    mPlayer.setPlaybackParameters(new PlaybackParameters((float)currentSpeed));
                                } else if (delta < 0) {
                                    currentSpeed = Math.min(currentSpeed + thousandP * 0.01f,
                                            1f + mCorrectionSpeedMax);
                                    mPlayer.setPlaybackParameters(new PlaybackParameters((float)currentSpeed));
                                }
                            }
                        }

                        reportPlayerState();
                        break;
                    }
                    case PlayerThreadM3.MESSAGE_SPEED:
                        // Like PSS and SEEK, a speed change also resumes playback paused in READY;
                        // in IDLE the value is dropped.
                        if (mPlayer.getPlaybackState() == Player.STATE_READY &&
                                mPlayer.getPlayWhenReady() == false) {
                            mPlayer.setPlayWhenReady(true);
                        }
                        if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                            float newSpeed = (float) msg.obj;
                            mPlayer.setPlaybackParameters(new PlaybackParameters(newSpeed));
                        }
                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_SEEK:
                        if (mPlayer.getPlaybackState() == Player.STATE_READY &&
                                mPlayer.getPlayWhenReady() == false) {
                            mPlayer.setPlayWhenReady(true);
                        }
                        if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                            // A seek always resets the speed to 1.0, cancelling any drift
                            // correction made by PSS.
                            long newPosition = (long) msg.obj;
                            mPlayer.seekTo(newPosition);
                            mPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                        }
                        reportPlayerState();
                        break;

                    case PlayerThreadM3.MESSAGE_STOP:
                        if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                            mPlayer.stop();
                        }
                        reportPlayerState();
                        break;
                }

                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing here.
                return false;
            }
        });

        // Called last, so the listener receives a thread whose handler and player are both ready.
        mExoPlayerListener.onLooperReady(this);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Each player callback is forwarded to the listener and then followed by a full state
        // report.
        mExoPlayerListener.onTimelineChanged(timeline, reason);
        reportPlayerState();
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
        mExoPlayerListener.onTracksChanged(tracks);
        reportPlayerState();
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
        mExoPlayerListener.onIsLoadingChanged(isLoading);
        reportPlayerState();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        mPlayerState = playbackState;
        // The listener gets two updates here: first with the total duration, then with the content
        // duration from reportPlayerState.
        mExoPlayerListener.onPlayerStateChangedExtended(mPlayer.getDuration(),
                mPlayer.getContentPosition(), mPlayerState, playWhenReady);
        reportPlayerState();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        mExoPlayerListener.onRepeatModeChanged(repeatMode);
        reportPlayerState();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        mExoPlayerListener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        reportPlayerState();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        mExoPlayerListener.onPlayerError(error);
        reportPlayerState();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        mExoPlayerListener.onPositionDiscontinuity(reason);
        reportPlayerState();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        mExoPlayerListener.onPlaybackParametersChanged(playbackParameters);
        reportPlayerState();
    }

    /**
     * The default body makes the deprecated Player.Listener callback optional for implementers,
     * who must supply the extended state report and the looper-ready notice.
     */
    public interface Listener extends Player.Listener {
        @Override
        @Deprecated
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        void onPlayerStateChangedExtended(long maxValue, long progress, int playerState, boolean playWhenReady);
        void onLooperReady(PlayerThreadM3 playerThread);
    }
}
