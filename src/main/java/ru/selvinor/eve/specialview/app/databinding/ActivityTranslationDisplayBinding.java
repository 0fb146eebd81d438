/*
 * Binds the activity_translation_display layout, which has a ConstraintLayout root, to twenty-two
 * typed final fields so that screen code reads them directly. inflate creates the view tree and
 * passes its root to bind, and bind may also be called with a root inflated elsewhere. bind
 * resolves the views in a fixed order, turning the included common app bar into a nested
 * CommonAppbarBinding as soon as it is found. It throws NullPointerException naming the first id
 * that has no view. Once built, the binding only holds references and does not itself set text,
 * images or listeners.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public final class ActivityTranslationDisplayBinding implements ViewBinding {
  /**
   * No public field refers to the root. All twenty-two fields are views found below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView heartView;

  /**
   * Wraps the included app bar as a CommonAppbarBinding, so its views are reached through this
   * object rather than as fields here.
   */
  @NonNull
  public final CommonAppbarBinding incCommonBar;

  @NonNull
  public final Button libRTCButton;

  @NonNull
  public final ImageButton libRTCButtonFavor;

  @NonNull
  public final ConstraintLayout libRTCButtonPanel;

  @NonNull
  public final ImageButton libRTCButtonShare;

  @NonNull
  public final FrameLayout libRTCContent;

  @NonNull
  public final TextView libRTCDate;

  @NonNull
  public final TextView libRTCDelegateText;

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
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View libRTCTileImagePleceholder;

  @NonNull
  public final TextView libRTCTitle;

  @NonNull
  public final TextView libRTCVoiceText;

  @NonNull
  public final ImageView lockView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout scrollableContent;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Arguments arrive in the same order bind resolves them, and each is stored unchanged in its
   * matching field. The constructor is private, so bind is the only way to build an instance.
   */
  private ActivityTranslationDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView heartView, @NonNull CommonAppbarBinding incCommonBar,
      @NonNull Button libRTCButton, @NonNull ImageButton libRTCButtonFavor,
      @NonNull ConstraintLayout libRTCButtonPanel, @NonNull ImageButton libRTCButtonShare,
      @NonNull FrameLayout libRTCContent, @NonNull TextView libRTCDate,
      @NonNull TextView libRTCDelegateText, @NonNull TextView libRTCInfo,
      @NonNull TextView libRTCInfoHeader, @NonNull LinearLayout libRTCInfoText,
      @NonNull TextView libRTCLocationaddress, @NonNull TextView libRTCProvider,
      @NonNull LinearLayout libRTCTagsBlock, @NonNull View libRTCTileImagePleceholder,
      @NonNull TextView libRTCTitle, @NonNull TextView libRTCVoiceText, @NonNull ImageView lockView,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout scrollableContent,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.heartView = heartView;
    this.incCommonBar = incCommonBar;
    this.libRTCButton = libRTCButton;
    this.libRTCButtonFavor = libRTCButtonFavor;
    this.libRTCButtonPanel = libRTCButtonPanel;
    this.libRTCButtonShare = libRTCButtonShare;
    this.libRTCContent = libRTCContent;
    this.libRTCDate = libRTCDate;
    this.libRTCDelegateText = libRTCDelegateText;
    this.libRTCInfo = libRTCInfo;
    this.libRTCInfoHeader = libRTCInfoHeader;
    this.libRTCInfoText = libRTCInfoText;
    this.libRTCLocationaddress = libRTCLocationaddress;
    this.libRTCProvider = libRTCProvider;
    this.libRTCTagsBlock = libRTCTagsBlock;
    this.libRTCTileImagePleceholder = libRTCTileImagePleceholder;
    this.libRTCTitle = libRTCTitle;
    this.libRTCVoiceText = libRTCVoiceText;
    this.lockView = lockView;
    this.scrollView = scrollView;
    this.scrollableContent = scrollableContent;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTranslationDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTranslationDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root, which is the view bind
    // expects. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_translation_display, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent. Attaching happens before bind, so the
      // lookups run on the already attached tree.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTranslationDisplayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.heartView;
      // findChildViewById is generic, so the cast to ImageView happens at this assignment. A view
      // of another class with this id throws ClassCastException here instead of producing the
      // missing-view error, and the same holds for every typed lookup below.
      ImageView heartView = ViewBindings.findChildViewById(rootView, id);
      if (heartView == null) {
        break missingId;
      }

      id = R.id.inc_common_bar;
      // Taken as a plain View because only its id is checked here. It is handed to
      // CommonAppbarBinding.bind on the next line, and that result is stored instead of the view.
      View incCommonBar = ViewBindings.findChildViewById(rootView, id);
      if (incCommonBar == null) {
        break missingId;
      }
      // Runs before the remaining twenty lookups, so it executes even when a later id is missing
      // and the method then throws.
      CommonAppbarBinding binding_incCommonBar = CommonAppbarBinding.bind(incCommonBar);

      id = R.id.libRTCButton;
      Button libRTCButton = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButton == null) {
        break missingId;
      }

      id = R.id.libRTCButtonFavor;
      ImageButton libRTCButtonFavor = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButtonFavor == null) {
        break missingId;
      }

      id = R.id.libRTCButtonPanel;
      ConstraintLayout libRTCButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButtonPanel == null) {
        break missingId;
      }

      id = R.id.libRTCButtonShare;
      ImageButton libRTCButtonShare = ViewBindings.findChildViewById(rootView, id);
      if (libRTCButtonShare == null) {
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

      id = R.id.libRTCDelegateText;
      TextView libRTCDelegateText = ViewBindings.findChildViewById(rootView, id);
      if (libRTCDelegateText == null) {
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

      id = R.id.libRTCVoiceText;
      TextView libRTCVoiceText = ViewBindings.findChildViewById(rootView, id);
      if (libRTCVoiceText == null) {
        break missingId;
      }

      id = R.id.lockView;
      ImageView lockView = ViewBindings.findChildViewById(rootView, id);
      if (lockView == null) {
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

      // Reached only when all twenty-two lookups succeeded. Only then is the root cast to
      // ConstraintLayout, so a root of another type throws ClassCastException rather than the
      // missing-view error.
      return new ActivityTranslationDisplayBinding((ConstraintLayout) rootView, heartView,
          binding_incCommonBar, libRTCButton, libRTCButtonFavor, libRTCButtonPanel,
          libRTCButtonShare, libRTCContent, libRTCDate, libRTCDelegateText, libRTCInfo,
          libRTCInfoHeader, libRTCInfoText, libRTCLocationaddress, libRTCProvider,
          libRTCTagsBlock, libRTCTileImagePleceholder, libRTCTitle, libRTCVoiceText, lockView,
          scrollView, scrollableContent, swipeRefresh);
    }
    // For example, "ru.selvinor.eve.specialview.app:id/libRTCTagsBlock" if the tags block is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first gap in the order above is reported. With both libRTCDate and lockView absent,
    // the message names libRTCDate, and the later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
