/*
 * Row control for one episode of a season: a label plus a button whose text, accessibility text
 * and action follow the episode's download and playback state. setSerie and onFinishInflate can
 * come in either order, and whichever comes second runs setupView, which fills the label,
 * subscribes to the download and player mailslots and forces a state refresh. Mailslot events are
 * posted to the main looper, where checkState recomputes the state and rebuilds the buttons only
 * when it has changed. Button taps go to a weakly held callback along with the episode's MediaSid.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.MediaContent.MediaSeason;
import su.eldelio.eve.MediaContent.MediaSerie;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.tifManager.DownloadMailslot;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

public class swSeasonSerieControl extends ConstraintLayout implements DownloadMailslot.IDownloadMailslotCallback, PlayerServiceMailslot.Listener
{
/**
 * Display states of the episode, each with a fixed int code returned by getValue.
 */
public enum serieState
    {
    STATE_NONE(0), STATE_DOWNLOADING(1), STATE_DOWNLOADED(2), STATE_ACTIVE(3);

    private int mValue;

    serieState(int value)
        {
        mValue = value;
        }

    public int getValue()
        {
        return mValue;
        }
    }

/**
 * Receives the actions chosen by the buttons; each call carries the episode's MediaSid.
 */
public interface callback
    {
    public void serieControlRemove(MediaSid sid);

    public void serieControlStart(MediaSid mSid);

    public void serieControlStop(MediaSid mSid);

    public void serieControlDownload(MediaSid mSid);
    }

private MediaSerie mSerie;
private Button mButton;
private ImageButton mImageButton;
private MediaSeason mSeason;
private MediaSid mSid;
/**
 * Held weakly, so the control does not keep its listener alive; once the listener is collected,
 * taps do nothing.
 */
private WeakReference<callback> mCallback;
private TextView mText;
/**
 * Last state shown; null means the buttons have not yet been set up for the current serie.
 */
private serieState mLastState;

public swSeasonSerieControl(Context context)
    {
    super(context);
    }

public swSeasonSerieControl(Context context, AttributeSet attrs)
    {
    super(context, attrs);
    }

public swSeasonSerieControl(Context context, AttributeSet attrs, int defStyleAttr)
    {
    super(context, attrs, defStyleAttr);
    }

public swSeasonSerieControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
    super(context, attrs, defStyleAttr, defStyleRes);
    }

public void setCallback(final callback cb)
    {
    if (null != cb)
        mCallback = new WeakReference<callback>(cb);
    else
        mCallback = null;
    }

/**
 * The serie must not be null, since its ids are read at once; if the child views already exist the
 * view is set up now, otherwise onFinishInflate does it.
 */
public void setSerie(MediaSeason season, MediaSerie serie)
    {
    mSerie = serie;
    mSeason = season;
    mSid = new MediaSid(mSerie.mediaId, mSerie.mediaUid);
    if (mButton != null)
        setupView();
    }

private void setupView()
    {
    // Placeholders come from the zero-based season index; e.g. index 2 gives %season% 2, %season1%
    // 3, %0season% 02 and %0season1% 03, while %serie% takes the serie name.
    mText.setText(langDriver.F().T("season-serie-text-tpl")
        .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
        .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
        .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
        .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
        .replace("%serie%", mSerie.name));
    DownloadMailslot.F().register(this);
    PlayerServiceMailslot.F().addListener(this);
    // Clearing the last state makes checkState redraw even when the state is unchanged, so a new
    // serie always refreshes the buttons.
    mLastState = null;
    checkState();
    }

@Override
protected void onFinishInflate()
    {
    super.onFinishInflate();
    mText = (TextView) findViewById(R.id.season_serie_label);
    mButton = (Button) findViewById(R.id.season_start_stop_button);
    mImageButton= (ImageButton) findViewById(R.id.season_remove_button);
    // setupView is posted to the main looper, so it runs after this callback returns.
    if (mSid != null)
        new Handler(Looper.getMainLooper()).post(this::setupView);
    }



private void checkState()
    {
    swSeasonSerieControl.serieState state = getCurrentState();
    // Buttons are rebuilt only on a state change, so repeated events with the same state change
    // nothing.
    if (state != mLastState)
        {
        mLastState = state;
        updateState();
        }
    }
