/*
 * Binds lib_rtc_adapter_message, whose root is a commonAdapterMessage holding one required
 * TextView, libRTCTileInfoDisplay. inflate builds the views and calls bind. bind finds the text
 * view by id, casts the root and returns the pair; a missing text view ends bind with a
 * NullPointerException that names the id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonAdapterMessage;

public final class LibRtcAdapterMessageBinding implements ViewBinding {
  /**
   * Typed as commonAdapterMessage because bind casts the root to that class, so getRoot returns it
   * without a further cast.
   */
  @NonNull
  private final commonAdapterMessage rootView;

  @NonNull
  public final TextView libRTCTileInfoDisplay;

  private LibRtcAdapterMessageBinding(@NonNull commonAdapterMessage rootView,
      @NonNull TextView libRTCTileInfoDisplay) {
    this.rootView = rootView;
    this.libRTCTileInfoDisplay = libRTCTileInfoDisplay;
  }

  @Override
  @NonNull
  public commonAdapterMessage getRoot() {
    return rootView;
  }

  @NonNull
  public static LibRtcAdapterMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibRtcAdapterMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching happens below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lib_rtc_adapter_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibRtcAdapterMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, any break here means libRTCTileInfoDisplay is missing, and the exception
    // always names it.
    missingId: {
      id = R.id.libRTCTileInfoDisplay;
      TextView libRTCTileInfoDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileInfoDisplay == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a commonAdapterMessage, even when the text
      // view was found.
      return new LibRtcAdapterMessageBinding((commonAdapterMessage) rootView,
          libRTCTileInfoDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
