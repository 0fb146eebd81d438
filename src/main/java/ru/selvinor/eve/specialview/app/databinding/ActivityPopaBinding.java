/*
 * Binds the activity_popa layout to typed final fields: a LinearLayout root holding a button
 * panel, a RecyclerView, a ShimmerFrameLayout and a SwipeRefreshLayout. inflate creates the view
 * tree and forwards its root to bind, and bind can also be called on a root inflated elsewhere.
 * Five child lookups run in a fixed order, and the first that returns null ends binding with a
 * NullPointerException naming that id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityPopaBinding implements ViewBinding {
  /**
   * Kept only for getRoot. It is the view passed to bind, not a looked-up child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button listButtonButton;

  @NonNull
  public final LinearLayout listButtonPanel;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ActivityPopaBinding(@NonNull LinearLayout rootView, @NonNull Button listButtonButton,
      @NonNull LinearLayout listButtonPanel, @NonNull RecyclerView recycler,
      @NonNull ShimmerFrameLayout shimmer, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listButtonButton = listButtonButton;
    this.listButtonPanel = listButtonPanel;
    this.recycler = recycler;
    this.shimmer = shimmer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root is detached and has no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root itself, which is what
    // bind needs. Passing parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_popa, parent, false);
    // Requires a non-null parent when true. The view is added after inflation and before bind
    // looks up its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.listButtonButton;
      Button listButtonButton = ViewBindings.findChildViewById(rootView, id);
      if (listButtonButton == null) {
        break missingId;
      }

      id = R.id.listButtonPanel;
      LinearLayout listButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (listButtonPanel == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup has succeeded, so a root of another
      // type passes all five id checks and then throws ClassCastException.
      return new ActivityPopaBinding((LinearLayout) rootView, listButtonButton, listButtonPanel,
          recycler, shimmer, swipeRefresh);
    }
    // For example, "ru.selvinor.eve.specialview.app:id/recycler" if the RecyclerView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported. If recycler and shimmer are both absent, the message
    // names recycler because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