private void updateState()
    {
    if (mLastState == serieState.STATE_ACTIVE)
        {
        // Playing: the button asks the callback to stop playback and the remove button is hidden.
        mImageButton.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setEnabled(true);
        mButton.setText(langDriver.F().T("serie-element-state-active"));
        mButton.setContentDescription(langDriver.F().T("serie-element-state-active-info")
            .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
            .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
            .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
            .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
            .replace("%serie%", mSerie.name));
        mButton.setOnClickListener(view -> { 
            callback listener = null;
            if (mCallback != null)
                listener = mCallback.get();
            if (listener != null)
                listener.serieControlStop(mSid);
        });
        }
    else if (mLastState == serieState.STATE_NONE)
        {
        // Neither downloaded nor queued: the button asks the callback to start a download.
        mImageButton.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setEnabled(true);
        mButton.setText(langDriver.F().T("serie-element-state-none"));
        mButton.setContentDescription(langDriver.F().T("serie-element-state-none-info")
            .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
            .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
            .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
            .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
            .replace("%serie%", mSerie.name));
        mButton.setOnClickListener(view -> {
            callback listener = null;
            if (mCallback != null)
                listener = mCallback.get();
            if (listener != null)
                listener.serieControlDownload(mSid);
        });
        }
    else if (mLastState == serieState.STATE_DOWNLOADING)
        {
        mImageButton.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
        // Disabled while downloading; the empty listener replaces any listener left over from an
        // earlier state.
        mButton.setEnabled(false);
        mButton.setText(langDriver.F().T("serie-element-state-downloading"));
        mButton.setContentDescription(langDriver.F().T("serie-element-state-downloading-info")
            .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
            .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
            .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
            .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
            .replace("%serie%", mSerie.name));
        mButton.setOnClickListener(view -> {});
        }
    else
        {
        // The remaining case is STATE_DOWNLOADED: the button starts playback and the remove button
        // is shown, passing the sid to serieControlRemove.
        mImageButton.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mButton.setEnabled(true);
        mButton.setText(langDriver.F().T("serie-element-state-ready-to-play"));
        mButton.setContentDescription(langDriver.F().T("serie-element-state-ready-to-play-info")
            .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
            .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
            .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
            .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
            .replace("%serie%", mSerie.name));
        mButton.setOnClickListener(view -> {
            callback listener = null;
            if (mCallback != null)
                listener = mCallback.get();
            if (listener != null)
                listener.serieControlStart(mSid);
        });
        mImageButton.setContentDescription(langDriver.F().T("serie-element-remove")
            .replace("%season%", String.format(Locale.US, "%d", mSeason.index))
            .replace("%0season%", String.format(Locale.US, "%02d", mSeason.index))
            .replace("%season1%", String.format(Locale.US, "%d", 1 + mSeason.index))
            .replace("%0season1%", String.format(Locale.US, "%02d", 1 + mSeason.index))
            .replace("%serie%", mSerie.name));
        mImageButton.setOnClickListener(view -> {
            callback listener = null;
            if (mCallback != null)
                listener = mCallback.get();
            if (listener != null)
                listener.serieControlRemove(mSid);
        });
        }
    }

/**
 * Per-item download events are ignored; only the queue event below triggers a refresh.
 */
@Override
public void iDownloadMailslotOnDownloadBegin(MediaSid sid)
    {

    }

@Override
public void iDownloadMailslotOnDownloadQueued(MediaSid sid)
    {

    }

@Override
public void iDownloadMailslotOnDownloadFail(MediaSid sid)
    {

    }

@Override
public void iDownloadMailslotOnDonloadFinished(MediaSid sid)
    {

    }

@Override
public void iDownloadMailslotOnDownloadQueueEvent()
    {
    // Posted to the main looper so the check and any view changes run on the main thread.
    new Handler(Looper.getMainLooper()).post(this::checkState);
    }

/**
 * Downloaded items are active while playing and downloaded otherwise; items not yet downloaded
 * count as downloading when queued or active in the DownloadMailslot, and as none otherwise.
 */
public serieState getCurrentState()
    {
    DownloadMailslot mailslot = DownloadMailslot.F();
    serieState state = serieState.STATE_NONE;
    if (mailslot.isItemDownloaded(mSerie.mediaId, mSerie.mediaUid))
        {
        if (PlayerServiceMailslot.F().isPlayingNow(mSid))
            state = serieState.STATE_ACTIVE;
        else
            state = serieState.STATE_DOWNLOADED;
        }
    else
        {
        if (mailslot.isDownloadQueued(mSid) || mailslot.isDownloadActive(mSid))
            state = serieState.STATE_DOWNLOADING;
        }
    return state;
    }

/**
 * Only the player state event is used; error and audio point events are ignored.
 */
@Override
public void playerServiceOnPlayerError(Exception err)
    {

    }

@Override
public void playerServiceOnAudioPointDetected()
    {

    }

@Override
public void playerServiceOnAudioPointMissed()
    {

    }

@Override
public void playerServiceOnPlayerState(long pos, long dur, int state, double volume)
    {
    // Each player state report re-checks the state on the main thread, which moves the row between
    // active and downloaded.
    new Handler(Looper.getMainLooper()).post(this::checkState);
    }
}
