/*
 * Loads the entries of one category from the configured server and shows them as commonTile rows,
 * with three placeholder rows while loading and one message row after a failure. load resets the
 * items, failure flag and message, and tells the listener that loading began. It then builds a
 * listCategory query from config switches and the per-category Storage preferences, and starts a
 * JSON request with the adapter as its callback. INetworkCallbackDone parses the items array and
 * reports completion, while INetworkCallbackFail and exceptions in load store the message, set the
 * failure flag and report the error. The command queue must be set before rows are created,
 * because each tile receives it only at creation.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.MediaItemViewHolder;
import ru.selvinor.eve.specialview.app.libRTC.data.MD.Storage;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCListItem;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonAdapterMessage;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class RTCItemAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback {
    private WeakReference<CommonAdapterListener>    mListener;

    private List<RTCListItem>                       mItems;
    private NetworkRequest                          mRequest;
    /**
     * Mail slot name handed to each tile when it is created; changing it later does not reach
     * tiles already made.
     */
    private String                                  mCommandQueue;

    /**
     * While true, every position reports view type 4, so the single failure row is the message
     * view.
     */
    private Boolean                                 mFailed = false;
    private String                                  mError  = null;
    private int                                     mCategoryId;

    public RTCItemAdapter(int categoryId, CommonAdapterListener listener) {
        mCategoryId = categoryId;
        mListener = new WeakReference<>(listener);
    }

    public String getCommandQueue() {
        return mCommandQueue;
    }

    public void setCommandQueue(String commandQueueName) {
        mCommandQueue = commandQueueName;
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 6 is the item tile view type
        if (6 == viewType) {
            commonTile        t = commonTile.F(parent.getContext(), parent);
            ViewGroup.LayoutParams lp = t.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                // Horizontal margins are zeroed while the top and bottom margins from the tile's
                // own layout parameters are kept.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                mlp.setMarginEnd(0);
                mlp.setMarginStart(0);
                mlp.setMargins(0, mlp.topMargin, 0, mlp.bottomMargin);
                t.setLayoutParams(lp);
            }
            t.setClickMailSlot(mCommandQueue);
            return new MediaItemViewHolder(t, viewType);
        } else if (4 == viewType) {
            // The error message row, as in myAdapter.
            return new MediaItemViewHolder(commonAdapterMessage.F(parent.getContext(), parent, mError, 1), viewType);
        } else {
            // getItemViewType only returns 4 or 6, so this branch is not reached through it.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
        // While loading, the three positions are type 6 but mItems is null, so those tiles are
        // left unbound.
        if (6 == holder.viewType && null != mItems) {
            // Position indexes mItems directly, which holds because the count equals the list size
            // once items are set.
            RTCListItem category = mItems.get(position);
            ((commonTile)holder.itemView).setContent(category);
        }
    }

    @Override
    public int getItemCount() {
        // While items are null, three placeholder positions are reported, or one message row after
        // a failure. Once loaded, the count is the list size, which may be zero.
        return (null == mItems)
                ? (mFailed ? 1 : 3)
                : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mFailed) {
            return 4;
        } else {
            return 6;
        }
    }

    public void load() {
        mItems = null;
        mFailed = false;
        mError = null;
        CommonAdapterListener listener = mListener.get();
        if (null != listener) {
            listener.datasetLoadBegin();
        }
        try {
            boolean forcePreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            // enabledOnly is 1 normally and 0 when admin preview is on; adultContent defaults to 1
            // when its key is absent.
            boolean previewOnly = !forcePreview;
            boolean adultContent = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);
            String genres = Storage.getGenresPreference(mCategoryId);
            String tags = Storage.getTagsPreference(mCategoryId);
            String address = "";
            String location = Storage.getLocationPreferenceStr(mCategoryId);

            // Locale.US keeps the %d values in ASCII digits; the preference strings and the
            // language code are inserted as they are.
            String request = String.format(Locale.US, "https://%s/Helpers/Information/API?action=%s&lang=%s&genres=%s&tags=%s&nameMatch=%s&locationId=%s&categoryId=%d&enabledOnly=%d&adultContent=%d",
                    Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                    "listCategory",
                    langDriver.F().language,
                    genres,
                    tags,
                    address,
                    location,
                    mCategoryId,
                    previewOnly ? 1 : 0,
                    adultContent ? 1 : 0
            );
            Logger.getGlobal().log(Level.SEVERE, request);
            mRequest = new GetJSONNetworkRequest(request, this);
            mRequest.run();
        } catch (Exception e) {
            mFailed = true;
            mError = e.getMessage();
            CommonAdapterListener l = mListener.get();
            if (null != l)
                l.datasetLoadError(e);
        }
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest request) throws Exception {
        // A response without an items array throws out of this callback, and mItems stays null
        // with no listener call.
        JSONObject       response = (JSONObject)request.getResult();
        JSONArray        seasons = response.optJSONArray("items");
        if (null == seasons)
            throw new Exception("malformed server response");

        // The list is replaced before the listener is told, so a refresh it triggers sees the new
        // count.
        mItems = RTCListItem.mkArray(seasons);
        CommonAdapterListener listener = mListener.get();
        if (null != listener)
            listener.datasetLoadComplete();
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest request) {
        CommonAdapterListener listener = mListener.get();
        mFailed = true;
        // The cast assumes a failed request carries an Exception as its result; with mItems still
        // null, the count becomes one message row.
        mError = ((Exception)request.getResult()).getMessage();
        if (null != listener)
            listener.datasetLoadError((Exception)request.getResult());
    }
}
