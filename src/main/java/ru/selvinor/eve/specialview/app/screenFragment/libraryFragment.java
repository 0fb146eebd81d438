/*
 * Shows the library list with pull-to-refresh and a remove-all button that lives in the host
 * BasicActivity. LibraryAdapter is built over storageDriver and gets this fragment as its
 * listener. datasetLoadBegin swaps in a PendingAdapter with a shimmer and hides the button;
 * datasetLoadComplete restores the real adapter and decides again, from the item count, whether to
 * show the button. The fragment registers on DownloadMailslot and reloads on each download-queue
 * event, while the per-item download callbacks do nothing. Remove-all asks for confirmation, stops
 * the player service when it reports itself started, and then clears the adapter.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.LibraryAdapter;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;

import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.DownloadMailslot;
import su.eldelio.eve.tifManager.listener.PlayerService;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

public class libraryFragment extends abstractFragment implements CommonAdapterListener,
                                                                 DownloadMailslot.IDownloadMailslotCallback {

    /**
     * mRecycler shows mPendingAdapter while loading and mAdapter after a load finishes.
     */
    private PendingAdapter mPendingAdapter;
    private LibraryAdapter mAdapter;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mSwipe;
    private ShimmerFrameLayout mShimmer;

    @Override
    public String getMenuTerm() {
        return "library";
    }

    @Override
    public String getTitleTerm() {
        return "fragment-library-title";
    }

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_library, container, false);
    }

    @Override // Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShimmer = (ShimmerFrameLayout)view.findViewById(R.id.shimmer);

        mSwipe = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops its spinner and blocks further swipes until
                // datasetLoadComplete re-enables them; the shimmer shows progress meanwhile.
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mAdapter.reload();
            }
        });

        mRecycler = (RecyclerView)view.findViewById(R.id.recycler);
        // SV-нутый способ лечить базар, дергая func который ничего не делает...
        // seems works OK
        mRecycler.getRecycledViewPool().clear();

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over the storageDriver for this context and gets this fragment as
        // its CommonAdapterListener.
        mAdapter = new LibraryAdapter(storageDriver.F(getContext()),this);
        mPendingAdapter = new PendingAdapter();
        // PendingAdapter stays attached until datasetLoadComplete. The reload below starts the
        // first load, and registration on DownloadMailslot comes after it.
        mRecycler.setAdapter(mPendingAdapter);
        // Load dataset
        mAdapter.reload();
        // Subscribe loadStatus event
        DownloadMailslot.F().register(this);
    }

    /**
     * Besides leaving pending mode, this calls reinit_control_buttons, because whether remove-all
     * is shown depends on the item count just loaded.
     */
    @Override
    public void datasetLoadComplete() {
        runUI(new Runnable() {
            @Override public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                mRecycler.stopScroll();
                mShimmer.stopShimmer();
                mShimmer.hideShimmer();
                mRecycler.setAdapter(mAdapter);
                reinit_control_buttons();
            }});
    }

    /**
     * Per-item download events are ignored; the list reloads only on the queue event handled in
     * iDownloadMailslotOnDownloadQueueEvent.
     */
    @Override public void iDownloadMailslotOnDownloadQueued(final MediaSid sid) { }

    @Override public void iDownloadMailslotOnDownloadFail(final MediaSid sid) { }

    @Override public void iDownloadMailslotOnDownloadBegin(final MediaSid sid) { }

    @Override public void iDownloadMailslotOnDonloadFinished(final MediaSid sid) { }

    @Override
    public void datasetLoadError(final Exception e) {
        runUI(new Runnable() {
            @Override public void run() {
                String msg = e.getMessage();
                if (msg != null && msg.startsWith("T:")){
                    msg = langDriver.F().T(String.format("error:%s",msg));
                } else {
                    msg = langDriver.F().T("error-message-load-list-common-text");
                }
                Toast.makeText(getContext(),langDriver.F().T("error-toast-title")+"\n"+
                                            msg, Toast.LENGTH_SHORT).show();
                // Exit from pending mode (disable)... Hide Remove-all baton.
                datasetLoadComplete();
                // datasetLoadComplete has just run inline on the UI thread and may have re-shown
                // remove-all through reinit_control_buttons; this call hides it again, so the
                // button stays off after an error.
                disableControlButtons();
            }});
    }

    /**
     * Remove-all is hidden and its listener cleared while the load runs; datasetLoadComplete
     * decides again whether to show it.
     */
    @Override
    public void datasetLoadBegin() {
        runUI(new Runnable() {
            @Override public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
                // load pending is concurrent process
                disableControlButtons();
                mRecycler.setAdapter(mPendingAdapter);
            }});
    }

    ////////////////////////////////////////////////////
    protected void doRemoveAll() {
        // When the player service reports itself started, a broadcast carrying its stop action is
        // sent first; then the adapter removes all items.
        if (PlayerServiceMailslot.F().isServiceStarted()){
            // Call stop Service
            Intent sosin = new Intent(PlayerService.SA_STOP_ACTION);
            getContext().sendBroadcast(sosin);
        }
        // Do remove all face reality
        mAdapter.removeAll();
    }


    /**
     * Only the positive button calls doRemoveAll. Because the dialog is not cancelable, Back and
     * outside taps cannot close it, so one of the two buttons must be pressed.
     */
    protected void rmallTap(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        langDriver ld = langDriver.F();

        builder.setNegativeButton(ld.T("confirm-remove-all-dialog-cancel"),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // do nothing
                }
            }).setPositiveButton(ld.T("confirm-remove-all-dialog-remove-button"),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    doRemoveAll();
                }
            });
        // Force button use: Prevents accidental button pressing while swiping across the screen
        builder.setCancelable(false);

        // The message is shown in the android.R.id.message view of the inflated
        // simple_popup_layout, set as the dialog's custom view.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogMessage = inflater.inflate(R.layout.simple_popup_layout,null,false);
        TextView tv = (TextView)dialogMessage.findViewById(android.R.id.message);
        tv.setText(ld.T("confirm-remove-all-dialog-message"));
        builder.setView(dialogMessage);
        builder.setTitle(ld.T("confirm-remove-all-dialog-title"));
        builder.show();
    }


    /**
     * Remove-all is shown and wired only when the adapter exists, getAbsoluteCount is non-zero and
     * the fragment is visible. For example, in onResume before the first load has finished the
     * count can be 0, so the button is hidden and its listener set to null.
     */
    protected void reinit_control_buttons(){
        FragmentActivity ngw = getLifecycleActivity();
        if (ngw != null && ngw instanceof BasicActivity){
            try {
                // Панель управления есть - задействуем её используя четко стандартизованный интферфейс
                BasicActivity safety = (BasicActivity)ngw;
                if ((mAdapter != null) && (mAdapter.getAbsoluteCount() != 0) &&
                    isVisible()) { // это скольцо возможно не нужно
                    safety.showRmAllButton();
                    safety.setRmAllListener(new View.OnClickListener() {
                        @Override public void onClick(View v) { rmallTap(); }});
                } else {
                    safety.hideRmAllButton();
                    safety.setRmAllListener(null);
                }
            } catch (NullPointerException e){
                // TODO postpone/queue/што-там/...
            }
        }
    }

    /**
     * Called on pause, at load begin and after a load error; the listener is set to null before
     * the button is hidden.
     */
    protected void disableControlButtons(){
        FragmentActivity ngw = getLifecycleActivity();
        if (ngw != null && ngw instanceof BasicActivity){
            BasicActivity safety = (BasicActivity)ngw;
            safety.setRmAllListener(null);
            safety.hideRmAllButton();
        }
    }

    ////////////////////////////////////////////////////
    // Навигационная кнопка прикладного экрана -
    // Если она нажата - необходимо деинициализировать панель.
    // Если нет - а панель нам дали - то мы должны начать её готовить.
    @Override // fragment
    public void onResume() {
        // Decides again whether to show the button that onPause hid.
        super.onResume();
        reinit_control_buttons();
    }
    @Override // fragment
    public void onPause() {
        super.onPause();
        disableControlButtons();
    }

    /**
     * Each download-queue event triggers a full reload of the list.
     */
    @Override
    public void iDownloadMailslotOnDownloadQueueEvent() {
        mAdapter.reload();
    }
}
