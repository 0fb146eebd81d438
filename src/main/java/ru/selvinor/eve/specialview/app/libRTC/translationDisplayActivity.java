/*
 * Shows the detail card of one live translation fetched by its id, and lets the user connect to
 * it, favorite it, share it, and rate it once it has ended. onCreate wires views and callbacks,
 * subscribes to the player coordinator and calls reload. The network callback builds the RTCItem,
 * subscribes to socket messages for its id and hands off to setupItemView on the UI thread, which
 * fills the labels and starts the poster, favorite and access-code lookups. Favorites, stored
 * access codes, the coordinator and the pin-code result all lead back to updateUIState on the UI
 * thread, which recomputes the icons, the playing panel and the buttons from the shared fields.
 * Connecting needs an access token, taken from storage, from the pin-code screen or from a loader,
 * before the player service is started.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.BuildConfig;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.accessCode.AccessCodeDBWrapper;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItem;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationTimeState;
import ru.selvinor.eve.specialview.app.libRTC.favorite.Favorite;
import ru.selvinor.eve.specialview.app.libRTC.favorite.FavoriteStorageWrapper;
import ru.selvinor.eve.specialview.app.libRTC.service.HLSPlayerBinder;
import ru.selvinor.eve.specialview.app.libRTC.service.HLSService;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2.RTCPlayerCoordinator;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2.RTCPlayerService;
import ru.selvinor.eve.specialview.app.libRTC.websocket.MessageBroker;
import ru.selvinor.eve.specialview.app.libRTC.websocket.WSCommand;
import ru.selvinor.eve.specialview.app.telemetry.Telemetry;
import ru.selvinor.eve.specialview.app.ui.starSelector;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.db.rtcGradeStorage.rtcGrade;
import su.eldelio.eve.db.rtcGradeStorage.rtcGradeStorage;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.network.image.loaderService;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.PlayerService;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

/**
 * Receives callbacks from the JSON request, the image loader, the player coordinator and the
 * per-translation message broker; handlers below use runOnUiThread before they touch views.
 */
public class translationDisplayActivity extends BasicActivity implements NetworkRequest.INetworkCallback, loaderService.ILoaderServiceCallback, RTCPlayerCoordinator.listener, MessageBroker.listener {
    /**
     * Comes from the launching intent's "id" extra; 0 means the extra was absent.
     */
    private int translationId;
    private NetworkRequest mRequest;
    /**
     * Stays null until INetworkCallbackDone succeeds, which is why most callbacks check it before
     * comparing ids.
     */
    private RTCItem mItem;
    private Drawable mPosterImage;
    private View mImagePlacehoder;
    private ShimmerFrameLayout mLoader;
    private SwipeRefreshLayout mSwipeRefresh;
    private ViewGroup mContent, mTagsBlock;
    private TextView mTitleLabel, mProviderLabel, mLocationAddressLabel, mDateLabel, mInfoLabel, mInfoText,
            mVoiceLabel, mDelegateInfo, mSocketMessage;
    private ViewGroup mScrollableContent, mInfoBlock, mButtonPanel;
    private Button mCommandButton, mCurrentViewCommandButton;
    private TextView mCurrentDisplayTitle, mCurrentViewText1, mCurrentViewText2;
    private ImageView mCurrentViewMuteIcon;
    private View mCurrentImagePlaceholder;
    /**
     * URL requested for the poster; it is also the loader tag, so results for an earlier URL are
     * ignored.
     */
    private String mImageUrl;
    private ImageButton mFavoriteButton;
    private ImageView mShareButton, mLockView, mHeartView;
    private FrameLayout mTranslationDisplay;
    private TranslationAccess.Loader mTranslationAccessLoader;
    private FavoriteStorageWrapper.FavoriteStorageCallback favoriteCallback;
    /**
     * With a valid token, startPeerService starts the player directly; it is filled from storage,
     * the pin-code result or the access loader.
     */
    private TranslationAccess mAccessToken;
    private AccessCodeDBWrapper.Callback mAccessCallback;
    private TranslationTimeState.state mPreviousState = null;
    /**
     * Set only by the favorite storage callbacks, on the UI thread.
     */
    private boolean mInFavorites = false;
    /**
     * Set while a token is being fetched so that the first token to arrive starts playback;
     * cleared on use so playback starts only once.
     */
    private boolean mConnectAfterLink = false;
    /**
     * Last applied visibility of the playing panel; lets displayOrHideTranslationRuntime change
     * views and post the focus event only when the visibility actually switches.
     */
    private boolean mPreviousTranslationDisplayStateVisible = false;
    /**
     * Time state whose button layout is currently shown; updateUIState rebuilds the buttons only
     * when the freshly computed state differs from this.
     */
    private TranslationTimeState.state mLastTranslationTimeState = null;
    private int mLastPlayerState;
    /**
     * Null until the first sync, so the first syncAudioState call always applies the mute icon.
     */
    private Boolean mPrevMutedState = null;
    private RTCPlayerCoordinator coordinator;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Получаем контекст Из Приложения
        Config.F(this);
        langDriver lng = langDriver.F(storageDriver.F(this));

