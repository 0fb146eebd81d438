/*
 * Binds the wifi_scan_item layout, an icon and two text views, to typed fields. inflate builds the
 * views and passes the root to bind, which finds each child by id and builds the binding only if
 * all three exist. Otherwise it throws an exception naming the first missing id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class WifiScanItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView wifiScanItemIcon;

  @NonNull
  public final TextView wifiScanItemInfo;

  @NonNull
  public final TextView wifiScanItemSsid;

  /**
   * Only bind calls this, and only with views it has already found.
   */
  private WifiScanItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView wifiScanItemIcon,
      @NonNull TextView wifiScanItemInfo, @NonNull TextView wifiScanItemSsid) {
    this.rootView = rootView;
    this.wifiScanItemIcon = wifiScanItemIcon;
    this.wifiScanItemInfo = wifiScanItemInfo;
    this.wifiScanItemSsid = wifiScanItemSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiScanItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached, and the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiScanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root separately, so the value passed to bind is the item
    // root itself. Passing true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.wifi_scan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiScanItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id variable is updated before every lookup so the code after the block knows which view
    // failed. The checks stop at the first null.
    missingId: {
      id = R.id.wifi_scan_item_icon;
      ImageView wifiScanItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiScanItemIcon == null) {
        break missingId;
      }

      id = R.id.wifi_scan_item_info;
      TextView wifiScanItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (wifiScanItemInfo == null) {
        break missingId;
      }

      id = R.id.wifi_scan_item_ssid;
      TextView wifiScanItemSsid = ViewBindings.findChildViewById(rootView, id);
      if (wifiScanItemSsid == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new WifiScanItemBinding((LinearLayout) rootView, wifiScanItemIcon, wifiScanItemInfo,
          wifiScanItemSsid);
    }
    // Only a failed lookup gets here; the resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
