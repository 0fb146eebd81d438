/*
 * Binds the activity_catalog layout, whose root is a DrawerLayout holding an included app bar, a
 * navigation view and a version label. inflate() inflates the layout unattached and calls bind().
 * bind() finds the included app-bar view and wraps it in its own AppBarCatalogBinding, then looks
 * up the remaining views. The first id that cannot be found is reported in a NullPointerException.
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

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested binding for the included app-bar layout rather than a plain view.
   */
  @NonNull
  public final AppBarCatalogBinding appBarCatalog;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView versionLabel;

  private ActivityCatalogBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarCatalogBinding appBarCatalog, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.appBarCatalog = appBarCatalog;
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
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.app_bar_catalog;
      // The included layout is first found as a plain View and only then bound, so its own
      // children are resolved by the nested binding.
      View appBarCatalog = ViewBindings.findChildViewById(rootView, id);
      if (appBarCatalog == null) {
        break missingId;
      }
      AppBarCatalogBinding binding_appBarCatalog = AppBarCatalogBinding.bind(appBarCatalog);

      // The drawer is the root view itself, so it is taken by casting rather than by lookup;
      // drawerLayout and rootView refer to the same object.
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

      // The cast expects the root to be a DrawerLayout, matching the cast made for drawerLayout
      // above.
      return new ActivityCatalogBinding((DrawerLayout) rootView, binding_appBarCatalog,
          drawerLayout, navView, versionLabel);
    }
    // id holds the first lookup that returned null when the block was left by a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
