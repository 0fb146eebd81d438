/*
 * Shows the favorites of one category as commonTile rows, loaded in two steps. load takes the
 * category id and load mode from the listener and asks FavoriteStorageWrapper for favorites after
 * or before a comparison date, with the adapter as its callback. favoriteListLoadedByCategory
 * collects the ids and passes them to intLoad. intLoad either completes at once with an empty list
 * or starts a listFavorites JSON request with the ids joined by commas. The network callbacks then
 * set the items or the error and notify the listener. mCategoryId and mFuture, set in load, are
 * read by the later steps, so load must run first.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

import android.content.Context;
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
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationTimeState;
import ru.selvinor.eve.specialview.app.libRTC.favorite.Favorite;
import ru.selvinor.eve.specialview.app.libRTC.favorite.FavoriteStorageWrapper;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonAdapterMessage;
import ru.selvinor.eve.specialview.app.libRTC.layouts.commonTile;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class myAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback, FavoriteStorageWrapper.FavoriteStorageCallback {

    /**
     * Compared with the listener's getLoadMode(); any value other than LOAD_MODE_FUTURE loads past
     * favorites.
     */
    public static final int LOAD_MODE_FUTURE = 0;
    public static final int LOAD_MODE_PAST = 1;

    /**
     * Weak reference; if the listener is gone when load runs, no favorites are requested and the
     * three placeholder positions stay.
     */
    private WeakReference<myAdapterListener> mListener;

    private List<RTCListItem> mItems;
    private NetworkRequest mRequest;
    private String mCommandQueue;

    private Boolean mFailed = false;
    private String mError = null;
    private int mCategoryId;
    /**
     * Set in load from the listener's mode and sent as future=1 or future=0 by intLoad.
     */
    private boolean mFuture = false;

    public interface myAdapterListener extends CommonAdapterListener {
        int getCategoryId();
        int getLoadMode(); // LOAD_MODE_FUTURE or LOAD_MODE_PAST

        Context getContext();
    }

    public myAdapter(int categoryId, myAdapterListener listener) {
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
        // 6 is the item tile view type, 4 the error message view type
        if (6 == viewType) {
            commonTile t = commonTile.F(parent.getContext(), parent);
            ViewGroup.LayoutParams lp = t.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMarginEnd(0);
                mlp.setMarginStart(0);
                mlp.setMargins(0, mlp.topMargin, 0, mlp.bottomMargin);
                t.setLayoutParams(lp);
            }
            t.setClickMailSlot(mCommandQueue);
            return new MediaItemViewHolder(t, viewType);
        } else if (4 == viewType) {
            // The message starts empty and gets its text in onBindViewHolder.
            commonAdapterMessage m = commonAdapterMessage.F(parent.getContext(), parent, "", 1);
            return new MediaItemViewHolder(m, viewType);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
        if (6 == holder.viewType && null != mItems) {
            RTCListItem category = mItems.get(position);
            ((commonTile) holder.itemView).setContent(category);
        } else if (4 == holder.viewType) {
            // With a null mError, the message row keeps its current text.
            if (null != mError)
                ((commonAdapterMessage) holder.itemView).setMessage(mError);
        }
    }

    @Override
    public int getItemCount() {
        int collectionSize = 0;
        // The count keys on mError rather than mFailed. A failure whose exception has a null
        // message leaves mError null, so three positions are reported while each is type 4.
        if (null == mItems) {
            if (null != mError) {
                collectionSize = 1;
            } else {
                collectionSize = 3;
            }
        } else {
            collectionSize = mItems.size();
        }
        return collectionSize;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFailed) {
            return 4;
        } else {
            return 6;
        }
    }

    @Override
    public void favoriteListLoadedByCategory(long categoryId, List<Favorite> items) {
        // Results for other categories are ignored here; each favorite's id is boxed to Long for
        // the query.
        if (categoryId == mCategoryId) {
            List<Long> ids = new ArrayList<>();
            for (Favorite fav : items) {
                ids.add(Long.valueOf(fav.id));
            }
            intLoad(ids);
        }
        // The interface's default method is called for every delivery, whether or not the category
        // matches.
        FavoriteStorageWrapper.FavoriteStorageCallback.super.favoriteListLoadedByCategory(categoryId, items);
    }

    public void load() {
        mItems = null;
        mFailed = false;
        mError = null;
        myAdapterListener listener = mListener.get();
        if (null != listener) {
            listener.datasetLoadBegin();
            // The category id given to the constructor is replaced by the listener's on each load.
            mCategoryId = listener.getCategoryId();
            mFuture = (listener.getLoadMode() == LOAD_MODE_FUTURE);
            if (mFuture) {
                FavoriteStorageWrapper.F(listener.getContext())
                        .loadFavoritesByCategoryAfterDate(mCategoryId, TranslationTimeState.getDateForFutureComparsion(), this);
            } else {
                FavoriteStorageWrapper.F(listener.getContext())
                        .loadFavoritesByCategoryBeforeDate(mCategoryId, TranslationTimeState.getDateForPastComparsion(), this);
            }
        }
    }

    /**
     * Joins ids with commas and no spaces, e.g. [3, 7, 12] gives 3,7,12.
     */
    private String joinIds(List<Long> params) {
        StringBuilder sb = new StringBuilder();
        String glue = "";
        for (Long s : params) {
            sb.append(glue);
            sb.append(s);
            glue = ",";
        }

        return sb.toString();
    }

    public void intLoad(List<Long> params) {
        // No favorites means no request: the adapter completes with zero items.
        if (params.isEmpty()) {
            loadEmpty();
            return;
        }
        try {
            boolean forcePreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            boolean previewOnly = !forcePreview;
            boolean adultContent = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);
            String address = "";
            String parametersStr = joinIds(params);

            // locationId is fixed at 0; adultContent goes through %s but its argument is an int,
            // so it prints 1 or 0.
            String request = String.format(Locale.US, "https://%s/Helpers/Information/API?action=%s&lang=%s&nameMatch=%s&locationId=%d&categoryId=%d&enabledOnly=%d&adultContent=%s&matchId=%s&future=%d",
                    Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                    "listFavorites",
                    langDriver.F().language,
                    address,
                    0,
                    mCategoryId,
                    previewOnly ? 1 : 0,
                    adultContent ? 1 : 0,
                    parametersStr,
                    mFuture ? 1 : 0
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

    /**
     * Unlike load, this does not reset mFailed or mError; load has already cleared them before the
     * favorites lookup.
     */
    private void loadEmpty() {
        mItems = new ArrayList<>();
        CommonAdapterListener listener = mListener.get();
        if (null != listener) {
            listener.datasetLoadComplete();
        }
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest request) throws Exception {
        JSONObject response = (JSONObject) request.getResult();
        // A missing items array throws from this callback, leaving mItems null and no listener
        // call.
        JSONArray seasons = response.optJSONArray("items");
        if (null == seasons)
            throw new Exception("malformed server response");

        mItems = RTCListItem.mkArray(seasons);
        CommonAdapterListener listener = mListener.get();
        if (null != listener)
            listener.datasetLoadComplete();
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest request) {
        CommonAdapterListener listener = mListener.get();
        mFailed = true;
        // The cast assumes the failed request's result is an Exception; mFailed makes each
        // position type 4.
        mError = ((Exception) request.getResult()).getMessage();
        if (null != listener)
            listener.datasetLoadError((Exception) request.getResult());
    }
}
