/*
 * Lists collections, with a search field above the list. Reloads come from a pull, from the clear
 * button and from the Enter or Search key. getSearchText exposes the current query, and
 * CollectionListAdapter is built with this activity in both arguments. The load callbacks swap
 * between PendingAdapter and the real adapter and control the shimmer and the search panel. A
 * "collectionTap" message on the "collectionsList" mailslot opens the tapped collection with
 * showCollection.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.adapters.CollectionListAdapter;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class CollectionListActivity
	extends BasicActivity
	implements
		CommonAdapterListener,
		NavigationMailslot.INavigationMailslotCallback
{
	private static final String MAILSLOT_NAME = "collectionsList";

	private CollectionListAdapter mAdapter;
	private PendingAdapter mPendingAdapter;
	private NavigationMailslot mNavigationMailslot;
	private ShimmerFrameLayout mShimmer;
	private SwipeRefreshLayout mSwipe;
	private RecyclerView mRecycler;
	private ViewGroup mSearchPanel;
	private EditText mSearchInput;
	private ImageButton mClear;
	/**
	 * Set to true once the search field loses focus, and never set back to false in this class.
	 * From then on, datasetLoadBegin leaves the search panel shown during loads.
	 */
	private boolean keepInputVisible = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();

		setContentView(R.layout.activity_collection_list);
		initToolbarVars();

		mNavigationMailslot = NavigationMailslot.F(MAILSLOT_NAME);
		mNavigationMailslot.addListener(this);

		mRecycler = findViewById(R.id.recycler);
		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.setItemViewCacheSize(10);

		mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);

		mShimmer.showShimmer(true);
		mShimmer.startShimmer();

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		mSwipe.setRefreshing(false);
		mSwipe.setEnabled(false);
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(false);
				mAdapter.reload();
			}
		});

		mClear = (ImageButton) findViewById(R.id.clearButton);
		mClear.setContentDescription(langDriver.F().T("catalog-search-clear-baton"));
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is emptied before reload, so getSearchText already returns "" when the
				// reload runs.
				mSearchInput.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
				mAdapter.reload();
			}
		});
		// Hidden at start. afterTextChanged shows the button once the field has non-blank text.
		mClear.setVisibility(View.GONE);

		mSearchPanel = (ViewGroup) findViewById(R.id.searchPanel);
		mSearchInput = (EditText) findViewById(R.id.search);
		mSearchInput.setContentDescription(langDriver.F().T("collection-list-serch-field-hint"));
		// INVISIBLE keeps the panel's space in the layout, so the list does not jump when the
		// panel reappears.
		mSearchPanel.setVisibility(View.INVISIBLE);

		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener is attached only to mSearchInput. Losing focus hides the keyboard
				// and sets keepInputVisible.
				if((v == mSearchInput && !hasFocus) || (v != mSearchInput && hasFocus)) {
					keepInputVisible = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
				}
			}
		});

		mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// Text is trimmed first, so whitespace such as "   " still hides the clear button.
				if(s.toString().trim().isEmpty()) {
					mClear.setVisibility(View.GONE);
				}
				else {
					mClear.setVisibility(View.VISIBLE);
				}
			}
		});


		mSearchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Both key codes are consumed on down and up, so the key reaches no other handler.
				// The reload runs only on ACTION_DOWN, so one key press reloads once instead of
				// twice.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mAdapter.reload();
					}
					ret = true;
				}
				return ret;
			}
		});


		// Built after the search views exist, since getSearchText reads mSearchInput.
		mAdapter = new CollectionListAdapter(this, this);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final String title = langDriver.F().T("activity-title-collectionS");
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(title);

		mPendingAdapter = new PendingAdapter();
		mRecycler.setAdapter(mPendingAdapter);

		mAdapter.reload();
	}


	@Override public void onBackPressed() {
		finish();

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}


	/**
	 * The field text is not trimmed here.
	 */
	public String getSearchText() {
		return Utils.NEString(mSearchInput.getText().toString(), "");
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
	 * Shows the real adapter and makes the search panel visible after a load or an error.
	 */
	@Override
	public void datasetLoadComplete() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(true);
				mShimmer.stopShimmer();
				mShimmer.hideShimmer();
				mRecycler.setAdapter(mAdapter);
				mSearchPanel.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * A message starting with "T:" becomes the key "error:" plus the message. Other or null
	 * messages get the generic text. datasetLoadComplete then restores the list.
	 */
	@Override public void datasetLoadError(final Exception e) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				final String emm = e.getMessage();
				String msg;
				if(emm != null && emm.startsWith("T:")) {
					msg = langDriver.F().T(String.format("error:%s", emm));
				}
				else {
					msg = langDriver.F().T("error-message-load-list-common-text");
				}
				final String suffix = langDriver.F().T("error-toast-title");
				Toast.makeText(CollectionListActivity.this, suffix + '\n' + msg, Toast.LENGTH_SHORT).show();
				datasetLoadComplete();
			}
		});
	}


	/**
	 * Unless keepInputVisible is set, the search panel is hidden while loading. INVISIBLE keeps
	 * the layout height unchanged.
	 */
	@Override
	public void datasetLoadBegin() {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				mRecycler.setAdapter(mPendingAdapter);
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(true);
				mShimmer.showShimmer(true);
				mShimmer.startShimmer();
				if(!keepInputVisible) {
					mSearchPanel.setVisibility(View.INVISIBLE);
				}
			}
		});
	}


	@Override
	public String datasetMailslotName() {
		return MAILSLOT_NAME;
	}


	/**
	 * "collectionTap" opens the collection whose id is locationRef. Every other name is ignored.
	 */
	@Override
	public void navigationMailslotMessage(String locationName, int locationRef) {
		switch(locationName) {
			case "collectionTap":
				showCollection(locationRef);
				break;

			default:
				break;
		}
	}
}
