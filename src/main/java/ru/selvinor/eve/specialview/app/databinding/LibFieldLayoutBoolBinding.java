/*
 * Binds lib_field_layout_bool, a LinearLayout root that holds one required CheckBox. inflate
 * builds the views and calls bind. bind finds lib_field_checkbox and wraps it together with the
 * root. A missing checkbox ends bind with a NullPointerException that carries the id's resource
 * name.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class LibFieldLayoutBoolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox libFieldCheckbox;

  private LibFieldLayoutBoolBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox libFieldCheckbox) {
    this.rootView = rootView;
    this.libFieldCheckbox = libFieldCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibFieldLayoutBoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibFieldLayoutBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; attaching is done below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lib_field_layout_bool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibFieldLayoutBoolBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one search, so any failure names lib_field_checkbox, and a view with that id
    // that is not a CheckBox fails on assignment with ClassCastException.
    missingId: {
      id = R.id.lib_field_checkbox;
      CheckBox libFieldCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (libFieldCheckbox == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LibFieldLayoutBoolBinding((LinearLayout) rootView, libFieldCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; callers
    // catching a failed bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
