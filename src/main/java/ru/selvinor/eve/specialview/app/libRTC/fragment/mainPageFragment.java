/*
 * Shows one category's item list through RTCItemAdapter, swapping a shimmer placeholder adapter
 * for the real one around each load. While resumed, it shows a filter button on a host activity
 * that implements toolButtonCatalogControl, and a tap opens rtcFilterSelectorActivity for the
 * category. From attach to detach it listens on the "rtcMainPage" mailslot and reloads on
 * "needsReload". Category and command queue are saved in the bundle. A fragment rebuilt without a
 * category restores them, creates its adapter and loads.
 */
package ru.selvinor.eve.specialview.app.libRTC.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.swLayoutManager;
import ru.selvinor.eve.specialview.app.libRTC.adapters.RTCItemAdapter;
import ru.selvinor.eve.specialview.app.libRTC.adapters.commonTilePendingAdapter;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import ru.selvinor.eve.specialview.app.libRTC.rtcFilterSelectorActivity;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;
import ru.selvinor.eve.specialview.app.screenFragment.catalogFragment;

import su.eldelio.eve.langDriver;

public class mainPageFragment extends abstractFragment implements
        CommonAdapterListener,
        NavigationMailslot.INavigationMailslotCallback
{
    private ShimmerFrameLayout     mShimmer;
    private RecyclerView           mRecycler;
    private SwipeRefreshLayout     mSwipe;
    private RTCItemAdapter         mAdapter;
    private commonTilePendingAdapter mPendingAdapter;

    private contentCategory   mCategory;

    @Nullable
    @Override
    public String getTitleTerm() {
        if (mCategory != null)
            return langDriver
                    .F()
                    .T("lib-rtc-list-frag-title-%name%")
                    .replace("%name%", mCategory.name);
        else
            return langDriver
                    .F()
                    .T("fragment-rtc-main-page-title");
    }

    @Override
    public boolean selfTitleTranslation() {
        return true;
    }

    @Override
    public String getMenuTerm() {
        return "main";
    }

    public mainPageFragment(@NonNull contentCategory ext) {
        mCategory=ext;
    }

    public mainPageFragment() {
        mCategory = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("myCategory", mCategory);
        // The adapter's queue is used when an adapter exists; otherwise the fragment's own queue
        // is saved, so the key is written even before any view.
        outState.putString("myCommandQueue", mAdapter != null ? mAdapter.getCommandQueue() : getCommandQueue());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores only for an instance without a category, so a constructor-supplied category is
        // never replaced.
        if (savedInstanceState != null && savedInstanceState.containsKey("myCategory") && (mCategory == null))
        {
            mCategory = savedInstanceState.getParcelable("myCategory");
            // Set before createAdapter, which copies getCommandQueue into the new adapter.
            setCommandQueue(savedInstanceState.getString("myCommandQueue"));

            if (mCategory != null)
                createAdapter();

            // Loads here only on the restore path; an instance built with a category loads in
            // onViewCreated instead.
            if (mAdapter != null)
                mAdapter.load();
        }
    }

    public mainPageFragment(@NonNull contentCategory ext, @NonNull final String commandQueue) {
        mCategory=ext;
        setCommandQueue(commandQueue);

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance)
    {
        return layoutInflater.inflate(R.layout.content_library, container, false);
    }

    private void createAdapter()
    {
        // Needs mCategory to be non-null; the adapter reports load progress back to this fragment
        // as CommonAdapterListener.
        mAdapter = new RTCItemAdapter(mCategory.id, this);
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
        // The placeholder stays until datasetLoadComplete installs mAdapter.
        mRecycler.setAdapter(mPendingAdapter); // по умолчанию - пендинг

        // With no adapter yet there is nothing to load, so the spinner is just stopped.
        mSwipe.setOnRefreshListener(() -> {
            if (mAdapter != null)
                mAdapter.load();
            else
                mSwipe.setRefreshing(false);
        });

        // First load for a constructor-supplied category; a restored category loads in
        // onViewStateRestored instead.
        if (mAdapter != null)
            mAdapter.load();
    }
    @Override
    public void datasetLoadComplete()
    {
        // Undoes datasetLoadBegin on the UI thread: swipe enabled again, shimmer stopped,
        // scrolling halted and the real adapter shown.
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

            // A "T:" message becomes a term. For example, "T:timeout" is looked up as
            // "error:T:timeout". A null or other message gets the common load-error text.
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

            // Shares the success reset so the list and swipe are usable for a retry.
            datasetLoadComplete();
        });
    }

    @Override
    public void datasetLoadBegin()
    {
        mSwipe.setRefreshing(false);
        // Swipe is disabled during a load so no second refresh can start.
        mSwipe.setEnabled(false);
        mRecycler.setAdapter(mPendingAdapter);
        mShimmer.showShimmer(true);
        mShimmer.startShimmer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the filter button on resume and hiding it on pause leaves it tied to whichever
        // fragment is in front.
        reinit_control_buttons();
    }

    @Override
    public void onPause() {
        super.onPause();
        disableControlButtons();
    }

    protected void reinit_control_buttons() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();

        if (lifecycleActivity != null) {
            // A host that does not implement toolButtonCatalogControl gets no filter button.
            if (lifecycleActivity instanceof catalogFragment.toolButtonCatalogControl) {
                final catalogFragment.toolButtonCatalogControl controller = (catalogFragment.toolButtonCatalogControl) lifecycleActivity;

                // A NullPointerException from the controller calls is caught and ignored, leaving
                // the button as the controller left it.
                try {
                    controller.showFilterButton();
                    controller.setFilterListener(v -> filterTap());
                } catch (NullPointerException e) {
                }
            }
        }
    }

    protected void disableControlButtons()
    {
        FragmentActivity lifecycleActivity = getLifecycleActivity();

        if (lifecycleActivity != null) {
            // выключаем & отключаем кнопки
            if (lifecycleActivity instanceof catalogFragment.toolButtonCatalogControl) {
                final catalogFragment.toolButtonCatalogControl controller = (catalogFragment.toolButtonCatalogControl) lifecycleActivity;

                // The listener is cleared as well as the button hidden, so a paused fragment no
                // longer receives filterTap.
                controller.setFilterListener(null);
                controller.hideFilterButton();
            }
        }
    }

    protected void filterTap()
    {
        // Without a category a tap does nothing; otherwise the category id goes to the filter
        // screen as the "categoryId" extra.
        if (mCategory != null) {
            Intent intent = new Intent(
                    getLifecycleActivity(),
                    rtcFilterSelectorActivity.class
            );

            intent.putExtra("categoryId", mCategory.id);
            getLifecycleActivity().startActivity(intent);
            // Runs after startActivity so the slide animations apply to this transition.
            getLifecycleActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is registered under the fixed name "rtcMainPage", not the command queue,
        // and is removed in onDetach, so only attached instances get messages.
        NavigationMailslot
                .F("rtcMainPage")
                .addListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NavigationMailslot
                .F("rtcMainPage")
                .removeListener(this);
    }

    @Override
    public void navigationMailslotMessage(String commandName, int commandId) {
        // The command name is compared case-insensitively and commandId is ignored; the reload is
        // posted through runUI, and nothing happens while no adapter exists.
        if ("needsReload".equalsIgnoreCase(commandName))
            runUI(
                    () -> {
                        if (mAdapter != null)
                            mAdapter.load();
                    }
            );
    }
}