        setContentView(R.layout.activity_translation_display);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        mImagePlacehoder = findViewById(R.id.libRTCTileImagePleceholder);
        mLoader = findViewById(R.id.placeholder);
        mContent = findViewById(R.id.libRTCContent);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mInfoBlock = findViewById(R.id.libRTCInfoText);
        mDateLabel = findViewById(R.id.libRTCDate);
        mTitleLabel = findViewById(R.id.libRTCTitle);
        mProviderLabel = findViewById(R.id.libRTCProvider);
        mLocationAddressLabel = findViewById(R.id.libRTCLocationaddress);
        mTagsBlock = findViewById(R.id.libRTCTagsBlock);
        mInfoLabel = findViewById(R.id.libRTCInfoHeader);
        mInfoText = findViewById(R.id.libRTCInfo);
        mButtonPanel = findViewById(R.id.libRTCButtonPanel);
        mCommandButton = findViewById(R.id.libRTCButton);
        mScrollableContent = findViewById(R.id.scrollable_content);
        mFavoriteButton = findViewById(R.id.libRTCButtonFavor);
        mShareButton = findViewById(R.id.libRTCButtonShare);
        mLockView = findViewById(R.id.lockView);
        mHeartView = findViewById(R.id.heartView);
        mDelegateInfo = findViewById(R.id.libRTCDelegateText);

        setTitle("");

        // Получаем ID и  сохраняю его само
        translationId = getIntent().getIntExtra("id", 0);
        // A missing id extra (default 0) closes the screen.
        if (translationId == 0) finish();

        // Pull-to-refresh repeats the whole load; reload disables the gesture until setupItemView
        // enables it again.
        mSwipeRefresh.setOnRefreshListener(this::reload);

