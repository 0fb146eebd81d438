/*
 * Binds the main_page_fragment layout: a LinearLayout root holding a ScrollView, a LinearLayout
 * named as a widget container, and a SwipeRefreshLayout, each exposed as a final field. The
 * inflate overloads create the layout and pass its root to bind, which checks the three ids in
 * order and builds the binding only if all three are present.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class MainPageFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView activityMainScroll;

  @NonNull
  public final LinearLayout activityMainWidgetContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so bind is the only place that creates instances, and only after all three views are
   * known to be non-null.
   */
  private MainPageFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView activityMainScroll,
      @NonNull LinearLayout activityMainWidgetContainer,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.activityMainScroll = activityMainScroll;
    this.activityMainWidgetContainer = activityMainWidgetContainer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainPageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainPageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given, so the call returns the layout root itself;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.main_page_fragment, parent, false);
    // With attachToParent true the root is added to parent after inflation, keeping the layout
    // params built against that parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPageFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On the first null lookup control jumps past the constructor call with id still set to that
    // view's id; for example, a missing swipe_refresh is reported only after both earlier lookups
    // succeed.
    missingId: {
      id = R.id.activity_main_scroll;
      ScrollView activityMainScroll = ViewBindings.findChildViewById(rootView, id);
      if (activityMainScroll == null) {
        break missingId;
      }

      id = R.id.activity_main_widget_container;
      LinearLayout activityMainWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainWidgetContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, even
      // though all three lookups succeeded.
      return new MainPageFragmentBinding((LinearLayout) rootView, activityMainScroll,
          activityMainWidgetContainer, swipeRefresh);
    }
    // Resolves the failed id to its package:id/name form, so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
