/*
 * Binds the tool_button_panel layout, a LinearLayout holding eight ImageButtons: filter, filter
 * reset, restart, rmall, sort, star, stop and trash. inflate creates the tree and passes the root
 * to bind, which requires all eight buttons and throws a NullPointerException naming the first
 * missing ID. No listeners or state are set here; the binding only holds the found views for
 * callers to use.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class ToolButtonPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button field is final and non-null because bind constructs the binding only after all
   * eight lookups succeed.
   */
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
  public final ImageButton trashButton;

  private ToolButtonPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton filterButton, @NonNull ImageButton filterResetButton,
      @NonNull ImageButton restartButton, @NonNull ImageButton rmallButton,
      @NonNull ImageButton sortButton, @NonNull ImageButton starButton,
      @NonNull ImageButton stopButton, @NonNull ImageButton trashButton) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.filterResetButton = filterResetButton;
    this.restartButton = restartButton;
    this.rmallButton = rmallButton;
    this.sortButton = sortButton;
    this.starButton = starButton;
    this.stopButton = stopButton;
    this.trashButton = trashButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params without
    // adding it. addView then adds it only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.tool_button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolButtonPanelBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Lookup order fixes which ID is reported: with both filter_button and trash_button absent,
    // the first check breaks and filter_button is named.
    missingId: {
      // Resource IDs mix underscore and camel-case names, such as filter_button beside
      // filterResetButton, and each must match the layout exactly.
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

      id = R.id.trash_button;
      ImageButton trashButton = ViewBindings.findChildViewById(rootView, id);
      if (trashButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ToolButtonPanelBinding((LinearLayout) rootView, filterButton, filterResetButton,
          restartButton, rmallButton, sortButton, starButton, stopButton, trashButton);
    }
    // getResourceName expands id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
