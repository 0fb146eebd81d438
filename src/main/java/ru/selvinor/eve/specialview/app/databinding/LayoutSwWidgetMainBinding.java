/*
 * Gives typed access to the three children of layout_sw_widget_main: a LinearLayout body, a
 * swMainPageWidgetHeader and a ShimmerFrameLayout from the Facebook shimmer library. inflate
 * creates the LinearLayout root and calls bind. bind finds each child by id, casts the root and
 * stores all of them in final fields. If a child is missing, bind throws a NullPointerException
 * with that child's resource name instead of returning a partial binding.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetHeader;

public final class LayoutSwWidgetMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout swMainWidgetBody;

  @NonNull
  public final swMainPageWidgetHeader swMainWidgetHeader;

  @NonNull
  public final ShimmerFrameLayout swMainWidgetShimmer;

  private LayoutSwWidgetMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout swMainWidgetBody,
      @NonNull swMainPageWidgetHeader swMainWidgetHeader,
      @NonNull ShimmerFrameLayout swMainWidgetShimmer) {
    this.rootView = rootView;
    this.swMainWidgetBody = swMainWidgetBody;
    this.swMainWidgetHeader = swMainWidgetHeader;
    this.swMainWidgetShimmer = swMainWidgetShimmer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwWidgetMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwWidgetMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; it is attached below and must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_sw_widget_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwWidgetMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Searches run in the order body, header, shimmer, and id is updated before each one, so a
    // break leaves id pointing at the first child not found.
    missingId: {
      id = R.id.swMainWidgetBody;
      LinearLayout swMainWidgetBody = ViewBindings.findChildViewById(rootView, id);
      if (swMainWidgetBody == null) {
        break missingId;
      }

      id = R.id.swMainWidgetHeader;
      // The generic result is cast to swMainPageWidgetHeader when it is assigned, so a view with
      // this id but of another class fails here with ClassCastException rather than at the null
      // check.
      swMainPageWidgetHeader swMainWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (swMainWidgetHeader == null) {
        break missingId;
      }

      id = R.id.swMainWidgetShimmer;
      ShimmerFrameLayout swMainWidgetShimmer = ViewBindings.findChildViewById(rootView, id);
      if (swMainWidgetShimmer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw even though all
      // three children were found.
      return new LayoutSwWidgetMainBinding((LinearLayout) rootView, swMainWidgetBody,
          swMainWidgetHeader, swMainWidgetShimmer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name, so it names the missing child
    // directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
