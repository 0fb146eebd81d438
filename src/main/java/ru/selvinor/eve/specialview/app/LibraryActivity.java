/*
 * Library screen: a list with a navigation drawer that shows a PendingAdapter and a shimmer while
 * LibraryAdapter loads, then swaps in LibraryAdapter. LibraryAdapter receives this activity as its
 * CommonAdapterListener, and the datasetLoadBegin, datasetLoadComplete and datasetLoadError
 * callbacks each post their view changes through runOnUiThread. Drawer choices are not acted on
 * directly. They are sent to the "library" NavigationMailslot, which this activity listens on, and
 * come back through navigationMailslotMessage to open other screens or media. The list reloads on
 * creation, on a swipe and each time the activity restarts.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.LibraryAdapter;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class LibraryActivity extends BasicActivity implements CommonAdapterListener, NavigationMailslot.INavigationMailslotCallback {

    private RecyclerView mRecycler;
    private LibraryAdapter mAdapter;
    private PendingAdapter mPendingAdapter;
    private ShimmerFrameLayout mShimmer;
    private SwipeRefreshLayout mSwipe;
    private NavigationMailslot mNavigationMailslot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.activity_library, null));
        // Registers on the mailslot named "library", the same name the drawer listener below sends
        // to, so drawer choices come back through navigationMailslotMessage.
        mNavigationMailslot = NavigationMailslot.F("library");
        mNavigationMailslot.addListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = langDriver.F().T("library-activity-title");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        this.setTitle( title );
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is subclassed only to keep the navigation button's spoken description in step
        // with the drawer: it reads "open" while the drawer is closed and "close" while it is
        // open.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                toolbar.setNavigationContentDescription( langDriver.F().T("toolbar-menu-open") );
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                toolbar.setNavigationContentDescription( langDriver.F().T("toolbar-menu-close") );
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        // Sets the starting description, because no drawer callback has fired yet.
        toolbar.setNavigationContentDescription( langDriver.F().T("toolbar-menu-open") );
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // syncState draws the icon for the current drawer state. This explicit call then runs the
        // closed-state handler once, so the description matches a closed drawer from the start.
        actionBarDrawerToggle.onDrawerClosed(drawer);
        NavigationView navigationView = findViewById(R.id.nav_view);

        NavigationMenuBuilder builder = new NavigationMenuBuilder(navigationView.getMenu(), new String[]{"library"});
        builder.rebuild();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menuitem_catalog:
                        NavigationMailslot.F("library").sendMessage("catalog");
                        break;
                    case R.id.menuitem_home:
                        NavigationMailslot.F("library").sendMessage("home");
                        break;
                }

                // Returning false leaves the item unselected in the drawer; the actual navigation
                // happens when the mailslot delivers the message.
                return false;
            }
        });

        mShimmer = findViewById(R.id.shimmer);

        mSwipe = findViewById(R.id.swipe_refresh);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden and swiping is turned off at once, so no second pull can
                // start while this reload runs; datasetLoadComplete turns swiping back on.
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mAdapter.reload();
            }
        });
        mRecycler = findViewById(R.id.recycler);
        mRecycler.getRecycledViewPool().clear();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LibraryAdapter(storageDriver.F(this), this);
        mPendingAdapter = new PendingAdapter();
        // The placeholder adapter goes in first; mAdapter is only attached once its load
        // completes.
        mRecycler.setAdapter(mPendingAdapter);
        mAdapter.reload();
        initToolbarVars();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does it finish the screen.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else
        {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; returning true only reports the menu as created.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true without navigating, so an up request does nothing here.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any view holders still held in the recycled pool along with the activity.
        mRecycler.getRecycledViewPool().clear();
    }

    @Override
    public void datasetLoadComplete() {
        // Posted with runOnUiThread so the view changes run on the main thread, whichever thread
        // the adapter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                // Stops any fling before the adapter swap, so the recycler is not scrolling over
                // rows that are about to be replaced.
                mRecycler.stopScroll();
                mShimmer.stopShimmer();
                mShimmer.hideShimmer();
                mRecycler.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void datasetLoadError(Exception e) {
        final Exception ee = e;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg =  ee.getMessage();
                // A message starting with "T:" is looked up as a translation key with "error:" in
                // front, so "T:net" becomes the key "error:T:net". A null message, or any other
                // message, falls back to the generic load-error text.
                if( msg != null && msg.startsWith("T:") )
                    msg = langDriver.F().T(String.format("error:%s", msg));
                else
                    msg = langDriver.F().T("error-message-load-list-common-text");
                String title = langDriver.F().T("error-toast-title");
                Toast.makeText(LibraryActivity.this, title+"\n"+msg, Toast.LENGTH_SHORT).show();
                // After the toast, the same reset as a successful load runs: swiping is turned
                // back on, the shimmer stops and mAdapter is attached. It is posted as a second
                // runnable, so it runs after this one.
                datasetLoadComplete();
            }
        });
    }

    @Override
    public void datasetLoadBegin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
                // Switches back to the placeholder adapter, so old rows are hidden while the
                // shimmer runs.
                mRecycler.setAdapter(mPendingAdapter);
            }
        });
    }

    @Override
    public void navigationMailslotMessage(String source, int data)
    {
        // "mediaS" and "mediaF" both open media for the given data. "catalog" opens the catalog
        // and keeps this screen. "home" returns to MainActivity and finishes this one. Any other
        // source is ignored.
        switch (source){
            case "mediaS":
            case "mediaF":
                showMedia(data);
                break;
            case "catalog":
                Intent intentC = new Intent(this, CatalogActivity.class);
                // With CLEAR_TOP, if a CatalogActivity is already in the task, the activities
                // above it are cleared instead of a second copy being stacked on top.
                intentC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentC);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case "home":
                Intent intentH = new Intent(this, MainActivity.class);
                intentH.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentH);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the screen comes back from being stopped, so the list shows changes
        // made in the meantime.
        mAdapter.reload();
    }

    @Override
    public String datasetMailslotName() {
        // The same name as the mailslot this activity registers on in onCreate.
        return "library";
    }
}
