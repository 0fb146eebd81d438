/*
 * Hosts the screens for one content category: a home list, a favourites list and a preferences
 * screen. They are swapped in a single fragment host and chosen from a bottom navigation bar.
 * Navigation runs through the "rtcMain" NavigationMailslot: tab selections post messages to it,
 * this activity listens on it, and navigationMailslotMessage routes each message to a fragment
 * swap, a translation screen, Wi-Fi settings, a store review, a title restore or finishing.
 * Fragments are created on demand by tag and cached in a WeakHashMap. Attach and back-stack
 * listeners keep the toolbar title and the selected tab in line with the fragment on screen, and
 * in kiosk builds the favourites tab is hidden and settings require an admin password.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.WeakHashMap;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.BuildConfig;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import ru.selvinor.eve.specialview.app.libRTC.fragment.FavoritesPageFragment;
import ru.selvinor.eve.specialview.app.libRTC.fragment.mainPageFragment;
import ru.selvinor.eve.specialview.app.libRTC.fragment.rtcPreferencesFragment;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.reviewManager.SWReviewManager;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.Config;
import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class TranslationListActivity extends BasicActivity implements
        NavigationMailslot.INavigationMailslotCallback {

    /**
     * Counts reselections of the settings tab toward enabling admin preview mode.
     */
    private int devToggleQty = 0;

    private contentCategory mCategory;

    /**
     * Fragments by tag, checked by navigateTo before it creates a new one. An entry can disappear
     * once its key is no longer strongly referenced, and navigateTo then recreates the fragment.
     */
    private WeakHashMap<String, abstractFragment> weakFragments;

    private BottomNavigationView bottomNavigationView;
    private ViewGroup fragmentContainer;
    /**
     * Set after a successful password check, so later settings selections skip the prompt for the
     * life of this activity instance.
     */
    private Boolean kioskPasswordVerified = false;

    /**
     * Binds the language driver to storage and config built from the application context, so the
     * langDriver.F().T lookups in onCreate have a driver to use.
     */
    private void fallbackInitResources() {
        langDriver.F(storageDriver.F(Config.F(this).getContext().getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fallbackInitResources();

        // On API 33 and later the typed getParcelableExtra overload is used; older versions fall
        // back to the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mCategory = getIntent().getParcelableExtra("launcher-arg", contentCategory.class);
        } else {
            mCategory = getIntent().getParcelableExtra("launcher-arg");
        }
        // The list fragments are built with this category, so a launch without the "launcher-arg"
        // extra fails at once.
        if (mCategory == null) {
            throw new RuntimeException("unknown category");
        }

        weakFragments = new WeakHashMap<>();
        setContentView(getLayoutInflater().inflate(R.layout.activity_translation_list, null));
        Toolbar toolbar = findViewById(R.id.toolbar);
        String q = langDriver.F().T("rtc-activity-title-%name%").replace("%name%", mCategory.name);

        toolbar.setTitle(q);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(q);

        bottomNavigationView = findViewById(R.id.bottomNavigationView2);
        // Kiosk builds hide the favourites tab both as a view and as a menu item, and remove that
        // view from accessibility.
        if (BuildConfig.KIOSK_MODE) {
            View w = bottomNavigationView.findViewById(R.id.menu_my);
            if (w != null) {
                w.setVisibility(View.GONE);
                w.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            final Menu menu = bottomNavigationView.getMenu();
            MenuItem item = menu.findItem(R.id.menu_my);
            if (item!=null )
            item.setVisible(false);
        }

        // Tabs do not swap fragments themselves. Home and favourites post a message to the
        // mailslot, which comes back through navigationMailslotMessage, and settings first passes
        // the password check when KIOSK_MODE is set. Returning true keeps the tapped tab selected.
        bottomNavigationView.setOnItemSelectedListener((NavigationBarView.OnItemSelectedListener) item -> {
            switch (item.getItemId()) {
                case R.id.menu_main:
                    NavigationMailslot.F("rtcMain").sendMessage("home");
                    break;
                case R.id.menu_my:
                    NavigationMailslot.F("rtcMain").sendMessage("my");
                    break;
                case R.id.menu_settings:
                    if (BuildConfig.KIOSK_MODE) {
                        askKioskPassword();
                    } else {
                        runPresets();
                    }
                    break;
            }
            return true;
        });

        fragmentContainer = findViewById(R.id.fragment_host);

        new PermissionRequest(this).requestRequiredPermissions();
        initToolbarVars();

        // The home fragment is built and cached on every creation. It is added to the host only
        // when there is no saved state, because otherwise the fragment manager restores the
        // previous fragment.
        abstractFragment f = createFragmentByTag("home");
        weakFragments.put("home", f);
        // Registering here lets messages posted on "rtcMain" by the tabs and by fragments reach
        // navigationMailslotMessage.
        NavigationMailslot.F("rtcMain").addListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // After a back-stack change, the current fragment's title term is translated into the
        // toolbar and activity title. Its menu term is passed to NavigationMenuBuilder, and a
        // non-null id from rebuildBottom becomes the selected tab.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                abstractFragment fragment = getCurrentFragment();
                if (null != fragment) {
                    String q = fragment.getTitleTerm();
                    {
                        String qp = langDriver.F().T(q);
                        toolbar.setTitle(qp);
                        TranslationListActivity.this.setTitle(qp);
                    }
                    {
                        String qz = fragment.getMenuTerm();
                        Integer r = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{qz})
                                .rebuildBottom();
                        if (r != null) {
                            bottomNavigationView.setSelectedItemId(r);
                        }
                    }

                }
            }
        });

        // On attach, the title is used as it is when the fragment translates its own title, and is
        // looked up through langDriver otherwise. The tab is then synced the same way as on
        // back-stack changes.
        fm.addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
                if (fragment instanceof abstractFragment) {
                    abstractFragment p = (abstractFragment) fragment;
                    String q;
                    if (p.selfTitleTranslation()) {
                        q = p.getTitleTerm();
                    } else {
                        q = langDriver.F().T(p.getTitleTerm());
                    }
                    toolbar.setTitle(q);
                    TranslationListActivity.this.setTitle(q);
                    String r = p.getMenuTerm();
                    {
                        Integer d = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{r})
                                .rebuildBottom();
                        if (d != null) {
                            bottomNavigationView.setSelectedItemId(d);
                        }
                    }

                }
            }
        });

        if (savedInstanceState == null) {
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.fragment_host, f);
            trans.commit();
        } else {
            // On recreation the restored fragment's title and tab are reapplied here, and the
            // title term is always translated on this path.
            abstractFragment fragment = getCurrentFragment();
            if (null != fragment) {
                q = fragment.getTitleTerm();
                {
                    String qp = langDriver.F().T(q);
                    toolbar.setTitle(qp);
                    TranslationListActivity.this.setTitle(qp);
                }
                {
                    String qz = fragment.getMenuTerm();
                    Integer r = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{qz})
                            .rebuildBottom();
                    if (r != null) {
                        bottomNavigationView.setSelectedItemId(r);
                    }
                }
            }
        }

        // Repeatedly reselecting the settings tab enables admin preview mode
        bottomNavigationView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.menu_settings) {
                    devToggleQty++;
                    // Fires on the 31st reselection. Resetting the counter to Integer.MIN_VALUE
                    // puts it far below the threshold, so the toast and the setting do not repeat
                    // in practice.
                    if (devToggleQty > 30) {
                        Toast.makeText(TranslationListActivity.this, "admin preview mode enabled", Toast.LENGTH_SHORT).show();
                        Config.F(TranslationListActivity.this).setBool("CFKEY_ADMIN_PREVIEW", true);
                        devToggleQty = Integer.MIN_VALUE;
                    }

                }
            }
        });

    }

    /**
     * Settings navigation also goes through the mailslot rather than swapping the fragment
     * directly.
     */
    private void runPresets() {
        NavigationMailslot.F("rtcMain").sendMessage("settings");
    }

    private void askKioskPassword() {
        // The dialog appears only until one success; a failed check moves the selection back to
        // the home tab.
        if (kioskPasswordVerified != true) {
            adminPasswordAlert
                    a = new adminPasswordAlert(this, new adminPasswordAlert.iAdminPasswordAlertCallback() {
                @Override
                public void onAdminPasswordAlertSuccess() {
                    kioskPasswordVerified = true;
                    runPresets();
                }

                @Override
                public void onAdminPasswordAlertFail() {
                    // Selecting home this way fires the item listener, which posts "home" to the
                    // mailslot.
                    bottomNavigationView.setSelectedItemId(R.id.menu_main);
                    return;
                }


            }
            );
            a.run();
        } else {
            runPresets();
        }

    }

    private void showTranslationActivity(int translationId) {
        showTranslation(translationId);

    }

    /**
     * Fragment swaps and the title restore run directly in this method, while review, Wi-Fi,
     * translation and shutdown are posted with runOnUiThread. Unknown messages are ignored, and
     * only "translation" uses the id argument.
     */
    @Override
    public void navigationMailslotMessage(String msg, int id) {
        switch (msg) {
            case "home":
                navigateTo("home");
                break;
            case "my":
                navigateTo("my");
                break;
            case "translation":
                // Opens the translation whose id came with the message.
                runOnUiThread(() -> showTranslationActivity(id));
                break;
            case "force-review":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SWReviewManager.runReviewInStore(TranslationListActivity.this);
                    }
                });

                break;
            case "shutdown":
                runOnUiThread(() -> finish());
                break;
            case "WiFi":
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {

                                      Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                      startActivity(intent);

                                  }
                              }
                );


                break;
            case "RESTORE_TITLE":
                restoreTitle();
                break;
            case "settings":
                navigateTo("settings");
                break;
        }
    }

    /**
     * Reapplies the current fragment's title, translating it unless the fragment supplies its own
     * translated title.
     */
    private void restoreTitle() {
        abstractFragment f = getCurrentFragment();
        if (f != null) {
            String q = f.getTitleTerm();
            if (f.selfTitleTranslation() != true) {
                q = langDriver.F().T(q);
            }
            getSupportActionBar().setTitle(q);
            this.setTitle(q);

        }
    }

    /**
     * Returns null when the host is empty or holds a fragment that is not an abstractFragment.
     */
    private abstractFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment cf = fm.findFragmentById(R.id.fragment_host);
        if (cf != null)
            if (cf instanceof abstractFragment)
                return (abstractFragment) cf;
        return null;
    }

    @Override
    public void onBackPressed() {
        // Same root-of-task back behaviour as in the PIN screen: open AppSelectorActivity and
        // finish, or else defer to the default.
        if (this.isTaskRoot() == true) {
            Intent intent = new Intent(this, AppSelectorActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a tag to a new fragment. The two list fragments get the category and the "rtcMain"
     * command queue, and an unknown tag yields null, which navigateTo treats as a no-op.
     */
    private abstractFragment createFragmentByTag(String tag) {
        abstractFragment k = null;
        switch (tag) {
            case "home":
                k = new mainPageFragment(mCategory, "rtcMain").setNavigationPoint(tag).setCommandQueue("rtcMain");
                break;
            case "my":
                k = new FavoritesPageFragment(mCategory, "rtcMain").setNavigationPoint(tag).setCommandQueue("rtcMain");
                break;
            case "settings":
                k = new rtcPreferencesFragment().setNavigationPoint(tag);
        }

        return k;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return false;
    }

    /**
     * If a back-stack entry with this tag as its name exists, that entry and everything above it
     * are popped and nothing new is shown. Otherwise the cached or newly created fragment replaces
     * the host's content with a slide animation. The transaction is not added to the back stack,
     * and it is skipped once the fragment manager is destroyed.
     */
    private void navigateTo(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            String addedFragment = fm.getBackStackEntryAt(i).getName();
            if (tag.equalsIgnoreCase(addedFragment)) {
                fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }

        abstractFragment k = null;

        if (weakFragments.containsKey(tag)) {
            k = weakFragments.get(tag);
        }

        if (k == null) {
            k = createFragmentByTag(tag);
            if (k == null)
                return;
            weakFragments.put(tag, k);
        }

        if (k != null) {
            abstractFragment f = getCurrentFragment();
            FragmentManager mFragmentManager = getSupportFragmentManager();
            if (!mFragmentManager.isDestroyed()) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
                fragmentTransaction.replace(R.id.fragment_host, k);
                fragmentTransaction.commit();
            }

        }
    }
}
