/*
 * Lists collections from the configured server in a RecyclerView, optionally filtered by the
 * search text of the listening collection-list activity. reload resets the list and failure flag,
 * notifies the listener, and builds a list_collections URL, where a one- or two-character search
 * throws. It then starts a request with this adapter as callback. The done callback parses
 * data.items into collection entries and reports completion. The fail callback, like a
 * URL-building failure, sets mFailed and reports the error. getItemViewType and getItemCount turn
 * this state into placeholders, collection rows or a single notice row.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.CollectionListActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetCollectionItem;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetLikeDisplay;
import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaCollectionListerItem;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class CollectionListAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback
{
    private List<MediaCollectionListerItem> mItems;

    private WeakReference<CommonAdapterListener> mListener;

    /**
     * Used only in onCreateViewHolder to obtain the LayoutInflater for collection rows.
     */
    private Context mContext;
    private NetworkRequest mRequest;

    /**
     * Checked before mItems, so any failed reload shows one error row.
     */
    private Boolean mFailed = false;

    public CollectionListAdapter(Context context, CommonAdapterListener listener)
    {
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    public void reload()
    {
        // A null list means loading: five placeholder rows until a callback fires.
        mItems = null;
        mFailed = false;

        {
            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadBegin();
        }

        try {
            boolean isAdminPreviewMode = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            boolean isDacMode = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);


            // Locale.ROOT keeps %d as ASCII digits. The default list length is 150. Spaces in the
            // search become %20 after encoding: "old maps" is sent as "old%20maps".
            String url = String.format(Locale.ROOT, "https://%s/Tif/API?action=%s&lim=%d&lang=%s&match=%s%s&displayAdultContent=%s",
                    Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                    "list_collections",
                    Config.F().getInt("CFKEY_COLLECTION_LIST_LENGTH", 150),
                    langDriver.F().language,
                    URLEncoder.encode(getNameFilter(), "UTF-8").replace("+", "%20"),
                    isAdminPreviewMode ? "&adminpreview=1" : "",
                    isDacMode ? "1" : "0"
            );

            // The adapter is its own callback, so results arrive in INetworkCallbackDone or
            // INetworkCallbackFail.
            mRequest = new GetJSONNetworkRequest(url, this);

            mRequest.run();
        }
        catch (Exception e)
        {
            // Reached when the search is too short or URL building fails; no request is started,
            // and the error row explains which case applies.
            mFailed = true;

            CommonAdapterListener listener = mListener.get();
            if (listener != null)
                listener.datasetLoadError(e);
        }
    }

    /**
     * Returns the activity's search text only when the listener is CollectionListActivity. Lengths
     * 1 and 2 throw: "ab" throws, while "" and "abc" pass.
     */
    private String getNameFilter() throws Exception
    {
        CommonAdapterListener listener = mListener.get();
        if (listener != null && listener instanceof CollectionListActivity)
        {
            String tmp = ((CollectionListActivity) listener).getSearchText();
            if (tmp.length() < 3 && !tmp.isEmpty())
                throw new Exception("T:search-pattern-too-short");

            return tmp;
        }

        return "";
    }

    /**
     * Same lookup without validation, so view-type and view-creation code can call it without
     * throwing.
     */
    private String getNameFilterSafe()
    {
        CommonAdapterListener listener = mListener.get();
        if (listener != null && listener instanceof CollectionListActivity)
        {
            return ((CollectionListActivity) listener).getSearchText();
        }

        return "";
    }

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (1==viewType)
            return new MediaItemViewHolder(new swMainWidgetItemPlaceholder(parent.getContext()), 1);

        if (4 == viewType)
        {
            // A one- or two-character search means the failure came from getNameFilter, so the
            // too-short texts are shown; other failures get the generic texts.
            if (!getNameFilterSafe().isEmpty() && getNameFilterSafe().length() < 3)
            {
                swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());
                m.setData(
                        langDriver.F().T("collection-query-error-title"),
                        langDriver.F().T("collection-query-error-search-too-short"),
                        langDriver.F().T("collection-query-error-search-too-short-info")
                );
                // Tagged 3; onBindViewHolder binds only type 5, so the notice is left as set here.
                return new MediaItemViewHolder(m, 3);
            }
            else
            {
                swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());

                m.setData(
                        langDriver.F().T("collection-query-error-title"),
                        langDriver.F().T("collection-query-error-message"),
                        langDriver.F().T("collection-query-error-info")
                );
                return new MediaItemViewHolder(m, 3);
            }
        }

        if (3 ==viewType)
        {
            swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());

            m.setData(
                    langDriver.F().T("collection-query-filter-too-strict-title"),
                    langDriver.F().T("collection-query-too-strict-message"),
                    langDriver.F().T("collection-query-too-strict-info")
            );

            return new MediaItemViewHolder(m, 3);
        }

        // Inflates the collection row layout with the parent but without attaching it, leaving
        // RecyclerView to add the view.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        swMainPageWidgetCollectionItem view = (swMainPageWidgetCollectionItem)inflater.inflate(R.layout.sw_collection_item_element, parent, false);
        CommonAdapterListener listener = mListener.get();

        if (listener != null) view.setClickMailslot(listener.datasetMailslotName());
        else view.setClickMailslot(null);

        // Collection rows use type 5, which tells onBindViewHolder to cast to the collection
        // widget.
        return new MediaItemViewHolder(view, 5);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position)
    {
        if (5 ==holder.viewType)
        {
            swMainPageWidgetCollectionItem w = (swMainPageWidgetCollectionItem)holder.itemView;
            w.setData(mItems.get(position));
        }
    }

    // 1: placeholder, 3: nothing found, 4: error, 5: collection item
    @Override
    public int getItemViewType(int position)
    {
        // The position is ignored, so every row shares one state.
        if (mFailed)
            return 4;

        if (mItems==null)
            return 1;

        // An empty result without a search counts as an error. With a search, it is shown as
        // nothing-found.
        if (mItems.isEmpty() && getNameFilterSafe().isEmpty())
            return 4;

        if (mItems.isEmpty() && !getNameFilterSafe().isEmpty())
            return 3;

        return 5;
    }

    @Override
    public int getItemCount()
    {
        // One notice row on failure or an empty result, five placeholders while loading, otherwise
        // one row per collection.
        if (mFailed) return 1;
        if (mItems == null) return 5;

        if (mItems.isEmpty()) return 1;
        else {
            return mItems.size();
        }
    }

    @Override
    public void INetworkCallbackDone(@NonNull NetworkRequest result) throws Exception
    {
        JSONObject json = (JSONObject)result.getResult();

        json = json.optJSONObject("data");

        // A missing data or items object throws before mItems changes, leaving it null.
        if (json==null)
            throw new Exception("malformed server response");

        JSONArray list = json.optJSONArray("items");

        if (list==null)
            throw new Exception("malformed server response");

        // Completion is reported only after this assignment, so the listener sees the parsed list.
        mItems = MediaCollectionListerItem.fromJSONArray(list);

        {
            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadComplete();
        }
    }

    @Override
    public void INetworkCallbackFail(@NonNull NetworkRequest result)
    {
        CommonAdapterListener listener = mListener.get();
        mFailed = true;

        // The request's failure result is cast to Exception for the listener.
        if (listener != null) listener.datasetLoadError((Exception)result.getResult());
    }
}
