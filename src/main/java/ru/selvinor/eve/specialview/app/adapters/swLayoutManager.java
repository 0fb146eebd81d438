package ru.selvinor.eve.specialview.app.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the tile lists (catalog, RTC lists, favorites, voice list).
 */
public class swLayoutManager extends LinearLayoutManager {

    public swLayoutManager(Context context) {
        super(context);
    }
}
