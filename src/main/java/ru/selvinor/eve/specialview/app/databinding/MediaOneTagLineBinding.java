/*
 * Binds the media_one_tag_line layout, whose LinearLayout root holds a single TextView at
 * media_tag_line_text. inflate creates the layout and passes its root to bind. bind looks up that
 * one id and either returns a binding holding both views or throws naming the missing id.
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

public final class MediaOneTagLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mediaTagLineText;

  private MediaOneTagLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mediaTagLineText) {
    this.rootView = rootView;
    this.mediaTagLineText = mediaTagLineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaOneTagLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaOneTagLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind receives the layout root rather than the parent;
    // attaching, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.media_one_tag_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaOneTagLineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, the only way to break out is a missing media_tag_line_text, so the id used
    // in the message below is always that one.
    missingId: {
      id = R.id.media_tag_line_text;
      TextView mediaTagLineText = ViewBindings.findChildViewById(rootView, id);
      if (mediaTagLineText == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new MediaOneTagLineBinding((LinearLayout) rootView, mediaTagLineText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
