/*
 * Gives typed access to the views of the app_bar_main layout: the widget container, the refresh
 * layout, the toolbar and its buttons. Inflation always goes through bind, which resolves eleven
 * ids in a fixed order. bind returns a binding only when every id is found and otherwise throws
 * naming the first absent id. Nothing beyond these view references is stored.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

/**
 * Binds app_bar_main: toolbar, tool buttons, and the refreshable widget container MainActivity
 * fills.
 */
public final class AppBarMainBinding implements ViewBinding {
  /**
   * bind casts the given root to CoordinatorLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Non-null once constructed, as every public field is, because bind throws before constructing
   * if any lookup comes back empty.
   */
  @NonNull
  public final LinearLayout activityMainWidgetContainer;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageButton filterResetButton;

  @NonNull
  public final ImageButton restartButton;

  @NonNull
  public final ImageButton rmallButton;

  @NonNull
  public final ImageButton sortButton;

  @NonNull
  public final ImageButton starButton;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageButton trashButton;

  /**
   * Private, so instances exist only through bind and always carry all eleven views.
   */
  private AppBarMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout activityMainWidgetContainer, @NonNull ImageButton filterButton,
      @NonNull ImageButton filterResetButton, @NonNull ImageButton restartButton,
      @NonNull ImageButton rmallButton, @NonNull ImageButton sortButton,
      @NonNull ImageButton starButton, @NonNull ImageButton stopButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar,
      @NonNull ImageButton trashButton) {
    this.rootView = rootView;
    this.activityMainWidgetContainer = activityMainWidgetContainer;
    this.filterButton = filterButton;
    this.filterResetButton = filterResetButton;
    this.restartButton = restartButton;
    this.rmallButton = rmallButton;
    this.sortButton = sortButton;
    this.starButton = starButton;
    this.stopButton = stopButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.trashButton = trashButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without a parent: the root's XML layout parameters are not resolved against any
   * container and the view is returned unattached.
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the root's layout parameters, because inflation itself never attaches;
   * attachToParent true needs a non-null parent since addView is called on it.
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    // Manual attachment keeps root as the layout's own root; inflating with attachToRoot true
    // would return the parent, and bind would search and cast the wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind any CoordinatorLayout that contains these eleven ids, including one inflated
   * elsewhere.
   */
  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view exits this block with id left at the failing id, which the message after the
    // block reports.
    missingId: {
      // findChildViewById searches the root's children and their descendants, not the root, and
      // returns the first match; since this lookup runs first, a missing container is reported
      // even if later ids are absent too.
      id = R.id.activity_main_widget_container;
      LinearLayout activityMainWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainWidgetContainer == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filterResetButton;
      ImageButton filterResetButton = ViewBindings.findChildViewById(rootView, id);
      if (filterResetButton == null) {
        break missingId;
      }

      id = R.id.restart_button;
      ImageButton restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.rmall_button;
      ImageButton rmallButton = ViewBindings.findChildViewById(rootView, id);
      if (rmallButton == null) {
        break missingId;
      }

      id = R.id.sort_button;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.star_button;
      ImageButton starButton = ViewBindings.findChildViewById(rootView, id);
      if (starButton == null) {
        break missingId;
      }

      id = R.id.stop_button;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trash_button;
      ImageButton trashButton = ViewBindings.findChildViewById(rootView, id);
      if (trashButton == null) {
        break missingId;
      }

      return new AppBarMainBinding((CoordinatorLayout) rootView, activityMainWidgetContainer,
          filterButton, filterResetButton, restartButton, rmallButton, sortButton, starButton,
          stopButton, swipeRefresh, toolbar, trashButton);
    }
    // getResourceName gives package:type/entry form, so the message names the view rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
