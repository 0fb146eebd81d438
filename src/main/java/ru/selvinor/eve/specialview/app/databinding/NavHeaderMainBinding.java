/*
 * Binds the nav_header_main layout, a LinearLayout root with one TextView at menuapplabel, to
 * final fields. inflate creates the layout and passes its root to bind. bind finds the label and
 * either returns the binding or throws naming the missing id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuapplabel;

  /**
   * Private and unchecked; bind calls it only after confirming the label exists.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull TextView menuapplabel) {
    this.rootView = rootView;
    this.menuapplabel = menuapplabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout root; parent, when given, only
    // supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The sole lookup; if menuapplabel is absent, control leaves the block and reaches the throw
    // with id still equal to it.
    missingId: {
      id = R.id.menuapplabel;
      TextView menuapplabel = ViewBindings.findChildViewById(rootView, id);
      if (menuapplabel == null) {
        break missingId;
      }

      // Root is cast to LinearLayout here, so a differently typed root throws ClassCastException
      // after the lookup has succeeded.
      return new NavHeaderMainBinding((LinearLayout) rootView, menuapplabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resolved package:id/menuapplabel name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
