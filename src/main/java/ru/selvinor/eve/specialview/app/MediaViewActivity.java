/*
 * Shows one media item, chosen by an integer id from the "id" extra or from a specialviewapp deep
 * link, and turns its download, playback and rating state into the visible controls. Loading runs
 * asynchronously: the loader callback stores mInfo, then on the UI thread it asks GradeStorage for
 * the saved grade, fills the views, loads the cover image and asks the player for its state.
 * Download queue events from DownloadMailslot and state ticks from PlayerServiceMailslot both lead
 * to setupButtonState, which picks series or single-media handling and records a mediaViewState.
 * Grades are posted to a server on a background thread and saved locally on success, and removing
 * a download may first offer to rate it.
 */
package ru.selvinor.eve.specialview.app;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.layouts.swCloseupSeasonContainer;
import ru.selvinor.eve.specialview.app.layouts.swSeasonSerieControl;
import ru.selvinor.eve.specialview.app.ui.starSelector;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaContentLoader;
import su.eldelio.eve.MediaContent.MediaInfo;
import su.eldelio.eve.MediaContent.MediaSeason;
import su.eldelio.eve.MediaContent.MediaSerie;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.db.gradeStorage.Grade;
import su.eldelio.eve.db.gradeStorage.GradeStorage;
import su.eldelio.eve.hmac.hMacCalc;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.layout.FixedAspectRatioLayout;
import su.eldelio.eve.network.image.loaderService;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.DownloadMailslot;
import su.eldelio.eve.tifManager.Downloader;
import su.eldelio.eve.tifManager.listener.PlayerService;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

/**
 * Besides being an activity, it receives callbacks from the content loader, the image loader, the
 * download and player mailslots, grade storage and serie controls. Callbacks from the loaders,
 * mailslots and grade storage post their view changes with runOnUiThread, while serie control
 * callbacks act directly.
 */
