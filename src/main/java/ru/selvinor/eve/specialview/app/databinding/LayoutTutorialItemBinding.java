/*
 * Binds layout_tutorial_item, whose LinearLayout root holds one required TextView. inflate creates
 * the views and hands the root to bind. bind looks up tutorial_item_text and returns the binding
 * when it is found, or throws a NullPointerException with the id's name when it is not.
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

public final class LayoutTutorialItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tutorialItemText;

  private LayoutTutorialItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tutorialItemText) {
    this.rootView = rootView;
    this.tutorialItemText = tutorialItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTutorialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_tutorial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTutorialItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a break here can only mean tutorial_item_text is absent, so the
    // exception always names that id.
    missingId: {
      id = R.id.tutorial_item_text;
      TextView tutorialItemText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialItemText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException here.
      return new LayoutTutorialItemBinding((LinearLayout) rootView, tutorialItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through the break above, so id is always set when getResourceName runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
