/*
 * A MediaItemViewHolder for news cells whose setData passes a JSON news item to the news cell
 * view; NewsAdapter binds by casting itemView itself rather than calling this method.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.layouts.swNewsItemListView;

public class newsItemViewHolder extends MediaItemViewHolder {

    public newsItemViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
    }

    public newsItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }


    // Only data cells (view type 2) hold a news item view
    @Override
    public void setData(JSONObject newsItem) {
        // Placeholder and error holders wrap other view classes, so the cast would fail on them.
        if(2 == viewType) {
            ((swNewsItemListView) itemView).setData(newsItem);
        }
    }
}
