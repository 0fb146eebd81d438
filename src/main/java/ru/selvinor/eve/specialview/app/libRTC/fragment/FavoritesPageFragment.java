/*
 * Shows one category's favorites list, with a radio toggle between upcoming and past items. The
 * fragment is the listener of its myAdapter. The adapter reads getCategoryId and getLoadMode and
 * reports back through datasetLoadBegin, datasetLoadComplete and datasetLoadError. Those callbacks
 * swap the RecyclerView between a shimmer placeholder adapter and the real one. A load starts
 * after view state is restored, on a swipe and on each radio change. Category, command queue and
 * checked radio id travel through the saved-state bundle so a fragment rebuilt with the
 * no-argument constructor can recover them.
 */
package ru.selvinor.eve.specialview.app.libRTC.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.adapters.swLayoutManager;
import ru.selvinor.eve.specialview.app.libRTC.adapters.commonTilePendingAdapter;
import ru.selvinor.eve.specialview.app.libRTC.adapters.myAdapter;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;

import su.eldelio.eve.langDriver;

public class FavoritesPageFragment extends abstractFragment implements myAdapter.myAdapterListener {
    private ShimmerFrameLayout     mShimmer;
    private RecyclerView           mRecycler;
    private SwipeRefreshLayout     mSwipe;
    private myAdapter     mAdapter;
    private commonTilePendingAdapter mPendingAdapter;
    private RadioGroup mRadioGroup;
    private RadioButton            mButtonFuture;
    private RadioButton            mButtonPast;

    private contentCategory   mCategory;

    @Nullable
    @Override
    public String getTitleTerm() {
        // The localized template has "%name%" replaced by the category name; with no category a
        // generic favorites title term is used instead.
        if (mCategory != null)
            return langDriver
                    .F()
                    .T("lib-rtc-list-frag-title-%name%-favorites")
                    .replace("%name%", mCategory.name);
        else
            return langDriver
                    .F()
                    .T("fragment-rtc-favorites-page-title");
    }

    @Override
    public boolean selfTitleTranslation() {
        // Returns true because getTitleTerm already passes its terms through langDriver.
        return true;
    }

    @Override
    public String getMenuTerm() {
        return "my";
    }

    public FavoritesPageFragment(@NonNull contentCategory ext) {
        mCategory=ext;
    }

    /**
     * Leaves the category null; it is then taken from the saved bundle in onViewStateRestored, and
     * until then no adapter exists.
     */
    public FavoritesPageFragment() {
        mCategory = null;
    }

