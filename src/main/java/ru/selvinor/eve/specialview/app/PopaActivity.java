/*
 * Lists items of one of two kinds, chosen by the MODE_ARG intent extra: MODE_NOVA loads
 * "list_novas" and anything else loads "list_popas". A PendingAdapter fills the RecyclerView while
 * PopaAdapter reloads, and PopaAdapter reports back through the CommonAdapterListener methods.
 * datasetLoadComplete then swaps the loaded adapter in and enables pull-to-refresh, which stays
 * disabled until a load finishes. Media messages on the "popaList" navigation mailslot open the
 * chosen item through showMedia.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.adapters.PopaAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class PopaActivity extends BasicActivity implements
        CommonAdapterListener,
        NavigationMailslot.INavigationMailslotCallback
{
    public static final String MODE_ARG = "MODE_ARG";
    public static final String MODE_NOVA = "MODE_NOVA";
    public static final String MODE_POPA = "MODE_POPA";

    private ShimmerFrameLayout mShimmer;
    private PopaAdapter mAdapter;
    private PendingAdapter mPendingAdapter;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mSwipe;
    private NavigationMailslot mNavigationMailslot;
    private boolean mModeNova = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent caller = getIntent();
        // A missing extra falls back to MODE_POPA; a present one is passed through Utils.NEString
        // with MODE_POPA as the second argument.
        final String mode = caller.hasExtra(MODE_ARG) ?
                Utils.NEString(caller.getStringExtra(MODE_ARG), MODE_POPA) :
                MODE_POPA
        ;
        // The comparison ignores case, so "mode_nova" also selects nova mode.
        if (MODE_NOVA.equalsIgnoreCase(mode)) {
            mModeNova = true;
        }

        setContentView(R.layout.activity_popa);
        initToolbarVars();

        // Navigation mailslot
        mNavigationMailslot = NavigationMailslot.F("popaList");
        mNavigationMailslot.addListener(this);

        // List regime param
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to ten off-screen item views before they are recycled.
        mRecycler.setItemViewCacheSize(10);
        mShimmer = findViewById(R.id.shimmer);
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();

        // SwipeRefresh initialization
        mSwipe = findViewById(R.id.swipe_refresh);
        mSwipe.setRefreshing(false);
        // Pull-to-refresh stays off until the current load reports back, so a pull cannot start
        // another reload before then.
        mSwipe.setEnabled(false);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mAdapter.reload();
            }
        });

        if (mModeNova) {
            mAdapter = new PopaAdapter("list_novas", this);
        }
        else {
            mAdapter = new PopaAdapter("list_popas", this);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title term is "activity-title-nova" or "activity-title-popa".
        String title = langDriver.F().T(String.format("activity-title-%s", mModeNova ? "nova" : "popa"));
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        mPendingAdapter = new PendingAdapter();
        // The placeholder adapter is attached before reload() so the list already has an adapter
        // while data loads.
        mRecycler.setAdapter(mPendingAdapter);

        mAdapter.reload();

    }

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void datasetLoadComplete()
    {
        // Runs on the UI thread whichever thread reports completion, then replaces the placeholder
        // adapter with the loaded one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                mShimmer.stopShimmer();
                mShimmer.hideShimmer();
                mRecycler.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void datasetLoadError(final Exception e)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                String message = e.getMessage();
                // Messages starting with "T:" become language terms, so "T:timeout" is looked up
                // as "error:T:timeout"; null or other messages use the generic term.
                if (message != null && message.startsWith("T:")) {
                    message = langDriver.F().T(String.format("error:%s", message));
                }
                else {
                    message = langDriver.F().T("error-message-load-list-common-text");
                }
                Toast.makeText(PopaActivity.this, langDriver.F().T("error-toast-title") + "\n" + message, Toast.LENGTH_SHORT).show();
                // After the toast, the loaded adapter is attached anyway and refresh is
                // re-enabled, so the user can pull to retry.
                datasetLoadComplete();
            }
        });
    }

    @Override
    public void datasetLoadBegin()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Switches back to the placeholder adapter and restarts the shimmer for the length
                // of the load.
                mRecycler.setAdapter(mPendingAdapter);
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
            }
        });
    }

    @Override
    public void navigationMailslotMessage(String locationName, int locationId)
    {
        // Both "mediaF" and "mediaS" open the item whose id came with the message; all other names
        // are ignored.
        switch (locationName) {
            case "mediaF":
            case "mediaS":
                showMedia(locationId);
                break;
        }
    }

    @Override
    public String datasetMailslotName()
    {
        // Matches the mailslot name subscribed to in onCreate.
        return "popaList";
    }
}
