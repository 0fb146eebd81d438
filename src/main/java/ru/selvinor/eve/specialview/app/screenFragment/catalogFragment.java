/*
 * Shows the catalog list with a search field, pull-to-refresh, and sort and filter buttons that
 * live in the host activity. CatalogAdapter gets this fragment as its listener. datasetLoadBegin
 * swaps in a PendingAdapter with a running shimmer, and datasetLoadComplete or datasetLoadError
 * swaps the real adapter back and re-enables the swipe. The search field works in one of two
 * modes, chosen once in onViewCreated from the CFKEY_LIVE_SEARCH setting: it reloads while the
 * user types, with a 300 ms debounce, or only when Enter or Search is pressed. Sort and filter
 * buttons are wired on attach and resume and torn down on pause and detach. A needsReload message
 * on the catalog navigation mailslot triggers another reload.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.adapters.CatalogAdapter;
import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.PendingAdapter;
import ru.selvinor.eve.specialview.app.adapters.swLayoutManager;
import ru.selvinor.eve.specialview.app.filterSelectorActivity;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.ui.CatalogSorting;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

/**
 * The host activity is expected to implement toolButtonCatalogControl; when it does not,
 * reinit_control_buttons and disableControlButtons do nothing and no sort or filter button is
 * shown.
 */
public class catalogFragment extends abstractFragment implements CommonAdapterListener, NavigationMailslot.INavigationMailslotCallback {
    // Control buttons listener interface.
    // Activity that will shot this fragment need to implement this listener.
    public interface toolButtonCatalogControl {
        // Filter button
        void showFilterButton();
        void hideFilterButton();
        void setFilterListener(View.OnClickListener listener);
        // Filter reset button
        void showFilterResetButton();
        void hideFilterResetButton();
        void setFilterResetListener(View.OnClickListener listener);
        // Sort button
        void showSortButton();
        void hideSortButton();
        void setSortListener(View.OnClickListener listener);
    };
    /**
     * mRecycler shows mPendingAdapter while a load is running and mAdapter once it has finished;
     * the dataset callbacks swap the two.
     */
    private RecyclerView mRecycler;
    private PendingAdapter mPendingAdapter;
    private CatalogAdapter mAdapter;
    private SwipeRefreshLayout mSwipe;
    private ShimmerFrameLayout mShimmer;
    private EditText mSearchInput;
    private ImageButton mClear;
    /**
     * Created on the main looper by the live-search watcher the first time it is needed; it holds
     * at most one pending debounced reload, because each text change removes earlier callbacks.
     */
    private Handler mKbHandler;
    private ViewGroup mSearchPanel;
    /**
     * Set to true when the user types in live mode or when the search field loses focus, and never
     * set back to false in this class. From then on, datasetLoadBegin leaves the search panel
     * visible during reloads.
     */
    private boolean keepInputVisible = false;

