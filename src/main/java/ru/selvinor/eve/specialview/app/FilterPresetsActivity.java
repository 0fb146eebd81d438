/*
 * Shows a list that PopaAdapter fills, in a vertical RecyclerView with a shimmer placeholder that
 * starts on creation, under a toolbar whose title comes from langDriver. onCreate sets up the
 * recycler, shimmer, toolbar and adapter in that order, then asks the adapter to reload. The
 * toolbar up arrow and the back button both close the screen with a slide animation.
 */
package ru.selvinor.eve.specialview.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.adapters.PopaAdapter;

import su.eldelio.eve.langDriver;
import su.eldelio.eve.tagLangDriver;

public class FilterPresetsActivity extends AppCompatActivity {

    private tagLangDriver tags;
    private RecyclerView mRecycler;
    private ShimmerFrameLayout mShimmer;
    private PopaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_presets);


        //recycler
        mRecycler = findViewById(R.id.recycler);
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before any
        // adapter is attached.
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mShimmer = findViewById(R.id.shimmer);
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(langDriver.F().T("activity-title-filter"));
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two calls must stay in this order; the arrow it enables is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //adapter
        mAdapter = new PopaAdapter();
        mRecycler.setAdapter(mAdapter);
        // The adapter is attached before reload is called, so the list is already in place when
        // reload fills it.
        mAdapter.reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow arrives as android.R.id.home and takes the same exit path as the back
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the closing transition uses these slide animations instead
        // of the default ones.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
