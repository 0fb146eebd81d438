/*
 * Lets the user pick catalog filters from a tag tree loaded for the current language. onCreate
 * sets up the toolbar, a RecyclerView with FilterAdapter, and a shimmer placeholder. It then
 * starts the tagLangDriver load with this activity as listener. On success the adapter gets the
 * tree, the shimmer stops and the apply panel appears; on failure a localized toast is shown and
 * the screen closes. Apply saves the adapter state and finishes. Each pause tells the "catalog"
 * mailslot to reload.
 */
package ru.selvinor.eve.specialview.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.adapters.FilterAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tagLangDriver;

public class filterSelectorActivity extends BasicActivity implements tagLangDriver.Listener {

    RecyclerView mRecycler;
    ShimmerFrameLayout mShimmer;
    SwipeRefreshLayout mRefresh;
    tagLangDriver mTagTree;
    FilterAdapter mAdapter;
    private ViewGroup mButtonPanel;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_selector);

        initToolbarVars();

        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setItemViewCacheSize(10);

        mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);

        // The shimmer placeholder keeps running until onTagTreeLoadSuccess stops it.
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mRefresh.setRefreshing(false);

        // Pull-to-refresh is off; if it ever fires, the listener clears the spinner and disables
        // it again.
        mRefresh.setEnabled(false);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(false);
                mRefresh.setEnabled(false);
            }
        });

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        String title = langDriver.F().T("activity-filter-selector");

        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(title);

        mAdapter = new FilterAdapter();
        mRecycler.setAdapter(mAdapter);

        // The reset handler clears the adapter's filter state. The button is shown in onResume and
        // hidden in onPause.
        setFilterResetListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.clearFilterState();
            }
        });

        /*
        Создаем нижнее меню с кнопкой ok
         */
        mButtonPanel = (ViewGroup) findViewById(R.id.buttonPanel);
        mButton = (Button) findViewById(R.id.applyButton);

        // The apply panel stays hidden until the tag tree loads, so the button can only be reached
        // once the adapter has items.
        mButtonPanel.setVisibility(View.GONE);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selections are saved before finishing, and the onPause that follows sends the
                // reload message.
                mAdapter.saveAll();

                filterSelectorActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mButton.setText(langDriver.F().T("filter-selector-apply-title"));
        mButton.setContentDescription(langDriver.F().T("filter-selector-apply-info"));

        /*
        Загружаем файл фильтров
         */
        mTagTree = tagLangDriver.F(langDriver.F().language, storageDriver.F(this), this);
    }

    @Override
    protected void onPause() {
        // Every pause posts needsReload to the "catalog" mailslot, including leaving via apply or
        // back, and not only after a save.
        NavigationMailslot.F("catalog")
                .sendMessage("needsReload");

        hideFilterResetButton();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFilterResetButton();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is handled the same way as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTagTreeLoadSuccess(tagLangDriver loader) {
        // setItems runs on whatever thread calls back; only the view changes are sent through
        // runOnUiThread.
        mAdapter.setItems(loader);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShimmer.hideShimmer();
                mShimmer.stopShimmer();

                mButtonPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTagTreeLoadFail(final Exception error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String descr = error.getMessage();
                // A message starting with "T:" becomes the key "error:" plus the message, so
                // "T:timeout" looks up "error:T:timeout". Any other message, or null, uses the
                // generic load-error key.
                String notify = langDriver.F().T(descr != null && descr.startsWith("T:")
                        ? String.format("error:%s", descr)
                        : "error-message-load-tags-filters-common-text"
                );

                String title = langDriver.F().T("error-toast-title");

                Toast.makeText(filterSelectorActivity.this, title + "\n" + notify, Toast.LENGTH_SHORT)
                        .show();

                // After a failed load the screen closes, with no retry.
                filterSelectorActivity.this.finish();
            }
        });
    }
}
