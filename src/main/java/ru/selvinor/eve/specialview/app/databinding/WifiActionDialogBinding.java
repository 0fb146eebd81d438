/*
 * Binds the wifi_action_dialog layout to typed fields for a caption and three text inputs. inflate
 * builds the view tree and hands its root to bind, which looks up each child by id and passes
 * them, with the root, to the private constructor. An instance exists only when every lookup
 * succeeded, so callers can use the fields without null checks. A missing view ends bind with an
 * exception that names its resource id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class WifiActionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlgWifiActPassphraseCaption;

  @NonNull
  public final EditText dlgWifiActPassphraseInput;

  @NonNull
  public final EditText dlgWifiActSecurityInput;

  @NonNull
  public final EditText dlgWifiActSsidInput;

  /**
   * Private, so bind is the only way to get an instance, and it reaches this only after all four
   * views were found.
   */
  private WifiActionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dlgWifiActPassphraseCaption, @NonNull EditText dlgWifiActPassphraseInput,
      @NonNull EditText dlgWifiActSecurityInput, @NonNull EditText dlgWifiActSsidInput) {
    this.rootView = rootView;
    this.dlgWifiActPassphraseCaption = dlgWifiActPassphraseCaption;
    this.dlgWifiActPassphraseInput = dlgWifiActPassphraseInput;
    this.dlgWifiActSecurityInput = dlgWifiActSecurityInput;
    this.dlgWifiActSsidInput = dlgWifiActSsidInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding; the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the root by hand afterwards, so bind gets the
    // layout's own root rather than the parent. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.wifi_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiActionDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming exactly the view
    // that was absent. Lookups run in a fixed order, so only the first missing id is reported.
    missingId: {
      id = R.id.dlg_wifi_act_passphrase_caption;
      TextView dlgWifiActPassphraseCaption = ViewBindings.findChildViewById(rootView, id);
      if (dlgWifiActPassphraseCaption == null) {
        break missingId;
      }

      id = R.id.dlg_wifi_act_passphrase_input;
      EditText dlgWifiActPassphraseInput = ViewBindings.findChildViewById(rootView, id);
      if (dlgWifiActPassphraseInput == null) {
        break missingId;
      }

      id = R.id.dlg_wifi_act_security_input;
      EditText dlgWifiActSecurityInput = ViewBindings.findChildViewById(rootView, id);
      if (dlgWifiActSecurityInput == null) {
        break missingId;
      }

      id = R.id.dlg_wifi_act_ssid_input;
      EditText dlgWifiActSsidInput = ViewBindings.findChildViewById(rootView, id);
      if (dlgWifiActSsidInput == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new WifiActionDialogBinding((LinearLayout) rootView, dlgWifiActPassphraseCaption,
          dlgWifiActPassphraseInput, dlgWifiActSecurityInput, dlgWifiActSsidInput);
    }
    // Reached only through a break, and turns the stored id back into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
