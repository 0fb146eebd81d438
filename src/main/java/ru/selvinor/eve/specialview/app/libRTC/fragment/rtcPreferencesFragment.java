/*
 * Shows the RTC settings as a vertical list. onCreateView inflates the shared preferences_content
 * layout, and onViewCreated fills its recycler with a settingsAdapter; the two term getters return
 * fixed keys for the title and the menu.
 */
package ru.selvinor.eve.specialview.app.libRTC.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.adapters.settingsAdapter;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;

/**
 * Settings page of the RTC screen: one list showing the rows of rtcPreferable.items.
 */
public class rtcPreferencesFragment extends abstractFragment {
    private RecyclerView           mRecycler;

    @Override
    public String getTitleTerm() {
        return "fragment-rtc-preferences-title";
    }

    @Override
    public String getMenuTerm() {
        return "settings";
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return layoutInflater.inflate(R.layout.preferences_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);

        // Runs after onCreateView, so the inflated layout is in place; it must contain
        // R.id.recycler or the next line fails.
        mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(new settingsAdapter(getContext()));
    }
}