public class MediaViewActivity
        extends BasicActivity
        implements MediaContentLoader.IMediaContentLoaderCallback,
        loaderService.ILoaderServiceCallback,
        DownloadMailslot.IDownloadMailslotCallback,
        PlayerServiceMailslot.Listener,
        GradeStorage.GradeStorageCallback,
        swSeasonSerieControl.callback {

    /**
     * Set once in onCreate from the intent or deep link; every MediaContentLoader created by
     * load(boolean) is built for this id.
     */
    private int mediaId;

    /**
     * Starts at -2 and is reset to -1 by requestPlayerState, so the first state the player reports
     * after a request differs from the stored value and forces setupButtonState to run.
     */
    private int mLastPlayerState = -2;

    /**
     * Shimmer placeholder and content frame are shown one at a time: the load paths show the
     * placeholder, and updateViewState hides it and shows the content.
     */
    private ShimmerFrameLayout mPlaceholder;
    private FrameLayout mContentFrame;

    /**
     * Its measured size picks the cover image URL; it then receives the loaded drawable as
     * background and the media rating.
     */
    private FixedAspectRatioLayout mImagePlaceholder;
    private TextView mText;
    private TextView mTextCaption;

    private TextView mName;
    private TextView mYear;

    private TextView mTags;
    private ImageButton mShareButton;
    private Button mBigShareButton;
    private Button mMediaRestartButton;
    private Button mMediaStopButton;
    /**
     * The second title, year, tags, time label and seek bar sit in the time layer, which is only
     * shown while this media or one of its series is playing.
     */
    private TextView mMediaTitle2;
    private TextView mMediaYear2;
    private TextView mMediaTags2;
    private TextView mMediaTime;
    private SeekBar mMediaSeek;

    /**
     * Theme colours for the time label: the highlight colour is applied when an audio point is
     * detected and the default colour when it is missed.
     */
    private int mDefaultTimeColor;
    private int mHighlightTimeColor;

    /**
     * The panel's current height is copied into the bottom padding of the padding container by the
     * layout listener set in onCreate.
     */
    private View mButtonPanel;
    private Button mButton;

    private ImageView mMutedIcon;

    /**
     * Overlay with playback time and stop/restart buttons; it consumes every touch so nothing
     * underneath reacts.
     */
    private ViewGroup mTimeLayer;

    /**
     * The mountpoint is refilled by updateViewState with season containers or serie controls; the
     * container around it is hidden for non-series media.
     */
    private LinearLayout mSeriesMountpoint;
    private LinearLayout mSeriesContainer;

    private SwipeRefreshLayout mSwipeRefresh;

    private PermissionRequest mPermissionRequest;

    /**
     * Null until the first successful load. updateViewState, doRemove, doConfirmRemove and
     * doRemoveSequence read it without a null check, so they rely on the content having loaded.
     */
    private MediaInfo mInfo;

    /**
     * Serie that setupButtonStateSeries found playing, or null; playerServiceOnPlayerState uses it
     * to decide whether time ticks belong to this screen.
     */
    private MediaSerie mCurrentSerie;

    /**
     * Replaced on every load; holds the most recent loader.
     */
    private MediaContentLoader loader;

    /**
     * Both stay null until the Downloader service connects and become null again on disconnect;
     * start_download uses a null down_instance to decide whether it must bind first.
     */
    private Downloader down_instance;
    private ServiceConnection down_conn;

    /**
     * Shared player mailslot; this activity adds itself as listener in onCreate and queries it for
     * playing and service state.
     */
    private PlayerServiceMailslot mPlayerMailslot;

    /**
     * Assigned by the setupButtonState methods; only a move into PLAYING, or from PLAYING or
     * DOWNLOADING into READY_TO_PLAY, moves accessibility focus in setupButtonStateSingle.
     */
    public enum mediaViewState{
        UNKNOWN,
        INVALID,
        READY_TO_DOWNLOAD,
        QUEUED,
        DOWNLOADING,
        READY_TO_PLAY,
        PLAYING,
    }

    /**
     * Begins as UNKNOWN so the first state set by setupButtonStateSingle always counts as a
     * change.
     */
    private mediaViewState currentState = mediaViewState.UNKNOWN;

    /**
     * True once any load has succeeded; a later loader failure then keeps the activity open
     * instead of closing it.
     */
    private Boolean isLoaded = false;

    // Содержимое зависит от условий. Поэтому изначально
    // без значений.
    private Boolean mStarButtonCanBeDisplayed = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Config and the language driver are initialised first because every text below is fetched
        // through langDriver.F().T.
        Config.F(this);
        langDriver.F(storageDriver.F(this));

        // Registered before the content loads so queue events arriving meanwhile still reach
        // setupButtonState.
        DownloadMailslot.F().register(this);

        setContentView(R.layout.activity_media_view);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields 0, which sends control into the deep link parsing below.
        int lmid = this.getIntent().getIntExtra("id",0);
        if( lmid < 1 ) {
            // Может быть, идет инициализация через deeplink
            // specialviewapp://media/new_id
            String _idu = Utils.NEString(this.getIntent().getDataString(),null);
            if( _idu != null ) {
                Pattern p = Pattern.compile("^specialviewapp:\\/\\/media\\/(\\d{1,})$",Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(_idu);
                if( m.find() ) {
                    String _id = Utils.NEString(m.group(1),null);
                    if( _id != null ) {
                        // Reset before parsing so a digit run too large for int, such as
                        // 99999999999, throws NumberFormatException and leaves lmid at 0, which
                        // the next check rejects.
                        lmid = 0;
                        try {
                            lmid = Integer.valueOf(_id);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        // Any id below 1, whether from the extra or the deep link, closes the activity.
        if( lmid < 1 ) finish();
        mediaId = lmid;

        mPlaceholder = findViewById(R.id.placeholder);

        mContentFrame = findViewById(R.id.media_content);

        // Поскольку первоначально мы ничего не загрузили,
        // то видимой быть должна заставка, но не контент.
        mPlaceholder.setVisibility( View.VISIBLE );
        mContentFrame.setVisibility(View.GONE);

        mImagePlaceholder = findViewById(R.id.media_view_image_placeholder);
        mText = findViewById(R.id.media_view_info_text);

        mTextCaption = findViewById(R.id.media_view_info_label);

        mName = findViewById(R.id.media_view_title);
        mYear = findViewById(R.id.media_view_year);
        mTags = findViewById(R.id.media_view_basic_tags);

        mTextCaption.setText(langDriver.F().T("media-view-info-caption"));

        mButtonPanel = findViewById(R.id.media_view_button_panel);
        mButton = findViewById(R.id.media_view_button);

        // Stays hidden until setupButtonState has chosen what the button should do.
        mButtonPanel.setVisibility(View.GONE);

        mMutedIcon = findViewById(R.id.mutedIcon);
        // Uses INVISIBLE rather than GONE because playerServiceOnPlayerState only toggles the icon
        // when its visibility is exactly INVISIBLE or VISIBLE.
        mMutedIcon.setVisibility(View.INVISIBLE);
        mMutedIcon.setContentDescription(langDriver.F().T("muted-icon-text"));

        // Swipe to refresh
        mSwipeRefresh = findViewById(R.id.media_view_swipe_to_refresh);
        mSwipeRefresh.setRefreshing(false);

        // устанавливаем слушателя
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and the shimmer placeholder shows progress
                // instead. Unlike load(), isLoaded is left as it was, so a failed refresh after a
                // good load reshows the old data rather than closing the activity.
                mSwipeRefresh.setRefreshing(false);

                mContentFrame.setVisibility(View.GONE);
                mPlaceholder.setVisibility(View.VISIBLE);
                mPlaceholder.showShimmer(true);

                // true bypasses the loader cache.
                load(true);
            }
        });

        mPermissionRequest = new PermissionRequest(this);
        // Asked for at startup; the answer arrives in onRequestPermissionsResult, which rebuilds
        // the buttons because the downloaded single-media branch depends on RECORD_AUDIO.
        mPermissionRequest.requestRequiredPermissions();

        mTimeLayer = findViewById(R.id.currentTimeLayout);

        mMediaSeek = findViewById(R.id.media_view_seek);

        mMediaTitle2 = findViewById(R.id.media_view_media_title_2);
        // Marks the second title as a heading so screen readers can jump to it.
        ViewCompat.setAccessibilityDelegate(mMediaTitle2, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHeading(true);
            }
        });
        mMediaYear2 = findViewById(R.id.media_view_media_year2);
        mMediaTags2 = findViewById(R.id.media_view_media_tags2);

        mMediaStopButton = findViewById(R.id.media_view_stop_button);
        mMediaRestartButton = findViewById(R.id.media_view_restart_button);

        mMediaTime = findViewById(R.id.media_view_time_label);

        mTimeLayer.setVisibility(View.GONE);
        // The seek bar only displays progress; playerServiceOnPlayerState sets its max and
        // position.
        mMediaSeek.setEnabled(false);

        mMediaStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop and restart reach the player service as broadcasts rather than direct
                // calls.
                sendBroadcast(new Intent(PlayerService.SA_STOP_ACTION));
            }
        });

        mMediaRestartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent(PlayerService.SA_RESTART_ACTION));
            }
        });

        // Whenever the button panel is laid out, its height (bottom - top) becomes the bottom
        // padding of the padding container so the scrollable content can scroll clear of the
        // panel; the other three paddings are kept.
        mButtonPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                View o = MediaViewActivity.this.findViewById(R.id.media_view_padding_container);
                int paddingLeft = o.getPaddingLeft();
                int paddingTop = o.getPaddingTop();
                int paddingRight = o.getPaddingRight();
                MediaViewActivity.this.findViewById(R.id.media_view_padding_container)
                        .setPadding(paddingLeft, paddingTop ,paddingRight, bottom - top );
            }
        });

        mShareButton = findViewById(R.id.mediaShareButton);
        mShareButton.setOnClickListener(view -> doShare());
        mBigShareButton = findViewById(R.id.amv_share_big);
        mBigShareButton.setOnClickListener(view -> doShare());
        mShareButton.setContentDescription(langDriver.F().T("media-view-share-button"));
        mBigShareButton.setText(langDriver.F().T("media-view-big-share-button-title"));
        mBigShareButton.setContentDescription(langDriver.F().T("media-view-big-share-button"));

        // Returning true swallows every touch on the time layer so views beneath it cannot be
        // tapped while it is shown.
        mTimeLayer.setOnTouchListener((view, motionEvent) -> true);

        setTitle(langDriver.F().T("media-view-activity-default-title"));
        myToolbar.setTitle(langDriver.F().T("media-view-toolbar-default-title"));

        // Read once from the theme and reused by the audio point callbacks.
        mDefaultTimeColor = Utils.getThemeAttributeValue(this,R.attr.colorTextForeground);
        mHighlightTimeColor = Utils.getThemeAttributeValue(this,R.attr.colorSplashGradientStart);

        mMediaStopButton.setText(langDriver.F().T("media-view-stop-button-title"));
        mMediaStopButton.setContentDescription(langDriver.F().T("media-view-stop-button-cd"));

        mMediaRestartButton.setText(langDriver.F().T("media-view-restart-button-title"));
        mMediaRestartButton.setContentDescription(langDriver.F().T("media-view-restart-button-cd"));

        mSeriesMountpoint = findViewById(R.id.media_view_series_mountpoint);
        mSeriesContainer = findViewById(R.id.media_view_series_container);

        // The shared mailslot will now deliver player state and audio point callbacks to this
        // activity.
        mPlayerMailslot = PlayerServiceMailslot.F();
        mPlayerMailslot.addListener(this);

        // Sets up the inherited toolbar buttons, so it must run before mTrashButton and
        // mStarButton are used below.
        initToolbarVars();

        mTrashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRemoveSequence();
            }
        });

        // Marks the state as requested before loading; the reply may arrive before mInfo exists,
        // in which case setupButtonStateSingle takes its invalid branch.
        requestPlayerState();
        isLoaded = false;
        load();

    }

    private void doShare() {
        if( mInfo != null ) {
            Intent shividn = new Intent(Intent.ACTION_SEND);
            shividn.setType("text/plain");
            shividn.putExtra(Intent.EXTRA_TITLE,mInfo.name);
            String server = Config.F().getString("CFKEY_SHARE_SERVER",configKeys.DEFAULT_CFKEY_SHARE_SERVER);
            shividn.putExtra(Intent.EXTRA_TEXT,String.format(Locale.US,"https://%s/sls/m%de",server,mInfo.id));
            startActivity(Intent.createChooser(shividn,null));
        }
    }

    /**
     * Setting -1 makes the next reported player state count as a change, so setupButtonState runs
     * once the mailslot answers.
     */
    private void requestPlayerState(){
        mLastPlayerState = -1;
        mPlayerMailslot.requestState();
    }

    /**
     * The permission outcome can change what the main button offers, so the buttons are rebuilt
     * after the request helper has handled it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setupButtonState();
    }

    /**
     * The toolbar home button is routed here too, so both close the screen with the same slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Player state and permissions may have changed while the activity was stopped, so both
        // are checked again.
        requestPlayerState();
        mPermissionRequest.requestRequiredPermissions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Full reload used at start: shows the placeholder, hides the star button and clears isLoaded
     * so a failure closes the activity, then loads allowing the cache.
     */
    private void load() {
        mContentFrame.setVisibility(View.GONE);
        mPlaceholder.setVisibility(View.VISIBLE);
        mPlaceholder.showShimmer(true);
        mStarButton.setVisibility(View.GONE);
        isLoaded = false;
        load(false);
    }

    /**
     * Only constructs the loader for mediaId with this activity as callback; the result is
     * expected through IMediaContentLoaderCallbackDone or IMediaContentLoaderCallbackFail.
     */
    private void load( boolean ignore_cache ) {
        loader = new MediaContentLoader(mediaId, this, ignore_cache);
    }

    /**
     * mInfo and isLoaded are set on the caller's thread, while all view work is posted to the UI
     * thread.
     */
    @Override
    public void IMediaContentLoaderCallbackDone(final MediaContentLoader loader) {
        mInfo = loader.getResult();

        isLoaded = true;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The grade reply arrives in gradeDidReaden, which calls updateViewState again, so
                // each successful load builds the views twice: once now and once with the star
                // state known.
                GradeStorage.F(MediaViewActivity.this).getGradeFor(mInfo.id, MediaViewActivity.this);

                MediaViewActivity.this.updateViewState();
                // The image URL is chosen from the placeholder's measured width and height at this
                // moment.
                loaderService.F().load(mInfo.getImageUrl(mImagePlaceholder.getMeasuredWidth(), mImagePlaceholder.getMeasuredHeight()), MediaViewActivity.this);

                // делаем запрос состояния
                requestPlayerState();
            }
        });
    }

    /**
     * A failure after an earlier success only redraws the old data; a failure before any success
     * closes the screen.
     */
    @Override
    public void IMediaContentLoaderCallbackFail(final MediaContentLoader loader) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( isLoaded ) {
                    // значит, мы успешно загрузили раньше
                    // поэтому прерываться мы не будем
                    // и даже мессадж выводить не будем
                    MediaViewActivity.this.updateViewState();
                } else {
                    MediaViewActivity.this.finish();
                }
            }
        });
    }

    /**
     * Завершение загрузки изображения. Если успешно, получим ненулевое
     * значение в d и установим его фоном заглушки изображения.
     * Если d == null, ничего не делаем.
     *
     * @param d  графическое изображение или null.
     * @param iid  идентификатор изображения.
     */
    @Override
    public void loaderServiceSuccess(final Drawable d, String iid) {
        if( d != null ) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drawable delivery may come off the UI thread, so the background is set in a
                    // posted runnable.
                    mImagePlaceholder.setBackground(d);
                }
            });
        }
    }

    @Override
    public void iDownloadMailslotOnDownloadQueued(MediaSid sid) {

    }

    @Override
    public void iDownloadMailslotOnDownloadBegin(MediaSid sid) {
    }

    /**
     * Queued, begun, finished and failed events are ignored individually; this queue event
     * rebuilds the buttons instead, reading the current queue state from the mailslot.
     */
    @Override
    public void iDownloadMailslotOnDownloadQueueEvent() {
        MediaViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupButtonState();
            }
        });
    }

    @Override
    public void iDownloadMailslotOnDonloadFinished(MediaSid sid) {

    }

    @Override
    public void iDownloadMailslotOnDownloadFail(MediaSid sid) {

    }

    /**
     * The service is started as well as bound. Once connected, the binder's service and this
     * connection are stored and start_download runs again, now taking the direct path because
     * down_instance is set.
     */
    private void initDownloaderService(final int id, final String mediaUid)
    {
        Intent intent = new Intent(this, Downloader.class);
        startService(intent);

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                down_instance = ((Downloader.LocalBinder)service).getService();
                down_conn = this;

                // здесь подключаемся
                start_download(id, mediaUid);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                down_instance = null;
                down_conn = null;
            }
        };
        // The binding stays pending until onServiceConnected fires on the main thread.
        bindService(intent, connection, 1);
    }

    /**
     * Вызывается из главного потока UI.
      */
    private void start_download(int id, String mediaUID) {
        // The first call binds to the service and defers the download until connection; later
        // calls hand the id and media uid straight to the service.
        if( down_instance == null ) {
            initDownloaderService(id,mediaUID);
        } else {
            down_instance.doDownload(id,mediaUID);
        }
    }

    /**
     * Вызывается из главного потока UI.
     */
    private void do_play(MediaSid sid) throws Exception {
        // The sid is resolved against mInfo; when no matching sid is found nothing is started.
        // Otherwise any running playback is stopped through the shared service instance, and the
        // service is started again with the resolved sid as extra.
        MediaSid findedSid = mInfo.findNamedSid(sid);
        // The muted icon is hidden at every play attempt; the next state with zero volume shows it
        // again.
        mMutedIcon.setVisibility(View.INVISIBLE);
        if( findedSid != null ) {
            if (mPlayerMailslot.isServiceStarted()) {
                // Сервис плеера уже запущен:
                // сначала останавливаем текущее воспроизведение.
                PlayerService instance = PlayerService.getSharedInstance();
                instance.stopPlay();
            }
            // Сервис плеера запускается интентом
            Intent intent = new Intent(this, PlayerService.class);
            intent.putExtra("sid",findedSid);
            // From Android 8.0 the service is started with startForegroundService, below that with
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // В Android 8.0 и старше нужен ForegroundService
                Logger.getGlobal().log(Level.SEVERE,"logcat is here");
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }
        }
    }

    @Override
    public void playerServiceOnPlayerError(Exception ex) {
        // не обрабатываем
    }

    @Override
    public void playerServiceOnPlayerState(long currenttime, final long duration, final int state, double dMultiplexedVolume) {
        // Runs for every state tick from the player, likely off the UI thread, so each view change
        // below is posted. The muted icon is posted only when its visibility must flip, which
        // avoids posting on every tick.
        super.playerServiceOnPlayerState(currenttime, duration, state, dMultiplexedVolume);

        // при нулевой громкости показываем индикатор:
        if( dMultiplexedVolume == 0 && mMutedIcon.getVisibility() == View.INVISIBLE ) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMutedIcon.setVisibility(View.VISIBLE);
                }
            });

        } else if( dMultiplexedVolume > 0 && mMutedIcon.getVisibility() == View.VISIBLE ) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMutedIcon.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Button layout is rebuilt only on a state change, not on each time tick.
        if( state != mLastPlayerState ) {
            mLastPlayerState = state;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupButtonState();
                }
            });
        }

        // Only positive states update time and seek. Times arrive in milliseconds and the seek bar
        // counts seconds, so currenttime 95000 with duration 180000 shows progress 95 of 180.
        // Single media matches on mInfo.getSid(), series on the sid of mCurrentSerie.
        if (state > 0 ) {
            // Если играет текущее медиа, обновляем время и позицию
            if( mInfo != null && !mInfo.isSeries && mPlayerMailslot.isPlayingNow( mInfo.getSid() ) ) {

                MediaViewActivity.this.runOnUiThread(() -> {
                    mMediaTime.setText(Utils.formatIntervalMSec(currenttime));
                    mMediaSeek.setMax((int) duration / 1000);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        mMediaSeek.setProgress((int) currenttime / 1000, true);
                    } else {
                        mMediaSeek.setProgress((int) currenttime / 1000);
                    }
                });
            } else if( mInfo != null && mInfo.isSeries && mCurrentSerie != null && mPlayerMailslot.isPlayingNow( mCurrentSerie.sid ) ) {

                MediaViewActivity.this.runOnUiThread(() -> {
                    mMediaTime.setText(Utils.formatIntervalMSec(currenttime));
                    mMediaSeek.setMax((int) duration / 1000);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        mMediaSeek.setProgress((int) currenttime / 1000, true);
                    } else {
                        mMediaSeek.setProgress((int) currenttime / 1000);
                    }
                });
            }
        }
    }

    /**
     * Only acts when the single-media sid is playing; a playing serie is not matched here.
     */
    @Override
    public void playerServiceOnAudioPointDetected() {
        // сигнал обнаружен
        if( mInfo != null && mPlayerMailslot.isPlayingNow( mInfo.getSid() ) ) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMediaTime.setTextColor(mHighlightTimeColor);
                }
            });
        }
    }

    @Override
    public void playerServiceOnAudioPointMissed() {
        // сигнал пропал
        if( mInfo != null && mPlayerMailslot.isPlayingNow( mInfo.getSid() ) ) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMediaTime.setTextColor(mDefaultTimeColor);
                }
            });
        }
    }

    /**
     * Вызывается из главного потока UI.
     */
    private void updateViewState() {
        // Requires mInfo to be set. Title templates carry a %name% token replaced by the media
        // name, for example "Watching %name%" becoming "Watching Sample".
        setTitle(langDriver.F().T("media-view-activity-title-%name%").replace("%name%",mInfo.name));

        mSwipeRefresh.setRefreshing(false);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(langDriver.F().T("media-view-activity-toolbar-title-%name%").replace("%name%",mInfo.name));

        mName.setText(mInfo.name);
        mText.setText(mInfo.info);
        mYear.setText(langDriver.F().T("media-view-year-label-%year%-value").replace("%year%",Integer.toString(mInfo.year)));
        mTags.setText(mInfo.createMediaInfoTopTags());
        // The single tags line stays hidden; the same text goes to the second tags label and the
        // joined rows below carry the visible tags.
        mTags.setVisibility(View.GONE);

        mMediaTags2.setText(mInfo.createMediaInfoTopTags());

        ViewGroup tagsContainer = findViewById(R.id.basicTagsContainer);
        // Cleared first because this method runs several times per load and on refresh; without it
        // tag rows would pile up.
        tagsContainer.removeAllViews();
        List<MediaInfo.TagRow> taginfos = mInfo.createMediaInfoTopTagsJoined();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        for( MediaInfo.TagRow taginfo: taginfos ) {
            View linearLayout = inflater.inflate(R.layout.media_one_tag_line, tagsContainer, false);
            TextView titleView = linearLayout.findViewById(R.id.media_tag_line_text);
            titleView.setText(taginfo.title);
            // Each row is read as a single accessibility node whose description is the tag info,
            // while the shown title text itself is skipped.
            titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            linearLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            linearLayout.setContentDescription(taginfo.info);
            tagsContainer.addView(linearLayout);
        }
        tagsContainer.setVisibility(View.VISIBLE);

        mPlaceholder.stopShimmer();
        mPlaceholder.hideShimmer();
        mPlaceholder.setVisibility(View.GONE);

        mContentFrame.setVisibility(View.VISIBLE);

        // TODO: это нужно только если медиа играет!
        mMediaTitle2.setText(mInfo.name);
        // Copies the already formatted year label rather than formatting the year a second time.
        mMediaYear2.setText(mYear.getText());
        mMediaSeek.setProgress(0);

        // A rating of zero or below passes null to the placeholder.
        mImagePlaceholder.setRating( mInfo.rating > 0 ? Float.valueOf( mInfo.rating ) : null );

        if( mInfo != null && mInfo.isSeries ) {
            mSeriesContainer.setVisibility(View.VISIBLE);
            mSeriesMountpoint.removeAllViews();
            // With many seasons each season gets its own container; with some seasons only the
            // first season's series are listed directly, each control reporting back through this
            // activity's serie callbacks.
            if( mInfo.hasManySeasons() ) {
                for(MediaSeason season: mInfo.seasons) {
                    swCloseupSeasonContainer sr = new swCloseupSeasonContainer(this);
                    sr.setData(season,this);
                    mSeriesMountpoint.addView(sr);
                }
            } else if( mInfo.hasSomeSeasons() ) {
                MediaSeason season = mInfo.seasons.get(0);
                for(MediaSerie serie: season.series) {
                    swSeasonSerieControl serieControl = (swSeasonSerieControl) inflater.inflate(R.layout.layout_season_serie, mSeriesMountpoint, false);
                    serieControl.setSerie(season,serie);
                    serieControl.setCallback(MediaViewActivity.this);
                    mSeriesMountpoint.addView(serieControl);
                }
            }
        } else {
            mSeriesContainer.setVisibility(View.GONE);
        }

        // Buttons depend on mInfo, so they are rebuilt after every content update.
        setupButtonState();
    }

    /**
     * Этот метод должен вызываться в основном потоке UI.
     */
    private void setupButtonState() {
        // Series media and single media follow separate state rules; a null mInfo goes to the
        // single path, which treats it as invalid.
        if( mInfo != null && mInfo.isSeries ) {
            setupButtonStateSeries();
        } else {
            setupButtonStateSingle();
        }
    }

    /**
     * Returns the first serie across all seasons that the player reports as playing, or null.
     * mInfo.seasons must not be null here.
     */
    private MediaSerie findCurrentSerie() {
        for(MediaSeason season: mInfo.seasons) {
            for(MediaSerie serie: season.series) {
                if( PlayerServiceMailslot.F().isPlayingNow(serie.sid) ) {
                    return serie;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one serie of any season is recorded as downloaded; null or empty seasons
     * give false.
     */
    private boolean isAnyOfSeriesDownloaded() {
        // TODO: дополнительно нужно проверка на существование файла
        // на диске.
        if( mInfo.seasons != null && !mInfo.seasons.isEmpty() ) {
            for (MediaSeason season : mInfo.seasons) {
                for (MediaSerie serie : season.series) {
                    if (DownloadMailslot.F().isItemDownloaded(serie.sid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Этот метод должен вызываться в основном потоке UI.
     */
    private void setupButtonStateSeries() {
        // When no serie plays, the main button panel stays hidden because each serie control
        // offers its own actions; trash and star show only if some serie is downloaded. While a
        // serie plays, the time layer shows and other content is hidden from accessibility. No
        // focus events are sent on state changes here.
        DownloadMailslot.F();
        mCurrentSerie = findCurrentSerie();
        if( mCurrentSerie == null ) {
            mButtonPanel.setVisibility(View.GONE);
            if( isAnyOfSeriesDownloaded() ) {
                mTrashButton.setVisibility(View.VISIBLE);
                mStarButton.setVisibility(View.VISIBLE);
                mStarButton.setOnClickListener(view -> showStarDialog());

                // A true flag means no grade is stored yet and gives the foreground tint; false,
                // or null before the grade has been read, gives the highlight tint.
                if( mStarButtonCanBeDisplayed != null && mStarButtonCanBeDisplayed ) {
                    // Рейтинга еще нет
                    mStarButton.setImageTintList(ColorStateList.valueOf(Utils.getThemeAttributeValue(this,R.attr.colorTextForeground)));
                } else {
                    mStarButton.setImageTintList(ColorStateList.valueOf(Utils.getThemeAttributeValue(this,R.attr.colorSplashGradientStart)));
                }

            } else {
                // Без скачанных серий кнопки теряют смысл
                mTrashButton.setVisibility(View.GONE);
                mStarButton.setVisibility(View.GONE);
            }
            mTimeLayer.setVisibility(View.GONE);

            mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Set whether or not anything is downloaded, since there is no button here whose focus
            // depends on it.
            currentState = mediaViewState.READY_TO_PLAY;

            // Запрашиваем сборку мусора
            Runtime.getRuntime().gc();

        } else {
            // TODO: можно сделать возможность остановки плеера
            mStarButton.setVisibility(View.GONE);
            mTimeLayer.setVisibility(View.VISIBLE);
            mTrashButton.setVisibility(View.GONE);

            // While playing, the swipe content and button panel are hidden from screen readers so
            // the time layer and its controls are what they reach.
            mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            currentState = mediaViewState.PLAYING;
        }
    }

    /**
     * Этот метод должен вызываться в основном потоке UI.
     */
    private void setupButtonStateSingle() {
        // Checks in priority order: no media or no media uid means invalid, then playing now, then
        // downloading or queued, then downloaded, and otherwise offers a download. The previous
        // state is kept so the end of the method can move focus on a transition.
        mediaViewState previousState = currentState;

        DownloadMailslot dm = DownloadMailslot.F();
        if( mInfo == null || mInfo.mediaUid == null ) {
            mButtonPanel.setVisibility(View.GONE);
            mTrashButton.setVisibility(View.GONE);
            mTimeLayer.setVisibility(View.GONE);
            mStarButton.setVisibility(View.GONE);
            mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            currentState = mediaViewState.INVALID;
        } else {
            if( mPlayerMailslot.isPlayingNow( mInfo.getSid() ) ) {

                mButtonPanel.setVisibility(View.GONE);
                mStarButton.setVisibility(View.GONE);
                mTimeLayer.setVisibility(View.VISIBLE);
                mTrashButton.setVisibility(View.GONE);

                mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                currentState = mediaViewState.PLAYING;

            } else if( dm.isDownloadActive( mInfo.id, mInfo.mediaUid ) || dm.isDownloadQueued(mInfo.getSid()) ) {

                // An active and a queued download both end in DOWNLOADING; only the label and
                // description differ.
                mTimeLayer.setVisibility(View.GONE);
                mButton.setEnabled(false);
                mButtonPanel.setVisibility(View.VISIBLE);
                mTrashButton.setVisibility(View.GONE);
                mStarButton.setVisibility(View.GONE);
                mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // TODO: добавить состояние "в очереди на загрузку" в отдельное состояние
                if( dm.isDownloadActive( mInfo.id, mInfo.mediaUid ) ) {
                    mButton.setText(langDriver.F().T("media-view-single-downloading"));
                    mButton.setContentDescription(langDriver.F().T("media-view-single-downloading-desc"));
                    currentState = mediaViewState.DOWNLOADING;
                } else {
                    mButton.setText(langDriver.F().T("media-view-single-queued"));
                    mButton.setContentDescription(langDriver.F().T("media-view-single-queued-desc"));
                    currentState = mediaViewState.DOWNLOADING;
                }
                // The same button is reused across states, so a no-op listener replaces any
                // earlier play or download handler while a download is pending.
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // игнорируем клики
                    }
                });
            } else if ( dm.isItemDownloaded(mInfo.getSid())) {

                // начиная с Android 6 нужно разрешение на запись звука
                boolean readyToPlay = false;
                // From Android 6.0 RECORD_AUDIO must be granted at run time; on older versions a
                // downloaded item is always ready to play.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // во-первых, смотрим наличие разрешений
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // у нас не хватает разрешений для активации
                        // функциональности
                        mButton.setEnabled(true);
                        mButtonPanel.setVisibility(View.VISIBLE);
                        mTrashButton.setVisibility(View.VISIBLE);
                        mStarButton.setVisibility(View.GONE);
                        mTimeLayer.setVisibility(View.GONE);
                        mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        mButton.setText(langDriver.F().T("media-view-single-do-permission"));
                        mButton.setContentDescription(langDriver.F().T("media-view-single-do-permission-desc"));
                        // Without the permission the button starts the permission flow instead of
                        // playback, yet the state is still READY_TO_PLAY so focus logic treats it
                        // like the play button.
                        mButton.setOnClickListener(view -> {
                            mPermissionRequest.showAppropriateRequestPermissionMethod();
                        });
                        currentState = mediaViewState.READY_TO_PLAY;
                    } else {
                        readyToPlay = true;
                    }
                } else {
                    readyToPlay = true;
                }

                // Downloaded and permitted: the button plays the item, and trash and star become
                // available.
                if (readyToPlay) {
                    mButton.setEnabled(true);
                    mButtonPanel.setVisibility(View.VISIBLE);
                    mTrashButton.setVisibility(View.VISIBLE);
                    mStarButton.setVisibility(View.VISIBLE);
                    mStarButton.setOnClickListener(view -> showStarDialog());

                    if( mStarButtonCanBeDisplayed != null && mStarButtonCanBeDisplayed ) {
                        // Рейтинга еще нет
                        mStarButton.setImageTintList(ColorStateList.valueOf(Utils.getThemeAttributeValue(this,R.attr.colorTextForeground)));
                    } else {
                        mStarButton.setImageTintList(ColorStateList.valueOf(Utils.getThemeAttributeValue(this,R.attr.colorSplashGradientStart)));
                    }
                    mTimeLayer.setVisibility(View.GONE);
                    mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    mButton.setText(langDriver.F().T("media-view-single-do-play"));
                    mButton.setContentDescription(langDriver.F().T("media-view-single-do-play-desc"));
                    mButton.setOnClickListener(view -> {
                        try {
                            // A failure to start playback is only printed; the buttons stay as
                            // they are.
                            do_play(mInfo.getSid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    currentState = mediaViewState.READY_TO_PLAY;

                    // Запрашиваем сборку мусора
                    Runtime.getRuntime().gc();
                }

            } else {

                mTimeLayer.setVisibility(View.GONE);
                mButton.setText(langDriver.F().T("media-view-single-ready-to-download"));
                mButton.setContentDescription(langDriver.F().T("media-view-single-ready-to-download-desc"));
                // Clicking enqueues the download; the later queue event from DownloadMailslot
                // rebuilds the button into its downloading state.
                mButton.setOnClickListener(view -> start_download(mInfo.id, mInfo.mediaUid));
                mButton.setEnabled(true);
                mButtonPanel.setVisibility(View.VISIBLE);
                mTrashButton.setVisibility(View.GONE);
                mStarButton.setVisibility(View.GONE);
                mSwipeRefresh.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                currentState = mediaViewState.READY_TO_DOWNLOAD;

            }
        }
        // Focus moves to the stop button when playback starts, and back to the main button when
        // playback ends or a download finishes. For example, DOWNLOADING to READY_TO_PLAY focuses
        // the play button, whereas READY_TO_DOWNLOAD to DOWNLOADING sends nothing.
        if( currentState != previousState ) {
            if (currentState == mediaViewState.PLAYING) {
                mMediaStopButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } else if (previousState == mediaViewState.PLAYING && currentState == mediaViewState.READY_TO_PLAY) {
                mButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } else if (previousState == mediaViewState.DOWNLOADING && currentState == mediaViewState.READY_TO_PLAY) {
                mButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }
    }

    @Override
    public void gradeDidReaden(long media_id, final Grade g) {
        // Grades for another media id are ignored, for example a late reply after the id changed.
        // A missing grade or grade 0 means the item is still unrated.
        if( mInfo != null && mInfo.id == media_id) {
            if( g == null || g.grade == 0 ) {
                mStarButtonCanBeDisplayed = true;
            } else {
                mStarButtonCanBeDisplayed = false;
            }
            // The flag alone does not redraw anything, so updateViewState is posted to rebuild the
            // views, including the star tint.
            MediaViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaViewActivity.this.updateViewState();
                }
            });
        }
    }

    /**
     * The nonce is drawn from [1300, 1000000) and the signed content is nonce, uuid without dashes
     * and nonce plus stars, joined by dots. For nonce 5000, uuid "ab-cd" and 4 stars the content
     * is "5000.abcd.5004" and the result is "5000." followed by its HMAC, which ties the digest to
     * the star count.
     */
    private String mkDigest(String uuid, Integer starsCount) {
        Integer rand = ThreadLocalRandom.current().nextInt(1300, 1000000);
        String content = String.format("%d.%s.%d",rand,uuid.replace("-",""),rand + starsCount);
        return String.format("%d.%s",rand,new hMacCalc(
                "HMAC_SECRET_PLACEHOLDER").calcHMAC(content));
    }

    /**
     * Plain rating, without removing the download afterwards.
     */
    private void sendGrade( final AlertDialog dialog ) {
        sendGrade( dialog, false );
    }
    /**
     * Reads stars and message from the given dialog's views. Stars are capped at 5; fewer than 1
     * shows a toast and leaves the dialog open. Otherwise the progress overlay covers the content
     * and the request runs on its own thread, with the result handed to onGradeSent or onGradeFail
     * on the UI thread.
     */
    private void sendGrade( final AlertDialog dialog, final boolean justRemoveAfterGrade ) {
        langDriver lg = langDriver.F();
        starSelector ss = (starSelector) dialog.findViewById(R.id.starSelect);
        EditText et = (EditText) dialog.findViewById(R.id.grade_info);
        String message = et.getText().toString();
        int stars = Math.min(5,ss.getValue());
        // TODO: minimal value from configuration
        if( stars < 1 ) {
            Toast.makeText(this,lg.T("star-dialog-grade-is-required"),Toast.LENGTH_SHORT).show();
        } else {
            dialog.findViewById(R.id.starprogress).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.starDialogContent).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

            // The id is captured before the thread starts so the request and the later local save
            // use the same media.
            final int mediaIdValue = mInfo.id;
            Config config = Config.F(this);

            final String url = String.format("https://%s/Tif/API",
                    config.getString("CFKEY_SERVER",configKeys.DEFAULT_CFKEY_SERVER));

            // The network call must not run on the UI thread; any UI reaction is posted back with
            // runOnUiThread.
            Thread thread = new Thread(() -> {
                try {
                    JSONObject o = new JSONObject();
                    o.put("action", "send_review")
                            .put("grade", stars)
                            .put("media_id", mediaIdValue)
                            .put("subsys", config.getUUID())
                            .put("digest", mkDigest(config.getUUID(),stars))
                            .put("message", message);

                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Content-Type", "application/json")
                            .post(RequestBody.create(o.toString(), null))
                            .build();

                    // try-with-resources closes the response. Only a JSON body whose status equals
                    // "ok" in any case counts as success; a missing status becomes "" and is
                    // handled as failure.
                    try( Response response = httpClient.newCall(request).execute() ) {
                        String ret = response.body().string();
                        JSONObject ro = new JSONObject(ret);
                        if( "ok".equalsIgnoreCase(ro.optString("status",""))) {

                            MediaViewActivity.this.runOnUiThread( () -> onGradeSent(dialog,mediaIdValue,stars,message,justRemoveAfterGrade) );
                        } else {
                            MediaViewActivity.this.runOnUiThread( () -> onGradeFail(dialog,mediaIdValue,stars) );
                        }
                    }

                } catch (JSONException | IOException | NullPointerException e) {
                    // Parse errors, network errors and a null body end in the same failure path,
                    // which hides the overlay and shows a generic error toast.
                    Logger.getGlobal().log(Level.SEVERE,e.getMessage());
                    MediaViewActivity.this.runOnUiThread( () -> onGradeFail(dialog,mediaIdValue,stars) );
                }
            });
            thread.start();
        }
    }

    /**
     * Hides the overlay, saves the grade locally and closes the dialog. The storage callback marks
     * the item as rated and rebuilds the views. With justRemoveAfterGrade set, as from the remove
     * dialog, the download is removed right after.
     */
    private void onGradeSent(
        final AlertDialog dialog,
        int mediaIdValue,
        int starsCount,
        String messageValue,
        final Boolean justRemoveAfterGrade ) {

        // код по завершению отправки команды
        onGradeSendRequestEnd(dialog);

        GradeStorage.F(this).setGradeFor(mediaIdValue, starsCount, messageValue,
                new GradeStorage.GradeStorageCallback() {
                    @Override
                    public void gradeDidSet(Grade grade) {
                        MediaViewActivity.this.mStarButtonCanBeDisplayed = false;
                        MediaViewActivity.this.runOnUiThread(() -> MediaViewActivity.this.updateViewState());
                    }
                }
        );

        dialog.dismiss();

        Toast.makeText(this, langDriver.F().T("grade-send-success"), Toast.LENGTH_SHORT).show();
        if( justRemoveAfterGrade ) {
            doRemove();
        }
    }

    /**
     * The dialog stays open after a failure so the user can retry with the same input.
     */
    private void onGradeFail( final AlertDialog dialog, int mediaIdValue, int starsCount ) {

        // код по завершению отправки команды
        onGradeSendRequestEnd(dialog);
        Toast.makeText(this,langDriver.F().T("grade-send-error-common"),Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes what sendGrade set before the request: content becomes accessible again and the
     * overlay is hidden.
     */
    private void onGradeSendRequestEnd( final AlertDialog dialog ) {

        dialog.findViewById(R.id.starDialogContent).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        dialog.findViewById(R.id.starprogress).setVisibility(View.GONE);
    }

    /**
     * Reads the stored grade first so the dialog opens filled with the earlier stars and message;
     * does nothing before content has loaded.
     */
    private void showStarDialog() {
        if( mInfo != null )
        {
            final int id = mInfo.id;
            GradeStorage.F(this).getGradeFor(id, new GradeStorage.GradeStorageCallback() {
                @Override
                public void gradeDidReaden(long l, final Grade grade) {
                    MediaViewActivity.this.runOnUiThread(() -> MediaViewActivity.this.showStarDialogUI(grade));
                }
            });
        }
    }

    /**
     * Builds the rating dialog from the shared grade layout, with the intro text hidden.
     */
    private void showStarDialogUI( final Grade grade ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        langDriver lg = langDriver.F();
        builder.setTitle(lg.T("star-dialog-title"));
        // An AlertDialog button listener given to the builder closes the dialog on click, so the
        // real handler is attached in onShow; this keeps the dialog open while a grade is missing
        // or being sent.
        builder.setPositiveButton(lg.T("star-dialog-submit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // обработчик назначается в onShow
            }
        }).setNegativeButton(lg.T("star-dialog-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the buttons close it and a send in progress cannot be dismissed
        // by a back press or outside tap.
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.grade_popup_layout, null, false);

        TextView alertIntro = layout.findViewById(R.id.alertIntro);
        alertIntro.setText("");
        alertIntro.setVisibility(View.GONE);

        starSelector ss = layout.findViewById(R.id.starSelect);
        ss.setContentDescription(lg.T("star-dialog-stars-label"));
        ss.setValue(0);

        final EditText et = layout.findViewById(R.id.grade_info);
        et.setText("");
        et.setContentDescription(lg.T("star-dialog-textfield-label"));
        // The text field is kept out of accessibility until the dialog is shown, so focus lands on
        // the star selector first.
        et.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        et.setHint(lg.T("star-dialog-textfield-hint"));

        FrameLayout starProgress = layout.findViewById(R.id.starprogress);
        starProgress.setVisibility(View.GONE);
        // The overlay swallows touches so the stars and text cannot change while a grade is being
        // sent.
        starProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        starProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        starProgress.setContentDescription(lg.T("star-dialog-loader-title"));
        layout.findViewById(R.id.starDialogContent).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        // A stored grade prefills both fields; without one the dialog starts at zero stars and
        // empty text.
        if( grade != null ) {
            et.setText(grade.message);
            ss.setValue(grade.grade);
        }

        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if( dialogInterface instanceof AlertDialog ) {
                    AlertDialog myDialog = (AlertDialog) dialogInterface;
                    Button btnOk = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog passed to onShow is sent, so sendGrade reads its values
                            // from the views of this same dialog.
                            sendGrade( (AlertDialog) dialogInterface );
                        }
                    });
                    myDialog.findViewById(R.id.starSelect).performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,null);
                    myDialog.findViewById(R.id.starSelect).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    et.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        });

        dialog.show();
    }

    /**
     * Removes the download of the loaded media through the download mailslot; mInfo must be set.
     */
    private void doRemove() {
        DownloadMailslot.F().remove(mInfo.id);
    }

    /**
     * Simple confirmation, used when the item already has a grade; only the positive button
     * removes.
     */
    private void doConfirmRemove() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        langDriver lg = langDriver.F();
        builder
                .setNegativeButton(lg.T("confirm-remove-dialog-cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(lg.T("confirm-remove-dialog-remove-button"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doRemove();
                    }
                });
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.simple_popup_layout, null, false);

        TextView alertBody = layout.findViewById(android.R.id.message);
        alertBody.setText(lg.T("confirm-remove-dialog-message-%name%")
                .replace("%name%",mInfo.name));

        builder.setView(layout);
        builder.setTitle(lg.T("confirm-remove-dialog-title"));
        builder.show();
    }

    /**
     * Offered on removal of an unrated item. Neutral rates and then removes (its handler is
     * attached in onShow), positive removes without rating, negative cancels.
     */
    private void displayRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        langDriver lg = langDriver.F();
        builder.setTitle(lg.T("remove-star-dialog-title"));
        builder.setNeutralButton(lg.T("remove-star-dialog-submit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // обработчик назначается в onShow
            }
        }).setNegativeButton(lg.T("remove-star-dialog-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(lg.T("remove-star-dialog-just-remove"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doRemove();
                    }
                } );
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.grade_popup_layout, null, false);

        TextView alertIntro = layout.findViewById(R.id.alertIntro);
        alertIntro.setText(lg.T("remove-star-dialog-intro-text"));
        alertIntro.setVisibility(View.VISIBLE);

        starSelector ss = layout.findViewById(R.id.starSelect);
        ss.setContentDescription(lg.T("star-dialog-stars-label"));
        ss.setValue(0);

        final EditText et = layout.findViewById(R.id.grade_info);
        et.setText("");
        et.setContentDescription(lg.T("star-dialog-textfield-label"));
        et.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        et.setHint(lg.T("star-dialog-textfield-hint"));

        FrameLayout starProgress = layout.findViewById(R.id.starprogress);
        starProgress.setVisibility(View.GONE);
        starProgress.setOnTouchListener((view, motionEvent) -> {
            return true;
        });
        starProgress.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        starProgress.setContentDescription(lg.T("star-dialog-loader-title"));
        layout.findViewById(R.id.starDialogContent).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if( dialogInterface instanceof AlertDialog ) {
                    AlertDialog myDialog = (AlertDialog) dialogInterface;
                    Button btnCommonSend = myDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    btnCommonSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // true makes onGradeSent remove the download once the grade is
                            // accepted; a failed send removes nothing.
                            sendGrade( (AlertDialog) dialogInterface, true );
                        }
                    });
                    // Focus goes to the intro text first so screen readers announce why the dialog
                    // appeared.
                    myDialog.findViewById(R.id.alertIntro).performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,null);
                    myDialog.findViewById(R.id.alertIntro).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    et.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        });

        dialog.show();
    }

    /**
     * Chooses the dialog from the stored grade: no grade, a grade for another id, or a grade of 0
     * or below opens the rate-or-remove dialog; otherwise a plain confirmation. The reply may come
     * off the UI thread, so both dialogs are posted.
     */
    private void doRemoveSequence() {
        GradeStorage.F(this).getGradeFor(mInfo.id, new GradeStorage.GradeStorageCallback() {
            @Override
            public void gradeDidReaden(long id, Grade grade) {
                if( grade == null || grade.id != mInfo.id || grade.grade <= 0 ) {
                    MediaViewActivity.this.runOnUiThread(() -> MediaViewActivity.this.displayRemoveDialog());
                } else {
                    MediaViewActivity.this.runOnUiThread(() -> MediaViewActivity.this.doConfirmRemove());
                }
            }
        });
    }

    @Override
    public void serieControlDownload(MediaSid sid) {
        // The serie's media id is cast to int for start_download, which binds to the service first
        // if needed.
        start_download((int) sid.mediaId, sid.mediaUid);
    }

    @Override
    public void serieControlStart(final MediaSid sid) {
        // Same permission rule as the single-media play button, but a missing permission opens the
        // request flow right away instead of changing any button.
        boolean readyToPlay = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // во-первых, смотрим наличие разрешений
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // у нас не хватает разрешений для активации
                // функциональности
                mPermissionRequest.showAppropriateRequestPermissionMethod();
            } else {
                readyToPlay = true;
            }
        } else {
            readyToPlay = true;
        }

        if (readyToPlay) {
            try {
                do_play(sid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void serieControlStop(MediaSid sid) {
        // Stops any playback through the same broadcast as the stop button; the sid is not used.
        sendBroadcast(new Intent(PlayerService.SA_STOP_ACTION));
    }

    @Override
    public void serieControlRemove(MediaSid sid) {
        // Unlike doRemove, which removes by media id, this removes a single track identified by
        // media id and media uid.
        DownloadMailslot.F().removeTrack((int) sid.mediaId, sid.mediaUid);
    }

}
