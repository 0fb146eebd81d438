/*
 * Binds lib_field_layout_string, a LinearLayout root holding an EditText and a TextView label.
 * inflate builds the views and passes the root to bind. bind looks up the edit field first and
 * then the label, using the same lib_field_label id that LibFieldLayoutStaticBinding reads. The
 * binding is returned only when both are present; otherwise a NullPointerException names the first
 * missing id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class LibFieldLayoutStringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText libFieldEdit;

  @NonNull
  public final TextView libFieldLabel;

  private LibFieldLayoutStringBinding(@NonNull LinearLayout rootView, @NonNull EditText libFieldEdit,
      @NonNull TextView libFieldLabel) {
    this.rootView = rootView;
    this.libFieldEdit = libFieldEdit;
    this.libFieldLabel = libFieldLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibFieldLayoutStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibFieldLayoutStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; attaching is done below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lib_field_layout_string, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibFieldLayoutStringBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The edit field is searched before the label, so if both are absent the message names
    // lib_field_edit, not lib_field_label.
    missingId: {
      id = R.id.lib_field_edit;
      // A view with this id that is not an EditText fails on assignment with ClassCastException,
      // not at the null check.
      EditText libFieldEdit = ViewBindings.findChildViewById(rootView, id);
      if (libFieldEdit == null) {
        break missingId;
      }

      id = R.id.lib_field_label;
      TextView libFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (libFieldLabel == null) {
        break missingId;
      }

      // Both children are found before the root is cast to LinearLayout, so a wrong root type is
      // reported only after the lookups pass.
      return new LibFieldLayoutStringBinding((LinearLayout) rootView, libFieldEdit, libFieldLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
