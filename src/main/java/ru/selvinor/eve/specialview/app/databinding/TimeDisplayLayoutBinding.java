/*
 * Binds the time_display_layout resource, a FrameLayout holding media title, tags, year, time
 * label, seek bar, stop and restart buttons and a muted icon. inflate builds the tree and passes
 * its root to bind, which looks up each required child and throws a NullPointerException naming
 * the first one missing. The root carries its own ID, so the binding exposes it twice. It is both
 * the private root behind getRoot and the public currentTimeLayout field, and both refer to the
 * same object.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class TimeDisplayLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final FrameLayout currentTimeLayout;

  @NonNull
  public final TextView mediaViewMediaTags2;

  @NonNull
  public final TextView mediaViewMediaTitle2;

  @NonNull
  public final TextView mediaViewMediaYear2;

  @NonNull
  public final Button mediaViewRestartButton;

  @NonNull
  public final SeekBar mediaViewSeek;

  @NonNull
  public final Button mediaViewStopButton;

  @NonNull
  public final TextView mediaViewTimeLabel;

  @NonNull
  public final ImageView mutedIcon;

  private TimeDisplayLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout currentTimeLayout, @NonNull TextView mediaViewMediaTags2,
      @NonNull TextView mediaViewMediaTitle2, @NonNull TextView mediaViewMediaYear2,
      @NonNull Button mediaViewRestartButton, @NonNull SeekBar mediaViewSeek,
      @NonNull Button mediaViewStopButton, @NonNull TextView mediaViewTimeLabel,
      @NonNull ImageView mutedIcon) {
    this.rootView = rootView;
    this.currentTimeLayout = currentTimeLayout;
    this.mediaViewMediaTags2 = mediaViewMediaTags2;
    this.mediaViewMediaTitle2 = mediaViewMediaTitle2;
    this.mediaViewMediaYear2 = mediaViewMediaYear2;
    this.mediaViewRestartButton = mediaViewRestartButton;
    this.mediaViewSeek = mediaViewSeek;
    this.mediaViewStopButton = mediaViewStopButton;
    this.mediaViewTimeLabel = mediaViewTimeLabel;
    this.mutedIcon = mutedIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params; addView below attaches the root when asked, and
    // that path needs a non-null parent.
    View root = inflater.inflate(R.layout.time_display_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeDisplayLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      // The root is taken directly rather than searched for, because findChildViewById looks only
      // at the root's descendants and would never match the root's own ID. This cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout currentTimeLayout = (FrameLayout) rootView;

      id = R.id.media_view_media_tags2;
      TextView mediaViewMediaTags2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMediaTags2 == null) {
        break missingId;
      }

      // The ID is spelled media_view_media_title_2 with an extra underscore, unlike
      // media_view_media_tags2 and media_view_media_year2, so the layout must use exactly that
      // name.
      id = R.id.media_view_media_title_2;
      TextView mediaViewMediaTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMediaTitle2 == null) {
        break missingId;
      }

      id = R.id.media_view_media_year2;
      TextView mediaViewMediaYear2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMediaYear2 == null) {
        break missingId;
      }

      id = R.id.media_view_restart_button;
      Button mediaViewRestartButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewRestartButton == null) {
        break missingId;
      }

      // The seek bar is only located here; bind sets no range, progress or listener on it.
      id = R.id.media_view_seek;
      SeekBar mediaViewSeek = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewSeek == null) {
        break missingId;
      }

      id = R.id.media_view_stop_button;
      Button mediaViewStopButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewStopButton == null) {
        break missingId;
      }

      id = R.id.media_view_time_label;
      TextView mediaViewTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewTimeLabel == null) {
        break missingId;
      }

      id = R.id.mutedIcon;
      ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (mutedIcon == null) {
        break missingId;
      }

      return new TimeDisplayLayoutBinding((FrameLayout) rootView, currentTimeLayout,
          mediaViewMediaTags2, mediaViewMediaTitle2, mediaViewMediaYear2, mediaViewRestartButton,
          mediaViewSeek, mediaViewStopButton, mediaViewTimeLabel, mutedIcon);
    }
    // id still holds the ID assigned just before the failing lookup. For example, if only the seek
    // bar is missing, the message names media_view_seek.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
