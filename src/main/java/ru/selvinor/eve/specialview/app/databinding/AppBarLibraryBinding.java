/*
 * Gives typed access to the views of the app_bar_library layout. The inflate overloads produce the
 * root view and hand it to bind. bind resolves all twelve required ids in a fixed order and builds
 * the binding only when every one is found; otherwise it throws naming the first absent id. No
 * state beyond the view references is kept.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;

/**
 * Binds app_bar_library: toolbar, tool buttons, and the shimmer, refresh and list views of the
 * library.
 */
public final class AppBarLibraryBinding implements ViewBinding {
  /**
   * bind casts the root it is given to CoordinatorLayout, so binding a layout with a different
   * root type throws ClassCastException before any field is set.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageButton filterResetButton;

  /**
   * Set once by the constructor and non-null for the binding's lifetime, as are all public fields,
   * because bind refuses to construct with any view missing.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageButton restartButton;

  @NonNull
  public final ImageButton rmallButton;

  @NonNull
  public final ShimmerFrameLayout shimmer;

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
   * Private; bind is the only caller, so every instance has passed all twelve lookups.
   */
  private AppBarLibraryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton filterButton, @NonNull ImageButton filterResetButton,
      @NonNull RecyclerView recycler, @NonNull ImageButton restartButton,
      @NonNull ImageButton rmallButton, @NonNull ShimmerFrameLayout shimmer,
      @NonNull ImageButton sortButton, @NonNull ImageButton starButton,
      @NonNull ImageButton stopButton, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull ImageButton trashButton) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.filterResetButton = filterResetButton;
    this.recycler = recycler;
    this.restartButton = restartButton;
    this.rmallButton = rmallButton;
    this.shimmer = shimmer;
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
   * With no parent the root's XML layout parameters are not resolved against a container, and the
   * returned view is not attached anywhere.
   */
  @NonNull
  public static AppBarLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent serves LayoutInflater only for building layout parameters, since inflation never
   * attaches; when attachToParent is true the parent must be non-null because addView is called on
   * it.
   */
  @NonNull
  public static AppBarLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_library, parent, false);
    // Adding the view by hand keeps root as the inflated layout; inflating with attachToRoot true
    // would return the parent, which bind would then try to cast and search.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already in a hierarchy, such as one from an include, as long as it is a
   * CoordinatorLayout holding the twelve ids.
   */
  @NonNull
  public static AppBarLibraryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps out of this labeled block, leaving id set to the view that was not
    // found.
    missingId: {
      // findChildViewById looks through the root's children and their descendants, not the root
      // itself, returning the first match; the order of these lookups decides which missing id is
      // reported when several are absent.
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

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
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

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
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

      return new AppBarLibraryBinding((CoordinatorLayout) rootView, filterButton,
          filterResetButton, recycler, restartButton, rmallButton, shimmer, sortButton, starButton,
          stopButton, swipeRefresh, toolbar, trashButton);
    }
    // getResourceName turns the integer into package:type/entry form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
