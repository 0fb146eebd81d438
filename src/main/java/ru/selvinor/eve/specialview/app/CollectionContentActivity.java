/*
 * Shows the contents of one collection, whose id comes from the "collectionID" intent extra. A
 * share button builds a link to that collection. A PendingAdapter with a shimmer is shown until
 * CollectionAdapter reports completion, and only then does the share panel appear. Media taps
 * arrive on the "CollectionContent" mailslot and are passed to showMedia.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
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

import java.util.Locale;

import ru.selvinor.eve.specialview.app.adapters.CollectionAdapter;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

public class CollectionContentActivity
	extends BasicActivity
	implements
		CommonAdapterListener,
		NavigationMailslot.INavigationMailslotCallback
{
	private static final String MAILSLOT_NAME = "CollectionContent";
	private CollectionAdapter mAdapter;
	private PendingAdapter mPendingAdapter;
	private NavigationMailslot mNavigationMailslot;
	private ShimmerFrameLayout mShimmer;
	private SwipeRefreshLayout mSwipe;
	private RecyclerView mRecycler;
	private ViewGroup mSharePanel;
	private Button mShareButton;

	/**
	 * Zero means no collection was given. Every path that acts on the id treats 0 as absent.
	 */
	private int collectionID = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myLocalIntent = getIntent();

		if(myLocalIntent.hasExtra("collectionID")) {
			collectionID = myLocalIntent.getIntExtra("collectionID", 0);
		}

		// finish() only requests the close, so the setup below still runs. The share handler
		// checks for 0 again before building a link.
		if(0==collectionID) finish();

		setContentView(R.layout.activity_popa);
		initToolbarVars();

		mSharePanel = (ViewGroup) findViewById(R.id.listButtonPanel);
		mShareButton = (Button) findViewById(R.id.listButtonButton);

		mNavigationMailslot = NavigationMailslot.F(MAILSLOT_NAME);
		mNavigationMailslot.addListener(this);

		mRecycler = findViewById(R.id.recycler);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		// Keeps up to 10 off-screen item views before they are recycled.
		mRecycler.setItemViewCacheSize(10);

		mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);

		// The shimmer runs from the first frame, before any load callback arrives.
		mShimmer.showShimmer(true);
		mShimmer.startShimmer();

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mSwipe.setRefreshing(false);
		// Pull-to-refresh stays off until the first load finishes.
		mSwipe.setEnabled(false);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(false);
				mAdapter.reload();
			}
		});


		// The adapter is created before the share handler that reads its name. Its reload is
		// started only at the end of onCreate.
		mAdapter = new CollectionAdapter(collectionID, this);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final String title = langDriver.F().T("activity-collection-title");
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		// Shows the up arrow. onOptionsItemSelected maps it to back.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(title);


		mShareButton.setText(langDriver.F().T("collection-share-button"));
		mShareButton.setContentDescription(langDriver.F().T("collection-share-button-info"));
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(collectionID != 0) {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// The name can be null, for example before data has loaded. In that case the
					// share intent carries no title.
					final String mediaTitle = mAdapter.getCollectionName();
					if(mediaTitle != null) {
						shareIntent.putExtra(Intent.EXTRA_TITLE, mediaTitle);
					}
					String pattern = "https://%s/sls/c%de";
					String host = Config.F().getString(
						"CFKEY_SHARE_SERVER",
						configKeys.DEFAULT_CFKEY_SHARE_SERVER
					);

					final String text = String.format(
						Locale.US,
						pattern,
						host,
						collectionID
					);

					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(shareIntent, null));
				}
			}
		});


		// Runs on each layout of the panel. Left, top and right paddings are read back so only the
		// bottom one changes. For example, a panel spanning top 1800 to bottom 1960 gives 160 px.
		mSharePanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int iLeft = mRecycler.getPaddingLeft();
				int iTop = mRecycler.getPaddingTop();
				int iRight = mRecycler.getPaddingRight();
				// bottom padding follows the share panel height
				int iBottom = bottom - top;
				mRecycler.setPadding(iLeft, iTop, iRight, iBottom);
			}
		});

		mPendingAdapter = new PendingAdapter();
		mRecycler.setAdapter(mPendingAdapter);

		mAdapter.reload();
	}


	/**
	 * Finishes with the slide animation. The toolbar up arrow also routes here.
	 */
	@Override public void onBackPressed() {
		finish();

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * The share panel is made visible only once data is in place.
	 */
	@Override
	public void datasetLoadComplete() {
		runOnUiThread(
			()->{
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(true);
				mShimmer.stopShimmer();
				mShimmer.hideShimmer();
				mRecycler.setAdapter(mAdapter);
				mSharePanel.setVisibility(View.VISIBLE);
			}
		);
	}


	/**
	 * Same message rule as the other list screens: a "T:" message becomes a translation key, and
	 * anything else gets the generic text. Inside the lambda, this is the activity, as the Toast
	 * needs.
	 */
	@Override public void datasetLoadError(Exception e) {
		runOnUiThread(
			()->{
				final String emm = e.getMessage();
				String msg;
				if(emm != null && emm.startsWith("T:")) {
					msg = langDriver.F().T(String.format("error:%s", emm));
				}
				else {
					msg = langDriver.F().T("error-message-load-list-common-text");
				}
				final String suffix = langDriver.F().T("error-toast-title");
				Toast.makeText(this, suffix + '\n' + msg, Toast.LENGTH_SHORT).show();
				datasetLoadComplete();
			}
		);
	}


	/**
	 * Unlike the catalog screen, swipe stays enabled during the load. The share panel is removed
	 * until loading completes.
	 */
	@Override
	public void datasetLoadBegin() {
		runOnUiThread(
			()->{
				mRecycler.setAdapter(mPendingAdapter);
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(true);
				mShimmer.showShimmer(true);
				mShimmer.startShimmer();
				mSharePanel.setVisibility(View.GONE);
			}
		);
	}


	@Override
	public String datasetMailslotName() {
		return MAILSLOT_NAME;
	}


	/**
	 * Only media taps are acted on. Other names are ignored.
	 */
	@Override
	public void navigationMailslotMessage(String locationName, int locationRef) {
		switch(locationName) {
			case "mediaF":
			case "mediaS":
				showMedia(locationRef);
				break;

			default:
				break;
		}
	}
}
