/*
 * News list screen with the same load cycle as the library list: a PendingAdapter and a shimmer
 * show while NewsAdapter loads. The CommonAdapterListener callbacks then swap in the real adapter,
 * or show an error toast first, each posting its work through runOnUiThread. The screen listens on
 * the "newsList" NavigationMailslot and turns media and news-item messages into showMedia and
 * showNewsItem calls. The back button and the up arrow both finish the screen with a slide.
 */
package ru.selvinor.eve.specialview.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.NewsAdapter;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.langDriver;

public class NewsActivity extends BasicActivity
                            implements  CommonAdapterListener,
                                        NavigationMailslot.INavigationMailslotCallback
{
    private RecyclerView mRecycler;
    private NewsAdapter mAdapter;
    private PendingAdapter mPendingAdapter;
    private ShimmerFrameLayout   mShimmer;
    private SwipeRefreshLayout mSwipe;
    private NavigationMailslot mNavigationMailslot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        setContentView(R.layout.activity_popa);

        initToolbarVars();
        mNavigationMailslot = NavigationMailslot.F("newsList");
        mNavigationMailslot.addListener(this);
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 10 off-screen rows in the view cache, so scrolling back over them shows them
        // without rebinding.
        mRecycler.setItemViewCacheSize(10);

        mShimmer  = findViewById(R.id.shimmer);
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();

        mSwipe = findViewById(R.id.swipe_refresh);
        mSwipe.setRefreshing(false);
        // Swiping stays off until the first load completes and datasetLoadComplete turns it on.
        mSwipe.setEnabled(false);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload news
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mAdapter.reload();
            }
        });
        // The adapter gets this activity as its listener, which is how the dataset callbacks below
        // are reached.
        mAdapter = new NewsAdapter(this);

        //toolbar stuff
        Toolbar toolbar = findViewById(R.id.toolbar);
        String ttext = langDriver.F().T("activity-title-news");
        toolbar.setTitle(ttext);
        setSupportActionBar(toolbar);
        // Must come after setSupportActionBar, because before that getSupportActionBar does not
        // return this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle( ttext );

        mPendingAdapter = new PendingAdapter();
        mRecycler.setAdapter(mPendingAdapter);
        // The placeholder is attached before reload, so the shimmer list shows until
        // datasetLoadComplete swaps in mAdapter.
        mAdapter.reload();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void datasetLoadComplete() {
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
    public void datasetLoadError(Exception e) {
        final Exception ee = e;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg =  ee.getMessage();
                // A "T:" message becomes a key with "error:" in front, so "T:net" is looked up as
                // "error:T:net". A null message, or any other message, uses the generic load-error
                // text.
                if( msg != null && msg.startsWith("T:") )
                    msg = langDriver.F().T(String.format("error:%s", msg));
                else
                    msg = langDriver.F().T("error-message-load-list-common-text");
                String title = langDriver.F().T("error-toast-title");
                Toast.makeText(NewsActivity.this, title+"\n"+msg, Toast.LENGTH_SHORT).show();
                // The toast is followed by the normal completion reset, so swiping comes back, the
                // shimmer stops and mAdapter is attached.
                datasetLoadComplete();
            }
        });
    }

    @Override
    public void datasetLoadBegin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placeholder goes back in first, so old rows are hidden while loading.
                mRecycler.setAdapter(mPendingAdapter);
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
            }
        });
    }

    @Override
    public void navigationMailslotMessage(String source, int data)
    {
        // Only the media and news-item messages are handled; any other source is ignored.
        switch (source){
            case "mediaS":
            case "mediaF":
                showMedia(data);
                break;
            case "displayNewsItem":
                showNewsItem(data);
                break;
        }
    }

    @Override
    public String datasetMailslotName() {
        // The same name as the mailslot this activity registers on in onCreate.
        return "newsList";
    }
}
