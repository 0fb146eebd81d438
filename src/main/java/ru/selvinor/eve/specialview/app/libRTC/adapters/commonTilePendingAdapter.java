/*
 * Shows a fixed number of commonTile rows in their loading state, as placeholders before real data
 * arrives.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.adapters.MediaItemViewHolder;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;

public class commonTilePendingAdapter extends RecyclerView.Adapter<MediaItemViewHolder> {
    private int                             mCount;

    public commonTilePendingAdapter() {
        this(3);
    }

    public commonTilePendingAdapter(int count) {
        mCount = count;
        // Zero or negative counts fall back to 3, so new commonTilePendingAdapter(-1) shows three
        // rows.
        if (0 >= mCount)
            mCount = 3;
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        commonTile        t = commonTile.F(parent.getContext(), parent);
        // The loading state is set at creation and binding does nothing, so every row looks the
        // same.
        t.setLoading();
        return new MediaItemViewHolder(t, 1);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {

    }
}
