/*
 * Binds the preferences_content layout, a LinearLayout root holding one RecyclerView at recycler.
 * inflate creates the layout and hands its root to bind. bind finds the RecyclerView and returns a
 * binding that exposes it as a final field, or throws if it is missing.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class PreferencesContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Called only from bind, after the RecyclerView lookup has succeeded.
   */
  private PreferencesContentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferencesContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the layout root itself; when attachToParent is
    // set, the root is added to parent just below.
    View root = inflater.inflate(R.layout.preferences_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.recycler;
      // The generic result is cast to RecyclerView on assignment, so a different view class at
      // this id throws ClassCastException rather than being reported as missing.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Also casts the root, which must be a LinearLayout.
      return new PreferencesContentBinding((LinearLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package:id/recycler name resolved from the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
