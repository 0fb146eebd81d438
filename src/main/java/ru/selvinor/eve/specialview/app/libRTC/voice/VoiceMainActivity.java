/*
 * Hosts the voice section as a single fragment container that switches between a "home" list
 * fragment and a "settings" fragment. Bottom-navigation taps do not swap fragments directly. They
 * post "home" or "settings" to the "voiceMain" NavigationMailslot, and this activity, registered
 * on that same mailslot, receives them in navigationMailslotMessage and calls navigateTo. Whenever
 * a fragment attaches, the back stack changes, or the activity is recreated, the toolbar title and
 * the selected bottom item are refreshed from the current fragment's title and menu terms.
 * fallbackInitResources must run before any argument-less langDriver.F() lookup.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.WeakHashMap;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.reviewManager.SWReviewManager;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.Config;
import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class VoiceMainActivity extends BasicActivity implements NavigationMailslot.INavigationMailslotCallback {


    /**
     * Cache from navigation tag to fragment instance, so navigateTo can show the same fragment
     * again instead of building a new one; createFragmentByTag fills it on demand.
     */
    private WeakHashMap<String, abstractFragment> weakFragments;
    private BottomNavigationView bottomNavigationView;
    /**
     * Builds the storage driver from the application context and hands it to langDriver, so that
     * the later argument-less langDriver.F() calls in this class and in the fragments have a
     * translator to use.
     */
    private void fallbackInitResources() {
        storageDriver storage;

        storage = storageDriver.F(
                Config.F(this)
                        .getContext()
                        .getApplicationContext());
        langDriver
                .F(storage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before the title lookup below, which already calls langDriver.F().
        fallbackInitResources();

        // Created before the default fragment is cached further down.
        weakFragments = new WeakHashMap<>();
        setContentView(getLayoutInflater().inflate(R.layout.activity_voice_main, null));
        Toolbar toolbar = findViewById(R.id.toolbar);
        String appTitle = langDriver.F().T("rtc-voice-activity-title");
        toolbar.setTitle(appTitle);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(appTitle);


        bottomNavigationView = findViewById(R.id.bottomNavigationView2);
        // Returning true lets the tapped item show as selected at once. The actual fragment swap
        // happens later, when the mailslot delivers the command back to navigationMailslotMessage.
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_main:
                        NavigationMailslot.F("voiceMain").sendMessage("home");
                        break;
                    case R.id.menu_settings:
                        NavigationMailslot.F("voiceMain").sendMessage("settings");
                        break;
                }
                return true;
            }
        });


        fragmentContainer = findViewById(R.id.fragment_host);
        new PermissionRequest(this).requestRequiredPermissions();
        initToolbarVars();
        // The home fragment is always created and cached, but it is added to the container only
        // when there is no saved state.
        abstractFragment defaultFragment = createFragmentByTag("home");
        weakFragments.put("home", defaultFragment);
        // Subscribes this activity to the very commands its bottom navigation posts.
        NavigationMailslot.F("voiceMain").addListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs after back-stack pops. The title is translated unless the fragment says it
        // translates its own title. The menu term picks a bottom item, which is selected only when
        // rebuildBottom returns a non-null id.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    abstractFragment asvf = (abstractFragment) fragment;
                    String s = asvf.getTitleTerm();
                    if (!asvf.selfTitleTranslation()) {
                        s = langDriver.F().T(s);
                    }

                    toolbar.setTitle(s);
                    setTitle(s);
                    NavigationMenuBuilder navigationMenuBuilder = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{asvf.getMenuTerm()});

                    Integer itemId = navigationMenuBuilder.rebuildBottom();
                    if (itemId != null) {


                        bottomNavigationView.setSelectedItemId(itemId);


                    }


                }
            }
        });
        // navigateTo uses replace without adding to the back stack, so the back-stack listener
        // never sees those switches. This attach listener applies the same title and menu update
        // for the initial add and for every replace.
        fragmentManager.addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
                if (fragment instanceof abstractFragment) {
                    abstractFragment asvf = (abstractFragment) fragment;
                    String s;
                    if (asvf.selfTitleTranslation()) {
                        s = asvf.getTitleTerm();
                    } else {
                        s = langDriver.F().T(asvf.getTitleTerm());
                    }
                    toolbar.setTitle(s);
                    setTitle(s);
                    NavigationMenuBuilder navigationMenuBuilder = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{asvf.getMenuTerm()});

                    Integer itemId = navigationMenuBuilder.rebuildBottom();
                    if (itemId != null) {
                        bottomNavigationView.setSelectedItemId(itemId);
                    }
                }
            }
        });
        // On first creation the home fragment is added. After recreation the FragmentManager
        // restores the previous fragment itself, so the title and bottom selection are set here
        // directly from whatever it restored.
        if (savedInstanceState == null) {
            FragmentTransaction trans = fragmentManager
                    .beginTransaction();
            trans.add(R.id.fragment_host, defaultFragment);
            trans.commit();

        } else {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                abstractFragment asvf = (abstractFragment) fragment;
                String s = asvf.getTitleTerm();
                if (!asvf.selfTitleTranslation()) {
                    s = langDriver.F().T(s);
                }

                toolbar.setTitle(s);
                setTitle(s);
                NavigationMenuBuilder navigationMenuBuilder = new NavigationMenuBuilder(bottomNavigationView.getMenu(), new String[]{asvf.getMenuTerm()});

                Integer itemId = navigationMenuBuilder.rebuildBottom();
                if (itemId != null) {
                    bottomNavigationView.setSelectedItemId(itemId);
                }
                }
            }


        // Only reselecting the already-selected settings item counts. The 31st reselect (counter
        // above 30) turns on CFKEY_ADMIN_PREVIEW once. The counter then drops to
        // Integer.MIN_VALUE, so further taps would need about 2^31 more reselects to fire again.
        bottomNavigationView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_settings:
                        devToggleQty++;
                        if (devToggleQty > 30) {
                            Toast.makeText(VoiceMainActivity.this, "admin preview mode enabled", Toast.LENGTH_SHORT).show();
                            Config.F(VoiceMainActivity.this).setBool("CFKEY_ADMIN_PREVIEW", true);
                            devToggleQty = Integer.MIN_VALUE;
                        }
                        break;

                }
            }
        });
    }
    /**
     * Not saved across recreation, so the count restarts at zero.
     */
    private int devToggleQty = 0;
    /**
     * Passes the mailslot's id to voiceTranslationActivity as the "id" extra and slides the new
     * screen in from the right.
     */
    private void showTranslationActivity(int id) {
        Intent intent = new Intent(this, voiceTranslationActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void navigationMailslotMessage(String command, int id) {

        switch (command) {

            case "RESTORE_TITLE":
                restoreTitle();
                break;

            case "home":
                navigateTo("home");
                break;

            case "settings":
                navigateTo("settings");
                break;

            case "shutdown":
                runOnUiThread(() -> {
                    finish();
                });
                break;

            case "translation":
                showTranslationActivity(id);
                break;

            case "force-review":
                runOnUiThread(() -> {
                    SWReviewManager.runReviewInStore(VoiceMainActivity.this);
                });
                break;
        }

    }
    /**
     * Re-applies only the title, through the action bar, because the toolbar is a local of
     * onCreate. The bottom-menu selection is left unchanged.
     */
    private void restoreTitle() {


        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            abstractFragment asvf = (abstractFragment) fragment;
            String s = asvf.getTitleTerm();
            if (!asvf.selfTitleTranslation()) {
                s = langDriver.F().T(s);
            }

            getSupportActionBar().setTitle(s);
            setTitle(s);
        }

    }
    /**
     * Returns null both for an empty container and for a fragment that is not an abstractFragment,
     * so callers can cast a non-null result without a type check.
     */
    private Fragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        if (fragment != null) {
            if (fragment instanceof abstractFragment) {
                return fragment;

            }
        }
        return null;
    }
    /**
     * When this is the last activity in the task, back opens AppSelectorActivity and finishes this
     * one instead of leaving the app. Otherwise the default back handling applies.
     */
    @Override
    public void onBackPressed() {
        if(isTaskRoot()){
            Intent intent;

            intent = new Intent(this, AppSelectorActivity.class);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
        } else {
            super.onBackPressed();
        }

    }
    /**
     * Always builds a new instance, and an unknown tag yields null. The home fragment is bound to
     * the "voiceMain" queue name, the same name the activity's mailslot uses.
     */
    private abstractFragment createFragmentByTag(final String tag) {
        abstractFragment fragment;
        switch (tag) {
            case "home":
                fragment = new rtcVoiceMainPageFragment("voiceMain")
                        .setNavigationPoint(tag)
                        .setCommandQueue("voiceMain");
                break;
            case "settings":
                fragment = new rtcVoicePreferencesFragment()
                        .setNavigationPoint(tag);

                break;
            default:
                return null;
        }
        return fragment;
    }

    private ViewGroup fragmentContainer;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * If a back-stack entry named after the tag exists, it is popped inclusively and nothing else
     * happens. Otherwise the cached or newly created fragment replaces the current one. For
     * example, the first navigateTo("settings") misses both the back stack and the cache, creates
     * the preferences fragment, caches it and replaces home with it. An unknown tag does nothing.
     */
    private void navigateTo(final String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();


        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (tag.equalsIgnoreCase(fragmentManager.getBackStackEntryAt(i).getName())) {
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }



        Fragment fragment = null;
        if (weakFragments.containsKey(tag)) {
            fragment = weakFragments.get(tag);
        }

        if (fragment == null) {
            fragment = createFragmentByTag(tag);
            if (fragment != null) {
                weakFragments.put(tag, (abstractFragment) fragment);
            }
        }


        if (fragment != null) {
            getCurrentFragment();

            FragmentManager fm = getSupportFragmentManager();
            // Committing on a destroyed FragmentManager throws, so the switch is skipped, for
            // instance when a message arrives after the activity has been torn down.
            if (!fm.isDestroyed()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left

                );
                ft.replace(R.id.fragment_host, fragment);

                ft.commit();
            }



        }
    }

    /**
     * Returning false leaves the up action to onOptionsItemSelected, which maps it to
     * onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return false;
    }

}
