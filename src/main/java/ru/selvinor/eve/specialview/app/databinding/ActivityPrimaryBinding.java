/*
 * Binds the activity_primary layout, whose root is a DrawerLayout, to typed fields, including a
 * nested AppBarPrimaryBinding for the included app bar. inflate inflates the layout and forwards
 * the root to bind. bind checks each required id in order and builds the nested binding as soon as
 * its view is found. It throws NullPointerException naming the first id that has no view.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityPrimaryBinding implements ViewBinding {
  /**
   * Same object as drawerLayout. getRoot returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A binding for the included layout, made by AppBarPrimaryBinding.bind from the view with id
   * app_bar_primary, not that view itself.
   */
  @NonNull
  public final AppBarPrimaryBinding appBarPrimary;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageButton menuClose;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView versionLabel;

  private ActivityPrimaryBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarPrimaryBinding appBarPrimary, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageButton menuClose, @NonNull NavigationView navView,
      @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.appBarPrimary = appBarPrimary;
    this.drawerLayout = drawerLayout;
    this.menuClose = menuClose;
    this.navView = navView;
    this.versionLabel = versionLabel;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_primary, parent, false);
    // A null parent combined with attachToParent true fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrimaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.app_bar_primary;
      View appBarPrimary = ViewBindings.findChildViewById(rootView, id);
      if (appBarPrimary == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the nested bind happens even when a later id such as
      // nav_view turns out to be missing and the method throws.
      AppBarPrimaryBinding binding_appBarPrimary = AppBarPrimaryBinding.bind(appBarPrimary);

      // The root is taken as the drawer without a lookup, since the child search does not examine
      // the root itself. A root that is not a DrawerLayout throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menu_close;
      ImageButton menuClose = ViewBindings.findChildViewById(rootView, id);
      if (menuClose == null) {
        break missingId;
      }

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

      return new ActivityPrimaryBinding((DrawerLayout) rootView, binding_appBarPrimary,
          drawerLayout, menuClose, navView, versionLabel);
    }
    // For a missing navigation view this yields "ru.selvinor.eve.specialview.app:id/nav_view", and
    // the exception message prefixes it with "Missing required view with ID: ".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
