/*
 * Feeds a RecyclerView with news items fetched from the server and shows one of three cell kinds.
 * While a load is pending it shows placeholder cells, after a failure a single error cell, and
 * once loaded one news cell per item. reload() resets the state, tells the listener a load began
 * and starts a GET request with this adapter as its callback. The done callback fills mItems from
 * the response's "items" array and the fail callback sets mFail. getItemViewType and getItemCount
 * read those same two fields, so they agree. The adapter never calls a notify method itself; it
 * only reports to the listener.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetLikeDisplay;
import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;
import ru.selvinor.eve.specialview.app.layouts.swNewsItemListView;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.newsListItem;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class NewsAdapter  extends RecyclerView.Adapter<newsItemViewHolder> implements NetworkRequest.INetworkCallback {
    /**
     * Held weakly and possibly wrapping null, since the no-argument constructor passes null, so
     * every use calls get() and checks the result for null first.
     */
    private WeakReference<CommonAdapterListener> mListener;
    private List<newsListItem> mItems;
    /**
     * Used only to build the language keys of the error texts, such as "news-query-error-title";
     * the request itself sends the action "list_news".
     */
    private final String mMethod = "news";
    /**
     * Set by the fail callback and cleared by reload(); while true it outranks mItems, giving
     * exactly one error cell.
     */
    private Boolean mFail = false;
    @Nullable private NetworkRequest mRequest;

    public NewsAdapter(@Nullable CommonAdapterListener listener) {
        super();
        mListener = new WeakReference<CommonAdapterListener>(listener) ;
    }

    public NewsAdapter() {
        this(null);
    }

    public void reload() {
        // Clearing the items and the flag before the listener is told puts the adapter back into
        // placeholder mode, so counts read during datasetLoadBegin give ten placeholder cells.
        mItems = null;
        mFail = false;

        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadBegin();
        }

        // With the default list length of 50 and a language of "en", the query reads
        // "action=list_news&lim=50&lang=en"; Locale.US keeps the %d number in ASCII digits.
        mRequest = new GetJSONNetworkRequest(
                String.format(Locale.US,
                        "https://%s/Tif/API?action=%s&lim=%d" +
                                "&lang=%s",
                        Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                        "list_news",
                        Config.F().getInt("CFKEY_POPLIST_LENGTH", 50),
                        langDriver.F().language
                ),
                this
        );
        mRequest.run();
    }

    // View types: 1 - placeholder, 2 - data, 4 - error
    @Override
    public int getItemViewType(int position) {
        if(mFail) return 4;
        return mItems == null ? 1 : 2;
    }

    @NonNull
    @Override
    public newsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(1 == viewType) {
            return new newsItemViewHolder(
                    new swMainWidgetItemPlaceholder(
                            parent.getContext()
                    ),
                    1
            );
        }
        if(4 == viewType) {
            swMainPageWidgetLikeDisplay errovView = new swMainPageWidgetLikeDisplay(
                    parent.getContext()
            );

            langDriver lang = langDriver.F();

            errovView.setData(
                    lang.T( String.format("%s-query-error-title", mMethod) ),
                    lang.T( String.format("%s-query-error-text", mMethod) ),
                    lang.T( String.format("%s-query-error-info", mMethod) )
            );

            return new newsItemViewHolder(
                    errovView,
                    4
            );
        }

        swNewsItemListView view = new swNewsItemListView(
                parent.getContext()
        );
        view.setLayoutParams(
                new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            view.setClickMailslot(
                    listener.datasetMailslotName()
            );
        } else {
            view.setClickMailslot(null);
        }

        return new newsItemViewHolder(
                view,
                2
        );
    }

    @Override
    public void onBindViewHolder(@NonNull newsItemViewHolder holder, int position) {
        // Placeholder and error holders have nothing to bind. For data holders, position indexes
        // mItems directly, which holds because the count in data mode is mItems.size().
        if(2 == holder.viewType) {
            ((swNewsItemListView) holder.itemView).setData(
                    mItems.get(position)
            );
        }
    }

    @Override
    public int getItemCount() {
        if(mFail) return 1;
        return mItems == null ? 10 : mItems.size();
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest r) throws Exception {
        // Only a non-null result with a non-empty "items" array is accepted. A missing, null or
        // empty array throws, leaving mItems null and skipping datasetLoadComplete.
        JSONObject result = (JSONObject) r.getResult();
        if(
                result != null &&
                        result.optJSONArray("items") != null &&
                        result.optJSONArray("items").length() > 0
        ) {
            mItems = newsListItem.mkArray(
                    result.optJSONArray("items")
            );
        } else {
            throw new Exception("malformed server response");
        }
        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadComplete();
        }
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest r) {
        // The flag is set before the listener is told, so counts it reads already give the single
        // error cell; the cast expects the failed request's result to be an Exception.
        mFail = true;
        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadError(
                    (Exception) r.getResult()
            );
        }
    }
}
