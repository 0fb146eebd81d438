/*
 * Binds the sw_collection_item_element layout, whose root is a swMainPageWidgetCollectionItem, to
 * typed fields for its title, description, image placeholder, eye icon and two ConstraintLayout
 * helpers. inflate builds the tree and hands the root to bind, which checks the six children in
 * order. bind constructs the binding only when all six are found; otherwise it throws a
 * NullPointerException with the first missing ID's resource name. getRoot returns the root already
 * typed as swMainPageWidgetCollectionItem, so callers need no cast.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetCollectionItem;

public final class SwCollectionItemElementBinding implements ViewBinding {
  @NonNull
  private final swMainPageWidgetCollectionItem rootView;

  /**
   * Barrier and Guideline are layout helpers rather than visible widgets, but they are Views with
   * IDs and bind requires them like the rest.
   */
  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final TextView swCollectionItemDescription;

  /**
   * Held as a plain View, so a view of any type with this ID satisfies bind.
   */
  @NonNull
  public final View swCollectionItemImagePlaceholder;

  @NonNull
  public final TextView swCollectionItemTitle;

  @NonNull
  public final ImageView swWidgetEyeIcon;

  private SwCollectionItemElementBinding(@NonNull swMainPageWidgetCollectionItem rootView,
      @NonNull Barrier barrier2, @NonNull Guideline guideline3,
      @NonNull TextView swCollectionItemDescription,
      @NonNull View swCollectionItemImagePlaceholder, @NonNull TextView swCollectionItemTitle,
      @NonNull ImageView swWidgetEyeIcon) {
    this.rootView = rootView;
    this.barrier2 = barrier2;
    this.guideline3 = guideline3;
    this.swCollectionItemDescription = swCollectionItemDescription;
    this.swCollectionItemImagePlaceholder = swCollectionItemImagePlaceholder;
    this.swCollectionItemTitle = swCollectionItemTitle;
    this.swWidgetEyeIcon = swWidgetEyeIcon;
  }

  @Override
  @NonNull
  public swMainPageWidgetCollectionItem getRoot() {
    return rootView;
  }

  @NonNull
  public static SwCollectionItemElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwCollectionItemElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params and defers attaching; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sw_collection_item_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwCollectionItemElementBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      // These lookup IDs use underscore resource names while the fields use camel case; renaming
      // an ID in the layout means changing the matching R.id reference here.
      id = R.id.sw_collection_item_description;
      TextView swCollectionItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (swCollectionItemDescription == null) {
        break missingId;
      }

      id = R.id.sw_collection_item_image_placeholder;
      View swCollectionItemImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (swCollectionItemImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.sw_collection_item_title;
      TextView swCollectionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (swCollectionItemTitle == null) {
        break missingId;
      }

      id = R.id.swWidgetEyeIcon;
      ImageView swWidgetEyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetEyeIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a swMainPageWidgetCollectionItem; any other root
      // type throws ClassCastException.
      return new SwCollectionItemElementBinding((swMainPageWidgetCollectionItem) rootView, barrier2,
          guideline3, swCollectionItemDescription, swCollectionItemImagePlaceholder,
          swCollectionItemTitle, swWidgetEyeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
