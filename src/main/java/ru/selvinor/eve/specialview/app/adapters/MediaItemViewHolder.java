/*
 * Holds one RecyclerView row together with the view type it was created for, so binding code can
 * tell which view class itemView is. The one-argument constructor assumes an element row. setData
 * casts to swMainPageWidgetMediaItem only for that type and ignores the call otherwise.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

public class MediaItemViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PLACEHOLDER = 1;
    public static final int VIEW_TYPE_ELEMENT = 2;
    public static final int VIEW_TYPE_NO_ELEMENTS = 3;
    public static final int VIEW_TYPE_QUERY_ERROR = 4;
    public static final int VIEW_TYPE_COLLECTION = 5;
    public static final int VIEW_TYPE_LIB_RTC_TILE = 6;
    public static final int VIEW_TYPE_SELF_CONTROL_WIDGET = 7;

    public final int viewType;

    public MediaItemViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public MediaItemViewHolder(View itemView) {
        this(itemView, VIEW_TYPE_ELEMENT);
    }

    public void setData(JSONObject data) {
        if(VIEW_TYPE_ELEMENT == this.viewType) {
            ((ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetMediaItem) itemView).setData(data);
        }
    }

}
