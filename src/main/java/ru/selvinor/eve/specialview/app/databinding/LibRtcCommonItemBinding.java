/*
 * Binds lib_rtc_common_item, whose root is a commonTile holding nine required child views: two
 * image views, six text views and one placeholder view. inflate builds the views and passes the
 * root to bind. bind looks up each child by id in field order, casts the root and builds the
 * binding only after all nine are found. If any one is missing, bind stops there and throws a
 * NullPointerException with that child's resource name.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;

public final class LibRtcCommonItemBinding implements ViewBinding {
  @NonNull
  private final commonTile rootView;

  @NonNull
  public final ImageView libRTCItemIconEye;

  @NonNull
  public final TextView libRTCTileDateDisplay;

  @NonNull
  public final TextView libRTCTileGenreDisplay;

  /**
   * Declared as a plain View, so any view class with this id passes both the lookup and the
   * assignment, unlike the typed fields around it.
   */
  @NonNull
  public final View libRTCTileImagePleceholder;

  /**
   * This id is also looked up by LibRtcAdapterMessageBinding, so code that reads this text view
   * can find it under the same id in either layout.
   */
  @NonNull
  public final TextView libRTCTileInfoDisplay;

  @NonNull
  public final ImageView libRTCTileLock;

  @NonNull
  public final TextView libRTCTileProviderDisplay;

  @NonNull
  public final TextView libRTCTileTitleDisplay;

  @NonNull
  public final TextView libRTCTileTownDisplay;

  private LibRtcCommonItemBinding(@NonNull commonTile rootView,
      @NonNull ImageView libRTCItemIconEye, @NonNull TextView libRTCTileDateDisplay,
      @NonNull TextView libRTCTileGenreDisplay, @NonNull View libRTCTileImagePleceholder,
      @NonNull TextView libRTCTileInfoDisplay, @NonNull ImageView libRTCTileLock,
      @NonNull TextView libRTCTileProviderDisplay, @NonNull TextView libRTCTileTitleDisplay,
      @NonNull TextView libRTCTileTownDisplay) {
    this.rootView = rootView;
    this.libRTCItemIconEye = libRTCItemIconEye;
    this.libRTCTileDateDisplay = libRTCTileDateDisplay;
    this.libRTCTileGenreDisplay = libRTCTileGenreDisplay;
    this.libRTCTileImagePleceholder = libRTCTileImagePleceholder;
    this.libRTCTileInfoDisplay = libRTCTileInfoDisplay;
    this.libRTCTileLock = libRTCTileLock;
    this.libRTCTileProviderDisplay = libRTCTileProviderDisplay;
    this.libRTCTileTitleDisplay = libRTCTileTitleDisplay;
    this.libRTCTileTownDisplay = libRTCTileTownDisplay;
  }

  @Override
  @NonNull
  public commonTile getRoot() {
    return rootView;
  }

  @NonNull
  public static LibRtcCommonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibRtcCommonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters; attaching is done below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lib_rtc_common_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibRtcCommonItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The nine searches run in the order of the fields, from the eye icon to the town text, and id
    // is set before each one; if, say, the lock and title views are both missing, the message
    // names the lock because it is searched first.
    missingId: {
      id = R.id.libRTCItemIconEye;
      // Each assignment casts the found view to the declared type, so a view with a matching id
      // but the wrong class throws ClassCastException here instead of at the null check.
      ImageView libRTCItemIconEye = ViewBindings.findChildViewById(rootView, id);
      if (libRTCItemIconEye == null) {
        break missingId;
      }

      id = R.id.libRTCTileDateDisplay;
      TextView libRTCTileDateDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileDateDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCTileGenreDisplay;
      TextView libRTCTileGenreDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileGenreDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCTileImagePleceholder;
      // No cast applies to this lookup beyond View, so only a missing id can make this step fail.
      View libRTCTileImagePleceholder = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileImagePleceholder == null) {
        break missingId;
      }

      id = R.id.libRTCTileInfoDisplay;
      TextView libRTCTileInfoDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileInfoDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCTileLock;
      ImageView libRTCTileLock = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileLock == null) {
        break missingId;
      }

      id = R.id.libRTCTileProviderDisplay;
      TextView libRTCTileProviderDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileProviderDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCTileTitleDisplay;
      TextView libRTCTileTitleDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileTitleDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCTileTownDisplay;
      TextView libRTCTileTownDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileTownDisplay == null) {
        break missingId;
      }

      // The root is cast to commonTile only after all nine children were found; a root of another
      // type throws ClassCastException here.
      return new LibRtcCommonItemBinding((commonTile) rootView, libRTCItemIconEye,
          libRTCTileDateDisplay, libRTCTileGenreDisplay, libRTCTileImagePleceholder,
          libRTCTileInfoDisplay, libRTCTileLock, libRTCTileProviderDisplay, libRTCTileTitleDisplay,
          libRTCTileTownDisplay);
    }
    // Reached only through one of the nine breaks, so id always holds the id of the child that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
