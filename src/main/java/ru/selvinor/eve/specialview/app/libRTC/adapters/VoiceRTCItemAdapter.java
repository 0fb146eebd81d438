/*
 * Fetches the first page of current voice content, up to 100 entries, from the configured server
 * with identity and device headers, and shows it as commonTile rows. load resets state, notifies
 * the listener, adds the Auth token and the config UUID as headers, and starts a JSON request with
 * the adapter as its callback. On success the items array becomes the list. On a 401 or 403 the
 * listener is asked to authorize instead of an error being recorded, while other failures set the
 * flag and the message. setEmpty lets a caller show an empty list without any request, and the
 * command queue must be set before tiles are created.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.adapters.CommonAdapterListener;
import ru.selvinor.eve.specialview.app.adapters.MediaItemViewHolder;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCListItem;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonAdapterMessage;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class VoiceRTCItemAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback {
    /**
     * Held weakly as the voice callback type so the authorization hook is reachable; each use
     * checks for null after get().
     */
    private WeakReference<VoiceAdapterCallback> mListener;

    private List<RTCListItem>                       mItems;
    private NetworkRequest                          mRequest;
    private String                                  mCommandQueue;

    private Boolean                                 mFailed = false;
    private String                                  mError  = null;

    public interface VoiceAdapterCallback extends CommonAdapterListener {
        void voiceAdapterCallbackAuthorizationRequired();
    }

    public VoiceRTCItemAdapter(VoiceAdapterCallback listener) {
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
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                // Only horizontal margins are cleared; top and bottom come from the tile's own
                // layout parameters.
                mlp.setMarginEnd(0);
                mlp.setMarginStart(0);
                mlp.setMargins(0, mlp.topMargin, 0, mlp.bottomMargin);
                t.setLayoutParams(lp);
            }
            t.setClickMailSlot(mCommandQueue);
            return new MediaItemViewHolder(t, viewType);
        } else if (4 == viewType) {
            // The error message row, as in RTCItemAdapter.
            return new MediaItemViewHolder(commonAdapterMessage.F(parent.getContext(), parent, mError, 1), viewType);
        } else {
            // Only 4 and 6 come from getItemViewType.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
        // Placeholder positions before loading completes are type 6 with null items, so they are
        // not bound.
        if (6 == holder.viewType && null != mItems) {
            RTCListItem category = mItems.get(position);
            ((commonTile)holder.itemView).setContent(category);
        }
    }

    @Override
    public int getItemCount() {
        // While items are null (loading or waiting for authorization), three positions are
        // reported, or one message row after a failure.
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
            Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);

            // Asks for page 0 with 100 entries per page, sorted by startw_start with direction 1;
            // Locale.US keeps %d in ASCII digits.
            String request = String.format(Locale.US,
                    "https://%s/voice/Content/API?action=%s&perpage=%d&page=0&sortColumn=startw_start&sortDirection=1&evefw-force-ajax=1&evefw-force-http-statuses=1",
                    Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                    "listCurrentCF",
                    100
            );
            Logger.getGlobal().log(Level.SEVERE, request);
            // The token is read when load runs, so a token obtained later is only sent by another
            // load.
            mRequest = new GetJSONNetworkRequest(request, this)
                    .addHeader("x-identity", Auth.F().getToken())
                    .addHeader("x-device-type", Config.F().getUUID());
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
        JSONObject       response = (JSONObject)request.getResult();
        // A missing items array throws from this callback, leaving mItems null and the listener
        // uncalled.
        JSONArray        seasons = response.optJSONArray("items");
        if (null == seasons)
            throw new Exception("malformed server response");

        mItems = RTCListItem.mkArray(seasons);
        VoiceAdapterCallback listener = mListener.get();
        if (null != listener)
            listener.datasetLoadComplete();
    }

    /**
     * Installs an empty list and reports completion without a request; the count is then 0
     * whatever mFailed holds.
     */
    public void setEmpty() {
        mItems = new ArrayList<RTCListItem>();
        VoiceAdapterCallback listener = mListener.get();
        if (null != listener)
            listener.datasetLoadComplete();
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest request) {
        // 403 and 401 are not treated as a failure: the listener is asked to handle authorization instead.
        VoiceAdapterCallback listener = mListener.get();
        // With no listener, a 401 or 403 is handled as an ordinary failure. When the authorization
        // hook runs, mItems stays null and mFailed stays false, so three placeholder positions
        // remain until load or setEmpty.
        if ((request.getResponseCode() == 401 || request.getResponseCode() == 403) && null != listener) {
            listener.voiceAdapterCallbackAuthorizationRequired();
        } else {
            mFailed = true;
            // The cast assumes a failed request's result is an Exception.
            mError = ((Exception) request.getResult()).getMessage();
            if (null != listener)
                listener.datasetLoadError((Exception) request.getResult());
        }
    }
}