        // The scroll area's bottom padding tracks the button panel's height, so the end of the
        // content can scroll clear of the panel; a panel from top 1800 to bottom 2000 gives a
        // bottom padding of 200.
        mButtonPanel.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int l = mScrollableContent.getPaddingLeft();
            int t = mScrollableContent.getPaddingTop();
            int r = mScrollableContent.getPaddingRight();
            int b = bottom - top;
            mScrollableContent.setPadding(l, t, r, b);
        });

        // Работаю с БД Избранного
        favoriteCallback = new FavoriteStorageWrapper.FavoriteStorageCallback() {
            @Override
            public void favoriteDidSet(Favorite item) {
                if ((item != null) && (mItem != null) && (item.id == mItem.id))
                    runOnUiThread(() -> {
                        mInFavorites = true;
                        updateUIState();
                    });
            }

            @Override
            public void favoriteDidReaden(long id, Favorite item) {
                if ((mItem != null) && (item != null)) {
                    if (item.id == mItem.id)
                        runOnUiThread(() -> {
                            mInFavorites = true;
                            updateUIState();
                        });
                } else if ((mItem != null) && (id == mItem.id))
                    runOnUiThread(() -> {
                        mInFavorites = false;
                        updateUIState();
                    });
            }

            @Override
            @AnyThread
            public void favoriteDidRemoved(long id) {
                if ((mItem != null) && (id == mItem.id))
                    runOnUiThread(() -> {
                        mInFavorites = false;
                        updateUIState();
                    });
            }

            @Override
            @AnyThread
            public void favoritesDidClean() {
                if (mItem != null)
                    runOnUiThread(() -> {
                        mInFavorites = false;
                        updateUIState();
                    });

            }
        };

        // Хранилище идентификаторов доступа.
        mAccessCallback = new AccessCodeDBWrapper.Callback() {

            @Override
            public void accessCodeStorageDidRead(TranslationAccess item) {
                AccessCodeDBWrapper.Callback.super.accessCodeStorageDidRead(item);
                if ((item != null) && (mItem != null) && (item.id == mItem.id)) {
                    mAccessToken = item;
                    runOnUiThread(() -> updateUIState());
                }
            }

            @Override
            public void accessCodeStorageDidWrite(TranslationAccess item) {
                AccessCodeDBWrapper.Callback.super.accessCodeStorageDidWrite(item);
                if ((item != null) && (mItem != null) && (item.id == mItem.id)) {
                    mAccessToken = item;
                    runOnUiThread(() -> updateUIState());
                }

            }
        };

        // Оформление проигрывателя
        mTranslationDisplay = findViewById(R.id.currentTranslationLayout);
        mCurrentDisplayTitle = mTranslationDisplay.findViewById(R.id.media_view_media_title_2);
        mCurrentViewText1 = mTranslationDisplay.findViewById(R.id.media_view_media_year2);
        mCurrentViewText2 = mTranslationDisplay.findViewById(R.id.media_view_media_tags2);
        mCurrentViewMuteIcon = mTranslationDisplay.findViewById(R.id.mutedIcon);
        mCurrentViewCommandButton = mTranslationDisplay.findViewById(R.id.media_view_stop_button);
        // In kiosk mode the stop button's container gets extra padding, 20 dp left and right, 10
        // dp top and 36 dp bottom, converted to pixels for this screen.
        if (BuildConfig.KIOSK_MODE) {
            ViewParent vp = mCurrentViewCommandButton.getParent();
            if (vp != null && vp instanceof View) {
                int dpTop = (int) Utils.convertDpToPixel(10, this);
                int dpLft = (int) Utils.convertDpToPixel(20, this);
                int dpBtm = (int) Utils.convertDpToPixel(36, this);
                ((View) vp).setPadding(dpLft, dpTop, dpLft, dpBtm);
            }
        }
        // Starts hidden; displayOrHideTranslationRuntime shows it while this item is playing.
        mTranslationDisplay.setVisibility(View.GONE);
        // The listener consumes every touch, so taps on the panel never reach the views beneath
        // it.
        mTranslationDisplay.setOnTouchListener(((v, event) -> true));
        // Stop is broadcast to each of the three player services rather than to a single one.
        mCurrentViewCommandButton.setOnClickListener(v -> {
            sendBroadcast(new Intent(PlayerService.SA_STOP_ACTION));
            sendBroadcast(new Intent(HLSService.SA_STOP_ACTION));
            sendBroadcast(new Intent(RTCPlayerService.SA_STOP_ACTION));
        });

        // Works only after a valid item has loaded. The shared text is an https URL on the
        // configured share host with the id placed between r and e, so id 42 gives the path
        // /sls/r42e.
        mShareButton.setOnClickListener(v -> {
            if ((mItem != null) && (mItem.valid)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, mItem.name);

                // Falls back to configKeys.DEFAULT_CFKEY_SHARE_SERVER when the config has no share
                // host.
                String shareHost = Config.F().getString("CFKEY_SHARE_SERVER", configKeys.DEFAULT_CFKEY_SHARE_SERVER);

                String shareUrl = String.format(Locale.US, "https://%s/sls/r%de", shareHost, mItem.id);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

                Intent chooser = Intent.createChooser(shareIntent, null);

                startActivity(chooser);
            }
        });

        // описания для доступности
        mShareButton.setContentDescription(lng.T("rtc-translation-share-button"));
        mCurrentViewCommandButton.setText(lng.T("rtc-translation-stop-button-title"));
        mCurrentViewCommandButton.setContentDescription(lng.T("rtc-translation-stop-button-cdesc"));

        mCurrentImagePlaceholder = mTranslationDisplay.findViewById(R.id.libRTCTileImagePlaceholderCurrent);
        mVoiceLabel = findViewById(R.id.libRTCVoiceText);
        mSocketMessage = findViewById(R.id.libRTCSocketDisplay);

        mSocketMessage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        // Hidden until setSocketMessage receives text.
        mSocketMessage.setVisibility(View.GONE);

        initToolbarVars();

        // Subscribed here and unsubscribed in onDestroy; changes arrive in
        // onRTCPlayerCoordinatorStateChanged.
        coordinator = RTCPlayerCoordinator.F();
        coordinator.subscribe(this);

        requestPlayerState();
        // Starts with an empty socket display carrying its no-message description.
        setSocketMessage(null);

        // в режиме киоска прячу кнопки "поделиться" и "избранное"
        if (BuildConfig.KIOSK_MODE) {
            mShareButton.setVisibility(View.GONE);
            mFavoriteButton.setVisibility(View.GONE);
        }

        // Starts the first load; the item view is built only when the network callback returns.
        reload();

    }

    private void requestPlayerState() {
        mLastPlayerState = -1;
        // Заглушка
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the subscribe in onCreate, so the coordinator stops notifying this activity
        // once it is destroyed.
        coordinator.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The time state depends on the current clock, so returning to the screen re-evaluates the
        // buttons.
        updateUIState();
    }

    /**
     * Hides the content, shows the shimmer placeholder and fires the JSON request; the result
     * arrives in INetworkCallbackDone or INetworkCallbackFail.
     */
    private void reload() {
        mSwipeRefresh.setRefreshing(false);
        // Refresh stays disabled while loading, so the gesture cannot start a second request.
        mSwipeRefresh.setEnabled(false);
        mContent.setVisibility(View.GONE);
        mLoader.setVisibility(View.VISIBLE);
        mLoader.showShimmer(true);
        mLoader.startShimmer();
        String url = RTCItem.getDownloadURL(this, translationId);
        mRequest = new GetJSONNetworkRequest(url, this).run();
    }

    /**
     * Runs on the UI thread after a successful load. It fills every label from mItem, starts the
     * poster load and the favorite and access-code lookups, then applies the current player state.
     */
    private void setupItemView() {
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(true);
        mLoader.stopShimmer();
        mLoader.hideShimmer();
        mLoader.setVisibility(View.GONE);

        setTitle(mItem.name);

        mTitleLabel.setText(mItem.name);
        mProviderLabel.setText(mItem.providerName);
        mLocationAddressLabel.setText(mItem.getLocationText());

        mInfoLabel.setText(langDriver.F().T("lib-rtc-translation-display-info-caption"));
        mInfoText.setText(mItem.info);

        // The delegate line appears only for a positive delegate id, with %name% replaced by the
        // delegate's name.
        if (mItem.delegateId > 0) {
            mDelegateInfo.setVisibility(View.VISIBLE);
            String delX = langDriver.F().T("lib-rtc-delegate-label-text-%name%");
            delX = delX.replace("%name%", mItem.delegateName);
            mDelegateInfo.setText(delX);
        } else {
            mDelegateInfo.setVisibility(View.GONE);
        }

        // The voice line likewise appears only when the item has a voice name.
        if (mItem.voiceName != null) {
            mVoiceLabel.setVisibility(View.VISIBLE);
            String val = langDriver.F().T("lib-rtc-voice-label-%name%");
            val = val.replace("%name%", mItem.voiceName);
            mVoiceLabel.setText(val);
        } else {
            mVoiceLabel.setVisibility(View.GONE);
        }

        // A null date, from a missing or unparsable start time, hides the date label.
        String date = reformatDate();
        if (date != null) {
            mDateLabel.setText(date);
            mDateLabel.setVisibility(View.VISIBLE);
        } else {
            mDateLabel.setText("");
            mDateLabel.setVisibility(View.GONE);
        }

        // The info block is read out as one description built from every field rather than label
        // by label.
        mInfoBlock.setContentDescription(createBasicInfoDescription());
        renderTags();

        Context ctx = Config.F().getContext();
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        // Poster height comes from the screen width: a width of 1080 gives 1080 / 1.3678161 ≈
        // 789.6, which is truncated to 789.
        int height = (int) ((float) width / 1.3678161f);
        mImageUrl = mItem.getImageUrl(width, height);
        Logger.getGlobal().log(Level.SEVERE, mImageUrl);

        // The URL is also the tag, so loaderServiceSuccess can discard results that belong to
        // another URL.
        loaderService.F().load(mImageUrl, this, mImageUrl);

        mContent.setVisibility(View.VISIBLE);

        // Both lookups answer through the callbacks built in onCreate, which set mInFavorites and
        // mAccessToken and refresh the UI.
        FavoriteStorageWrapper.F(this).getFavorite(mItem.id, favoriteCallback);
        AccessCodeDBWrapper.F(this).readAccessCodeObject(mItem.id, mAccessCallback);

        mCurrentDisplayTitle.setText(mItem.name);
        // The two playing-panel lines use separate templates with the same placeholders; a null
        // date becomes an empty string in both.
        mCurrentViewText1.setText(langDriver.F().T("lib-rtc-current-text-1-%provider%-%genre%-%date%")
                .replace("%provider%", mItem.providerName)
                .replace("%genre%", mItem.genresAsString())
                .replace("%date%", (date != null) ? date : ""));
        mCurrentViewText2.setText(langDriver.F().T("lib-rtc-current-text-2-%provider%-%genre%-%date%")
                .replace("%provider%", mItem.providerName)
                .replace("%genre%", mItem.genresAsString())
                .replace("%date%", (date == null) ? "" : date));

        // Applies the coordinator's current state at once instead of waiting for its next change.
        onRTCPlayerCoordinatorStateChanged();
    }

    /**
     * Rebuilds the tag list. Old rows are removed first so a reload doesn't duplicate them, then
     * one rtc_tag_line row is inflated per tag, and the block is hidden when there are no tags.
     * Screen readers get the whole block as one pronounceable description.
     */
    private void renderTags() {
        mTagsBlock.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        List<String> tags = mItem.createTagsTexts();

        mTagsBlock.removeAllViews();
        if (tags.isEmpty()) {
            mTagsBlock.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll;
            for (int i = 0; i < tags.size(); i++) {
                ll = (LinearLayout) inflater.inflate(R.layout.rtc_tag_line, mTagsBlock, false);
                TextView tag = ll.findViewById(R.id.text);
                tag.setText(tags.get(i));
                mTagsBlock.addView(ll);
            }
            mTagsBlock.setVisibility(View.VISIBLE);
        }

        mTagsBlock.setContentDescription(mItem.createTagsPronounce());

    }

    /**
     * Fills the placeholders of the localized template. Optional fields that are null become empty
     * strings, and the lock warning is added only when the item has an access code.
     */
    private String createBasicInfoDescription() {
        String format = langDriver.F().T("lib-rtc-translation-basic-info-template-v2");
        String date = reformatDate();
        return format
                .replace("%name%", mItem.name)
                .replace("%providerName%", mItem.providerName)
                .replace("%date%", (date == null) ? "" : date)
                .replace("%genreList%", mItem.genresAsString())
                .replace("%voiceName%", (mItem.voiceName != null) ? mItem.voiceName : "")
                .replace("%locationName%", (mItem.locationName != null) ? mItem.locationName : "")
                .replace("%address%", (mItem.address != null) ? mItem.address : "")
                .replace("%location-address%", mItem.getLocationText())
                .replace("%lock-warning%", (mItem.accessCode != null) ? langDriver.F().T("lib-rtc-translation-lock-warning") : "")
                .replace("%cnd-delegate%", mkDelegateText());
    }

    /**
     * Delegate sentence for the spoken description; empty when the delegate id is not positive.
     */
    private String mkDelegateText() {
        if (mItem.delegateId > 0) {
            String fmt = langDriver.F().T("rtc-delegate-text-template-%name%");
            return fmt.replace("%name%", mItem.delegateName);
        }
        return "";
    }

    /**
     * Parses startUTC with the pattern yyyy-MM-dd HH:mm:ss read as UTC; returns null when there is
     * no item, no start time or the text doesn't parse.
     */
    @Nullable
    private Date getItemDateUTC() {
        Date ret = null;
        if (mItem != null) {
            SimpleDateFormat utcCvt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            utcCvt.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (mItem.startUTC != null)
                try {
                    ret = utcCvt.parse(mItem.startUTC + "+0");
                } catch (ParseException ignored) {
                }
        }
        return ret;
    }

    /**
     * Formats the start time for display. When the language lookup returns the key itself, the
     * pattern dd.MM.yyyy HH:mm is used. By default the item's own time zone applies, so a start of
     * 12:00:00 UTC shows as 15:00 for a zone at UTC+3; with CFKEY_RTC_USE_LOCATION_ZONE false the
     * device zone is used. It reads mItem.timeZoneId, so it is called only once an item is loaded.
     */
    @Nullable
    private String reformatDate() {
        String format = langDriver.F().T("lib-rtc-item-date-format");

        if ("lib-rtc-item-date-format".equalsIgnoreCase(format)) {
            format = "dd.MM.yyyy HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

        boolean useLocationTimeZone = Config.F().getBool("CFKEY_RTC_USE_LOCATION_ZONE", true);
        TimeZone tz = (useLocationTimeZone) ? TimeZone.getTimeZone(mItem.timeZoneId) : TimeZone.getDefault();

        sdf.setTimeZone(tz);

        Date date = getItemDateUTC();

        return (date != null) ? sdf.format(date) : null;
    }

    /**
     * Takes the translation object from the response and throws when it is missing or the item is
     * invalid. On success it subscribes to socket messages for the item's id and builds the view
     * on the UI thread.
     */
    @Override
    public void INetworkCallbackDone(NetworkRequest request) throws Exception {
        JSONObject job = (JSONObject) request.getResult();
        job = job.optJSONObject("translation");
        if (job == null) throw new RuntimeException("cant load / bad response");
        mItem = new RTCItem(job);
        if (!mItem.valid) throw new RuntimeException("cant load / invalid item");
        // From here on, socketConnectionOnMessage receives commands for this translation.
        MessageBroker.F(mItem.id).on(this);
        runOnUiThread(this::setupItemView);
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest request) {
        mRequest = null;
        runOnUiThread(() -> {
            Toast.makeText(this, langDriver.F().T("lib-rtc-translation-info-load-error"), Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public void loaderServiceSuccess(Drawable drawable, String tag) {
        if ((tag == null) || (!tag.equalsIgnoreCase(mImageUrl)))
            return;
        mPosterImage = drawable;
        runOnUiThread(() -> {
            mImagePlacehoder.setBackground(drawable);
            Drawable.ConstantState cst = drawable.getConstantState();
            if (cst != null) {
                Drawable media = cst.newDrawable();
                mCurrentImagePlaceholder.setBackground(media);
            }
        });
    }

    /**
     * In kiosk mode, back is ignored while this item plays. When this activity is the task root it
     * finishes with a slide animation; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        // в киоск моде нельзя вернуться, пока идёт трансляция
        if (BuildConfig.KIOSK_MODE && (mItem != null) && (RTCPlayerCoordinator.F().isPlayingNow(mItem))) {
            return;
        }
        if (isTaskRoot()) {
            finish();
            // анимация
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
        } else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow acts like back, kiosk restriction included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the id, category and parsed start time; the result comes back through
     * favoriteCallback, which updates the heart.
     */
    private void addToFavorites() {
        FavoriteStorageWrapper.F(getApplicationContext()).setFavorite(mItem.id, mItem.categoryId, getItemDateUTC(), favoriteCallback);
    }

    private void removeFromFavorites() {
        FavoriteStorageWrapper.F(getApplicationContext()).removeFavorite(mItem.id, favoriteCallback);
    }

    /**
     * Stops every background player, then chooses how to connect. A valid token starts
     * RTCPlayerService at once, as a foreground service on Android O and later, and adds the item
     * to favorites. An item with an access code opens the pin-code screen; otherwise a loader
     * fetches a token while showing a dialog. Both of these set mConnectAfterLink, so the token's
     * arrival calls this method again.
     */
    private void startPeerService() {
        // Отключаю фоновые проигрыватели
        PlayerServiceMailslot.F().stopService();
        HLSPlayerBinder.F().stopService();
        RTCPlayerCoordinator.F().stopService();

        // Если сервис каким-то каким-даром имеет актуальный
        // токен, то можно запустить непосредственно
        if ((mAccessToken != null) && (mAccessToken.valid)) {
            Intent intent = new Intent(this, RTCPlayerService.class);
            intent.putExtra(RTCPlayerCoordinator.INTENT_KEY_NAME, mAccessToken);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(intent);
            else startService(intent);
            addToFavorites();
        } else if (mItem.accessCode != null) {
            mConnectAfterLink = true;
            getPrivateLinkUrl();
        } else {
            mConnectAfterLink = true;
            mTranslationAccessLoader = new TranslationAccess.Loader(mItem.id, null, new TranslationAccess.Loader.Callback() {
                @Override
                public void translationAccessLoaderCallbackStart(TranslationAccess.Loader loader) {
                    TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackStart(loader);
                    runOnUiThread(() -> loader.showAlertDialog(translationDisplayActivity.this));
                }

                @Override
                public void translationAccessLoaderCallbackFinished(TranslationAccess.Loader loader) {
                    TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFinished(loader);
                    runOnUiThread(loader::hideAlertDialog);
                }

                @Override
                public void translationAccessLoaderCallbackSuccess(TranslationAccess item) {
                    TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackSuccess(item);
                    mAccessToken = item;
                    AccessCodeDBWrapper.F(translationDisplayActivity.this).writeAccessCodeObject(item, mAccessCallback);
                    if (mConnectAfterLink) {
                        mConnectAfterLink = false;
                        runOnUiThread(() -> startPeerService());
                    }
                }

                @Override
                public void translationAccessLoaderCallbackFail(Exception exception) {
                    TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFail(exception);
                    runOnUiThread(() -> Toast.makeText(translationDisplayActivity.this, langDriver.F().T("lib-rtc-access-data-load-fail"), Toast.LENGTH_SHORT).show());
                }
            });
            mTranslationAccessLoader.run();
        }

    }

    /**
     * The heart shows for favorites except in kiosk mode; the lock shows whenever the item has an
     * access code. Nothing changes before the item has loaded.
     */
    private void updateHeartLockVisibility() {
        if (mItem != null) {
            if (mInFavorites && (!BuildConfig.KIOSK_MODE))
                mHeartView.setVisibility(View.VISIBLE);
            else
                mHeartView.setVisibility(View.GONE);

            if (mItem.accessCode != null)
                mLockView.setVisibility(View.VISIBLE);
            else
                mLockView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the pin-code screen with the item's id and name; launcher handles its result.
     */
    private void getPrivateLinkUrl() {
        Intent intent = new Intent(this, PinCodeActivity.class);
        intent.putExtra("id", mItem.id);
        intent.putExtra("name", mItem.name);
        launcher.launch(intent);
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. An OK result carrying a valid token for this item is stored and, when a
     * connect is pending, used to connect; any other outcome only refreshes the UI.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if ((data != null) && (data.hasExtra("accessItem"))) {
                        TranslationAccess token = data.getParcelableExtra("accessItem");
                        if ((token != null) && (token.valid) && (mItem != null) && (mItem.id == token.id)) {
                            AccessCodeDBWrapper.F(this).writeAccessCodeObject(token, mAccessCallback);
                            mAccessToken = token;
                            if (mConnectAfterLink)
                                runOnUiThread(this::startPeerService);
                        }
                        // Returns without updateUIState; the storage write callback refreshes the
                        // UI for the matching item.
                        return;
                    }
                }
                updateUIState();
            });

    /**
     * Shows the playing panel only while the coordinator reports this item as playing, and hides
     * the refreshable content and the button panel meanwhile. Views change only when the state
     * recorded in mPreviousTranslationDisplayStateVisible switches.
     */
    private void displayOrHideTranslationRuntime() {
        if ((mItem != null) && (coordinator.isPlayingNow(mItem))) {
            if (!mPreviousTranslationDisplayStateVisible) {
                mTranslationDisplay.setVisibility(View.VISIBLE);
                mSwipeRefresh.setVisibility(View.GONE);
                mButtonPanel.setVisibility(View.GONE);
                mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

                // After 400 ms, focus goes to the socket message when it has text and to the stop
                // button otherwise, so a screen reader announces the newly shown panel.
                Handler h = new Handler(getMainLooper());
                h.postDelayed(() -> {
                    String socketMessageText = mSocketMessage.getText().toString();
                    socketMessageText = Utils.NEString(socketMessageText, null);

                    if (socketMessageText != null)
                        mSocketMessage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    else
                        mCurrentViewCommandButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }, 400);
            }
            mPreviousTranslationDisplayStateVisible = true;
        } else {
            if (mPreviousTranslationDisplayStateVisible) {
                mPreviousTranslationDisplayStateVisible = false;
                mTranslationDisplay.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mButtonPanel.setVisibility(View.VISIBLE);
                mButtonPanel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }

    /**
     * Switches the favorite button's icon, spoken description and click action between remove and
     * add according to mInFavorites; does nothing before the item loads.
     */
    private void displayOrHideFavoriteButton() {
        if (mItem != null)
            if (mInFavorites) {
                mFavoriteButton.setContentDescription(langDriver.F().T("lib-rtc-fav2-rm-from-favorite-desc-v2"));
                mFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_heart_strike));
                mFavoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeFromFavorites();
                    }
                });
            } else {
                mFavoriteButton.setContentDescription(langDriver.F().T("lib-rtc-fav2-add-to-favorite-desc-v2"));
                mFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_heart));
                mFavoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addToFavorites();
                    }
                });
            }
    }

    /**
     * Central refresh that every callback leads to; it touches views, so it runs on the UI thread.
     * The playing panel is evaluated before the button logic, so
     * mPreviousTranslationDisplayStateVisible is current when the panel's visibility is chosen.
     */
    private void updateUIState() {
        updateHeartLockVisibility();
        Date date = getItemDateUTC();
        displayOrHideTranslationRuntime();
        displayOrHideFavoriteButton();

        // Without a start time there is nothing to connect to, so the panel is hidden and the
        // button's listener removed; this also covers the time before the item loads.
        if (date == null) {
            if (mButtonPanel.getVisibility() != View.GONE) {
                mButtonPanel.setVisibility(View.GONE);
                mCommandButton.setOnClickListener(null);
            }
        } else {
            // The buttons are rebuilt only when this state differs from the last one applied.
            TranslationTimeState.state state = TranslationTimeState.getStateForNow(date);

            if (state != mLastTranslationTimeState) {
                // гасить-включать кнопку при изменении
                mButtonPanel.setVisibility(View.VISIBLE);

                // Once the translation is over, the connect button and its panel are hidden and
                // the rating button opens the star dialog.
                if (TranslationTimeState.state.STATE_TOO_LATE == state) {
                    mCommandButton.setVisibility(View.GONE);
                    mCommandButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                    mCommandButton.setEnabled(false);
                    mCommandButton.setOnClickListener(null);
                    mButtonPanel.setVisibility(View.GONE);
                    mStarButton.setVisibility(View.VISIBLE);
                    mStarButton.setOnClickListener(v -> showStarDialog());
                } else {
                    mCommandButton.setEnabled(true);
                    mCommandButton.setVisibility(View.VISIBLE);
                    // In every other state the button offers to connect; the panel stays hidden
                    // while the playing panel is up.
                    mCommandButton.setOnClickListener(v -> startPeerService());
                    mCommandButton.setText(langDriver.F()
                            .T("rtc-command-button-state-ready-connect"));
                    mCommandButton.setContentDescription(langDriver.F()
                            .T("rtc-command-button-state-ready-connect-desc"));
                    mCommandButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    mStarButton.setVisibility(View.GONE);
                    // While this card's translation plays, only the playing panel shows.
                    mButtonPanel.setVisibility(mPreviousTranslationDisplayStateVisible ? View.GONE : View.VISIBLE);
                }
                mLastTranslationTimeState = state;
            }
        }

        syncAudioState();

    }

    /**
     * Updates the mute icon only when the coordinator's muted state differs from the last value
     * applied.
     */
    private void syncAudioState() {
        boolean muted = coordinator.isMutedAnyway();
        if ((mPrevMutedState == null) || (mPrevMutedState != muted)) {
            if (muted) runOnUiThread(() -> mCurrentViewMuteIcon.setVisibility(View.VISIBLE));
            else runOnUiThread(() -> mCurrentViewMuteIcon.setVisibility(View.GONE));
            mPrevMutedState = muted;
        }
    }

    @Override
    public void onRTCPlayerCoordinatorStateChanged() {
        super.onRTCPlayerCoordinatorStateChanged();
        runOnUiThread(this::updateUIState);
    }

    // Вызывается в основном потоке
    private void showStarDialog() {
        // Reads any saved grade for the item, then builds the dialog on the UI thread, prefilled
        // with that grade.
        if (mItem != null) {
            int id = mItem.id;
            rtcGradeStorage.F(this).getGradeFor(id, new rtcGradeStorage.callback() {
                @Override
                public void gradeDidReaden(long id, @Nullable rtcGrade item) {
                    runOnUiThread(() -> showStarDialogUI(item));
                }
            });

        }
    }

    // УИ диалога
    private void showStarDialogUI(@Nullable rtcGrade item) {
        // Stars start at 0 and the comment empty unless a saved grade exists. The progress overlay
        // stays hidden and swallows touches while shown. The comment field is kept out of
        // accessibility until the dialog shows, so focus reaches the stars first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        langDriver lang = langDriver.F();
        builder.setTitle(lang.T("rtc-star-dialog-title"));
        builder
                .setPositiveButton(lang.T("rtc-star-dialog-submit"), (dialogInterface, i) -> {
                })
                .setNegativeButton(lang.T("rtc-star-dialog-cancel"), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.grade_popup_layout, null, false);

        final TextView alertIntro = view.findViewById(R.id.alertIntro);
        alertIntro.setText("");
        alertIntro.setVisibility(View.GONE);

        starSelector star = view.findViewById(R.id.starSelect);
        star.setContentDescription(lang.T("rtc-star-dialog-stars-label"));
        star.setValue(0);

        final EditText field = view.findViewById(R.id.grade_info);
        field.setText("");
        field.setContentDescription(lang.T("rtc-star-dialog-textfield-label"));
        field.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        field.setHint(lang.T("rtc-star-dialog-textfield-hint"));


        FrameLayout fl = view.findViewById(R.id.starprogress);
        fl.setVisibility(View.GONE);
        fl.setOnTouchListener(((view1, motionEvent) -> true));
        fl.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        fl.setContentDescription(lang.T("rtc-star-dialog-loader-title"));

        view.findViewById(R.id.starDialogContent)
                .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        if (item != null) {
            field.setText(item.message);
            star.setValue(item.grade);
        }

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // The dialog's buttons exist only once it is shown, so the positive click is replaced here
        // to call sendGrade and accessibility focus is moved to the star selector.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialogInterface instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendGrade((AlertDialog) dialogInterface, true);
                        }
                    });

                    View starView = alertDialog.findViewById(R.id.starSelect);
                    if (starView != null) {
                        starView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                        starView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                    field.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        });
        alertDialog.show();

    }

    // Отсылка грейда и его коммета
    private void sendGrade(AlertDialog alertDialog, boolean quiet) {
        // Caps the grade at 5, so a selector value of 7 is saved as 5; a value below 1 shows a
        // toast and leaves the dialog open. Otherwise it shows the progress overlay and hides the
        // content from accessibility. It then saves the grade locally and sends a telemetry vote
        // event with the comment and vote. The dialog is dismissed without waiting for the save.
        langDriver lang = langDriver.F();
        starSelector ss = alertDialog.findViewById(R.id.starSelect);
        String msg = ((EditText) alertDialog.findViewById(R.id.grade_info)).getText().toString();
        int grade = Math.min(5, ss.getValue());
        if (grade < 1) {
            Toast.makeText(this, lang.T("rtc-star-dialog-grade-is-required"), Toast.LENGTH_SHORT).show();
            return;
        }

        alertDialog.findViewById(R.id.starprogress).setVisibility(View.VISIBLE);
        alertDialog.findViewById(R.id.starDialogContent)
                .setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        Map<String, String> params = new HashMap<>();
        params.put("comment", msg);
        params.put("vote", String.valueOf(grade));

        rtcGradeStorage.F(this).setGradeFor(mItem.id, grade, msg, new rtcGradeStorage.callback() {
            @Override
            public void gradeDidSet(@Nullable rtcGrade item) {
            }
        });

        Telemetry.F(this).sendEvent("rtc", "vote", (long) mItem.id, params);
        alertDialog.dismiss();

    }

    @Override
    public void socketConnectionOnMessage(WSCommand command) {
        if ("print".equalsIgnoreCase(command.command)) {
            String msg = command.data.optString("message", "");
            msg = Utils.NEString(msg, null);
            setSocketMessage(msg);
        }

    }

    /**
     * Callable from any thread, since the view work is posted to the UI thread. When
     * Utils.NEString yields null, the display is cleared and hidden with a no-message description.
     * Otherwise the text is shown, and its description is the localized template with %message%
     * replaced.
     */
    private void setSocketMessage(String text) {
        final String rText = Utils.NEString(text, null);

        runOnUiThread(() -> {
            mSocketMessage.setVisibility(rText == null ? View.GONE : View.VISIBLE);
            if (rText == null) {
                mSocketMessage.setText("");
                mSocketMessage.setContentDescription(langDriver.F().T("lib-rtc-socket-display-pronounce-no-message"));
            } else {
                mSocketMessage.setText(text);
                String pronounceText = langDriver.F().T("lib-rtc-socket-display-pronounce-%message%");
                pronounceText = pronounceText.replace("%message%", rText);
                mSocketMessage.setContentDescription(pronounceText);
            }
        });
    }

}
