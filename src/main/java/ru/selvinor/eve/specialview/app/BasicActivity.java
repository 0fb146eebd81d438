/*
 * Base activity for the app's screens: it themes itself from Config, rebuilds itself when Config
 * reports a change, and drives a shared toolbar whose stop and restart buttons follow state
 * reports from three player services. State flows in through the mailslot, HLS and RTC listener
 * callbacks, which compare against the two last-seen fields and then post visibility changes to
 * the UI thread. Subclasses must set a layout holding the toolbar views and then call
 * initToolbarVars. The catalog-facing show, hide and listener methods build the buttons lazily if
 * that has not happened yet. It also turns a launching intent's data URL into a detail screen, and
 * sets up push notifications when not in kiosk mode.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.selvinor.eve.specialview.app.libRTC.service.HLSPlayerBinder;
import ru.selvinor.eve.specialview.app.libRTC.service.HLSService;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2.RTCPlayerCoordinator;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2.RTCPlayerService;
import ru.selvinor.eve.specialview.app.libRTC.translationDisplayActivity;
import ru.selvinor.eve.specialview.app.screenFragment.catalogFragment;
import ru.selvinor.eve.specialview.app.ui.WindowStylerKiosk;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.tifManager.listener.PlayerService;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

public class BasicActivity extends AppCompatActivity implements Config.configChangedListener, PlayerServiceMailslot.Listener, catalogFragment.toolButtonCatalogControl, HLSPlayerBinder.Listener, RTCPlayerCoordinator.listener {
	/// @note Buttons /////////////////////////////////////////////////////////////////////////
	protected ImageButton mStopButton;
	protected ImageButton mStarButton;
	protected ImageButton mTrashButton;
	protected ImageButton mSortButton;
	protected ImageButton mFilterButton;
	protected ImageButton mFilterResetButton;
	protected ImageButton mRmAllButton;
	protected ImageButton mRestartButton;

	///////////////////////////////////////////////////////////////////////////////////////////
	private int mLastPlayerStateInternal = Integer.MIN_VALUE;
	/**
	 * Null means no RTC state has been seen yet, so the first coordinator notification always
	 * updates the buttons.
	 */
	private Boolean mLastRTCPlayerEnabled = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After registering, any Config change reaches onConfigChangedNotification, which
		// recreates the activity so getTheme reads the new values.
		Config.F().addChangeNotificationListener(this);
		// Kiosk window styling is applied here and again in every onResume.
		if (BuildConfig.KIOSK_MODE) { WindowStylerKiosk.run(this); }
	}

	/**
	 * Looks up all eight toolbar buttons and gives them localized content descriptions. The layout
	 * must contain every id: findViewById returns null for a missing view, and the next call on it
	 * throws NullPointerException. Calling this again also replaces the stop and restart click
	 * listeners.
	 */
	protected void init_buttons() {
		mStopButton = findViewById(R.id.stop_button);
		mStarButton = findViewById(R.id.star_button);
		mTrashButton = findViewById(R.id.trash_button);
		mSortButton = findViewById(R.id.sort_button);
		mFilterButton = findViewById(R.id.filter_button);
		mFilterResetButton = findViewById(R.id.filterResetButton);
		mRmAllButton = findViewById(R.id.rmall_button);
		mRestartButton = findViewById(R.id.restart_button);

		// Descriptions come from langDriver keys, so screen readers announce names in the current
		// app language.
		mTrashButton.setContentDescription(langDriver.F().T("media-view-remove-button"));
		mStarButton.setContentDescription(langDriver.F().T("media-view-star-button"));
		mStopButton.setContentDescription(langDriver.F().T("media-view-g-stop-button"));
		mFilterButton.setContentDescription(langDriver.F().T("catalog-filter-button"));
		mSortButton.setContentDescription(langDriver.F().T("catalog-sort-button"));
		mFilterResetButton.setContentDescription(langDriver.F().T("catalog-filter-reset-button"));
		mRmAllButton.setContentDescription(langDriver.F().T("library-remove-all-button"));
		mRestartButton.setContentDescription(langDriver.F().T("media-view-g-restart-button"));

		// Stop broadcasts to every service that reports itself started, so several players can be
		// stopped by one click, and nothing is sent when none is running.
		mStopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PlayerServiceMailslot.F().isServiceStarted()) { sendBroadcast(new Intent(PlayerService.SA_STOP_ACTION)); }
				if (HLSPlayerBinder.F().isServiceStarted()) { sendBroadcast(new Intent(HLSService.SA_STOP_ACTION)); }
				if (RTCPlayerCoordinator.F().isServiceStarted()) { sendBroadcast(new Intent(RTCPlayerService.SA_STOP_ACTION)); }
			}
		});

		// Broadcasts only go to services that report themselves started, so a click with nothing
		// running sends nothing.
		mRestartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PlayerServiceMailslot.F().isServiceStarted()) { sendBroadcast(new Intent(PlayerService.SA_RESTART_ACTION)); }
				if (HLSPlayerBinder.F().isServiceStarted()) { sendBroadcast(new Intent(HLSService.SA_STOP_ACTION)); }
			}
		});
	}

	/**
	 * Listeners are registered before the buttons exist, but requestState runs only after
	 * init_buttons. This ensures the state replies it triggers find non-null buttons to update.
	 */
	protected void initToolbarVars() {
		PlayerServiceMailslot.F().addListener(this);
		HLSPlayerBinder.F().addListener(this);
		RTCPlayerCoordinator.F().subscribe(this);

		init_buttons();

		PlayerServiceMailslot.F().requestState();
		HLSPlayerBinder.F().requestState();

		TextView versionTextLabel = findViewById(R.id.versionLabel);

		// The version label is optional; layouts without it skip this block.
		if (versionTextLabel != null) {
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// For example, versionName "1.2" with versionCode 5 is shown as "1.2 (5)".
				versionTextLabel.setText(String.format("%s (%d)", pinfo.versionName, pinfo.versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				// The activity's own package should always be found; if not, the error is only
				// logged and the label keeps its layout text.
				e.printStackTrace();
			}
		}
	}

	@Override // Activity
	public Resources.Theme getTheme(){
		Resources.Theme theme = super.getTheme();

		int lThemeId = Config.F().getInt("CFKEY_THEME_ID", 0);
		// A stored id of 0 means no explicit choice, so the theme follows the system night mode.
		if (lThemeId == 0) {
			lThemeId = R.style.Theme_SpecialView;

			boolean lIsDarkModeActive;
			// API 30 and later ask the configuration directly. Older versions mask uiMode, for
			// example a uiMode whose night bits equal UI_MODE_NIGHT_YES selects the inverted
			// theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { lIsDarkModeActive = getResources().getConfiguration().isNightModeActive(); } else { lIsDarkModeActive = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES; }
			if (lIsDarkModeActive) { lThemeId = R.style.Theme_SpecialView_Inverted; }
		}

		int lFontThemeId = Config.F().getInt("CFKEY_FONT_THEME_ID", R.style.ThemeSpecialViewFont);
		// A stored 0 also falls back to the default font style, so the font overlay is never
		// skipped by a zero value.
		if (lFontThemeId == 0) { lFontThemeId = R.style.ThemeSpecialViewFont; }

		// applyStyle with force=true overwrites attributes already set. Because the font style is
		// applied second, it wins wherever the two styles overlap.
		if (lThemeId != 0) { theme.applyStyle(lThemeId, true); }
		if (lFontThemeId != 0) { theme.applyStyle(lFontThemeId, true); }

		return theme;
	}

	@Override
	public void onConfigChangedNotification() {
		// recreate runs onCreate and getTheme again, so a changed theme or language takes effect
		// at once.
		this.recreate();
	}

	@Override // MSL
	public void playerServiceOnAudioPointDetected() { /* do nothing */ }

	@Override // MSL
	public void playerServiceOnAudioPointMissed() { /* do nothing */ }

	@Override // MSL
	public void playerServiceOnPlayerState(long currentTime, long duration, int playerState, double dMultiplexedVolume) {
		// Only changes in state are acted on. The field starts at Integer.MIN_VALUE, so the first
		// report always passes.
		if (mLastPlayerStateInternal != playerState) {
			mLastPlayerStateInternal = playerState;
			// If the mailslot service is stopped or reports state 1, the buttons depend on the HLS
			// service. Both buttons hide when HLS is not started, or when the state is 1 and HLS
			// is not awaiting a translation. Otherwise only stop shows. Any other state from a
			// running mailslot service shows both.
			if ((!PlayerServiceMailslot.F().isServiceStarted()) || (playerState == 1)) {
				if ((!HLSPlayerBinder.F().isServiceStarted()) || (playerState == 1 && (!HLSPlayerBinder.F().isAwaitingForTranslation()))) { runOnUiThread(() -> {
                    // View changes go through runOnUiThread so they run on the UI thread whichever
                    // thread delivers the callback.
                    mStopButton.setVisibility(View.GONE);
                    mRestartButton.setVisibility(View.GONE);
                    Thread gcRunner = new Thread(() -> Runtime.getRuntime().gc());
                }); } else {
					// Storing a value that differs from playerState makes the next identical
					// report pass the check above. For example, state 1 is stored as -899, so a
					// second report of 1 re-checks the HLS status instead of being ignored.
					mLastPlayerStateInternal -= 900; // fix state below force update
					runOnUiThread(() -> {
						mStopButton.setVisibility(View.VISIBLE);
						mRestartButton.setVisibility(View.GONE);
					});
				}
			} else {
				runOnUiThread(() -> {
					mStopButton.setVisibility(View.VISIBLE);
					mRestartButton.setVisibility(View.VISIBLE);
				});
			}
		}
	}

	@Override // MSL
	public void playerServiceOnPlayerError(Exception e) { /* do nothing */ }

	@Override
	public void showSortButton() {
		// The catalog fragment may call these before initToolbarVars has run, so each method
		// builds the buttons on first use. init_buttons always looks up all eight buttons, not
		// only the one needed.
		if (mSortButton == null) { init_buttons(); }

		mSortButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFilterButton() {
		if (mFilterButton == null) { init_buttons(); }

		mFilterButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showFilterResetButton() {
		if (mFilterResetButton == null) { init_buttons(); }

		mFilterResetButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSortButton() {
		if (mSortButton == null) { init_buttons(); }

		mSortButton.setVisibility(View.GONE);
	}

	@Override
	public void hideFilterResetButton() {
		if (mFilterResetButton == null) { init_buttons(); }

		mFilterResetButton.setVisibility(View.GONE);
	}

	@Override
	public void hideFilterButton() {
		if (mFilterButton == null) { init_buttons(); }

		mFilterButton.setVisibility(View.GONE);
	}

	@Override
	public void setSortListener(View.OnClickListener listener) {
		if (mSortButton == null) { init_buttons(); }

		mSortButton.setOnClickListener(listener);
	}

	@Override
	public void setFilterListener(View.OnClickListener listener) {
		if (mFilterButton == null) { init_buttons(); }

		mFilterButton.setOnClickListener(listener);
	}

	@Override
	public void setFilterResetListener(View.OnClickListener listener) {
		if (mFilterResetButton == null) { init_buttons(); }

		mFilterResetButton.setOnClickListener(listener);
	}

	/**
	 * The remove-all button methods are not part of the catalog interface; subclasses call them
	 * directly, with the same lazy setup.
	 */
	public void showRmAllButton() {
		if (mRmAllButton == null) { init_buttons(); }

		mRmAllButton.setVisibility(View.VISIBLE);
	}

	public void hideRmAllButton() {
		if (mRmAllButton == null) { init_buttons(); }

		mRmAllButton.setVisibility(View.GONE);
	}

	public void setRmAllListener(View.OnClickListener listener) {
		if (mRmAllButton == null) { init_buttons(); }

		mRmAllButton.setOnClickListener(listener);
	}

	public void speakText(String iText) {
		// The announcement is sent only while accessibility is enabled, so a screen reader speaks
		// the text and nothing happens otherwise.
		AccessibilityManager lAccessibilityManager = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (lAccessibilityManager.isEnabled()) {
			AccessibilityEvent a11yEvent = AccessibilityEvent.obtain();
			a11yEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			a11yEvent.getText().add(iText);
			lAccessibilityManager.sendAccessibilityEvent(a11yEvent);
		}
	}

	/**
	 * Each navigation helper starts its screen with the same right-to-left slide transition.
	 */
	protected void showCollection(int collectionID) {
		Intent intent = new Intent(BasicActivity.this, CollectionContentActivity.class);
		// This screen receives its id under "collectionID", while media, news and translation
		// screens use "id"; each target must read its matching key.
		intent.putExtra("collectionID", collectionID);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showMedia(int mediaId) {
		Intent lIntent = new Intent(BasicActivity.this, MediaViewActivity.class);
		lIntent.putExtra("id", mediaId);
		startActivity(lIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showNewsItem(int newsItemId) {
		Intent lIntent = new Intent(BasicActivity.this, NewsItemViewActivity.class);
		lIntent.putExtra("id", newsItemId);
		startActivity(lIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showCollectionList() {
		Intent intent = new Intent(BasicActivity.this, CollectionListActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showList(String lMethod) {
		Intent lIntent = new Intent(BasicActivity.this, PopaActivity.class);
		// The string argument is passed unchanged under "MODE_ARG" for the list screen to
		// interpret.
		lIntent.putExtra("MODE_ARG", lMethod);
		startActivity(lIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showNewsList() {
		Intent lIntent = new Intent(BasicActivity.this, NewsActivity.class);
		startActivity(lIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void showTranslation(int rtcItemId) {
		Intent lIntent = new Intent(BasicActivity.this, translationDisplayActivity.class);
		lIntent.putExtra("id", rtcItemId);
		startActivity(lIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override // RTCPlayerCoordinator.listener
	public void onRTCPlayerCoordinatorStateChanged() {
		// The new state is read from the coordinator itself, because the callback carries no
		// arguments.
		boolean lNewState = RTCPlayerCoordinator.F().isServiceStarted();

		// Repeated notifications with an unchanged state do nothing after the first.
		if (mLastRTCPlayerEnabled == null || lNewState != mLastRTCPlayerEnabled) {
			// While RTC playback runs, only stop is offered and restart is always hidden.
			if (lNewState) {
				runOnUiThread(() -> {
					mStopButton.setVisibility(View.VISIBLE);
					mRestartButton.setVisibility(View.GONE);
				});
			} else {
				runOnUiThread(() -> {
					mStopButton.setVisibility(View.GONE);
					mRestartButton.setVisibility(View.GONE);
				});
			}
			mLastRTCPlayerEnabled = lNewState;
		}
	}

	private boolean checkUrlIsMediaInternal(String iDataString) {
		Pattern pattern = Pattern.compile("^specialviewapp://media/(\\d+)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int mediaID = Integer.parseInt(matchedIdS);
			if (mediaID > 0) {
				showMedia(mediaID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	/**
	 * Only the start is anchored: the id is the digit run between "m" and "e" in the link path,
	 * and anything after the "e" is allowed. For example, a path ending in "m15e?x=1" opens media
	 * 15.
	 */
	private boolean checkUrlIsMediaHttps(String iDataString) {
		Pattern pattern = Pattern.compile("^https://links.example/sls/m(\\d+)e", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int mediaID = Integer.parseInt(matchedIdS);
			if (mediaID > 0) {
				showMedia(mediaID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	/**
	 * The custom-scheme form is tried first; the https form is checked only if that returns false.
	 */
	protected boolean checkUrlIsMedia(String iDataString) {
		return (checkUrlIsMediaInternal(iDataString) || checkUrlIsMediaHttps(iDataString));
	}

	/**
	 * Same rules as the media checks: an exact custom-scheme match and an id above zero are needed
	 * to open the news item.
	 */
	private boolean checkUrlIsNewsInternal(String iDataString) {
		Pattern pattern = Pattern.compile("^specialviewapp://news/(\\d+)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int newsID = Integer.parseInt(matchedIdS);
			if (newsID > 0) {
				showNewsItem(newsID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	/**
	 * The https news form uses "n" before the digits. It is matched from the start only, like the
	 * media variant.
	 */
	private boolean checkUrlIsNewsHttps(String iDataString) {
		Pattern pattern = Pattern.compile("^https://links.example/sls/n(\\d+)e", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int newsID = Integer.parseInt(matchedIdS);
			if (newsID > 0) {
				showNewsItem(newsID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	protected boolean checkUrlIsNews(String iDataString) {
		return (checkUrlIsNewsInternal(iDataString) || checkUrlIsNewsHttps(iDataString));
	}

	/**
	 * The collection variants follow the same rules, with "collection/" in the custom scheme and
	 * "c" in the https path.
	 */
	private boolean checkUrlIsCollectionInternal(String iDataString) {
		Pattern pattern = Pattern.compile("^specialviewapp://collection/(\\d+)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int collectionID = Integer.parseInt(matchedIdS);
			if (collectionID > 0) {
				showCollection(collectionID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}
		return false;
	}

	private boolean checkUrlIsCollectionHttps(String iDataString) {
		Pattern pattern = Pattern.compile("^https://links.example/sls/c(\\d+)e", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int collectionID = Integer.parseInt(matchedIdS);
			if (collectionID > 0) {
				showCollection(collectionID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}

		return false;
	}

	protected boolean checkUrlIsCollection(String iDataString) {
		return (checkUrlIsCollectionInternal(iDataString) || checkUrlIsCollectionHttps(iDataString));
	}

	/**
	 * The translation variants follow the same rules, with "rtc/" in the custom scheme and "r" in
	 * the https path, and open the translation display.
	 */
	private boolean checkUrlIsRTCInternal(String iDataString) {
		Pattern pattern = Pattern.compile("^specialviewapp://rtc/(\\d+)$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int translationID = Integer.parseInt(matchedIdS);
			if (translationID > 0) {
				showTranslation(translationID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}

		return false;
	}

	private boolean checkUrlIsRTCHttps(String iDataString) {
		Pattern pattern = Pattern.compile("^https://links.example/sls/r(\\d+)e", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(iDataString);
		if (!matcher.find()) { return false; }

		String matchedIdS = Utils.NEString(matcher.group(1), null);
		if (matchedIdS == null) { return false; }

		try {
			int translationID = Integer.parseInt(matchedIdS);
			if (translationID > 0) {
				showTranslation(translationID);
				return true;
			}
		} catch (NumberFormatException ignored) {
		}

		return false;
	}

	protected boolean checkUrlIsRTC(String iDataString) {
		return (checkUrlIsRTCInternal(iDataString) || checkUrlIsRTCHttps(iDataString));
	}

	/**
	 * Reads the launching intent's data string and tries media, news, collection and translation
	 * URLs in that order. The first match opens its screen and returns true. No data, or no match,
	 * returns false without starting anything.
	 */
	protected boolean operateUrl() {
		String lUrl = Utils.NEString(this.getIntent().getDataString(), null);

		if (lUrl != null) {
			return (checkUrlIsMedia(lUrl) || checkUrlIsNews(lUrl) || checkUrlIsCollection(lUrl) || checkUrlIsRTC(lUrl));
		}
		return false;
	}

	/**
	 * Push setup runs only outside kiosk mode. A NullPointerException during setup is swallowed,
	 * so the activity keeps running without notifications.
	 */
	protected void operateOS() {
		//////////////////////////////////////////////////////////////////////////////////////////////////
		// Init OneSignal

		if (!BuildConfig.KIOSK_MODE) {
			try {
				// OneSignal Initialization
				OneSignal.initWithContext(getApplicationContext());
				OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

				// promptForPushNotifications will show the native Android notification permission prompt.
				if (!OneSignal.getDeviceState().areNotificationsEnabled()) { OneSignal.promptForPushNotifications(false); }

				// tags
				OneSignal.sendTag("system", "android");
				// The language tag uses the current langDriver language, so notifications can be
				// targeted per language.
				OneSignal.sendTag("language", langDriver.F().language);
			} catch (NullPointerException exc) {
				// do nothing
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BuildConfig.KIOSK_MODE) { WindowStylerKiosk.run(this); }
		if (android.os.Build.VERSION.SDK_INT >= 35) { WindowStylerKiosk.fixupInsetsV15(this); }
	}
}
