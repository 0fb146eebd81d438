/*
 * Holds typed references to the views of the layout_season_serie layout, so callers can reach its
 * remove button, label and start/stop button without looking them up again. Each inflate overload
 * builds the layout and passes its root to bind. bind finds each child by id, casts the root to
 * swSeasonSerieControl and returns a binding whose fields never change afterwards. If any lookup
 * fails, bind throws at once with the name of the missing id instead of returning a partly filled
 * binding.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swSeasonSerieControl;

public final class LayoutSeasonSerieBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is typed as swSeasonSerieControl because bind
   * casts the root view to that class before storing it.
   */
  @NonNull
  private final swSeasonSerieControl rootView;

  @NonNull
  public final ImageButton seasonRemoveButton;

  @NonNull
  public final TextView seasonSerieLabel;

  @NonNull
  public final Button seasonStartStopButton;

  private LayoutSeasonSerieBinding(@NonNull swSeasonSerieControl rootView,
      @NonNull ImageButton seasonRemoveButton, @NonNull TextView seasonSerieLabel,
      @NonNull Button seasonStartStopButton) {
    this.rootView = rootView;
    this.seasonRemoveButton = seasonRemoveButton;
    this.seasonSerieLabel = seasonSerieLabel;
    this.seasonStartStopButton = seasonStartStopButton;
  }

  @Override
  @NonNull
  public swSeasonSerieControl getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeasonSerieBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding built this way has no parent, so the root gets no layout parameters from a
    // container until a caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSeasonSerieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from parent
    // without attaching the view, so attaching is done separately below; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_season_serie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSeasonSerieBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so after a break the variable still
    // holds the view that was not found; lookups run in field order and the first failure ends the
    // block.
    missingId: {
      id = R.id.season_remove_button;
      ImageButton seasonRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (seasonRemoveButton == null) {
        break missingId;
      }

      id = R.id.season_serie_label;
      TextView seasonSerieLabel = ViewBindings.findChildViewById(rootView, id);
      if (seasonSerieLabel == null) {
        break missingId;
      }

      id = R.id.season_start_stop_button;
      Button seasonStartStopButton = ViewBindings.findChildViewById(rootView, id);
      if (seasonStartStopButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the supplied root is not a swSeasonSerieControl,
      // even when all three children were found.
      return new LayoutSeasonSerieBinding((swSeasonSerieControl) rootView, seasonRemoveButton,
          seasonSerieLabel, seasonStartStopButton);
    }
    // Turns the numeric id into its resource name so the message is readable; for example, a
    // missing label gives a name ending in season_serie_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
