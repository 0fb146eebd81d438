/*
 * Wraps the layout_sw_widget_item layout and gives direct fields for its eye icon, info and title
 * texts, text container and body frame. inflate builds the views and passes the root to bind. bind
 * looks up four children by id and reuses the root itself as the body field, so swWidgetItemBody
 * and getRoot return the same FrameLayout. The binding is built only when every lookup succeeds;
 * otherwise bind throws with the first missing id.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class LayoutSwWidgetItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView swWidgetEyeIcon;

  /**
   * This is the same object as rootView, not a child, so changes made through it, such as padding
   * or background, apply to the whole item.
   */
  @NonNull
  public final FrameLayout swWidgetItemBody;

  @NonNull
  public final TextView swWidgetItemInfo;

  @NonNull
  public final LinearLayout swWidgetItemText;

  @NonNull
  public final TextView swWidgetItemTitle;

  private LayoutSwWidgetItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView swWidgetEyeIcon, @NonNull FrameLayout swWidgetItemBody,
      @NonNull TextView swWidgetItemInfo, @NonNull LinearLayout swWidgetItemText,
      @NonNull TextView swWidgetItemTitle) {
    this.rootView = rootView;
    this.swWidgetEyeIcon = swWidgetEyeIcon;
    this.swWidgetItemBody = swWidgetItemBody;
    this.swWidgetItemInfo = swWidgetItemInfo;
    this.swWidgetItemText = swWidgetItemText;
    this.swWidgetItemTitle = swWidgetItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwWidgetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_sw_widget_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwWidgetItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order eye icon, info, text container, title, and id is set before each
    // search, so the thrown message names the first view in that order that is absent.
    missingId: {
      id = R.id.swWidgetEyeIcon;
      ImageView swWidgetEyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetEyeIcon == null) {
        break missingId;
      }

      // The body is the root cast to FrameLayout rather than a searched child, so it has no id
      // lookup and no null check; this cast throws ClassCastException when the root is another
      // view type.
      FrameLayout swWidgetItemBody = (FrameLayout) rootView;

      id = R.id.sw_widget_item_info;
      TextView swWidgetItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetItemInfo == null) {
        break missingId;
      }

      id = R.id.sw_widget_item_text;
      LinearLayout swWidgetItemText = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetItemText == null) {
        break missingId;
      }

      id = R.id.sw_widget_item_title;
      TextView swWidgetItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetItemTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as the body, so both arguments point
      // to one view.
      return new LayoutSwWidgetItemBinding((FrameLayout) rootView, swWidgetEyeIcon, swWidgetItemBody,
          swWidgetItemInfo, swWidgetItemText, swWidgetItemTitle);
    }
    // If both the eye icon and the title are absent, only the eye icon's name is reported, because
    // its search runs first and breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
