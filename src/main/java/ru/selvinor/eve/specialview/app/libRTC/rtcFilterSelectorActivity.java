/*
 * Lets the user choose filters for one category. It reads the category id from the launching
 * intent and shows a shimmer placeholder while a categoryMD loader fetches the filter data. When
 * the data arrives it fills the adapter and shows the apply panel. Apply saves the adapter state
 * and closes the screen, and a failed load shows a toast and closes it. On each pause the activity
 * sends needsReload to the rtcMainPage mailslot and hides the filter reset button, which it shows
 * again on resume.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.adapters.rtcFilterAdapter;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.categoryMD;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.langDriver;

public class rtcFilterSelectorActivity extends BasicActivity {
	RecyclerView                mRecycler;
	SwipeRefreshLayout          mRefresh;
	ShimmerFrameLayout          mShimmer;
	rtcFilterAdapter            mAdapter;
	categoryMD.loader           mFilterDataLoader;
	private Button
			mButton;
	private ViewGroup
			mButtonPanel;
	/**
	 * 0 means no category was passed, and onCreate finishes at once in that case.
	 */
	private int                 categoryId       = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryId = getIntent().getIntExtra( "categoryId", 0 );
		// Returning before setContentView skips all view setup when the extra is missing or 0.
		if ( categoryId==0 ) {
			finish();
			return;
		}
		setContentView(R.layout.activity_filter_selector);
		initToolbarVars();

		mRecycler = findViewById( R.id.recycler );
		mShimmer = findViewById( R.id.shimmer );
		mRefresh = findViewById( R.id.swipe_refresh );

		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.setItemViewCacheSize(10);
		mShimmer = findViewById( R.id.shimmer );
		mShimmer.showShimmer( true );
		mShimmer.startShimmer();
		mRefresh = findViewById( R.id.swipe_refresh );
		mRefresh.setRefreshing( false );
		// Pull-to-refresh is disabled. If a refresh is triggered anyway, the listener only clears
		// the indicator and disables it again.
		mRefresh.setEnabled(false);
		mRefresh.setOnRefreshListener( () -> {
			mRefresh.setRefreshing( false );
			mRefresh.setEnabled( false );
		} );

		{
			Toolbar toolBar = (Toolbar) findViewById( R.id.toolbar );
			String toolBarTitle = langDriver.F().T( "activity-rtc-filter-selector" );
			toolBar.setTitle( toolBarTitle );
			setSupportActionBar( toolBar );
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled( true );
			setTitle( toolBarTitle );
		}

		mAdapter = new rtcFilterAdapter(categoryId);
		mRecycler.setAdapter( mAdapter );
		// The reset button clears the adapter's selections without saving them. Only the apply
		// button saves the state.
		setFilterResetListener( (v) -> {
			mAdapter.clearFilterState();
		} );

		mButtonPanel = (ViewGroup) findViewById( R.id.buttonPanel );
		mButton = (Button) findViewById( R.id.applyButton );
		// The apply panel stays hidden until a successful load, so apply cannot be pressed before
		// items exist.
		mButtonPanel.setVisibility( View.GONE );
		mButton.setOnClickListener( (view) -> {
			mAdapter.saveState();
			finish();
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} );
		mButton.setText( langDriver.F().T( "rtc-filter-selector-apply-title" ) );
		mButton.setContentDescription( langDriver.F().T( "rtc-filter-selector-apply-info" ) );

		mFilterDataLoader = new categoryMD.loader(categoryId, ( ldr ) -> {
			// Loader results are posted to the UI thread before the views are touched.
			this.runOnUiThread( () -> {
				if ( ldr.success() ) {
					mAdapter.setItems( ldr.getMd() );
					mShimmer.hideShimmer();
					mShimmer.stopShimmer();
					mButtonPanel.setVisibility( View.VISIBLE );
				} else {
					String errText = ldr.getError().getMessage();
					// A message that starts with "T:" is looked up as a translation key with the
					// "error:" prefix, so "T:timeout" becomes the key "error:T:timeout". A null or
					// other message falls back to the generic load error text.
					if ( errText != null && errText.startsWith( "T:" ) ) {
						errText = langDriver.F().T( String.format("error:%s", errText) );
					} else {
						errText = langDriver.F().T( "error-message-load-rtc-tags-filters-common-text" );
					}
					Toast.makeText( this, langDriver.F().T( "error-toast-title" ) + "\n" + errText, Toast.LENGTH_SHORT ).show();
					finish();
				}
			} );
		} );
		mFilterDataLoader.load();
	}

	@Override
	protected void onPause() {
		// Sent on every pause, including after apply or back, before the reset button is hidden.
		NavigationMailslot.F( "rtcMainPage" ).sendMessage( "needsReload" );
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
		// The transition is overridden right after finish, so the slide animations replace the
		// default exit animation.
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The toolbar up arrow acts like back, with the same slide animation.
		if ( item.getItemId()==android.R.id.home ) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected( item );
	}
}
