/*
 * Home screen with fixed tiles (movies, voice commentator and a news widget, or only the voice
 * tile in kiosk builds) plus tiles for content categories fetched from the configured server.
 * load() starts a shimmer and a JSON request, and the network callbacks end in datasetLoadComplete
 * or datasetLoadError, which rebuild the tiles on the UI thread. Tiles do not start activities
 * themselves. They post commands to the "appSelector" navigation mailslot, and
 * navigationMailslotMessage turns each command into a launch, shown after a first-time tutorial
 * where one applies. Kiosk builds also ignore Back, request exemption from battery optimisation
 * and show a Wi-Fi settings panel behind an admin password prompt when loading fails.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.BuildConfig;
import ru.selvinor.eve.specialview.app.PrimaryActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.TutorialActivity;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidget;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;
import ru.selvinor.eve.specialview.app.libRTC.voice.VoiceMainActivity;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.storageDriver;

public class AppSelectorActivity extends BasicActivity implements NetworkRequest.INetworkCallback, NavigationMailslot.INavigationMailslotCallback {
    private ShimmerFrameLayout mShimmer;
    private SwipeRefreshLayout mSwipe;
    private swMainPageWidget mNews;

    private ImageButton mWiFiSettingsButton;
    private View mWiFiSettingsPanel;
    private TextView mWiFiSettingsText;

    /**
     * Replaced on every load; only the newest request is referenced.
     */
    private NetworkRequest mNetworkRequest;

    private ViewGroup moviesTileContainer;

    private ViewGroup loadableTilesContainer;
    private ViewGroup newsContainer;
    private ViewGroup voiceTileContainer;

    private commonTile moviesTile;
    private commonTile voiceTile;
    private List<commonTile> loadableTiles;

    /**
     * Null until a load succeeds and again after any failure. onResume reloads while it is null,
     * and findCategory searches it.
     */
    private List<contentCategory> loadedCategories;

    private void fallbackInitResources() {
        // Creates Config, then storageDriver, then langDriver from the resulting context, so all
        // three exist before the no-argument F() calls later in this class.
        langDriver.F(
                storageDriver.F(
                        Config.F(this).getContext()
                )
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fallbackInitResources();

        setContentView(getLayoutInflater().inflate(R.layout.activity_app_selector, null));

        mShimmer = findViewById(R.id.shimmer);
        mSwipe = findViewById(R.id.swipe_refresh);

        moviesTileContainer = findViewById(R.id.movies_tile_container);
        loadableTilesContainer = findViewById(R.id.loadadble_tiles_container);
        newsContainer = findViewById(R.id.news_container);
        voiceTileContainer = findViewById(R.id.voiceTileContainer);

        mWiFiSettingsPanel = findViewById(R.id.kioskWifiSettingsPanel);
        mWiFiSettingsButton = findViewById(R.id.kioskWifiSettingsButton);
        // Opens an admin password prompt rather than the settings directly; see runWiFiSettings.
        mWiFiSettingsButton.setOnClickListener((View v) -> {
            runWiFiSettings();
        });
        // The panel stays hidden until a load fails in a kiosk build.
        mWiFiSettingsPanel.setVisibility(View.GONE);

        mWiFiSettingsText = findViewById(R.id.kioskWiFiSettingsText);
        mWiFiSettingsText.setText(langDriver.F().T("kiosk-wifi-message-intro-info"));

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dropped at once because the shimmer shows progress. Swiping stays
                // disabled until datasetLoadComplete or datasetLoadError turns it back on, so
                // another swipe cannot start a second load.
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false); // на время загрузки

                load();
            }
        });

        // Kiosk builds keep only the voice tile and never create mNews, which is why load() skips
        // selfLoad in kiosk mode.
        if (BuildConfig.KIOSK_MODE) {
            Logger.getGlobal().log(Level.SEVERE, "KIOSK");
            moviesTileContainer.setVisibility(View.GONE);
            newsContainer.setVisibility(View.GONE);

            moviesTileContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            newsContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

            voiceTile = commonTile.F(this);
            // Tiles post their command to the appSelector mailslot. In navigationMailslotMessage,
            // "app" with -1 maps to the commentator and "movies" to the movies app.
            voiceTile.setCommand("appSelector", "app", -1);
            voiceTileContainer.addView(voiceTile);

            contentCategory sample = contentCategory.FactoryCommentatorItem(this);
            voiceTile.setContent(sample);

        } else {
            Logger.getGlobal().log(Level.SEVERE, "NO KIOSK");
            moviesTile = commonTile.F(this);
            moviesTile.setCommand("appSelector", "movies", 0);
            moviesTileContainer.addView(moviesTile);
            moviesTile.setContent(contentCategory.FactoryMovesItem(this));

            voiceTile = commonTile.F(this);
            voiceTile.setCommand("appSelector", "app", -1);
            voiceTileContainer.addView(voiceTile);
            voiceTile.setContent(contentCategory.FactoryCommentatorItem(this));

            mNews = new swMainPageWidget(this, "news");
            mNews.setCommandQueue("appSelector");
            newsContainer.addView(mNews);
        }

        // Registering here is what routes tile and news widget commands back to
        // navigationMailslotMessage.
        NavigationMailslot.F("appSelector").addListener(this);

        // loadedCategories is still null here, so three loading placeholders show until the first
        // response.
        setLoadableTiles(3); // 3 пустых
        load();
        
        if (BuildConfig.KIOSK_MODE) {
            checkPowerSafe();
        }

        if (!BuildConfig.KIOSK_MODE) {
            operateOS();
            operateUrl();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored in kiosk builds, so this screen cannot be left that way.
        if (BuildConfig.KIOSK_MODE)
            return;

        super.onBackPressed();
    }

    private void checkPowerSafe()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // Asks only when the app is not already exempt; the check needs Android M or later.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    /**
     * Zero placeholders means that after a failed or empty load, the category area and the voice
     * tile area are both hidden.
     */
    private void setLoadableTiles() {
        setLoadableTiles(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retries only when nothing is loaded, for example after a failure; a loaded list is kept
        // across resumes.
        if (null == loadedCategories) {
            load();
        }
    }

    /**
     * Rebuilds the category area from scratch in one of three ways. With loaded categories, it
     * adds one tile per category with an "rtc" command carrying that category id. Otherwise it
     * adds the given number of loading placeholders, and with an empty or null list and no
     * placeholders it hides both containers. The voice container is made visible first, so a later
     * successful load brings it back.
     */
    private void setLoadableTiles(int placeholders) {
        loadableTilesContainer.removeAllViews();
        voiceTileContainer.setVisibility(View.VISIBLE);
        if (null != loadedCategories && !loadedCategories.isEmpty()) {
            for (contentCategory i : loadedCategories) {
                commonTile tile = commonTile.F(this);
                tile.setContent(i);
                tile.setCommand("appSelector", "rtc", i.id);

                loadableTilesContainer.addView(tile);
            }

            loadableTilesContainer.setVisibility(View.VISIBLE);
        } else if (placeholders > 0){
            for (int i = 0; i < placeholders; i ++) {
                commonTile tile = commonTile.F(this);
                tile.setLoading();

                loadableTilesContainer.addView(tile);
            }

            loadableTilesContainer.setVisibility(View.VISIBLE);
        } else {
            loadableTilesContainer.setVisibility(View.GONE);
            voiceTileContainer.setVisibility(View.GONE);
        }

        int count = loadableTilesContainer.getChildCount();
        // One LayoutParams object is shared by every tile, and its margins are raw pixels, not dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        lp.setMargins(0, 16, 0, 24);

        for (int i = 0; i < count; i++) {
            View v = loadableTilesContainer.getChildAt(i);

            v.setLayoutParams(lp);
        }
    }

    private void load() {
        datasetLoadBegin();

        try {
            boolean adminPreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            String url = String.format(
                    "https://%s/Helpers/Information/API?action=allCategories%s",
                    Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                    adminPreview
                            ? "&enabledOnly=0"
                            : "&enabledOnly=1"
            );

            Logger.getGlobal().log(Level.SEVERE, url);

            // The response arrives through INetworkCallbackDone or INetworkCallbackFail. Both end
            // in methods that post their work to the UI thread.
            mNetworkRequest = new GetJSONNetworkRequest(url, this);
            mNetworkRequest.run();

            if (!BuildConfig.KIOSK_MODE) {
                mNews.selfLoad();
            }
        } catch (Exception ex) {
            // Any exception while building or starting the request takes the same path as a
            // network failure.
            datasetLoadError(ex);
        }
    }

    // NetworkRequest.INetworkCallback
    @Override
    public void INetworkCallbackDone(NetworkRequest nr) throws Exception {
        // Expects an object holding a "categories" array. If that entry is missing or not an
        // array, an exception is thrown instead of completing.
        JSONArray categoriesJSON = ((JSONObject) nr.getResult()).optJSONArray("categories");

        if (null == categoriesJSON) {
            throw new Exception("malformed server response");
        }

        List<contentCategory> categoryList = contentCategory.fromJSONArray(categoriesJSON);
        datasetLoadComplete(categoryList);
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest nr) {
        Logger.getGlobal().log(Level.SEVERE, "some error");
        datasetLoadError(new Exception("network error"));

        if (BuildConfig.KIOSK_MODE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWiFiSettingsPanel.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    // конец

    private void runWiFiSettings() {
        // A successful check opens the system Wi-Fi settings; the fail callback starts another
        // load instead.
        adminPasswordAlert alert = new adminPasswordAlert(this, new adminPasswordAlert.iAdminPasswordAlertCallback() {
            @Override
            public void onAdminPasswordAlertSuccess() {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onAdminPasswordAlertFail() {
                load();
            }
        });

        alert.run();
    }

    public void datasetLoadComplete(List<contentCategory> ctgrs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the UI thread just before setLoadableTiles reads it.
                loadedCategories = ctgrs;
                setLoadableTiles();

                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);

                mShimmer.stopShimmer();
                mShimmer.hideShimmer();

                // Hides the kiosk Wi-Fi panel once a load succeeds.
                mWiFiSettingsPanel.setVisibility(View.GONE);
            }
        });
    }

    public void datasetLoadError(Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared so the tile area collapses and the next onResume retries.
                loadedCategories = null;
                setLoadableTiles();

                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);

                mShimmer.stopShimmer();
                mShimmer.hideShimmer();

                if (BuildConfig.KIOSK_MODE) {
                    mWiFiSettingsPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void datasetLoadBegin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disables swipe-to-refresh for the whole load; the complete and error paths turn
                // it back on.
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
            }
        });
    }

    private void startActivityWithTutorial(String tutorialPrefix, String className, Parcelable launcherArg) {
        // определим имя используемого ключа, если префикс (tutorialPrefix) не задан - используем стандартный ключ
        String key = "CFKEY_TUTORIAL_SHOWN" + Utils.NEString(tutorialPrefix, "");

        // Outside kiosk builds, the first launch for each key opens the tutorial instead, passing
        // the prefix, the target class name and the launcher argument in the intent. The flag is
        // saved before the tutorial starts. Kiosk builds always launch the target directly.
        if (!BuildConfig.KIOSK_MODE && !Config.F(this).getBool(key, false)) {
            Config.F(this).setBool(key, true); // при следующем заходе инструкция показываться не будет

            Intent tutorial = new Intent(this, TutorialActivity.class);
            tutorial.putExtra("manual", false); // зайдем прямым переходом
            tutorial.putExtra("prefix", tutorialPrefix); // передаем именно tutorialPrefix, не key
            tutorial.putExtra("className", className);

            tutorial.putExtra("launcher-arg", launcherArg);

            startActivity(tutorial);
        } else {
            try {
                // The class is resolved by name; an unknown name surfaces as a RuntimeException.
                Intent target = new Intent(this, Class.forName(className));
                if (null != launcherArg) {
                    target.putExtra("launcher-arg", launcherArg);
                }

                startActivity(target);
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        }
        // Applies to both branches, whether the tutorial or the target is launched.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void loadMoviesApp() {
        startActivityWithTutorial(null, PrimaryActivity.class.getName(), null);
    }

    private void loadCommentatorApp() {
        startActivityWithTutorial("voice-tutorial", VoiceMainActivity.class.getName(), null);
    }

    private contentCategory findCategory(int name) {
        // Linear search by id. loadedCategories must be non-null here, and rtc tiles are built
        // only from a loaded list.
        for (contentCategory i : loadedCategories) {
            if (i.id == name) {
                return i;
            }
        }

        return null;
    }

    protected void loadRTCApp(int id) {
        contentCategory c = findCategory(id);
        if (null != c) {
            // The category itself becomes the launcher argument for the translation list.
            startActivityWithTutorial("rtc-tutorial", TranslationListActivity.class.getName(), c);
        }
    }

    // NavigationMailslot.INavigationMailslotCallback
    @Override
    public void navigationMailslotMessage(String locationLike, int locationId) {
        // Maps each (location, id) pair to an action. "movies", or "app" with 0, opens the movies
        // app; "app" with -1 opens the commentator; "rtc" with a positive id opens that category.
        // News, news item and media messages go to helpers inherited from the base activity, and
        // anything else is ignored.
        if ("movies".equalsIgnoreCase(locationLike)) {
            loadMoviesApp();
        } else if ("app".equalsIgnoreCase(locationLike) && locationId == 0) {
            loadMoviesApp();
        } else if ("app".equalsIgnoreCase(locationLike) && -1 == (locationId)) { // commentator
            loadCommentatorApp();
        }  else if ("rtc".equalsIgnoreCase(locationLike)) {
            if (locationId > 0) {
                loadRTCApp(locationId);
            }
        } else if ("news".equalsIgnoreCase(locationLike)) {
            showNewsList();
        } else if ("displayNewsItem".equalsIgnoreCase(locationLike) && locationId > 0) {
            showNewsItem(locationId);
        } else if ("mediaF".equalsIgnoreCase(locationLike) || "mediaS".equalsIgnoreCase(locationLike)) {
            showMedia(locationId);
        }
    }
}
