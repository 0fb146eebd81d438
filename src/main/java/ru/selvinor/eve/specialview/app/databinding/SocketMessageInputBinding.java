/*
 * Wraps the socket_message_input layout, a LinearLayout root holding one EditText. inflate creates
 * the tree and passes its root to bind, which requires the EditText to be present and otherwise
 * throws a NullPointerException naming its ID.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class SocketMessageInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText socketMessageInputRTC;

  private SocketMessageInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText socketMessageInputRTC) {
    this.rootView = rootView;
    this.socketMessageInputRTC = socketMessageInputRTC;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocketMessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocketMessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.socket_message_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocketMessageInputBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.socketMessageInputRTC;
      // The search covers only views beneath the root, so the EditText must be a descendant of
      // this inflated tree.
      EditText socketMessageInputRTC = ViewBindings.findChildViewById(rootView, id);
      if (socketMessageInputRTC == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException for any other root
      // type.
      return new SocketMessageInputBinding((LinearLayout) rootView, socketMessageInputRTC);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
