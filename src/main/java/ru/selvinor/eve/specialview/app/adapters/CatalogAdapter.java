/*
 * Feeds a RecyclerView with catalog media items fetched as JSON from the configured server. reload
 * clears the list and failure flag and tells the listener a load began. It then builds a catalog
 * URL from config, language, tag filters and the listener's search text, and starts a request with
 * this adapter as callback. The done callback parses data.items into mItems and reports
 * completion. The fail callback, like any error while building the URL, sets mFailed and reports
 * the error. getItemCount and getItemViewType read mItems and mFailed to choose placeholders,
 * media rows, a nothing-found notice or an error notice.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetLikeDisplay;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetMediaItem;
import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaListerItem;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class CatalogAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback
{
    /**
     * Null while a load is pending. The done callback replaces it with the parsed list, which is
     * empty rather than null when the server returns no items.
     */
    private List<MediaListerItem> mItems;

    /**
     * Weak, so the adapter does not keep the listener alive; every use calls get() and skips the
     * call when it returns null.
     */
    private WeakReference<CommonAdapterListener> mListener;

    private NetworkRequest mRequest;

    /**
     * Checked before mItems, so an error row wins over whatever list is held.
     */
    private Boolean mFailed = false;

    public CatalogAdapter(CommonAdapterListener listener)
    {
        super();
        mListener = new WeakReference<>(listener);
    }

    public void reload()
    {
        // Clearing the list puts the adapter back into the loading state of five placeholder rows
        // until a callback arrives.
        mItems = null;
        mFailed = false;

        {
            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadBegin();
        }

        try{
            // Admin preview adds "&adminpreview=1" only when enabled; the adult content flag is
            // sent as 1 or 0 and defaults to 1.
            boolean isAdminPreviewMode = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
            boolean isDacMode = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);

            // Locale.US keeps %d as ASCII digits. URLEncoder writes spaces as +, which is
            // rewritten to %20, so "red fox" becomes "red%20fox"; a typed + is already %2B and is
            // untouched. getNameFilter may throw here, which jumps to the catch block before any
            // request exists.
            String url = String.format(Locale.US, "https://%s/Tif/API?action=%s&lim=%d&lang=%s&tags=%s&match=%s&sortby=%s%s&displayAdultContent=%s",
                    Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                    "catalog",
                    Config.F().getInt("CFKEY_POPLIST_LENGTH", 50),
                    langDriver.F().language,
                    createTagString(),
                    URLEncoder.encode(getNameFilter(), "UTF-8").replace("+", "%20"),
                    Config.F().getCatalogSorting().toString(),
                    isAdminPreviewMode ? "&adminpreview=1" : "",
                    isDacMode ? "1" : "0"
            );

            Logger.getGlobal().log(Level.SEVERE, url);

            mRequest = new GetJSONNetworkRequest(url, this);

            // Because this adapter is the callback, the outcome arrives through
            // INetworkCallbackDone or INetworkCallbackFail.
            mRequest.run();
        }
        catch (Exception e)
        {
            // Covers the too-short search exception and any other error raised while building the
            // URL. The single error row then uses getNameFilterSafe to pick the too-short text or
            // the generic text.
            mFailed = true;

            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadError(e);
        }
    }

    /**
     * Returns the search text only when the listener is the catalog fragment. A one- or
     * two-character pattern throws: "ab" throws, while "" and "abc" pass.
     */
    private String getNameFilter() throws Exception
    {
        CommonAdapterListener listener = mListener.get();
        if (listener != null && listener instanceof ru.selvinor.eve.specialview.app.screenFragment.catalogFragment)
        {
            String tmp = ((ru.selvinor.eve.specialview.app.screenFragment.catalogFragment) listener).getSearchText();
            if (tmp.length() < 3 && !tmp.isEmpty()) throw new Exception("T:search-pattern-too-short");

            return tmp;
        }

        return "";
    }

    /**
     * Same lookup without the length check, for the view-type and view-creation paths, which must
     * not throw.
     */
    private String getNameFilterSafe() {
        CommonAdapterListener listener = mListener.get();
        if (listener != null && listener instanceof ru.selvinor.eve.specialview.app.screenFragment.catalogFragment)
        {
            return ((ru.selvinor.eve.specialview.app.screenFragment.catalogFragment) listener).getSearchText();
        }

        return "";
    }

    private String createTagString()
    {
        return Utils.NEString(Config.F().getString("CFKEY_CATALOG_FILTERS",""),"");
    }

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Placeholders carry no data, so onBindViewHolder leaves them as created.
        if (1==viewType)
            return new MediaItemViewHolder(new swMainWidgetItemPlaceholder(parent.getContext()), 1);
        if (4 == viewType)
        {
            // A failure with a one- or two-character search is the exception thrown in reload, so
            // its own message is shown; any other failure gets the generic error text.
            if (!getNameFilterSafe().isEmpty() && getNameFilterSafe().length() < 3)
            {
                swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());
                m.setData(
                        langDriver.F().T("catalog-query-error-title"),
                        langDriver.F().T("catalog-query-error-search-too-short"),
                        langDriver.F().T("catalog-query-error-search-too-short-info")
                );
                // Tagged 3 rather than 4; onBindViewHolder binds only type 2, so the notice stays
                // as set here.
                return new MediaItemViewHolder(m, 3);
            }
            else {
                swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());

                m.setData(
                        langDriver.F().T("catalog-query-error-title"),
                        langDriver.F().T("catalog-query-error-message"),
                        langDriver.F().T("catalog-query-error-info")
                );
                return new MediaItemViewHolder(m, 3);
            }
        }
        if (3 ==viewType)
        {
            swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());

            m.setData(
                    langDriver.F().T("catalog-query-filter-too-strict-title"),
                    langDriver.F().T("catalog-query-too-strict-message"),
                    langDriver.F().T("catalog-query-too-strict-info")
            );

            return new MediaItemViewHolder(m, 3);
        }

        // Media rows take the listener's click mailslot, or null once the listener has been
        // collected.
        swMainPageWidgetMediaItem view = new swMainPageWidgetMediaItem(parent.getContext());
        CommonAdapterListener listener = mListener.get();

        if (listener != null) view.setClickMailslot(listener.datasetMailslotName());
        else view.setClickMailslot(null);

        return new MediaItemViewHolder(view, 2);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position)
    {
        // Only media rows index mItems, so placeholder and notice rows never touch a list that may
        // be null or empty.
        if (2==holder.viewType)
        {
            swMainPageWidgetMediaItem w = (swMainPageWidgetMediaItem)holder.itemView;
            w.setData(mItems.get(position));

        }
    }

    // 1: placeholder, 2: media item, 3: nothing found, 4: error
    @Override
    public int getItemViewType(int position)
    {
        // The position is ignored, so every row shares the state decided here.
        if (mFailed)
        {
            return 4;
        }

        if (mItems==null)
        {
            return 1;
        }

        // An empty result with neither tag filter nor search text is shown as the error row. With
        // either filter set, it becomes the nothing-found notice below.
        if (mItems.isEmpty() && createTagString().isEmpty() && getNameFilterSafe().isEmpty())
        {
            return 4;
        }

        if (mItems.isEmpty() && (!createTagString().isEmpty() || !getNameFilterSafe().isEmpty()))
        {
            return 3;
        }

        return 2;
    }

    @Override
    public int getItemCount()
    {
        // Mirrors getItemViewType: one notice row on failure or an empty result, five placeholders
        // while loading, otherwise one row per item.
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
        // A missing data or items level throws before mItems is assigned, so it stays null from
        // reload.
        JSONObject json = (JSONObject)result.getResult();

        json = json.optJSONObject("data");

        if (json==null)
            throw new Exception("malformed server response");

        JSONArray list = json.optJSONArray("items");

        if (list==null)
            throw new Exception("malformed server response");

        // Completion is reported only after mItems is assigned, so the listener sees the loaded
        // list.
        mItems = MediaListerItem.mkArray(list, 0);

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

        // The request's failure result is cast to Exception before it is passed on.
        if (listener != null) listener.datasetLoadError((Exception)result.getResult());
    }
}
