/*
 * Binds lib_field_layout_static, a LinearLayout root with one required TextView label. inflate
 * builds the views and passes the root to bind. bind looks up lib_field_label and returns the
 * binding, or throws a NullPointerException that names the id when the label is absent.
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

public final class LibFieldLayoutStaticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView libFieldLabel;

  private LibFieldLayoutStaticBinding(@NonNull LinearLayout rootView,
      @NonNull TextView libFieldLabel) {
    this.rootView = rootView;
    this.libFieldLabel = libFieldLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibFieldLayoutStaticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibFieldLayoutStaticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lib_field_layout_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibFieldLayoutStaticBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the only way to reach the throw is a missing lib_field_label, so the
    // message always names that id.
    missingId: {
      id = R.id.lib_field_label;
      TextView libFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (libFieldLabel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException after the label
      // was found.
      return new LibFieldLayoutStaticBinding((LinearLayout) rootView, libFieldLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name comes from the root view's Resources, so it resolves against the same
    // resources the layout was inflated from.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
