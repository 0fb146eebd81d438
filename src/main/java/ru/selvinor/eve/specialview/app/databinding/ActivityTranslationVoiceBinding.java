/*
 * Holds typed references to the views of the activity_translation_voice layout, so callers read
 * fields instead of repeating id lookups. Callers get an instance from inflate, which inflates the
 * layout and hands its root to bind, or they call bind directly on a root that is already
 * inflated. bind looks up each required child by id in a fixed order and wraps the included app
 * bar in its own binding. It then passes every result to the private constructor, and since all
 * fields are final, an instance describes one view tree for its whole life. A missing child stops
 * binding with a NullPointerException that names the first absent id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class ActivityTranslationVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included app bar layout rather than a View; reach the bar's own views
   * through it.
   */
  @NonNull
  public final CommonAppbarBinding incCommonBar;

  @NonNull
  public final Button libRTCButton;

  @NonNull
  public final LinearLayout libRTCButtonPanel;

  @NonNull
  public final FrameLayout libRTCContent;

  @NonNull
  public final TextView libRTCDate;

  @NonNull
  public final TextView libRTCInfo;

  @NonNull
  public final TextView libRTCInfoHeader;

  @NonNull
  public final LinearLayout libRTCInfoText;

  @NonNull
  public final TextView libRTCLocationaddress;

  @NonNull
  public final TextView libRTCProvider;

  @NonNull
  public final LinearLayout libRTCTagsBlock;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View libRTCTileImagePleceholder;

  @NonNull
  public final TextView libRTCTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout scrollableContent;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so instances come only from bind, which calls this after every lookup has succeeded;
   * no field is ever null.
   */
  private ActivityTranslationVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonAppbarBinding incCommonBar, @NonNull Button libRTCButton,
      @NonNull LinearLayout libRTCButtonPanel, @NonNull FrameLayout libRTCContent,
      @NonNull TextView libRTCDate, @NonNull TextView libRTCInfo,
      @NonNull TextView libRTCInfoHeader, @NonNull LinearLayout libRTCInfoText,
      @NonNull TextView libRTCLocationaddress, @NonNull TextView libRTCProvider,
      @NonNull LinearLayout libRTCTagsBlock, @NonNull View libRTCTileImagePleceholder,
      @NonNull TextView libRTCTitle, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout scrollableContent, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.incCommonBar = incCommonBar;
    this.libRTCButton = libRTCButton;
    this.libRTCButtonPanel = libRTCButtonPanel;
    this.libRTCContent = libRTCContent;
    this.libRTCDate = libRTCDate;
    this.libRTCInfo = libRTCInfo;
    this.libRTCInfoHeader = libRTCInfoHeader;
    this.libRTCInfoText = libRTCInfoText;
    this.libRTCLocationaddress = libRTCLocationaddress;
    this.libRTCProvider = libRTCProvider;
    this.libRTCTagsBlock = libRTCTagsBlock;
    this.libRTCTileImagePleceholder = libRTCTileImagePleceholder;
    this.libRTCTitle = libRTCTitle;
    this.scrollView = scrollView;
    this.scrollableContent = scrollableContent;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Returns the same object that was passed to bind, cast to ConstraintLayout, with no new lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container, and the caller must place
   * getRoot() itself.
   */
  @NonNull
  public static ActivityTranslationVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslationVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, so
    // bind receives the right view; the parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_translation_voice, parent, false);
    // When attachToParent is true, parent must be non-null, or addView on null throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslationVoiceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order, which decides the reported id when several are missing; if both
      // libRTCDate and libRTCTitle are absent, the message names libRTCDate because it is checked
      // first.
      id = R.id.inc_common_bar;
      View incCommonBar = ViewBindings.findChildViewById(rootView, id);
      if (incCommonBar == null) {
        break missingId;
      }
      // The included layout's root is bound here, before the remaining lookups run.
      CommonAppbarBinding binding_incCommonBar = CommonAppbarBinding.bind(incCommonBar);

      id = R.id.libRTCButton;
      Button libRTCButton = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButton == null) {
        break missingId;
      }

      id = R.id.libRTCButtonPanel;
      LinearLayout libRTCButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButtonPanel == null) {
        break missingId;
      }

      id = R.id.libRTCContent;
      FrameLayout libRTCContent = ViewBindings.findChildViewById(rootView, id);
      if (libRTCContent == null) {
        break missingId;
      }

      id = R.id.libRTCDate;
      TextView libRTCDate = ViewBindings.findChildViewById(rootView, id);
      if (libRTCDate == null) {
        break missingId;
      }

      id = R.id.libRTCInfo;
      TextView libRTCInfo = ViewBindings.findChildViewById(rootView, id);
      if (libRTCInfo == null) {
        break missingId;
      }

      id = R.id.libRTCInfoHeader;
      TextView libRTCInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (libRTCInfoHeader == null) {
        break missingId;
      }

      id = R.id.libRTCInfoText;
      LinearLayout libRTCInfoText = ViewBindings.findChildViewById(rootView, id);
      if (libRTCInfoText == null) {
        break missingId;
      }

      id = R.id.libRTCLocationaddress;
      TextView libRTCLocationaddress = ViewBindings.findChildViewById(rootView, id);
      if (libRTCLocationaddress == null) {
        break missingId;
      }

      id = R.id.libRTCProvider;
      TextView libRTCProvider = ViewBindings.findChildViewById(rootView, id);
      if (libRTCProvider == null) {
        break missingId;
      }

      id = R.id.libRTCTagsBlock;
      LinearLayout libRTCTagsBlock = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTagsBlock == null) {
        break missingId;
      }

      id = R.id.libRTCTileImagePleceholder;
      View libRTCTileImagePleceholder = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTileImagePleceholder == null) {
        break missingId;
      }

      id = R.id.libRTCTitle;
      TextView libRTCTitle = ViewBindings.findChildViewById(rootView, id);
      if (libRTCTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scrollable_content;
      ConstraintLayout scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout; any other type throws
      // ClassCastException, even after all lookups have passed.
      return new ActivityTranslationVoiceBinding((ConstraintLayout) rootView, binding_incCommonBar,
          libRTCButton, libRTCButtonPanel, libRTCContent, libRTCDate, libRTCInfo, libRTCInfoHeader,
          libRTCInfoText, libRTCLocationaddress, libRTCProvider, libRTCTagsBlock,
          libRTCTileImagePleceholder, libRTCTitle, scrollView, scrollableContent, swipeRefresh);
    }
    // Reached only through a break, so id holds the lookup that failed; getResourceName turns the
    // number into the "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
