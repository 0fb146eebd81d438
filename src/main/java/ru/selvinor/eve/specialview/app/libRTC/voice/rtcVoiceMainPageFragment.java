/*
 * Shows the voice item list. A shimmer placeholder with a pending adapter stays up while
 * VoiceRTCItemAdapter loads. The adapter reports back through datasetLoadBegin,
 * datasetLoadComplete, datasetLoadError and voiceAdapterCallbackAuthorizationRequired, and these
 * swap the recycler between the pending and real adapters and toggle pull-to-refresh. A load error
 * or a failed login finishes the host activity, and a successful login reloads the list. The
 * command queue name survives state saves so a recreated adapter keeps the same queue.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.adapters.swLayoutManager;
import ru.selvinor.eve.specialview.app.libRTC.adapters.VoiceRTCItemAdapter;
import ru.selvinor.eve.specialview.app.libRTC.adapters.commonTilePendingAdapter;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.loginActivity;
import ru.selvinor.eve.specialview.app.screenFragment.abstractFragment;

import su.eldelio.eve.langDriver;

public class rtcVoiceMainPageFragment extends abstractFragment implements VoiceRTCItemAdapter.VoiceAdapterCallback {


    public rtcVoiceMainPageFragment() {

        //We need to create a constructor so we can instantiate an instance of this Fragment,

        //or else we'll run into a Runtime$InstantiationException when the system attempts to recreate our Fragment

        //(e.g. configuration changes)

    }

    /**
     * Sets the queue before any view exists, so createAdapter later passes it to the adapter.
     */
    public rtcVoiceMainPageFragment(String commandQueue) {
        setCommandQueue(commandQueue);
    }



    @Override
    public String getTitleTerm() {
        // Already returns translated text, which matches selfTitleTranslation returning true.
        return langDriver.F().T("fragment-voice-main-page-title");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once the adapter exists, its queue is the one in use. Before onViewCreated, the
        // fragment's own value is saved instead.
        outState.putString("myCommandQueue", mAdapter != null ? mAdapter.getCommandQueue() : getCommandQueue());

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("myCommandQueue")) {
                setCommandQueue(savedInstanceState.getString("myCommandQueue"));
            }
        }
    }

    //region fields
    //===================================================================================================================
    //-------------------------------------------------------------------------------------------------------------------
    private ShimmerFrameLayout  mShimmer = null;
    private SwipeRefreshLayout  mSwipe = null;
    private VoiceRTCItemAdapter mAdapter = null;
    private commonTilePendingAdapter mPendingAdapter;
    private RecyclerView        mRecycler = null;
    //-------------------------------------------------------------------------------------------------------------------
    //===================================================================================================================
    //endregion fields
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.content_library, container, false);
        return content;
    }

    private void createAdapter() {
        Auth.F(getContext());
        mAdapter = new VoiceRTCItemAdapter(this);
        mAdapter.setCommandQueue(getCommandQueue());
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        this.mShimmer  = view.findViewById(R.id.shimmer);
        this.mSwipe    = view.findViewById(R.id.swipe_refresh);
        // The queue must be restored before createAdapter so the new adapter receives the saved
        // value rather than a default.
        if (savedInstanceState != null && savedInstanceState.containsKey("myCommandQueue")) {
            setCommandQueue(savedInstanceState.getString("myCommandQueue"));
        }
        createAdapter();
        mPendingAdapter = new commonTilePendingAdapter();
        this.mRecycler = view.findViewById(R.id.recycler);
        this.mRecycler.setLayoutManager(new swLayoutManager(getContext()));
        // The placeholder adapter stays attached until datasetLoadComplete swaps in the real one.
        this.mRecycler.setAdapter(mPendingAdapter);


        // Pull-to-refresh and the first load both go through mAdapter.load, which triggers
        // datasetLoadBegin again.
        this.mSwipe.setOnRefreshListener(() -> {
            this.mAdapter.load();
        });
        this.mAdapter.load();

    }

    @Override
    public void datasetLoadComplete() {
        runUI( () -> {
            this.mSwipe.setRefreshing(false);
            this.mSwipe.setEnabled(true);
            this.mShimmer.stopShimmer();
            this.mShimmer.hideShimmer();
            // Halts any fling on the placeholder list before the real adapter replaces it.
            this.mRecycler.stopScroll();
            this.mRecycler.setAdapter(this.mAdapter);
        });
    }


    @Override
    public void datasetLoadError(Exception e) {
        runUI( () -> {

            String msgDesc = e.getMessage();
            // Messages starting with "T:" become translation keys, for example "T:x" looks up
            // "error:T:x". Any other message, including null, gets the generic load-error text.
            if (msgDesc != null && msgDesc.startsWith("T:")) {

                String str = String.format("error:%s", msgDesc);
                msgDesc = langDriver.F().T(str);
            } else {
                msgDesc = langDriver.F().T("error-message-load-list-common-text");
            }

            String toast = langDriver.F().T("error-toast-title");


            Toast.makeText(getContext(), toast + "\n" + msgDesc, Toast.LENGTH_SHORT).show();
            // Resets the loading UI and then closes the host activity, so any load error ends this
            // screen.
            datasetLoadComplete();


            getLifecycleActivity().finish();
        });
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. An OK result carrying the loginSuccess extra reloads the list. A
     * cancel, missing data or missing extra finishes the host activity with a slide.
     */
    final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK) {

                    Intent intent = result.getData();

                    // Any login result reloads the list
                    if (intent != null) {
                        if (intent.hasExtra("loginSuccess")) {
                            intent.getBooleanExtra("loginSuccess", false);
                            runUI(() -> mAdapter.load());
                            return;
                        }
                    }

                }
                getLifecycleActivity().finish();
                getLifecycleActivity().overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
            });
    @Override
    public void datasetLoadBegin() {

        // Pull-to-refresh is disabled while loading so no second load can start, and the
        // placeholder list with shimmer replaces the real one.
        mSwipe.setRefreshing(false);
        mSwipe.setEnabled(false);
        this.mRecycler.setAdapter(mPendingAdapter);
        this.mShimmer.showShimmer(true);
        this.mShimmer.startShimmer();
    }

    @Override
    public void voiceAdapterCallbackAuthorizationRequired() {
        // The list is emptied before the login screen opens, so stale items are not shown behind
        // it.
        mAdapter.setEmpty();
        runUI( () -> {
            Intent myIntent = new Intent(getLifecycleActivity(), loginActivity.class);

            launcher.launch(myIntent);
        });


    }
    @Override
    public String getMenuTerm() {
        // The activity hands "main" to NavigationMenuBuilder to pick the bottom item to select.
        return "main";
    }

    @Override
    public boolean selfTitleTranslation() {
        // Tells the activity to use getTitleTerm as-is rather than translating it again.
        return true;
    }
}
