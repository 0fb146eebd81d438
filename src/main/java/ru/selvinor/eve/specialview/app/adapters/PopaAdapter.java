/*
 * Loads a list of media items from the server into a RecyclerView, with the same three modes as
 * the news adapter. It shows placeholders while a load is pending, one error cell after a failure,
 * and one media cell per item once loaded. The action name fixed at construction is sent as the
 * request's action and also prefixes the error-text keys. reload() resets the state, notifies the
 * listener and builds a URL that also carries the admin-preview and adult-content settings. The
 * done callback reads items from a nested "data" object, and the fail callback sets mFail.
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
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetMediaItem;
import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaListerItem;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class PopaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback {
    private WeakReference<CommonAdapterListener> mListener;
    private List<MediaListerItem> mItems;
    private Boolean mFail = false;
    /**
     * Serves twice: as the API action in the URL and as the key prefix for error texts, for
     * example "list_novas-query-error-title".
     */
    private String mMethod;
    @Nullable private NetworkRequest mRequest;

    public PopaAdapter(@Nullable String methodName, @Nullable CommonAdapterListener listener) {
        super();

        // A null name falls back to "list_popas", whereas both shorter constructors pass
        // "list_novas" explicitly.
        if(methodName != null) {
            mMethod = methodName;
        } else {
            mMethod = "list_popas";
        }

        this.mListener = new WeakReference<CommonAdapterListener>(listener);
    }

    public PopaAdapter() {
        this("list_novas", null);
    }

    public PopaAdapter (@Nullable CommonAdapterListener listener) {
        this("list_novas", listener);
    }

    public void reload() {
        mItems = null;
        // Resetting both fields before notifying the listener returns the adapter to ten
        // placeholder cells until a callback arrives.
        mFail = false;

        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadBegin();
        }

        // When the config keys are absent, admin preview defaults to off and adult content to on.
        boolean displayAdminPreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
        boolean displayAdultContent = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);

        // Example: admin preview on, adult content off and language "en" give
        // "...&lang=en&adminpreview=1&displayAdultContent=0". With admin preview off, the
        // adminpreview parameter is omitted entirely rather than sent as 0.
        mRequest = new GetJSONNetworkRequest(
            String.format(Locale.US,
                "https://%s/Tif/API?action=%s&lim=%d" +
                "&lang=%s%s&displayAdultContent=%s",
                Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                mMethod,
                Config.F().getInt("CFKEY_POPLIST_LENGTH", 50),
                langDriver.F().language,
                (displayAdminPreview ? "&adminpreview=1" : ""),
                (displayAdultContent ? "1" : "0")
            ),
            this
        );
        mRequest.run();
    }

    // View types: 1 - placeholder, 2 - data, 4 - error
    @Override
    public int getItemViewType(int position) {
        // The error flag is checked first, so a failure shows the error cell regardless of mItems.
        if(mFail) return 4;
        return mItems == null ? 1 : 2;
    }

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(1 == viewType) {
            return new MediaItemViewHolder(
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

            return new MediaItemViewHolder(
                    errovView,
                    4
            );
        }

        swMainPageWidgetMediaItem view = new swMainPageWidgetMediaItem(
                parent.getContext()
        );
        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            view.setClickMailslot(
                    listener.datasetMailslotName()
            );
        } else {
            view.setClickMailslot(null);
        }

        return new MediaItemViewHolder(
                view,
                2
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position) {
        // Only data holders are bound; position indexes mItems directly because the data-mode
        // count is mItems.size().
        if(2 == holder.viewType) {
            ((swMainPageWidgetMediaItem) holder.itemView).setData(
                mItems.get(position)
            );
        }
    }

    @Override
    public int getItemCount() {
        // One error cell on failure, ten placeholders while loading, otherwise one cell per item.
        if(mFail) return 1;
        return mItems == null ? 10 : mItems.size();
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest r) throws Exception {
        JSONObject result = (JSONObject) r.getResult();

        // Items are expected under result.data.items. A missing "data" object, a missing "items"
        // array or an empty array all throw, leaving mItems null and the listener not told of
        // completion.
        if(
            result.optJSONObject("data") == null ||
            result.optJSONObject("data").optJSONArray("items") == null ||
            result.optJSONObject("data").optJSONArray("items").length() <= 0
        ) {
            throw new Exception("malformed server response");
        }

        mItems = MediaListerItem.mkArray(
                result.optJSONObject("data").optJSONArray("items")
        );
        // The listener is told only after mItems is set, so it sees the data-mode count.
        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadComplete();
        }
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest r) {
        // The flag is set before the listener hears of the error, so counts it reads already give
        // the single error cell.
        mFail = true;
        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadError(
                    (Exception) r.getResult()
            );
        }
    }
}
