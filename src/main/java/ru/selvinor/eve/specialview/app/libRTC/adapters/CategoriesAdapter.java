/*
 * Fetches the category list from the configured server and keeps a row count derived from it,
 * reporting progress to a weakly held listener. reload clears the items and the failure flag,
 * tells the listener that loading began, builds the allCategories query with the admin-preview
 * switch, and starts a JSON request with the adapter as its callback. A failed request sets the
 * failure flag, stores a localized message and hands the exception to the listener. The success
 * callback changes no state. Every row is built as a commonTile holder tagged 6, and binding
 * leaves it unchanged.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.MediaItemViewHolder;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class CategoriesAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback {

    /**
     * Held weakly so the adapter does not keep the listener alive; each use calls get() and skips
     * the call when it returns null.
     */
    private WeakReference<CommonAdapterListener> mListener;

    private List<Object>        mItems;
    private NetworkRequest      mRequest;
    private boolean             mFailed = false;
    private String              mErrorMessage = null;

    public CategoriesAdapter(CommonAdapterListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        commonTile t = commonTile.F(parent.getContext(), parent);
        // The holder is tagged 6 whatever viewType was requested, so the type 7 positions get the
        // same tile.
        return new MediaItemViewHolder(t, 6);
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
    }



    @Override
    public int getItemViewType(int position) {
        // positions past the loaded items get the extra view type
        if (position >= mItems.size()) {
            return 7;
        } else {
            return 6;
        }
    }

    @Override
    public int getItemCount() {
        // Two positions follow the loaded items: with 5 items the count is 7, and positions 5 and
        // 6 report view type 7.
        return null == mItems ? 0 : mItems.size() + 2;
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest request) throws Exception {
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest request) {
        mFailed = true;
        CommonAdapterListener listener = mListener.get();
        // The cast assumes a failed request's result is an Exception; String.valueOf turns a null
        // message into the text null before it fills the placeholder.
        mErrorMessage = langDriver.F().T("category-adapter-error-%errorMessage%")
                .replace("%errorMessage%", String.valueOf(((Exception)request.getResult()).getMessage()));
        if (null != listener)
            listener.datasetLoadError((Exception)request.getResult());
    }

    public void reload() {
        mItems = null;
        mFailed = false;
        CommonAdapterListener listener = mListener.get();
        if (null != listener) {
            listener.datasetLoadBegin();
        }
        try {
            boolean forcePreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            // Only the admin preview asks for disabled categories too (enabledOnly=0).
            String request = String.format("https://%s/Helpers/Information/API?action=allCategories%s",
                    Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                    forcePreview ? "&enabledOnly=0" : "&enabledOnly=1");
            Logger.getGlobal().log(Level.SEVERE, request);
            mRequest = new GetJSONNetworkRequest(request, this);
            mRequest.run();
        } catch (Exception e) {
            // Errors while building or starting the request are reported like request failures,
            // but leave mErrorMessage unset.
            mFailed = true;
            CommonAdapterListener l = mListener.get();
            if (null != l)
                l.datasetLoadError(e);
        }
    }

}