    /**
     * The bundle given to onCreate, held so onSaveInstanceState can pass it on when this instance
     * never built a view.
     */
    private Bundle mRestoredState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestoredState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRadioGroup == null) {
            // No view was created in this instance, so the state it was restored from is kept.
            if (mCategory == null && mRestoredState != null) {
                outState.putParcelable("myCategory", mRestoredState.getParcelable("myCategory"));
                outState.putString("myCommandQueue", mRestoredState.getString("myCommandQueue"));
                outState.putInt("myFuture", mRestoredState.getInt("myFuture"));
            }
            return;
        }
        // "myFuture" holds the checked RadioButton id, not the 0/1 mode; onViewStateRestored feeds
        // it back to RadioGroup.check.
        outState.putParcelable("myCategory", mCategory);
        outState.putString("myCommandQueue", mAdapter.getCommandQueue());
        outState.putInt("myFuture", mRadioGroup.getCheckedRadioButtonId());

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Every selection change reloads, so the adapter reads the new mode from getLoadMode. Set
        // once the radio group's state is restored, so that restoring it starts no second load.
        mRadioGroup.setOnCheckedChangeListener((radioGroup, radioButtonId) -> {
            // The adapter exists only once a category is known, so a change before that starts
            // nothing.
            if (mAdapter != null)
                mAdapter.load();
        });

        // Restores only when no category came from a constructor, so a constructor-supplied
        // category wins over a saved one.
        if (savedInstanceState != null && savedInstanceState.containsKey("myCategory") && (mCategory == null))
        {
            mCategory = savedInstanceState.getParcelable("myCategory");

            // The command queue is set before createAdapter and before the mailslot message, so
            // both use the restored queue.
            setCommandQueue(
                    savedInstanceState
                            .getString("myCommandQueue")
            );

            NavigationMailslot
                    .F(getCommandQueue())
                    .sendMessage(
                            "RESTORE_TITLE"
                    );

            final int futureId = savedInstanceState.getInt("myFuture");

            // Re-checks the saved button so getLoadMode reports the restored mode when the load
            // below asks for it.
            runUI(() -> mRadioGroup.check(futureId));

            if (mCategory != null)
                createAdapter();
        }

        // This is the first load for every instance, including one built with a category, since
        // onViewCreated creates the adapter but never loads it.
        if (mAdapter != null)
            mAdapter.load();
    }

    public FavoritesPageFragment(@NonNull contentCategory ext, @NonNull final String commandQueue) {
        mCategory=ext;
        setCommandQueue(commandQueue);

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance)
    {
        return layoutInflater.inflate(R.layout.content_rtc_favorites, container, false);
    }

    private void createAdapter()
    {
        // Needs mCategory to be non-null; the adapter keeps the category id and this fragment as
        // its listener.
        mAdapter = new myAdapter(mCategory.id, this);
        mAdapter.setCommandQueue(getCommandQueue());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);

        mShimmer = view.findViewById(R.id.shimmer);
        mSwipe = view.findViewById(R.id.swipe_refresh);

        if (mCategory != null)
            createAdapter();

        mPendingAdapter = new commonTilePendingAdapter();

        mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new swLayoutManager(getContext()));
        // The placeholder stays until datasetLoadComplete puts mAdapter in its place.
        mRecycler.setAdapter(mPendingAdapter); // по умолчанию - пендинг

        mButtonFuture = view.findViewById(R.id.lib_rtc_future_radio);
        mButtonPast = view.findViewById(R.id.lib_rtc_past_radio);

        mRadioGroup = view.findViewById(R.id.lib_rtc_radiogroup);
        // The group itself is hidden from accessibility; each button gets its own spoken
        // description below.
        mRadioGroup.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mButtonFuture.setText(
                langDriver
                        .F()
                        .T("lib-rtc-my-button-future-title")
        );

        mButtonPast.setText(
                langDriver
                        .F()
                        .T("lib-rtc-my-button-past-title")
        );

        mButtonFuture.setContentDescription(
                langDriver
                        .F()
                        .T("lib-rtc-my-button-future-info")
        );

        mButtonPast.setContentDescription(
                langDriver
                        .F()
                        .T("lib-rtc-my-button-past-info")
        );

        mSwipe.setOnRefreshListener(() -> mAdapter.load());
    }
    @Override
    public void datasetLoadComplete()
    {
        // Undoes datasetLoadBegin: swipe is enabled again, the shimmer stops and the real adapter
        // replaces the placeholder, after any scroll in progress is stopped.
        runUI(() -> {
            mSwipe.setRefreshing(false);
            mSwipe.setEnabled(true);
            mShimmer.stopShimmer();
            mShimmer.hideShimmer();
            mRecycler.stopScroll();
            mRecycler.setAdapter(mAdapter);
        });
    }


    @Override
    public void datasetLoadError(Exception e) {
        runUI(() -> {
            String message = e.getMessage();

            // A message starting with "T:" is treated as a term. For example, "T:timeout" is
            // looked up as "error:T:timeout". A null or other message gets the common load-error
            // text.
            if (message != null && message.startsWith("T:"))
                message = langDriver
                        .F()
                        .T(
                                String.format("error:%s", message)
                        );
            else
                message = langDriver
                        .F()
                        .T("error-message-load-list-common-text");


            String caption = langDriver
                    .F()
                    .T("error-toast-title");


            Toast
                    .makeText(
                            getContext(),
                            caption + '\n' + message,
                            Toast.LENGTH_SHORT
                    )
                    .show();

            // Ends with the same reset as a successful load, so swipe is usable again for a retry.
            datasetLoadComplete();
        });
    }

    @Override
    public void datasetLoadBegin()
    {
        // Swipe is disabled while loading so no second refresh can start, and the placeholder
        // adapter is shown under a running shimmer.
        mSwipe.setRefreshing(false);
        mSwipe.setEnabled(false);
        mRecycler.setAdapter(mPendingAdapter);
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();
    }


    @Override
    public int getCategoryId() {
        // Requires a category; only an adapter created from a known category calls this.
        return mCategory.id;
    }

    // 0 - upcoming items, 1 - past items
    @Override
    public int getLoadMode() {
        // Anything but the future button being checked, including no check at all (-1), gives mode
        // 1.
        return (mRadioGroup.getCheckedRadioButtonId() == R.id.lib_rtc_future_radio)
                ?
                0
                :
                1;
    }
}
