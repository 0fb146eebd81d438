/*
 * Holds typed references to the views of the activity_tutorial layout, whose root is a
 * swFrameLayout. inflate inflates the layout and passes the root to bind. bind finds each required
 * child by id in a fixed order and builds the instance through the private constructor. The root
 * also serves as tutorialFrame, so that field and getRoot() return the same object. A missing
 * child stops binding with a NullPointerException that names its id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swFrameLayout;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final swFrameLayout rootView;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final Button tutorialDoneButton;

  /**
   * This is the root view itself, not a child, and it is the same object getRoot() returns.
   */
  @NonNull
  public final swFrameLayout tutorialFrame;

  @NonNull
  public final LinearLayout tutorialHtmlLayout;

  @NonNull
  public final LinearLayout tutorialPanel;

  @NonNull
  public final ScrollView tutorialScrollbox;

  /**
   * Private, so only bind creates instances, and only once every required view has been found.
   */
  private ActivityTutorialBinding(@NonNull swFrameLayout rootView, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull Button tutorialDoneButton,
      @NonNull swFrameLayout tutorialFrame, @NonNull LinearLayout tutorialHtmlLayout,
      @NonNull LinearLayout tutorialPanel, @NonNull ScrollView tutorialScrollbox) {
    this.rootView = rootView;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.tutorialDoneButton = tutorialDoneButton;
    this.tutorialFrame = tutorialFrame;
    this.tutorialHtmlLayout = tutorialHtmlLayout;
    this.tutorialPanel = tutorialPanel;
    this.tutorialScrollbox = tutorialScrollbox;
  }

  @Override
  @NonNull
  public swFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects;
    // attaching happens afterwards if requested.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these checks decides which id the error names when several are missing.
      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tutorial_done_button;
      Button tutorialDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDoneButton == null) {
        break missingId;
      }

      // The root is taken directly rather than looked up, so no null check is needed; a root of
      // another type fails here with ClassCastException before the remaining lookups.
      swFrameLayout tutorialFrame = (swFrameLayout) rootView;

      id = R.id.tutorial_html_layout;
      LinearLayout tutorialHtmlLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialHtmlLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_panel;
      LinearLayout tutorialPanel = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPanel == null) {
        break missingId;
      }

      id = R.id.tutorial_scrollbox;
      ScrollView tutorialScrollbox = ViewBindings.findChildViewById(rootView, id);
      if (tutorialScrollbox == null) {
        break missingId;
      }

      // rootView and tutorialFrame are passed as the same object under two fields.
      return new ActivityTutorialBinding((swFrameLayout) rootView, textView5, textView6,
          tutorialDoneButton, tutorialFrame, tutorialHtmlLayout, tutorialPanel, tutorialScrollbox);
    }
    // id still holds the lookup that failed, because each break leaves before id is reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
