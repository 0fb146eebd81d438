/*
 * Shows the catalog list in a RecyclerView, behind a navigation drawer and a toolbar whose texts
 * come from langDriver. The screen starts on a PendingAdapter with a running shimmer, then
 * CatalogAdapter.reload drives the CommonAdapterListener callbacks, which swap the recycler
 * between the two adapters. The callbacks may be called off the UI thread, so each posts its work
 * with runOnUiThread. Drawer taps are not handled in place: they are posted to the "catalog"
 * NavigationMailslot, and navigationMailslotMessage, registered as its listener, turns them into
 * activity starts or media display.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;

import ru.selvinor.eve.specialview.app.adapters.CatalogAdapter;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.adapters.swLayoutManager;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.langDriver;

public class CatalogActivity
	extends BasicActivity
	implements
		CommonAdapterListener,
		NavigationMailslot.INavigationMailslotCallback
{
	/**
	 * One name ties the flow together: it picks the mailslot this activity listens on, the
	 * mailslot drawer taps post to, the name list handed to NavigationMenuBuilder, and the value
	 * of datasetMailslotName.
	 */
	private static final String MAILSLOT_NAME = "catalog";

	/**
	 * While a load runs the recycler holds mPendingAdapter. It is switched to mAdapter only in
	 * datasetLoadComplete.
	 */
	private CatalogAdapter mAdapter;
	private PendingAdapter mPendingAdapter;
	private NavigationMailslot mNavigationMailslot;
	private ShimmerFrameLayout mShimmer;
	private SwipeRefreshLayout mSwipe;
	private RecyclerView mRecycler;
	private ImageButton mFilterButton;
	private ImageButton mSortButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This inflater is used at the end of setup to add the tool buttons into the toolbar.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(getLayoutInflater().inflate(R.layout.activity_catalog, null));

		// Registering here means the "home" and "library" messages posted by the drawer listener
		// below come back through navigationMailslotMessage.
		mNavigationMailslot = NavigationMailslot.F(MAILSLOT_NAME);
		mNavigationMailslot.addListener(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title is fetched once and used both for the toolbar and for the activity title.
		final String title = langDriver.F().T("catalog-activity-title");
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		setTitle(title);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The subclass swaps the toolbar navigation content description between the open and close
		// texts, so accessibility services announce what the next tap will do.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
			this,
			drawerLayout,
			toolbar,
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_close
		) {
			@Override public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				toolbar.setNavigationContentDescription(langDriver.F().T("toolbar-menu-open"));
			}
			@Override public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				toolbar.setNavigationContentDescription(langDriver.F().T("toolbar-menu-close"));
			}
			@Override public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
			}
		};
		// Set up front because no drawer event has fired yet and the drawer starts closed.
		toolbar.setNavigationContentDescription(langDriver.F().T("toolbar-menu-open"));
		drawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		// Calling onDrawerClosed by hand runs the closed-state handling once at start, matching
		// the icon state that syncState has just applied.
		toggle.onDrawerClosed(drawerLayout);

		// Passing true attaches the inflated buttons to the toolbar, so the findViewById calls for
		// buttonFilter and buttonSort below can find them.
		inflater.inflate(R.layout.catalog_tool_buttons, toolbar, true);


		final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		final Menu menu = navigationView.getMenu();

		// The builder gets only this screen's mailslot name.
		NavigationMenuBuilder navigationMenu = new NavigationMenuBuilder(menu, new String[]{
				MAILSLOT_NAME
		});

		navigationMenu.rebuild();

		// Returning false means the tapped item is not shown as selected. Ids other than home and
		// library send no message.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.menuitem_home:
						NavigationMailslot.F(MAILSLOT_NAME).sendMessage("home");
						break;
					case R.id.menuitem_library:
						NavigationMailslot.F(MAILSLOT_NAME).sendMessage("library");
						break;
				}
				return false;
			}
		});

		mShimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer);

		mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		// The spinner is stopped and swipe is disabled at once, so a second pull cannot start
		// another reload. datasetLoadComplete enables it again.
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(false);
				mAdapter.reload();
			}
		});

		mRecycler = (RecyclerView) findViewById(R.id.recycler);

		mFilterButton = (ImageButton) findViewById(R.id.buttonFilter);
		mSortButton = (ImageButton) findViewById(R.id.buttonSort);
		// Both tool buttons stay hidden.
		mSortButton.setVisibility(View.GONE);
		mFilterButton.setVisibility(View.GONE);


		mRecycler.setLayoutManager(new swLayoutManager(this));
		mAdapter = new CatalogAdapter(this);
		mPendingAdapter = new PendingAdapter();
		mRecycler.setAdapter(mPendingAdapter);

		// The reload starts only after both adapters exist and the placeholder is attached,
		// because the callbacks touch mSwipe, mShimmer and mRecycler.
		mAdapter.reload();

		initToolbarVars();
	}


	/**
	 * Back first closes an open drawer. Only when the drawer is closed does it finish with the
	 * slide animation.
	 */
	@Override public void onBackPressed() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}


	@Override protected void onPause() {
		super.onPause();
	}


	@Override protected void onResume() {
		super.onResume();
	}


	@Override
	public void datasetLoadComplete() {
		// stopScroll halts any fling over the placeholder before the adapter is swapped. Swipe
		// refresh is enabled again here.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(true);
				mShimmer.stopShimmer();
				mShimmer.hideShimmer();
				mRecycler.stopScroll();
				mRecycler.setAdapter(mAdapter);
			}
		});
	}


	/**
	 * A message starting with "T:" is used as part of a translation key: "T:timeout" looks up
	 * "error:T:timeout". A null or other message gets the generic text. datasetLoadComplete then
	 * posts the normal restore, so the screen leaves the loading state even after a failure.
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
				Toast.makeText(CatalogActivity.this, suffix + '\n' + msg, Toast.LENGTH_SHORT).show();
				datasetLoadComplete();
			}
		});
	}


	@Override
	public void datasetLoadBegin() {
		// Swipe stays disabled for the whole load.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				mSwipe.setRefreshing(false);
				mSwipe.setEnabled(false);
				mRecycler.setAdapter(mPendingAdapter);
				mShimmer.showShimmer(true);
				mShimmer.startShimmer();
			}
		});
	}


	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Reports the up action as handled without doing anything else.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		return true;
	}


	@Override
	public String datasetMailslotName() {
		return MAILSLOT_NAME;
	}


	/**
	 * For "library", LibraryActivity opens over this screen. For "home", MainActivity opens and
	 * this activity finishes. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and
	 * drops the activities above it. "mediaF" and "mediaS" hand value to showMedia, and other
	 * names are ignored.
	 */
	@Override
	public void navigationMailslotMessage(String name, int value) {

		switch (name) {
			case "library":
				Intent intentL = new Intent(CatalogActivity.this, LibraryActivity.class);
				intentL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentL);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;

			case "home":
				Intent intentH = new Intent(CatalogActivity.this, MainActivity.class);
				intentH.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentH);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				CatalogActivity.this.finish();
				break;

			case "mediaF":
			case "mediaS":
				showMedia(value);
				break;

			default:
				break;
		}
	}

}
