/*
 * Binds the activity_translation_list layout to typed fields: a ConstraintLayout root with a
 * BottomNavigationView, a FrameLayout with id fragment_host, and the included common app bar.
 * inflate inflates the layout and forwards its root to bind. bind looks up the three children in
 * order and wraps the app bar view in a CommonAppbarBinding. It throws NullPointerException with
 * the resource name of the first id that has no view.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityTranslationListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView2;

  @NonNull
  public final FrameLayout fragmentHost;

  /**
   * The included app bar as a nested binding, the same kind ActivityTranslationDisplayBinding
   * holds, built from the view with id inc_common_bar.
   */
  @NonNull
  public final CommonAppbarBinding incCommonBar;

  private ActivityTranslationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView2, @NonNull FrameLayout fragmentHost,
      @NonNull CommonAppbarBinding incCommonBar) {
    this.rootView = rootView;
    this.bottomNavigationView2 = bottomNavigationView2;
    this.fragmentHost = fragmentHost;
    this.incCommonBar = incCommonBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching, when asked for, is done below, so
    // bind receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.activity_translation_list, parent, false);
    // A null parent here fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslationListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bottomNavigationView2;
      BottomNavigationView bottomNavigationView2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView2 == null) {
        break missingId;
      }

      id = R.id.fragment_host;
      FrameLayout fragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      id = R.id.inc_common_bar;
      View incCommonBar = ViewBindings.findChildViewById(rootView, id);
      if (incCommonBar == null) {
        break missingId;
      }
      // The nested bind is the last step before construction, so every direct lookup has already
      // succeeded when it runs.
      CommonAppbarBinding binding_incCommonBar = CommonAppbarBinding.bind(incCommonBar);

      // The root cast comes last, so a root of another type throws ClassCastException only after
      // all three lookups pass.
      return new ActivityTranslationListBinding((ConstraintLayout) rootView,
          bottomNavigationView2, fragmentHost, binding_incCommonBar);
    }
    // For an absent fragment container this gives
    // "ru.selvinor.eve.specialview.app:id/fragment_host".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
