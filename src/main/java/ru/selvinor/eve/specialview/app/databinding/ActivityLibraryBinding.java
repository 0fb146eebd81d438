/*
 * Wraps the activity_library layout, whose root is a DrawerLayout, in one object holding its
 * navigation view, version label and a nested binding for the part with id app_bar_library. The
 * inflate overloads inflate the layout and pass the root to bind. bind finds the app bar subtree
 * and builds its own binding from it, uses the root itself as the drawer, and then checks the
 * remaining views by id, throwing with the name of the first one missing.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityLibraryBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A binding object rather than a view; the views inside the app_bar_library subtree are reached
   * through it.
   */
  @NonNull
  public final AppBarLibraryBinding appBarLibrary;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView versionLabel;

  private ActivityLibraryBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarLibraryBinding appBarLibrary, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.appBarLibrary = appBarLibrary;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.versionLabel = versionLabel;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so the root is added to parent, which
    // must then be non-null, before bind runs.
    View root = inflater.inflate(R.layout.activity_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibraryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar_library;
      View appBarLibrary = ViewBindings.findChildViewById(rootView, id);
      if (appBarLibrary == null) {
        break missingId;
      }
      // The found subtree is handed to AppBarLibraryBinding.bind to build the nested binding
      // before nav_view and versionLabel are checked.
      AppBarLibraryBinding binding_appBarLibrary = AppBarLibraryBinding.bind(appBarLibrary);

      // The root is itself the drawer, so no lookup or null check is needed here, and drawerLayout
      // and the private root field end up referring to the same object.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      return new ActivityLibraryBinding((DrawerLayout) rootView, binding_appBarLibrary, drawerLayout,
          navView, versionLabel);
    }
    // At this point id holds the id of the view whose lookup returned null, which getResourceName
    // turns into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
