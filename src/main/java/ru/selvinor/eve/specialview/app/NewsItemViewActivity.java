/*
 * Shows one news item fetched from the server by the id passed in the launching intent. onCreate
 * shows a shimmer placeholder and calls load(), which builds a GetJSONNetworkRequest and runs it
 * with this activity as the callback. INetworkCallbackDone parses the reply into mItem and posts
 * updateViewState to the UI thread, which swaps the placeholder for the filled content frame.
 * isLoaded records whether an item has been parsed, and INetworkCallbackFail uses it to choose
 * between redrawing the last item and closing the screen. A pull-to-refresh repeats the request
 * without resetting isLoaded.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.ui.framedButton;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.newsFullItem;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

import java.util.Locale;

public class NewsItemViewActivity extends BasicActivity implements NetworkRequest.INetworkCallback {

    /**
     * Id of the item to show, taken from the "id" extra and sent as the id query parameter.
     */
    private int mNewsId = 0;
    private framedButton mButton;
    private NetworkRequest mRequest;
    private newsFullItem mItem;
    private ShimmerFrameLayout mPlaceholder;
    private ViewGroup mContentFrame;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True once a reply has been parsed into mItem; load() clears it, but a swipe refresh does
     * not.
     */
    private Boolean isLoaded = false;
    private TextView mTitle;
    private TextView mInfo;
    private TextView mDatum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get news id to display
        int buffer = getIntent().getIntExtra("id", 0);
        // A missing "id" extra yields the default 0, so both an absent id and a non-positive id
        // finish the activity here.
        if (buffer < 1) {
            finish();
        }
        mNewsId = buffer;

        mPlaceholder = findViewById(R.id.placeholder);
        mContentFrame = findViewById(R.id.news_display_content);
        mPlaceholder.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.GONE);
        mInfo = findViewById(R.id.news_info);
        mDatum = findViewById(R.id.news_datum);
        mTitle = findViewById(R.id.news_title);
        mButton = findViewById(R.id.news_go_button);
        mButton.setAllCaps(false);

        // SwipeRefresh initialization
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The refresh spinner is turned off at once, and the shimmer placeholder serves as
                // the loading indicator instead.
                mSwipeRefresh.setRefreshing(false);
                mContentFrame.setVisibility(View.GONE);
                mPlaceholder.setVisibility(View.VISIBLE);
                mPlaceholder.showShimmer(true);
                // Unlike load(), this path keeps isLoaded, so a failed refresh redraws the earlier
                // item rather than closing the screen.
                load(true);
            }
        });

        setTitle(langDriver.F().T("news-view-activity-default-title"));
        toolbar.setTitle(langDriver.F().T("news-view-toolbar-default-title"));
        initToolbarVars();

        isLoaded = false;
        load();
    }

    private void load()
    {
        mContentFrame.setVisibility(View.GONE);
        mPlaceholder.setVisibility(View.VISIBLE);
        mPlaceholder.showShimmer(true);
        isLoaded = false;
        load(false);
    }

    private void load(Boolean ignoreCache)
    {
        // The host comes from the CFKEY_SERVER config value and the id is inserted with %d;
        // Locale.US keeps the digits in ASCII form, so id 42 gives "...&id=42".
        mRequest = new GetJSONNetworkRequest(
            String.format(Locale.US, "https://%s/Tif/API?action=get_news_item&id=%d",
                Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                mNewsId
            ),
            this
        );
        mRequest.run();
    }

    public void INetworkCallbackDone(NetworkRequest request) throws Exception
    {
        // Throws when the result is not a JSONObject or has no "newsItem" object; mItem and
        // isLoaded then keep their previous values.
        Object obj = request.getResult();
        if (obj == null || !(obj instanceof JSONObject)) {
            throw new Exception("invalid server response");
        }
        JSONObject json = (JSONObject) obj;
        json = json.optJSONObject("newsItem");
        if (json == null) {
            throw new Exception("bad response format");
        }
        mItem = new newsFullItem(json);
        isLoaded = true;
        // Views are touched only on the UI thread, so the redraw is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateViewState();
            }
        });
    }

    public void INetworkCallbackFail(NetworkRequest request)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // If an earlier load succeeded, the previous item is shown again; if no item was
                // ever parsed, the activity finishes.
                if (isLoaded) {
                    updateViewState();
                }
                else {
                    finish();
                }
            }
        });
    }

    private void updateViewState()
    {
        // With no parsed item there is nothing to draw, and the placeholder stays visible.
        if (null == mItem) {
            return;
        }
        // Placeholders
        mPlaceholder.stopShimmer();
        mPlaceholder.hideShimmer();
        mPlaceholder.setVisibility(View.GONE);
        mContentFrame.setVisibility(View.VISIBLE);
        // Title
        if (mItem.showTitle) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mItem.title);
        }
        else {
            mTitle.setVisibility(View.GONE);
            mTitle.setText("");
        }
        // Datum
        mDatum.setText(mItem.getFormatedDatum());
        // Info
        mInfo.setText(mItem.info);

        if (mItem.hasMovie) {
            mButton.setVisibility(View.VISIBLE);
            // Copied into a final local so the anonymous delegate can capture it; it becomes the
            // label of the click action that accessibility services read out.
            final String mAction = mItem.createSecondaryActionText();
            ViewCompat.setAccessibilityDelegate(mButton, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            mAction
                    ));
                }
            });
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(NewsItemViewActivity.this, MediaViewActivity.class);
                    intent.putExtra("id", mItem.movie_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            // The term is chosen by isSeries and its %name% token is replaced, so a movie named
            // "X" uses the movie term with "X" substituted.
            mButton.setText(langDriver
                .F()
                .T(mItem.isSeries ? "news-item-display-button-series-%name%-title" : "news-item-display-button-movie-%name%-title")
                .replace("%name%", mItem.movie_name)
            );
            mButton.setContentDescription(langDriver
                .F()
                .T(mItem.isSeries ? "news-item-display-button-series-%name%-info" : "news-item-display-button-movie-%name%-info")
                .replace("%name%", mItem.movie_name)
            );
        }
        else {
            // Clearing the listener keeps a hidden button from opening a movie left over from an
            // earlier reply.
            mButton.setVisibility(View.GONE);
            mButton.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes with a slide animation in place of the default transition.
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
}
