/*
 * Binds the views of the activity_news_item_view layout to typed final fields, so callers reach
 * them without repeated lookups. A caller either uses inflate, which creates the view tree and
 * hands its root to bind, or passes an already inflated root straight to bind. bind looks up each
 * required child by id in a fixed order and stops at the first one that is not found, throwing
 * with that id's resource name. Otherwise it builds the binding, and its fields refer to the views
 * that were found.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.ui.framedButton;

public final class ActivityNewsItemViewBinding implements ViewBinding {
  /**
   * Same object as newsInfoText, because bind takes both from the layout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView newsDatum;

  @NonNull
  public final FrameLayout newsDisplayContent;

  @NonNull
  public final framedButton newsGoButton;

  @NonNull
  public final TextView newsInfo;

  @NonNull
  public final LinearLayout newsInfoText;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ActivityNewsItemViewBinding(@NonNull LinearLayout rootView, @NonNull TextView newsDatum,
      @NonNull FrameLayout newsDisplayContent, @NonNull framedButton newsGoButton,
      @NonNull TextView newsInfo, @NonNull LinearLayout newsInfoText,
      @NonNull TextView newsTitle, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.newsDatum = newsDatum;
    this.newsDisplayContent = newsDisplayContent;
    this.newsGoButton = newsGoButton;
    this.newsInfo = newsInfo;
    this.newsInfoText = newsInfoText;
    this.newsTitle = newsTitle;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToParent false, the root comes back detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When given, parent only supplies layout params
    // for the root, and attaching is done below, so bind always receives the layout root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_news_item_view, parent, false);
    // attachToParent true needs a non-null parent, since parent.addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsItemViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.news_datum;
      TextView newsDatum = ViewBindings.findChildViewById(rootView, id);
      if (newsDatum == null) {
        break missingId;
      }

      id = R.id.news_display_content;
      FrameLayout newsDisplayContent = ViewBindings.findChildViewById(rootView, id);
      if (newsDisplayContent == null) {
        break missingId;
      }

      id = R.id.news_go_button;
      framedButton newsGoButton = ViewBindings.findChildViewById(rootView, id);
      if (newsGoButton == null) {
        break missingId;
      }

      id = R.id.news_info;
      TextView newsInfo = ViewBindings.findChildViewById(rootView, id);
      if (newsInfo == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root, which is this field's view,
      // is cast directly without a lookup. A root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout newsInfoText = (LinearLayout) rootView;

      id = R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. The cast of rootView is the same one
      // already applied for newsInfoText.
      return new ActivityNewsItemViewBinding((LinearLayout) rootView, newsDatum,
          newsDisplayContent, newsGoButton, newsInfo, newsInfoText, newsTitle, swipeRefresh);
    }
    // id still holds the first lookup that failed, in the order above, for example
    // "ru.selvinor.eve.specialview.app:id/news_title".
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads, for example, "Missing required view with ID:
    // ru.selvinor.eve.specialview.app:id/news_datum", and the lookups after the failing one are
    // never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
