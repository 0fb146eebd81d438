/*
 * Runs an ExoPlayer on its own HandlerThread and drives it through integer-coded messages posted
 * to its Handler. The player and the handler are created in onLooperPrepared, and only then does
 * onLooperReady hand this thread to the listener; getHandler returns null before that. Every
 * command and every player callback ends with reportPlayerState, which reads state, duration,
 * position and playWhenReady and sends them through onPlayerStateChangedExtended. This means the
 * listener sees a fresh snapshot after each change. When the looper quits, run releases the player
 * on this same thread.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.tifManager.listener.MuteAudioRendererFactory;

public class HLSPlayerThread extends HandlerThread implements Player.Listener {
    static public final int MESSAGE_PLAY = 1;
    static public final int MESSAGE_VOLUME = 2;
    static public final int MESSAGE_SPEED = 3;
    static public final int MESSAGE_SEEK = 4;
    static public final int MESSAGE_STOP = 5;
    static public final int MESSAGE_NPS = 6;
    static public final int MESSAGE_PSS = 8;
    static public final int MESSAGE_RESET = 15;


    private Handler mHandler;
    /**
     * Last playback state cached by reportPlayerState, which other threads read through
     * getPlayerState; -1 until the first report.
     */
    private int mPlayerState = -1;
    private ExoPlayer mPlayer;
    private Config mConfig;
    private Context mContext;
    private Listener mExoPlayerListener;
    /**
     * Set when a playback error was an HTTP 404; the PLAY, STOP and RESET messages clear it.
     */
    private boolean mIsTranslationNotFound = false;

    public boolean isTranslationNotFound() { return mIsTranslationNotFound; }
    public int getPlayerState() { return mPlayerState; }

    public interface Listener extends Player.Listener {
        void onLooperReady(HLSPlayerThread hlsThread);
        /**
         * Receives the snapshot built by reportPlayerState, with -1 values and false when no
         * player exists.
         */
        void onPlayerStateChangedExtended(long duration, long position, int state, boolean playWhenReady);
    }

    public HLSPlayerThread(Context C, Listener listener) {
        super("HLSPlayerHandlerThread");
        mContext = C;
        mConfig = Config.F(C);
        mExoPlayerListener = listener;
    }


    public Handler getHandler() { return mHandler; }

    /**
     * Caches the state before notifying, so getPlayerState agrees with what the listener has just
     * received.
     */
    private void reportPlayerState() {
        if (mPlayer != null) {
            mPlayerState = mPlayer.getPlaybackState();
            long duration = mPlayer.getContentDuration();
            long position = mPlayer.getContentPosition();
            boolean playWhenReady = mPlayer.getPlayWhenReady();
            mExoPlayerListener.onPlayerStateChangedExtended(duration, position, mPlayerState, playWhenReady);
        }
        else {
            mExoPlayerListener.onPlayerStateChangedExtended(-1, -1, -1, false);
        }
    }


    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The player is built here because it is bound to this thread's looper, which exists only
        // now; the handler and onLooperReady come after it, so no message can reach a null player.
        initPlayer();

        mHandler = new Handler(getLooper(), msg -> {

            switch (msg.what) {
                case HLSPlayerThread.MESSAGE_PLAY:
                     mIsTranslationNotFound = false;
                    try {
                        // obj must be a non-null String URL; anything else skips loading but still
                        // reports state.
                        if (msg.obj != null && msg.obj instanceof String) {
                            String url = Utils.NEString((String) msg.obj, null);
                            if (url != null) {
                                // Stops any current item first, so the new media item is set on a
                                // stopped player.
                                if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                                    mPlayer.stop();
                                }
                                mPlayer.setPlayWhenReady(true);
                                // The live settings let the player vary speed between 0.8x and
                                // 1.2x to stay within 500 ms either side of its target live
                                // offset. The clip is taken relative to the live window and starts
                                // on a key frame.
                                mPlayer.setMediaItem(
                                        new MediaItem.Builder()
                                                .setUri(url)
                                                .setLiveConfiguration(
                                                        new MediaItem.LiveConfiguration.Builder()
                                                                .setMaxPlaybackSpeed(1.2f)
                                                                .setMinPlaybackSpeed(0.8f)
                                                                .setMaxOffsetMs(500)
                                                                .setMinOffsetMs(-500)
                                                                .build()
                                                )
                                                .setClippingConfiguration(
                                                        new MediaItem.ClippingConfiguration.Builder()
                                                                .setRelativeToLiveWindow(true)
                                                                .setStartsAtKeyFrame(true)
                                                                .build()
                                                )
                                                .build()
                                );
                                mPlayer.prepare();
                            }
                        }
                    } catch (Exception e) {
                        Logger.getGlobal().log(Level.SEVERE, e.getMessage());
                        e.printStackTrace();
                        // Failures go through onPlayerError, so listeners get them by the same
                        // path as real player errors, 404 check included, before the player is
                        // stopped.
                        HLSPlayerThread.this.onPlayerError(ExoPlaybackException.createForSource(new IOException(e.getMessage()), 8));
                        mPlayer.stop();
                    }
                    // Reached on success, on failure, and when obj was not a usable URL.
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_STOP:
                    mIsTranslationNotFound = false;
                    mPlayer.stop();
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_VOLUME:
                    // obj must be a boxed Float; any other type throws ClassCastException on this
                    // thread.
                    mPlayer.setVolume((float) msg.obj);
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_SPEED:
                    // A ready but paused player is resumed first, so a speed change also restarts
                    // playback.
                    if (mPlayer.getPlaybackState() == Player.STATE_READY && !mPlayer.getPlayWhenReady()) {
                        mPlayer.setPlayWhenReady(true);
                    }
                    // Speed is left unchanged while idle, since nothing is loaded.
                    if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                        mPlayer.setPlaybackParameters(new PlaybackParameters((float) msg.obj));
                    }
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_SEEK:
                    if (mPlayer.getPlaybackState() == Player.STATE_READY && !mPlayer.getPlayWhenReady()) {
                        mPlayer.setPlayWhenReady(true);
                    }
                    if (mPlayer.getPlaybackState() != Player.STATE_IDLE) {
                        // obj must be a boxed Long position in milliseconds; a seek also resets
                        // the speed to 1.0x.
                        mPlayer.seekTo((long) msg.obj);
                        mPlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                    }
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_RESET:
                    mIsTranslationNotFound = false;
                    // Pauses and rewinds without stopping, so the loaded item stays prepared at
                    // position 0.
                    mPlayer.setPlayWhenReady(false);
                    mPlayer.seekTo(0);
                    reportPlayerState();
                    return false;
                case HLSPlayerThread.MESSAGE_NPS:
                // Both codes only request a fresh state report.
                case HLSPlayerThread.MESSAGE_PSS:
                    reportPlayerState();
                    return false;
            }
            // Unknown codes are ignored; returning false leaves the message to the Handler's own
            // handleMessage.
            return false;

        });
        mExoPlayerListener.onLooperReady(this);
    }

    private void initPlayer() {
        mPlayer = new ExoPlayer.Builder(mContext, new MuteAudioRendererFactory(mContext))
                .setLooper(this.getLooper())
                .setTrackSelector(new DefaultTrackSelector(mContext))
                .build();
        mPlayer.addListener(this);
        // Playback does not loop, so at the end of the media the player stays in its ended state.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
    }

    @Override
    public void run() {
        super.run();
        // The looper has quit; the player is released on its own thread.
        if (mPlayer != null) {
            // Detaching first stops this thread from receiving callbacks while the player
            // releases.
            mPlayer.removeListener(this);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Each player callback below runs on this thread, forwards the event unchanged and then
        // adds a full state snapshot.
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
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

        mExoPlayerListener.onPlayerStateChanged(playWhenReady, playbackState);
        reportPlayerState();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        // Only a source HTTP response-code failure is inspected; any other error or status code
        // falls through and is forwarded as it is.
        if (error instanceof ExoPlaybackException) {
            IOException sourceException = ((ExoPlaybackException) error).getSourceException();
            if (sourceException != null && sourceException instanceof HttpDataSource.InvalidResponseCodeException) {
               // HTTP 404 means the translation stream does not exist (yet)
               if (((HttpDataSource.InvalidResponseCodeException) sourceException).responseCode == 404) {
                   mIsTranslationNotFound = true;
                   // The listener gets an Http404Exception in place of the original error, and the
                   // return skips the generic forward below, so the error is reported once.
                   mExoPlayerListener.onPlayerError(new Http404Exception());
                   reportPlayerState();
                   return;
               }
            }
        }
        mExoPlayerListener.onPlayerError(error);
        reportPlayerState();

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);

        mExoPlayerListener.onPlaybackParametersChanged(playbackParameters);
        reportPlayerState();
    }
}
