/*
 * Shows the voice settings as a vertical list. onCreateView inflates the shared
 * preferences_content layout, and onViewCreated then puts a voiceSettingsAdapter, built from the
 * fragment's context, into its recycler.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.adapters.voiceSettingsAdapter;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;

/**
 * Settings page of the voice section: one list showing the rows of rtcVoicePreferable.items.
 */
public class rtcVoicePreferencesFragment extends abstractFragment {

    private RecyclerView mRecycler = null;

    @Override
    public String getTitleTerm() {
        return "fragment-voice-preferences-title";
    }

    @Override
    public String getMenuTerm() {
        return "settings";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.preferences_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated; the layout must contain R.id.recycler or the next
        // line fails.
        this.mRecycler = view.findViewById(R.id.recycler);
        // Without a layout manager the RecyclerView lays out no rows.
        this.mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRecycler.setAdapter(new voiceSettingsAdapter(getContext()));
    }
}
