/*
 * Binds the news_element_layout layout: a framedButton, three TextViews and the LinearLayout root
 * itself. The inflate overloads pass the created root to bind. bind checks four child ids in order
 * and takes the wrapper directly from the root without a lookup, then builds the binding. A
 * missing child stops the checks and throws with that child's resource name.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.ui.framedButton;

public final class NewsElementLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's framedButton class; a view of another class at news_button fails the cast
   * in bind.
   */
  @NonNull
  public final framedButton newsButton;

  @NonNull
  public final TextView newsDatum;

  @NonNull
  public final TextView newsIntro;

  @NonNull
  public final TextView newsTitle;

  /**
   * Refers to the very same object as the root returned by getRoot, because bind fills both from
   * the view it was given.
   */
  @NonNull
  public final LinearLayout newsWrapper;

  private NewsElementLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull framedButton newsButton, @NonNull TextView newsDatum, @NonNull TextView newsIntro,
      @NonNull TextView newsTitle, @NonNull LinearLayout newsWrapper) {
    this.rootView = rootView;
    this.newsButton = newsButton;
    this.newsDatum = newsDatum;
    this.newsIntro = newsIntro;
    this.newsTitle = newsTitle;
    this.newsWrapper = newsWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsElementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsElementLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind gets the layout root even when a parent is supplied;
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.news_element_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsElementLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order button, date, intro, title. If news_intro and news_title are both
    // missing, only news_intro is reported, since the title is never searched.
    missingId: {
      id = R.id.news_button;
      framedButton newsButton = ViewBindings.findChildViewById(rootView, id);
      if (newsButton == null) {
        break missingId;
      }

      id = R.id.news_datum;
      TextView newsDatum = ViewBindings.findChildViewById(rootView, id);
      if (newsDatum == null) {
        break missingId;
      }

      id = R.id.news_intro;
      TextView newsIntro = ViewBindings.findChildViewById(rootView, id);
      if (newsIntro == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // No lookup or null check is needed here, because the root is the wrapper; the cast throws
      // ClassCastException if it is not a LinearLayout.
      LinearLayout newsWrapper = (LinearLayout) rootView;

      // The root is passed twice, once as the root and once as newsWrapper, so callers can use
      // either field for the same view.
      return new NewsElementLayoutBinding((LinearLayout) rootView, newsButton, newsDatum, newsIntro,
          newsTitle, newsWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id naming the first child that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
