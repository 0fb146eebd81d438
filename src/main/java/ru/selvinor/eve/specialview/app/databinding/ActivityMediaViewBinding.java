/*
 * Wraps the activity_media_view layout, whose root is a LinearLayout, in one object whose
 * seventeen public fields each hold a required child view. The inflate overloads inflate the
 * layout, optionally add it to a parent, and then hand the root to bind; bind can also be called
 * on a view inflated elsewhere. bind looks the views up by id in a fixed order and stops at the
 * first one absent, turning its id into a resource name for the exception. Only after all
 * seventeen lookups succeed does the private constructor run, so a returned object never holds a
 * null view.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.layout.FixedAspectRatioLayout;

public final class ActivityMediaViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button amvShareBig;

  @NonNull
  public final LinearLayout basicTagsContainer;

  @NonNull
  public final FrameLayout mediaContent;

  @NonNull
  public final ImageButton mediaShareButton;

  @NonNull
  public final TextView mediaViewBasicTags;

  @NonNull
  public final Button mediaViewButton;

  @NonNull
  public final ConstraintLayout mediaViewButtonPanel;

  /**
   * Typed as FixedAspectRatioLayout, so the view with this id must be of that class; a view of
   * another class fails at the assignment from the generic lookup with ClassCastException, not
   * with the missing-view exception.
   */
  @NonNull
  public final FixedAspectRatioLayout mediaViewImagePlaceholder;

  @NonNull
  public final TextView mediaViewInfoLabel;

  @NonNull
  public final TextView mediaViewInfoText;

  @NonNull
  public final LinearLayout mediaViewPaddingContainer;

  @NonNull
  public final LinearLayout mediaViewSeriesContainer;

  @NonNull
  public final LinearLayout mediaViewSeriesMountpoint;

  @NonNull
  public final SwipeRefreshLayout mediaViewSwipeToRefresh;

  /**
   * Declared as a plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View mediaViewTifloInfo;

  @NonNull
  public final TextView mediaViewTitle;

  @NonNull
  public final TextView mediaViewYear;

  /**
   * Private so that instances come only from bind; the arguments arrive in the same order as the
   * lookups and are stored unchanged.
   */
  private ActivityMediaViewBinding(@NonNull LinearLayout rootView, @NonNull Button amvShareBig,
      @NonNull LinearLayout basicTagsContainer, @NonNull FrameLayout mediaContent,
      @NonNull ImageButton mediaShareButton, @NonNull TextView mediaViewBasicTags,
      @NonNull Button mediaViewButton, @NonNull ConstraintLayout mediaViewButtonPanel,
      @NonNull FixedAspectRatioLayout mediaViewImagePlaceholder,
      @NonNull TextView mediaViewInfoLabel, @NonNull TextView mediaViewInfoText,
      @NonNull LinearLayout mediaViewPaddingContainer,
      @NonNull LinearLayout mediaViewSeriesContainer,
      @NonNull LinearLayout mediaViewSeriesMountpoint,
      @NonNull SwipeRefreshLayout mediaViewSwipeToRefresh, @NonNull View mediaViewTifloInfo,
      @NonNull TextView mediaViewTitle, @NonNull TextView mediaViewYear) {
    this.rootView = rootView;
    this.amvShareBig = amvShareBig;
    this.basicTagsContainer = basicTagsContainer;
    this.mediaContent = mediaContent;
    this.mediaShareButton = mediaShareButton;
    this.mediaViewBasicTags = mediaViewBasicTags;
    this.mediaViewButton = mediaViewButton;
    this.mediaViewButtonPanel = mediaViewButtonPanel;
    this.mediaViewImagePlaceholder = mediaViewImagePlaceholder;
    this.mediaViewInfoLabel = mediaViewInfoLabel;
    this.mediaViewInfoText = mediaViewInfoText;
    this.mediaViewPaddingContainer = mediaViewPaddingContainer;
    this.mediaViewSeriesContainer = mediaViewSeriesContainer;
    this.mediaViewSeriesMountpoint = mediaViewSeriesMountpoint;
    this.mediaViewSwipeToRefresh = mediaViewSwipeToRefresh;
    this.mediaViewTifloInfo = mediaViewTifloInfo;
    this.mediaViewTitle = mediaViewTitle;
    this.mediaViewYear = mediaViewYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent-specific layout parameters and left
    // detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false so the inflater can size the root's layout
    // parameters for it; adding happens below and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view is reported only once the root is already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMediaViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each search, so after a miss it names the failing view; with mediaContent
      // absent but amvShareBig and basicTagsContainer present, the block exits with id equal to
      // R.id.media_content and the message ends in a name of the form package:id/media_content.
      id = R.id.amv_share_big;
      Button amvShareBig = ViewBindings.findChildViewById(rootView, id);
      if (amvShareBig == null) {
        break missingId;
      }

      id = R.id.basicTagsContainer;
      LinearLayout basicTagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (basicTagsContainer == null) {
        break missingId;
      }

      id = R.id.media_content;
      FrameLayout mediaContent = ViewBindings.findChildViewById(rootView, id);
      if (mediaContent == null) {
        break missingId;
      }

      id = R.id.mediaShareButton;
      ImageButton mediaShareButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaShareButton == null) {
        break missingId;
      }

      id = R.id.media_view_basic_tags;
      TextView mediaViewBasicTags = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewBasicTags == null) {
        break missingId;
      }

      id = R.id.media_view_button;
      Button mediaViewButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewButton == null) {
        break missingId;
      }

      id = R.id.media_view_button_panel;
      ConstraintLayout mediaViewButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewButtonPanel == null) {
        break missingId;
      }

      // This lookup both checks presence and fixes the view's class; see the field comment for
      // what a view of another class does here.
      id = R.id.media_view_image_placeholder;
      FixedAspectRatioLayout mediaViewImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.media_view_info_label;
      TextView mediaViewInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewInfoLabel == null) {
        break missingId;
      }

      id = R.id.media_view_info_text;
      TextView mediaViewInfoText = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewInfoText == null) {
        break missingId;
      }

      id = R.id.media_view_padding_container;
      LinearLayout mediaViewPaddingContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewPaddingContainer == null) {
        break missingId;
      }

      id = R.id.media_view_series_container;
      LinearLayout mediaViewSeriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewSeriesContainer == null) {
        break missingId;
      }

      id = R.id.media_view_series_mountpoint;
      LinearLayout mediaViewSeriesMountpoint = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewSeriesMountpoint == null) {
        break missingId;
      }

      id = R.id.media_view_swipe_to_refresh;
      SwipeRefreshLayout mediaViewSwipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewSwipeToRefresh == null) {
        break missingId;
      }

      // A miss here is reported like any other, even though the field accepts any view class.
      id = R.id.media_view_tiflo_info;
      View mediaViewTifloInfo = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewTifloInfo == null) {
        break missingId;
      }

      id = R.id.media_view_title;
      TextView mediaViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewTitle == null) {
        break missingId;
      }

      id = R.id.media_view_year;
      TextView mediaViewYear = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewYear == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a root of another type fails here
      // with ClassCastException after all seventeen lookups have succeeded.
      return new ActivityMediaViewBinding((LinearLayout) rootView, amvShareBig, basicTagsContainer,
          mediaContent, mediaShareButton, mediaViewBasicTags, mediaViewButton,
          mediaViewButtonPanel, mediaViewImagePlaceholder, mediaViewInfoLabel, mediaViewInfoText,
          mediaViewPaddingContainer, mediaViewSeriesContainer, mediaViewSeriesMountpoint,
          mediaViewSwipeToRefresh, mediaViewTifloInfo, mediaViewTitle, mediaViewYear);
    }
    // getResourceName resolves the id of the first missing view, so when several views are absent
    // the message names only the earliest in the lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