    @Override
    public String getMenuTerm(){ return "catalog"; }
    public String getTitleTerm() { return "fragment-catalog-title"; }

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_catalog, container, false);
    }

    @Override // Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShimmer = (ShimmerFrameLayout)view.findViewById(R.id.shimmer);

        mSwipe = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh stops its own spinner at once and blocks further swipes; the shimmer
        // shows progress instead, and datasetLoadComplete re-enables the swipe.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mAdapter.reload();
            }
        });

        mClear = (ImageButton)view.findViewById(R.id.clearButton);
        mClear.setContentDescription(langDriver.F().T("catalog-serach-clear-baton"));
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher, which hides this button because
                // the trimmed text is empty. In live mode that watcher also posts a debounced
                // reload on top of the immediate reload below.
                mSearchInput.setText("");
                // hide keyboard on clear
                ((InputMethodManager)getLifecycleActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                // update dataview
                mAdapter.reload();
            }
        });
        // Starts hidden; the TextWatchers show it only while the field holds non-blank text.
        mClear.setVisibility(View.GONE);

        mRecycler = (RecyclerView)view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new swLayoutManager(getContext()));
        mAdapter = new CatalogAdapter(this);
        mPendingAdapter = new PendingAdapter();
        // The real adapter is created now but attached only in datasetLoadComplete; until then the
        // recycler shows PendingAdapter.
        mRecycler.setAdapter(mPendingAdapter);
        // Search block
        mSearchPanel = (ViewGroup)view.findViewById(R.id.searchPanel);
        mSearchInput = (EditText)view.findViewById(R.id.search);
        mSearchInput.setContentDescription(langDriver.F().T("catalog-serch-field-hint"));
        // Always hide at start
        mSearchPanel.setVisibility(View.INVISIBLE);
        // Hide virtual keyboard whent lost focus
        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is attached only to the search field, so this fires when that field
                // loses focus. The keyboard is then hidden, and keepInputVisible is set so the
                // next load does not hide the panel.
                if (v == mSearchInput && !hasFocus || v != mSearchInput && hasFocus) {
                    // Someone stolen too big piece of focus
                    // Drop good citizen don't need show user input this time
                    keepInputVisible = true;
                    // silently hide keyboard
                    ((InputMethodManager)getLifecycleActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                }
            }
        });
        // Setup input behavior
        if(Config.F().getBool("CFKEY_LIVE_SEARCH",configKeys.DEFAULT_CFKEY_LIVE_SEARCH)) {
            // Live mode: the keyboard action is Done, and the list reloads while typing, debounced
            // through mKbHandler.
            mSearchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mSearchInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().isEmpty()){
                        mClear.setVisibility(View.GONE);
                    } else {
                        mClear.setVisibility(View.VISIBLE);
                    }
                    Logger.getGlobal().log(Level.SEVERE, s.toString());
                    if(mKbHandler==null) {
                        mKbHandler = new Handler(Looper.getMainLooper());
                    }
                    keepInputVisible = true;
                    // Cancels a reload posted by an earlier keystroke, so a burst of typing ends
                    // in a single reload 300 ms after the last qualifying change.
                    mKbHandler.removeCallbacksAndMessages(null);
                    // Only text longer than three characters, or an empty field, schedules a
                    // reload. For example, typing a, ab and abc posts nothing; abcd posts a
                    // reload; deleting back to abc cancels it without posting a new one. Length is
                    // measured before trimming, so four spaces also qualify.
                    if(s.toString().length()>3 || s.toString().isEmpty()) {
                        mKbHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.reload();
                            }
                        }, 300);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            });
            mSearchInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // In live mode, Enter and Search only hide the keyboard and are consumed; the
                    // reload already comes from the TextWatcher.
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        // Just already done automatically... but call it anyway...
                        ((InputMethodManager)getLifecycleActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Non-live mode: the watcher only toggles the clear button, and the list reloads only
            // when Enter or Search is pressed.
            mSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mSearchInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().isEmpty()){
                        mClear.setVisibility(View.GONE);
                    } else {
                        mClear.setVisibility(View.VISIBLE);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            });
            mSearchInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        // Hide keyboard
                        ((InputMethodManager)getLifecycleActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
                        // update dataview
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // onKey receives both the down and the up event of one press;
                            // reloading only on ACTION_DOWN gives one reload per press, while
                            // returning true consumes both events.
                            mAdapter.reload();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // reload data
        mAdapter.reload();
    }

    /**
     * Reads the field's current text on each call and passes it through Utils.NEString with an
     * empty-string fallback.
     */
    public String getSearchText(){
        return Utils.NEString(mSearchInput.getText().toString(),"");
    }

    /**
     * Work goes through runUI, so it runs on the UI thread and is skipped when the fragment has no
     * host activity.
     */
    @Override // implements CommonAdapterListener
    public void datasetLoadComplete() {
        runUI(new Runnable() {
            @Override public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(true);
                mShimmer.stopShimmer();
                mShimmer.hideShimmer();
                mRecycler.stopScroll();
                // Attaching mAdapter ends the pending display; stopScroll first halts any fling
                // still running over the pending adapter.
                mRecycler.setAdapter(mAdapter);
                // dont reset focus. on Text mode user need a keyboard
                mSearchPanel.setVisibility(View.VISIBLE);
            }});
    }

    @Override // implements CommonAdapterListener
    public void datasetLoadError(final Exception e) {
        runUI(new Runnable() {
            @Override public void run() {
                String msg = e.getMessage();
                // A message starting with T: is treated as part of a translation key, so a message
                // T:timeout is looked up as error:T:timeout. A null message, or any other message,
                // gets the common load-error text.
                if (msg != null && msg.startsWith("T:")){
                    msg = langDriver.F().T(String.format("error:%s",msg));
                } else {
                    msg = langDriver.F().T("error-message-load-list-common-text");
                }
                Toast.makeText(getContext(),langDriver.F().T("error-toast-title")+"\n"+
                                            msg, Toast.LENGTH_SHORT).show();
                // Reuses the completion path so that after a failure the shimmer stops, the swipe
                // is re-enabled and the list adapter is restored. Because this already runs on the
                // UI thread, runOnUiThread inside runUI executes it inline.
                datasetLoadComplete();
            }});
    }

    /**
     * Puts the screen into pending mode: swipe disabled, PendingAdapter attached, shimmer running.
     */
    @Override  // implements CommonAdapterListener
    public void datasetLoadBegin() {
        runUI(new Runnable() {
            @Override public void run() {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mRecycler.setAdapter(mPendingAdapter);
                mShimmer.showShimmer(true);
                mShimmer.startShimmer();
                // Do not hide if cause by keyboard
                if(!keepInputVisible){
                    // Also dont show if not showed...
                    mSearchPanel.setVisibility(View.INVISIBLE);
                }
            }});
    }

    /**
     * Mirrors onAttach: disables the buttons and removes this fragment from the catalog mailslot
     * it joined there.
     */
    public void onDetach() {
        super.onDetach();
        disableControlButtons();
        // unsubscribe navigation message boss
        NavigationMailslot.F("catalog").removeListener(this);
    }
    ////////////////////////////////////////////////////
    // Menu tap callbacks
    private void sortTap(){
        // Builds the sort dialog with the entry for the sorting stored in Config preselected.
        // Picking an entry saves it, reloads and closes the dialog; Cancel only dismisses it.
        final CatalogSorting.SortingAdapter catalogSortList = CatalogSorting.createAdapter();
        int currentChice = catalogSortList.getIndexOf(Config.F().getCatalogSorting());
        AlertDialog dialog = new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(langDriver.F().T("sort-selector-title"))
                .setNegativeButton(langDriver.F().T("sort-selector-cancel"), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Just dismiss dialog-alert window
                        }})
                .setSingleChoiceItems(catalogSortList, currentChice, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Choosing the entry that is already active still saves it and
                            // triggers a reload.
                            CatalogSorting select = (CatalogSorting)catalogSortList.getItem(which);
                            // Probably selecter clicked on current setting point
                            Config.F().setCatalogSorting(select);
                            // Refresh view
                            mAdapter.reload();
                            // Last point: dismiss dialog.
                            dialog.dismiss();
                        }})
                .create();
        // Force button use: Prevents accidental button pressing while swiping across the screen
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens filterSelectorActivity with no extras and a right-to-left slide transition.
     */
    private void filterTap(){
        // Start activity, mask other area,...
        Intent intent = new Intent(getLifecycleActivity(),filterSelectorActivity.class);
        // Skip extra data - callled activity must read actual config data from cfg service
        getLifecycleActivity().startActivity(intent);
        getLifecycleActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    ////////////////////////////////////////////////////
    // Навигационная кнопка прикладного экрана -
    // Если она нажата - необходимо деинициализировать панель.
    // Если нет - а панель нам дали - то мы должны начать её готовить.
    @Override // fragment
    public void onResume() {
        super.onResume();
        // Re-shows and rewires the sort and filter buttons that onPause hid, so they follow the
        // fragment's time on screen.
        reinit_control_buttons();
    }

    @Override // fragment
    public void onPause() {
        super.onPause();
        disableControlButtons();
    }

    /**
     * Acts only when the host activity implements toolButtonCatalogControl. Each call passes new
     * listener objects, and both onAttach and onResume call it.
     */
    protected void reinit_control_buttons(){
        FragmentActivity ngw = getLifecycleActivity();
        if (ngw != null && ngw instanceof toolButtonCatalogControl){
            toolButtonCatalogControl safety = (toolButtonCatalogControl)ngw;
            try {
                // Панель управления есть - задействуем её используя четко стандартизованный интферфейс
                safety.showFilterButton();
                safety.showSortButton();
                // Обработчики никогда не устаревают
                safety.setFilterListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { filterTap(); }});
                safety.setSortListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { sortTap(); }});
            } catch (NullPointerException e){
                // TODO postpone/queue/што-там/...
            }
        }
    }

    /**
     * Runs on every pause and detach; both listeners are set to null before the buttons are
     * hidden.
     */
    protected void disableControlButtons(){
        FragmentActivity ngw = getLifecycleActivity();
        if (ngw != null && ngw instanceof toolButtonCatalogControl){
            toolButtonCatalogControl safety = (toolButtonCatalogControl)ngw;
            safety.setFilterListener(null);
            safety.setSortListener(null);
            safety.hideFilterButton();
            safety.hideSortButton();
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        reinit_control_buttons();
        // subscribe to navigation message boss
        NavigationMailslot.F("catalog").addListener(this);
    }


    // implements NavigationMailslotCallback
    @Override public void navigationMailslotMessage(String command, int confirm) {
        // Mailslot boss mens we need another potato...
        // Before the view exists there is no adapter; onViewCreated loads the data itself.
        if ("needsReload".equalsIgnoreCase(command) && mAdapter != null){
            // Other commands are ignored, the command match ignores case, and the confirm value is
            // not used.
            mAdapter.reload();
        }
    }
}
