/*
 * Works like settingsAdapter but reads its rows from rtcVoicePreferable.items. Each item's
 * viewType picks one of six preference views: 1 boolean, 2 integer, 7 float, 5 string, 8 version
 * label, 6 button. The item at the same position is bound into the view after a cast chosen from
 * the holder's stored type. All views are created with the context passed in at construction.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.libRTC.preferences.rtcVoicePreferable;
import ru.selvinor.eve.specialview.app.preferences.preferenceViewHolder;
import ru.selvinor.eve.specialview.app.preferences.views.FloatSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.IntSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.boolView;
import ru.selvinor.eve.specialview.app.preferences.views.buttonView;
import ru.selvinor.eve.specialview.app.preferences.views.stringSelectView;
import ru.selvinor.eve.specialview.app.preferences.views.versionLabelView;

public class voiceSettingsAdapter extends RecyclerView.Adapter<preferenceViewHolder> {

    /**
     * Used for every row view in place of the parent's context.
     */
    private Context mContext;
    public voiceSettingsAdapter(Context ctx){
        mContext = ctx;
    }

    @NonNull
    @Override
    public preferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        preferenceViewHolder holder = null;
        // These numeric cases must agree with the viewType values in rtcVoicePreferable.items and
        // with the cases in onBindViewHolder.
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
                // Type 8 is created here but not bound below, so a version label row gets no item
                // data.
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
        // The voice list alone decides the row kind at each position.
        return rtcVoicePreferable.items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull preferenceViewHolder holder, int position) {
        // Switches on the holder's creation type so the cast always fits the view that was built.
        switch(holder.viewType){
            case 1:{
                ((boolView)holder.itemView).setData(rtcVoicePreferable.items.get(position));
            }
            break;
            case 2:{
                ((IntSelectView)holder.itemView).setData(rtcVoicePreferable.items.get(position));
            }
            break;
            case 7:{
                ((FloatSelectView)holder.itemView).setData(rtcVoicePreferable.items.get(position));
            }
            break;
            case 5:{
                ((stringSelectView)holder.itemView).setData(rtcVoicePreferable.items.get(position));
            }
            break;
            case 6:{
               ((buttonView)holder.itemView).setData(rtcVoicePreferable.items.get(position));
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared voice list; if the list changes, the adapter
        // must be notified before the rows update.
        return rtcVoicePreferable.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when the list is reordered.
        return position;
    }
}
