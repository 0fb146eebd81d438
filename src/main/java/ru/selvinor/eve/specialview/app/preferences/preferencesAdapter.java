/*
 * Shows preferablePreferences.items in a RecyclerView, with position i mapped to items.get(i).
 * getItemViewType returns that row's viewType, onCreateViewHolder builds the matching custom view,
 * and onBindViewHolder casts the view back and hands it the preferenceInfo through setData. Count
 * and ids both come from the static list, so inserting a row shifts the ids of every row after it.
 */
package ru.selvinor.eve.specialview.app.preferences;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.preferences.views.FloatSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.IntSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.boolView;
import ru.selvinor.eve.specialview.app.preferences.views.buttonView;
import ru.selvinor.eve.specialview.app.preferences.views.stringSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.versionLabelView;

public class preferencesAdapter extends RecyclerView.Adapter<preferenceViewHolder> {
    private Context mContext;

    public preferencesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public preferenceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each case creates a new view with mContext and tags the holder with the same code, which
        // onBindViewHolder later switches on. A code with no case here yields null.
        switch (viewType) {
            case preferenceViewHolder.VIEW_TYPE_BOOL:
                return new preferenceViewHolder(new boolView(mContext), preferenceViewHolder.VIEW_TYPE_BOOL);
            case preferenceViewHolder.VIEW_TYPE_INT_SELECT:
                return new preferenceViewHolder(new IntSelectView(mContext), preferenceViewHolder.VIEW_TYPE_INT_SELECT);
            case preferenceViewHolder.VIEW_TYPE_STRING_SELECT:
                return new preferenceViewHolder(new stringSelectView(mContext), preferenceViewHolder.VIEW_TYPE_STRING_SELECT);
            case preferenceViewHolder.VIEW_TYPE_BUTTON:
                return new preferenceViewHolder(new buttonView(mContext), preferenceViewHolder.VIEW_TYPE_BUTTON);
            case preferenceViewHolder.VIEW_TYPE_FLOAT_SELECT:
                return new preferenceViewHolder(new FloatSelectView(mContext), preferenceViewHolder.VIEW_TYPE_FLOAT_SELECT);
            case preferenceViewHolder.VIEW_TYPE_VERSION_LABEL:
                return new preferenceViewHolder(new versionLabelView(mContext), preferenceViewHolder.VIEW_TYPE_VERSION_LABEL);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own code decides which view class RecyclerView asks onCreateViewHolder for.
        return preferablePreferences.items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(preferenceViewHolder viewHolder, int position) {
        // Switches on the code stored in the holder. Each cast matches because onCreateViewHolder
        // paired that code with that view class.
        switch (viewHolder.viewType) {
            case preferenceViewHolder.VIEW_TYPE_BOOL:
                ((boolView) viewHolder.itemView).setData(preferablePreferences.items.get(position));
                break;
            case preferenceViewHolder.VIEW_TYPE_INT_SELECT:
                ((IntSelectView) viewHolder.itemView).setData(preferablePreferences.items.get(position));
                break;
            case preferenceViewHolder.VIEW_TYPE_STRING_SELECT:
                ((stringSelectView) viewHolder.itemView).setData(preferablePreferences.items.get(position));
                break;
            case preferenceViewHolder.VIEW_TYPE_BUTTON:
                ((buttonView) viewHolder.itemView).setData(preferablePreferences.items.get(position));
                break;
            case preferenceViewHolder.VIEW_TYPE_FLOAT_SELECT:
                ((FloatSelectView) viewHolder.itemView).setData(preferablePreferences.items.get(position));
                break;
            // The version label gets no data and keeps the view as created.
            case preferenceViewHolder.VIEW_TYPE_VERSION_LABEL:
                break;
        }

    }


    @Override
    public int getItemCount() {

        // Reads the shared static list, so rows added to it are counted on the next layout.
        return preferablePreferences.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index; item 3 has id 3.
        return position;
    }
}
