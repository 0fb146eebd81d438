/*
 * Home screen with a navigation drawer and a column of swMainPageWidget views, one each for "popa"
 * and "nova", filled from a MediaFrontLoader. The loader is built with this activity, which
 * implements its listener interface. The done callback hands the loader to every widget and the
 * fail callback hands them null; both then stop each widget's shimmer and turn on pull-to-refresh.
 * Drawer items and anything else posted to the "main" NavigationMailslot arrive in
 * navigationMailslotMessage, which starts other activities or shows media, a list or a news item.
 * Required permissions are requested at start, and the result is forwarded to PermissionRequest.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.layouts.swMainPageWidget;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.ui.NavigationMenuBuilder;

import su.eldelio.eve.MediaContent.MediaFrontLoader;
import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.langDriver;

public class MainActivity extends BasicActivity
        implements  MediaFrontLoader.IMediaFrontLoaderListener,
                    NavigationMailslot.INavigationMailslotCallback
{

    private List<swMainPageWidget> widgets;
    private MediaFrontLoader loader;
    private SwipeRefreshLayout refresh;
    private PermissionRequest mPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutInflater().inflate(R.layout.activity_main, null));

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = langDriver.F().T("main-activity-title");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        this.setTitle( title );
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // As on the library screen, the toggle keeps the navigation button's spoken description in
        // step with the drawer state.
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
        toolbar.setNavigationContentDescription( langDriver.F().T("toolbar-menu-open") );
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Runs the closed-state handler once, so the starting description matches a closed drawer.
        actionBarDrawerToggle.onDrawerClosed(drawer);
        NavigationView navigationView = findViewById(R.id.nav_view);

        NavigationMenuBuilder builder = new NavigationMenuBuilder(navigationView.getMenu(), new String[]{"main"});
        builder.rebuild();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menuitem_catalog:
                        NavigationMailslot.F("main").sendMessage("catalog");
                        break;
                    case R.id.menuitem_library:
                        NavigationMailslot.F("main").sendMessage("library");
                        break;
                }
                // Returning false leaves the item unselected; navigation happens when the "main"
                // mailslot delivers the message.
                return false;
            }
        });

        //widget container
        ViewGroup wbox = findViewById(R.id.activity_main_widget_container);
        widgets = new ArrayList<>();
        // One widget is made for each name, in this order. The names match the "popa" and "nova"
        // cases in navigationMailslotMessage, which open the MODE_POPA and MODE_NOVA lists.
        String [] widgetNames = {"popa", "nova"};
        for(String widgetName : widgetNames )
        {
            swMainPageWidget w = new swMainPageWidget(this, widgetName);
            widgets.add(w);
            wbox.addView(w);
        }
        refresh = findViewById(R.id.swipe_refresh);
        refresh.setRefreshing(false);
        // Pull-to-refresh stays off until the first load finishes; both loader callbacks turn it
        // on.
        refresh.setEnabled(false);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh already runs on the main thread, and runOnUiThread runs the block
                // immediately when called from that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                        refresh.setEnabled(false);
                        // Each widget gets flood_fill before the new loader is made. No other call
                        // here starts a load, so building a fresh MediaFrontLoader is how a
                        // refresh is triggered, and it replaces the field.
                        flood_fill();
                        loader = new MediaFrontLoader(MainActivity.this);
                    }
                });

            }
        });

        // Media loader for the main page widgets
        loader = new MediaFrontLoader(this);

        // Listens on "main", the mailslot that the drawer listener above sends to.
        NavigationMailslot.F("main").addListener(this);

        mPermissionRequest = new PermissionRequest(this);
        mPermissionRequest.requestRequiredPermissions();

        initToolbarVars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false, reporting the up request as not handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // With the drawer closed, back falls through to the default handling.
            super.onBackPressed();
        }
    }

    @Override
    public void IMediaFrontLoaderListenerDone(MediaFrontLoader loader) {
        // The parameter hides the field of the same name. This copy of the parameter, not the
        // field, is what the widgets receive.
        final MediaFrontLoader l = loader;
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                        for(swMainPageWidget w : widgets){
                            w.onDataReady( l );
                            w.stopShimmer();
                        }
                        // Refresh is turned on only after every widget has its data, so a new pull
                        // cannot start while the widgets are still being updated.
                        refresh.setEnabled(true);
                    }
                }
        );

    }

    private void flood_fill(){
        for(swMainPageWidget w : widgets){
            w.flood_fill();
        }
    }

    @Override
    public void IMediaFrontLoaderListenerFail(Exception e) {
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(false);
                    for (swMainPageWidget w : widgets) {
                        // On failure each widget receives null instead of a loader, through the
                        // same onDataReady call as on success, so none is left with its shimmer
                        // running.
                        w.onDataReady(null);
                        w.stopShimmer();
                    }
                    refresh.setEnabled(true);
                }
            }
        );
    }

    @Override
    public void navigationMailslotMessage(String mode, int data)
    {
        // "mediaF" and "mediaS" both show media for data. "library" and "catalog" start their
        // activities on top of this one without finishing it. "popa" and "nova" map to list modes.
        // "displayNewsItem" passes data on as the item. Any other mode is ignored.
        switch (mode) {
            case "mediaF":
            case "mediaS":
                showMedia(data);
                break;

            case "library":
                startActivity(new Intent(this, LibraryActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case "catalog":
                startActivity(new Intent(this, CatalogActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case "popa":
                showList("MODE_POPA");
                break;

            case "nova":
                showList("MODE_NOVA");
                break;

            case "displayNewsItem":
                showNewsItem(data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionRequest, which made the request in onCreate, can handle the
        // result.
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
