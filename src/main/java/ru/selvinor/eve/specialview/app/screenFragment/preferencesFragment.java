/*
 * Shows the app settings as a vertical list. It inflates the same preferences_content layout as
 * the RTC pages and fills its recycler with a preferencesAdapter in onViewCreated.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.preferences.preferencesAdapter;

/**
 * Settings screen: one list showing the rows of preferablePreferences.items.
 */
public class preferencesFragment extends abstractFragment {

    private RecyclerView mRecycler;

    @Override
    public String getMenuTerm() {
        // The RTC settings pages return "settings" here; this screen uses the menu term
        // "preferences".
        return "preferences";
    }

    @Override
    public String getTitleTerm() {
        return "fragment-preferences-title";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferences_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain R.id.recycler, else the next line fails.
        mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(new preferencesAdapter(getContext()));
    }
}
