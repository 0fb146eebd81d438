/*
 * Hosts the app's main screens as fragments in fragment_host and routes navigation requests
 * between them and to other activities. Bottom navigation taps are not handled directly: they send
 * a tag to the "main" NavigationMailslot, which this activity also listens to, and
 * navigationMailslotMessage then calls navigateTo or one of the show methods. navigateTo either
 * pops a matching back stack entry or swaps in a cached or newly created fragment. Attach and back
 * stack listeners then sync the toolbar title and the selected bottom item to the shown fragment.
 * Back at the task root leads to AppSelectorActivity instead of leaving the app.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.WeakHashMap;

import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.reviewManager.SWReviewManager;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;
import ru.selvinor.eve.specialview.app.screenFragment.catalogFragment;
import ru.selvinor.eve.specialview.app.screenFragment.libraryFragment;
import ru.selvinor.eve.specialview.app.screenFragment.mainPageFragment;
import ru.selvinor.eve.specialview.app.screenFragment.preferencesFragment;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.Config;
import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class PrimaryActivity extends BasicActivity implements NavigationMailslot.INavigationMailslotCallback {

    private final boolean useNavigationDrawer = false;
    /**
     * Fragments already built, keyed by their navigation tag ("home", "catalog", "library",
     * "preferences"), and reused by navigateTo.
     */
    private WeakHashMap<String, abstractFragment> weakFragments;
    private BottomNavigationView bottomNavigationView;
    private ViewGroup fragmentContainer;
    /**
     * Counts reselections of the preferences tab for the admin preview toggle.
     */
    private int devToggleQty = 0;

    private void fallbackInitResources()
    {
        // Sets up the storage and language drivers; onCreate calls this before its first
        // langDriver lookup, which supplies the toolbar title.
        storageDriver storage = storageDriver.F(Config.F(this).getContext().getApplicationContext());
        langDriver.F(storage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fallbackInitResources();

        weakFragments = new WeakHashMap<>();
        setContentView(getLayoutInflater().inflate(R.layout.activity_primary, null));

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = langDriver.F().T("main-activity-title");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(title);

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each tab only posts its tag to the "main" mailslot; the screen changes when
                // navigationMailslotMessage receives that tag.
                switch (item.getItemId()) {
                    case R.id.menuitem_catalog:
                        NavigationMailslot.F("main").sendMessage("catalog");
                        break;
                    case R.id.menuitem_home:
                        NavigationMailslot.F("main").sendMessage("home");
                        break;
                    case R.id.menuitem_library:
                        NavigationMailslot.F("main").sendMessage("library");
                        break;
                    case R.id.menuitem_preferences:
                        NavigationMailslot.F("main").sendMessage("preferences");
                        break;
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is kept locked closed, so it cannot be swiped open.
        drawer.setEnabled(false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        fragmentContainer = findViewById(R.id.fragment_host);

        // Permission request
        (new PermissionRequest(this)).requestRequiredPermissions();

        initToolbarVars();

        // The home fragment is built up front and cached, but it is added to the host only on a
        // fresh start.
        abstractFragment current = createFragmentByTag("home");
        weakFragments.put("home", current);

        FragmentManager manager = getSupportFragmentManager();
        // After a pop the host shows a different fragment, so its title term and menu term are
        // applied again; rebuildBottom returns the id to select, or null.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                abstractFragment current = getCurrentFragment();
                if (current != null) {
                    String newTitle = langDriver.F().T(current.getTitleTerm());
                    toolbar.setTitle(newTitle);
                    setTitle(newTitle);
                    NavigationMenuBuilder navm = new NavigationMenuBuilder(
                            bottomNavigationView.getMenu(),

                            new String[] {current.getMenuTerm()}
                    );
                    Integer selectedId = navm.rebuildBottom();
                    if (selectedId != null) {
                        bottomNavigationView.setSelectedItemId(selectedId.intValue());
                    }
                }
            }
        });
        // Covers fragments added or replaced by navigateTo, applying the same title and bottom
        // menu sync as the back stack listener.
        manager.addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
                if (fragment instanceof abstractFragment) {
                    String newTitle = langDriver.F().T(((abstractFragment) fragment).getTitleTerm());
                    toolbar.setTitle(newTitle);
                    setTitle(newTitle);
                    NavigationMenuBuilder navm = new NavigationMenuBuilder(
                            bottomNavigationView.getMenu(),

                            new String[] {((abstractFragment) fragment).getMenuTerm()}
                    );
                    Integer selectedId = navm.rebuildBottom();
                    if (selectedId != null) {
                        bottomNavigationView.setSelectedItemId(selectedId.intValue());
                    }
                }
            }
        });

        // On a fresh start home is added; after recreation the fragment manager has already
        // restored the shown fragment, so only the title and the bottom selection are synced from
        // it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_host, current);
            transaction.commit();
        } else {
            abstractFragment catchLast = getCurrentFragment();
            if (catchLast != null) {
                String newTitle = langDriver.F().T(catchLast.getTitleTerm());
                toolbar.setTitle(newTitle);
                setTitle(newTitle);
                NavigationMenuBuilder navm = new NavigationMenuBuilder(
                        bottomNavigationView.getMenu(),

                        new String[] {catchLast.getMenuTerm()}
                );
                Integer selectedId = navm.rebuildBottom();
                if (selectedId != null) {
                    bottomNavigationView.setSelectedItemId(selectedId.intValue());
                }
            }
        }

        // The activity listens on the same mailslot that its bottom navigation writes to.
        NavigationMailslot.F("main").addListener(this);

        bottomNavigationView.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.menuitem_preferences) {
                    devToggleQty++;
                    // The 31st reselection takes the count above 30 and enables
                    // CFKEY_ADMIN_PREVIEW; resetting to Integer.MIN_VALUE keeps further taps from
                    // reaching 30 again in practice.
                    if (devToggleQty > 30) {
                        Toast.makeText(PrimaryActivity.this, "admin preview mode enabled", Toast.LENGTH_SHORT).show();
                        Config.F(PrimaryActivity.this).setBool("CFKEY_ADMIN_PREVIEW", true);
                        devToggleQty = Integer.MIN_VALUE;
                    }
                }
            }
        });
    }

    private abstractFragment getCurrentFragment()
    {
        // Returns null when the host is empty or holds a fragment that is not an abstractFragment.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_host);
        if (current == null || !(current instanceof abstractFragment)) {
            return null;
        }
        return (abstractFragment) current;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    private void navigateTo(String namespace)
    {
        FragmentManager manager = getSupportFragmentManager();
        // If the target is already on the back stack, the stack is popped up to and including that
        // entry instead of adding a fragment; names are compared ignoring case.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            if (namespace.equalsIgnoreCase(entry.getName())) {
                manager.popBackStack(namespace, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }

        abstractFragment found = null;
        if (weakFragments.containsKey(namespace)) {
            found = weakFragments.get(namespace);
        }
        // An unknown namespace yields no fragment, so nothing is cached or shown.
        if (null == found) {
            found = createFragmentByTag(namespace);
            if (null != found) {
                weakFragments.put(namespace, found);
            }
        }

        if (null != found) {
            getCurrentFragment();

            FragmentManager m = getSupportFragmentManager();
            // Committing a transaction on a destroyed fragment manager throws, so the replace is
            // skipped in that case.
            if (!m.isDestroyed()) {
                FragmentTransaction transaction = m.beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                );
                transaction.replace(R.id.fragment_host, found);
                transaction.commit();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // At the task root, Back opens AppSelectorActivity and finishes this activity rather than
        // closing the app; otherwise the default handling runs.
        if (isTaskRoot()) {
            startActivity(new Intent(this, AppSelectorActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
        }
        else {
            super.onBackPressed();
            return;
        }
    }

    private abstractFragment createFragmentByTag(String tag)
    {
        // Each known tag gets a new fragment with that tag stored through setNavigationPoint; any
        // other tag returns null.
        switch (tag) {
            case "home":
                return (new mainPageFragment()).setNavigationPoint(tag);
            case "catalog":
                return (new catalogFragment()).setNavigationPoint(tag);
            case "library":
                return (new libraryFragment()).setNavigationPoint(tag);
            case "preferences":
                return (new preferencesFragment()).setNavigationPoint(tag);
        }
        return null;
    }

    @Override
    public void navigationMailslotMessage(String locationName, int locationId)
    {
        // locationId is read only for media, collection taps and news items; the four tab tags go
        // to navigateTo.
        switch (locationName) {
            case "mediaF":
            case "mediaS":
                showMedia(locationId);
                break;

            case "nova":
                showList(PopaActivity.MODE_NOVA);
                break;
            case "popa":
                showList(PopaActivity.MODE_POPA);
                break;
            case "news":
                showNewsList();
                break;
            case "collections":
                showCollectionList();
                break;
            case "collectionTap":
                showCollection(locationId);
                break;
            case "home":
                navigateTo("home");
                break;
            case "catalog":
                navigateTo("catalog");
                break;
            case "library":
                navigateTo("library");
                break;
            case "preferences":
                navigateTo("preferences");
                break;
            case "displayNewsItem":
                showNewsItem(locationId);
                break;
            case "force-review":
                // The review is started on the UI thread, whichever thread delivered the message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        SWReviewManager.runReviewInStore(PrimaryActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves like Back, including the task-root redirect.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Returns false; the toolbar's home button is handled in onOptionsItemSelected through
        // onBackPressed.
        return false;
    }
}
