/*
 * Binds the activity_app_selector layout, whose root is a LinearLayout. The binding holds a scroll
 * view, several tile and widget containers, the kiosk Wi-Fi settings panel with its text and
 * button, a Shimmer library frame layout and a swipe-to-refresh layout. inflate() inflates the
 * layout without attaching and then hands the root to bind(). bind() looks up each view by id in a
 * fixed order. The first missing id ends the lookups and is reported in a NullPointerException,
 * and later ids are not checked.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityAppSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView activityMainScroll;

  @NonNull
  public final LinearLayout activityMainWidgetContainer;

  @NonNull
  public final TextView kioskWiFiSettingsText;

  @NonNull
  public final ImageButton kioskWifiSettingsButton;

  @NonNull
  public final LinearLayout kioskWifiSettingsPanel;

  @NonNull
  public final LinearLayout loadadbleTilesContainer;

  @NonNull
  public final LinearLayout moviesTileContainer;

  @NonNull
  public final LinearLayout newsContainer;

  /**
   * Frame layout from the Shimmer library; it is a plain view reference here, and nothing in this
   * class starts or stops it.
   */
  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout voiceTileContainer;

  private ActivityAppSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView activityMainScroll, @NonNull LinearLayout activityMainWidgetContainer,
      @NonNull TextView kioskWiFiSettingsText, @NonNull ImageButton kioskWifiSettingsButton,
      @NonNull LinearLayout kioskWifiSettingsPanel,
      @NonNull LinearLayout loadadbleTilesContainer, @NonNull LinearLayout moviesTileContainer,
      @NonNull LinearLayout newsContainer, @NonNull ShimmerFrameLayout shimmer,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout voiceTileContainer) {
    this.rootView = rootView;
    this.activityMainScroll = activityMainScroll;
    this.activityMainWidgetContainer = activityMainWidgetContainer;
    this.kioskWiFiSettingsText = kioskWiFiSettingsText;
    this.kioskWifiSettingsButton = kioskWifiSettingsButton;
    this.kioskWifiSettingsPanel = kioskWifiSettingsPanel;
    this.loadadbleTilesContainer = loadadbleTilesContainer;
    this.moviesTileContainer = moviesTileContainer;
    this.newsContainer = newsContainer;
    this.shimmer = shimmer;
    this.swipeRefresh = swipeRefresh;
    this.voiceTileContainer = voiceTileContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_app_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSelectorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    // Each step stores the id before looking it up, so on a break id still names the view that was
    // not found.
    missingId: {
      id = R.id.activity_main_scroll;
      // findChildViewById is generic and returns the type of the variable, so a view of another
      // class at this id fails with ClassCastException rather than landing in the missing-id path.
      ScrollView activityMainScroll = ViewBindings.findChildViewById(rootView, id);
      if (activityMainScroll == null) {
        break missingId;
      }

      id = R.id.activity_main_widget_container;
      LinearLayout activityMainWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainWidgetContainer == null) {
        break missingId;
      }

      id = R.id.kioskWiFiSettingsText;
      TextView kioskWiFiSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (kioskWiFiSettingsText == null) {
        break missingId;
      }

      id = R.id.kioskWifiSettingsButton;
      ImageButton kioskWifiSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (kioskWifiSettingsButton == null) {
        break missingId;
      }

      id = R.id.kioskWifiSettingsPanel;
      LinearLayout kioskWifiSettingsPanel = ViewBindings.findChildViewById(rootView, id);
      if (kioskWifiSettingsPanel == null) {
        break missingId;
      }

      id = R.id.loadadble_tiles_container;
      LinearLayout loadadbleTilesContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadadbleTilesContainer == null) {
        break missingId;
      }

      id = R.id.movies_tile_container;
      LinearLayout moviesTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (moviesTileContainer == null) {
        break missingId;
      }

      id = R.id.news_container;
      LinearLayout newsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContainer == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.voiceTileContainer;
      LinearLayout voiceTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceTileContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type throws
      // ClassCastException here.
      return new ActivityAppSelectorBinding((LinearLayout) rootView, activityMainScroll,
          activityMainWidgetContainer, kioskWiFiSettingsText, kioskWifiSettingsButton,
          kioskWifiSettingsPanel, loadadbleTilesContainer, moviesTileContainer, newsContainer,
          shimmer, swipeRefresh, voiceTileContainer);
    }
    // Reached only by a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
