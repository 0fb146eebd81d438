/*
 * Binds the voice_current_translation_layout resource, a FrameLayout root with these children: a
 * ConstraintLayout socket panel, a socket display text and message button, a title and stop
 * button, a microphone mute button and state text, connection and headset state images, and an
 * image placeholder. inflate builds the tree and passes the root to bind, which checks each child
 * in order and throws a NullPointerException naming the first missing ID. The root has its own ID,
 * so it appears both as the private rootView and as the public currentTranslationLayout field.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class VoiceCurrentTranslationLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout instance that getRoot returns.
   */
  @NonNull
  public final FrameLayout currentTranslationLayout;

  @NonNull
  public final ImageButton libRTCMessageButton;

  @NonNull
  public final TextView libRTCSocketDisplay;

  /**
   * Held separately from the views it contains; those views are found by searching the whole tree
   * under the root, not under this panel.
   */
  @NonNull
  public final ConstraintLayout libRTCSocketPanel;

  /**
   * Declared as a plain View, so bind accepts a view of any type carrying this ID.
   */
  @NonNull
  public final View libRTCTileImagePlaceholderCurrent;

  /**
   * Uses the same media_view_media_title_2 and media_view_stop_button IDs as
   * TimeDisplayLayoutBinding. Each binding searches only its own inflated tree, so the shared IDs
   * do not collide here.
   */
  @NonNull
  public final TextView mediaViewMediaTitle2;

  @NonNull
  public final Button mediaViewStopButton;

  @NonNull
  public final ImageButton micMuteButton;

  @NonNull
  public final ImageView rtcConnectionState;

  @NonNull
  public final ImageView rtcHeadsetState;

  @NonNull
  public final TextView voiceMicStateText;

  private VoiceCurrentTranslationLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout currentTranslationLayout,
      @NonNull ImageButton libRTCMessageButton, @NonNull TextView libRTCSocketDisplay,
      @NonNull ConstraintLayout libRTCSocketPanel,
      @NonNull View libRTCTileImagePlaceholderCurrent, @NonNull TextView mediaViewMediaTitle2,
      @NonNull Button mediaViewStopButton, @NonNull ImageButton micMuteButton,
      @NonNull ImageView rtcConnectionState, @NonNull ImageView rtcHeadsetState,
      @NonNull TextView voiceMicStateText) {
    this.rootView = rootView;
    this.currentTranslationLayout = currentTranslationLayout;
    this.libRTCMessageButton = libRTCMessageButton;
    this.libRTCSocketDisplay = libRTCSocketDisplay;
    this.libRTCSocketPanel = libRTCSocketPanel;
    this.libRTCTileImagePlaceholderCurrent = libRTCTileImagePlaceholderCurrent;
    this.mediaViewMediaTitle2 = mediaViewMediaTitle2;
    this.mediaViewStopButton = mediaViewStopButton;
    this.micMuteButton = micMuteButton;
    this.rtcConnectionState = rtcConnectionState;
    this.rtcHeadsetState = rtcHeadsetState;
    this.voiceMicStateText = voiceMicStateText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceCurrentTranslationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceCurrentTranslationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; attaching is done below on request,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.voice_current_translation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceCurrentTranslationLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // Taken as the root itself, since findChildViewById skips the root and searches only its
      // descendants. The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout currentTranslationLayout = (FrameLayout) rootView;

      id = R.id.libRTCMessageButton;
      ImageButton libRTCMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (libRTCMessageButton == null) {
        break missingId;
      }

      id = R.id.libRTCSocketDisplay;
      TextView libRTCSocketDisplay = ViewBindings.findChildViewById(rootView, id);
      if (libRTCSocketDisplay == null) {
        break missingId;
      }

      id = R.id.libRTCSocketPanel;
      ConstraintLayout libRTCSocketPanel = ViewBindings.findChildViewById(rootView, id);
      if (libRTCSocketPanel == null) {
        break missingId;
      }

      id = R.id.libRTCTileImagePlaceholderCurrent;
      View libRTCTileImagePlaceholderCurrent = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileImagePlaceholderCurrent == null) {
        break missingId;
      }

      id = R.id.media_view_media_title_2;
      TextView mediaViewMediaTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMediaTitle2 == null) {
        break missingId;
      }

      id = R.id.media_view_stop_button;
      Button mediaViewStopButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewStopButton == null) {
        break missingId;
      }

      id = R.id.micMuteButton;
      // The lookup returns whatever view has the ID, so a widget of another class under this ID
      // fails at this assignment with ClassCastException rather than breaking to the missing-ID
      // path.
      ImageButton micMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (micMuteButton == null) {
        break missingId;
      }

      id = R.id.rtcConnectionState;
      ImageView rtcConnectionState = ViewBindings.findChildViewById(rootView, id);
      if (rtcConnectionState == null) {
        break missingId;
      }

      id = R.id.rtcHeadsetState;
      ImageView rtcHeadsetState = ViewBindings.findChildViewById(rootView, id);
      if (rtcHeadsetState == null) {
        break missingId;
      }

      id = R.id.voiceMicStateText;
      TextView voiceMicStateText = ViewBindings.findChildViewById(rootView, id);
      if (voiceMicStateText == null) {
        break missingId;
      }

      return new VoiceCurrentTranslationLayoutBinding((FrameLayout) rootView, currentTranslationLayout,
          libRTCMessageButton, libRTCSocketDisplay, libRTCSocketPanel,
          libRTCTileImagePlaceholderCurrent, mediaViewMediaTitle2, mediaViewStopButton,
          micMuteButton, rtcConnectionState, rtcHeadsetState, voiceMicStateText);
    }
    // id holds the last ID tried. For example, it is rtcHeadsetState when every earlier child was
    // found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
