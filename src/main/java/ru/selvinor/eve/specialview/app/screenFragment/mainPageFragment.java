/*
 * Main page that shows three content widgets and fills them from one MediaFrontLoader.
 * onViewCreated builds the widgets into the layout container, keeps swipe-to-refresh disabled and
 * starts a first load with this fragment as listener. The Done and Fail callbacks run through
 * runUI, stop each widget's shimmer, hand each widget the loader (or null on failure) and only
 * then enable swiping. A swipe disables swiping again, calls flood_fill on every widget and starts
 * a new loader, so the same callbacks close each cycle.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidget;

import su.eldelio.eve.MediaContent.MediaFrontLoader;

public class mainPageFragment extends abstractFragment implements MediaFrontLoader.IMediaFrontLoaderListener {

    private SwipeRefreshLayout refresh;
    /**
     * Filled in onViewCreated in the order of the names array; both loader callbacks walk this
     * list.
     */
    private List<swMainPageWidget> widgets;
    /**
     * Replaced on each refresh, so it holds only the most recently started loader.
     */
    private MediaFrontLoader loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.main_page_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup container = view.findViewById(R.id.activity_main_widget_container);

        widgets  = new ArrayList<swMainPageWidget>();
        // Each name yields one widget, added to the container in this order.
        String[] widget_names = {"nova", "collections", "popa"};
        for (String name : widget_names) {
            swMainPageWidget widget = new swMainPageWidget(getContext(), name);
            widgets.add(widget);

            container.addView(widget);
        }

        refresh = view.findViewById(R.id.swipe_refresh);
        // Swiping stays off until the first Done or Fail callback enables it, so a refresh cannot
        // be requested while the initial load is pending.
        refresh.setRefreshing(false);
        refresh.setEnabled(false);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mainPageFragment.this.runUI(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                        // Disabled again so that no second refresh starts until the new load
                        // reports back.
                        refresh.setEnabled(false);

                        // Widgets get flood_fill before the new loader is created.
                        flood_fill();

                        loader = new MediaFrontLoader(mainPageFragment.this);
                    }
                });
            }
        });

        // The initial load starts as soon as the view exists; this fragment receives its Done or
        // Fail call.
        loader = new MediaFrontLoader(this);
    }

    /**
     * On success each widget stops its shimmer and reads from the finished loader; swiping is
     * re-enabled only after all widgets are updated.
     */
    @Override
    public void IMediaFrontLoaderListenerDone(final MediaFrontLoader loader) {
        mainPageFragment.this.runUI(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(false);

                for ( swMainPageWidget widget: mainPageFragment.this.widgets ) {
                    widget.stopShimmer();
                    widget.onDataReady( loader );
                }

                refresh.setEnabled(true);
            }
        });
    }

    private void flood_fill() {
        for ( swMainPageWidget widget: widgets ) {
            widget.flood_fill();
        }
    }

    /**
     * Same path as success, but widgets receive null instead of a loader, so onDataReady must
     * accept null.
     */
    @Override
    public void IMediaFrontLoaderListenerFail(Exception exception) {
        mainPageFragment.this.runUI(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(false);

                for ( swMainPageWidget widget: mainPageFragment.this.widgets ) {
                    widget.stopShimmer();
                    widget.onDataReady( null );
                }

                refresh.setEnabled(true);
            }
        });
    }

    @Override
    public String getMenuTerm() {
        return "main";
    }

    @Override
    public String getTitleTerm() {
        return "fragment-main-page-title";
    }
}
