/*
 * Renders the rtcPreferable.items list as settings rows. The viewType of the item at each position
 * chooses the view created: 1 boolean, 2 integer, 7 float, 5 string, 8 version label, 6 button.
 * onBindViewHolder then casts by the holder's stored type and passes the item at that position.
 * Every view is built with the context given to the constructor, not the parent's.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.libRTC.preferences.rtcPreferable;
import ru.selvinor.eve.specialview.app.preferences.preferenceViewHolder;
import ru.selvinor.eve.specialview.app.preferences.views.FloatSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.IntSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.boolView;
import ru.selvinor.eve.specialview.app.preferences.views.buttonView;
import ru.selvinor.eve.specialview.app.preferences.views.stringSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.versionLabelView;

public class settingsAdapter extends RecyclerView.Adapter<preferenceViewHolder> {
    /**
     * Context for every row view this adapter creates.
     */
    private Context mContext;
    public settingsAdapter(Context ctx){
        mContext = ctx;
    }

    @NonNull
    @Override
    public preferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        preferenceViewHolder holder = null;
        // The view type numbers here must match those in onBindViewHolder and the viewType values
        // carried by the items.
        switch(viewType){
            case 1:
                holder = new preferenceViewHolder(new boolView(mContext), 1);
            break;
            case 2:
                holder = new preferenceViewHolder(new IntSelectView(mContext), 2);
            break;
            case 7:
                holder = new preferenceViewHolder(new FloatSelectView(mContext), 7);
            break;
            case 5:
                holder = new preferenceViewHolder(new stringSelectView(mContext), 5);
            break;
            case 8:
                // Type 8 has no case in onBindViewHolder, so a version label view never receives
                // an item from this adapter.
                holder = new preferenceViewHolder(new versionLabelView(mContext), 8);
            break;
            case 6:
                holder = new preferenceViewHolder(new buttonView(mContext), 6);
                break;
        }


        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // List order alone decides which kind of row appears at each position.
        return rtcPreferable.items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull preferenceViewHolder holder, int position) {
        // Uses the type the holder was created with, so each cast below matches the view built for
        // it.
        switch(holder.viewType){
            case 1:{
                ((boolView)holder.itemView).setData(rtcPreferable.items.get(position));
            }
            break;
            case 2:{
                ((IntSelectView)holder.itemView).setData(rtcPreferable.items.get(position));
            }
            break;
            case 7:{
                ((FloatSelectView)holder.itemView).setData(rtcPreferable.items.get(position));
            }
            break;

            case 5:{
                ((stringSelectView)holder.itemView).setData(rtcPreferable.items.get(position));
            }
            break;

            case 6:{
                ((buttonView)holder.itemView).setData(rtcPreferable.items.get(position));
            }
            break;
        }

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so any change to that list needs a matching notify call
        // to refresh the rows.
        return rtcPreferable.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the list order and not the item.
        return position;
    }
}
