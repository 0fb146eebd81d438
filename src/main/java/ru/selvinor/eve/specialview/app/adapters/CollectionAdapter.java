/*
 * Loads the media items of one collection, chosen by the id given at construction, into a
 * RecyclerView. reload resets the list and failure flag, notifies the listener, and requests
 * get_collection_content for that id, with this adapter as callback. The done callback stores the
 * collection name and the parsed items, then reports completion. The fail callback sets mFail and
 * reports the error. View types and counts follow that state: placeholders while loading, media
 * rows once loaded, and a notice when the collection is empty or the load failed.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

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

public class CollectionAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements NetworkRequest.INetworkCallback
{
    private List<MediaListerItem> mItems;

    private WeakReference<CommonAdapterListener> mListener;

    private NetworkRequest mRequest;

    /**
     * Sent as collectionId on every reload; the class has no setter for it.
     */
    private int collectionId;

    /**
     * Set only by the done callback from data.collectionName; reload does not clear it.
     */
    private String mCollectionName;

    private Boolean mFail = false;

    private String mMethod;

    public CollectionAdapter(int collectionId, CommonAdapterListener callback)
    {
        super();
        this.collectionId = collectionId;
        this.mListener = new WeakReference<>(callback);
    }

    /**
     * Returns null before the first successful load, and the previous name while a reload is
     * pending.
     */
    public String getCollectionName()
    {
        return mCollectionName;
    }

    public void reload()
    {
        mItems = null;

        mFail = false;
        {
            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadBegin();
        }

        boolean isAdminPreviewMode = Config.F().getBool("CFKEY_ADMIN_PREVIEW", false);
        // Sent as displayAdultContent 1 or 0, defaulting to 1; onCreateViewHolder reads the same
        // key to word the empty notice.
        boolean isDacMode = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true);

        // Nothing here throws a checked exception, so unlike the search-based adapters there is no
        // try block.
        mRequest = new GetJSONNetworkRequest(
                String.format(Locale.US,

                        "https://%s/Tif/API?action=%s&lang=%s%s&displayAdultContent=%s&collectionId=%d",

                        Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                        "get_collection_content",
                        langDriver.F().language,
                        isAdminPreviewMode ? "&adminpreview=1" : "",
                        isDacMode ? "1" : "0",
                        collectionId
                ),
                this);

        mRequest.run();
    }

    // 1: placeholder, 2: media item, 3: empty collection, 4: error
    @Override
    public int getItemViewType(int position)
    {
        // The position is ignored. An empty collection is always type 3; it is never treated as an
        // error.
        if (mFail)
            return 4;

        if (mItems==null)
            return 1;

        if (mItems.isEmpty())
            return 3;

        return 2;
    }

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (1==viewType)
            return new MediaItemViewHolder(new swMainWidgetItemPlaceholder(parent.getContext()), 1);

        if (4 == viewType)
        {
            swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());
            langDriver l = langDriver.F();

            // The keys are built from the "collection" prefix, for example
            // "collection-query-error-title".
            m.setData(
                    l.T(String.format("%s-query-error-title", "collection")),
                    l.T(String.format("%s-query-error-text", "collection")),
                    l.T(String.format("%s-query-error-info", "collection"))
            );

            return new MediaItemViewHolder(m, 4);
        }
        if (3 ==viewType)
        {
            swMainPageWidgetLikeDisplay m = new swMainPageWidgetLikeDisplay(parent.getContext());

            // When adult content is hidden, the empty notice uses the -dac-mode keys; the title
            // slot is null in both branches.
            if (!Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true))
            {
                m.setData(
                        null,
                        langDriver.F().T("collection-no-elements-title-dac-mode"),
                        langDriver.F().T("collection-no-elements-desc-dac-mode")
                );
            }
            else {
                m.setData(
                        null,
                        langDriver.F().T("collection-no-elements-title"),
                        langDriver.F().T("collection-no-elements-desc")
                );
            }

            return new MediaItemViewHolder(m, 3);
        }

        swMainPageWidgetMediaItem view = new swMainPageWidgetMediaItem(parent.getContext());
        CommonAdapterListener listener = mListener.get();

        if (listener != null) view.setClickMailslot(listener.datasetMailslotName());
        else view.setClickMailslot(null);

        return new MediaItemViewHolder(view, 2);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position)
    {
        if (2==holder.viewType)
        {
            swMainPageWidgetMediaItem w = (swMainPageWidgetMediaItem)holder.itemView;
            // Only type 2 rows read mItems, so notice and placeholder rows never index an empty or
            // null list.
            w.setData(mItems.get(position));
        }
    }

    @Override
    public int getItemCount()
    {
        if (mFail)
            return 1;

        // Ten placeholder rows while loading, against five in the other list adapters.
        if (mItems==null)
            return 10;
        else if (mItems.isEmpty())
            return 1;
        else
            return mItems.size();
    }

    public void INetworkCallbackDone(@NonNull NetworkRequest result) throws Exception
    {
        JSONObject json = (JSONObject)result.getResult();

        json = json.optJSONObject("data");

        if (json==null)
            throw new Exception("malformed server response");

        // Read before the items check, so a response that has a name but no items still updates
        // mCollectionName before throwing.
        mCollectionName = Utils.NEString(json.optString("collectionName", ""), null);

        JSONArray list = json.optJSONArray("items");

        if (list==null)
            throw new Exception("malformed server response");

        // mItems is assigned before completion is reported, so the listener sees the new list.
        mItems = MediaListerItem.mkArray(list, 0);

        {
            CommonAdapterListener listener = mListener.get();
            if (listener != null) listener.datasetLoadComplete();
        }
    }

    @Override
    public void INetworkCallbackFail(@NonNull NetworkRequest result)
    {
        // Checked first by getItemViewType and getItemCount, so one error row replaces any stale
        // items.
        mFail = true;

        CommonAdapterListener listener = mListener.get();

        if (listener != null)
            listener.datasetLoadError((Exception)result.getResult());
    }
}
