/*
 * Shows a fixed list of five placeholder cells and nothing else. Every holder is built as a
 * placeholder tagged with view type 1.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;

public class PendingAdapter extends RecyclerView.Adapter<MediaItemViewHolder> {

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaItemViewHolder(
            new swMainWidgetItemPlaceholder(
                parent.getContext()
            ),
            1
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position) {}

    // Every cell is a placeholder (view type 1)
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
