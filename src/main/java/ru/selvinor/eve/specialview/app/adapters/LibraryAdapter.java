/*
 * Lists the media items stored locally under the DIR_ZIPTIF storage root, with one subdirectory
 * per numeric media id. reload scans those directories and builds an item from each id's
 * <language>.json file. Ids whose file is missing, unreadable or invalid are fetched together in
 * one media_list_info request; the returned entries are written back to storage and added to the
 * list. The listener, held weakly, is told when loading begins, completes or cannot read the
 * directory. While loading, five placeholder rows are shown; an empty result shows one no-elements
 * row.
 */
package ru.selvinor.eve.specialview.app.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetLikeDisplay;
import ru.selvinor.eve.specialview.app.layouts.swMainPageWidgetMediaItem;
import ru.selvinor.eve.specialview.app.layouts.swMainWidgetItemPlaceholder;

public class LibraryAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements su.eldelio.eve.network.NetworkRequest.INetworkCallback {
    /**
     * Weak reference: every use checks get() for null, because the listener may already be gone.
     */
    private WeakReference<CommonAdapterListener> mListener;
    private List<su.eldelio.eve.MediaContent.MediaListerItem> mItems;
    /**
     * Collects local items and then network results while a request is pending; networkDone copies
     * it into mItems.
     */
    private List<su.eldelio.eve.MediaContent.MediaListerItem> temp;
    private su.eldelio.eve.storageDriver mStorage;
    /**
     * The request currently awaited; callbacks from any other request are ignored.
     */
    private su.eldelio.eve.network.NetworkRequest mRequest;
    private String mLanguage;

    public LibraryAdapter(su.eldelio.eve.storageDriver storage, CommonAdapterListener adapterListener) {
        super();

        mListener = new WeakReference<>(adapterListener);
        mStorage = storage;
    }

    /**
     * Captures the list before clearing it and shows the loading state. It then asks the download
     * mailslot to remove each listed id and rebuilds the list through reload. With no loaded list
     * the call does nothing.
     */
    public void removeAll() {
        if(mItems != null) {
            su.eldelio.eve.tifManager.DownloadMailslot slot = su.eldelio.eve.tifManager.DownloadMailslot.F();
            List<su.eldelio.eve.MediaContent.MediaListerItem> tempItems = mItems;

            mItems = null;
            temp = null;

            CommonAdapterListener listener = this.mListener.get();
            if(listener != null) {
                listener.datasetLoadBegin();
            }

            for(su.eldelio.eve.MediaContent.MediaListerItem item: tempItems) {
                slot.remove(item.id, true);
            }

            reload();
        }
    }

    public void reload() {
        // Clearing mRequest first means any reply to an earlier request fails the sender check and
        // is dropped.
        mItems = null;
        temp = null;
        mRequest = null;

        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadBegin();
        }

        // The language is fixed for the whole load; both the local file name and the request use
        // it.
        mLanguage = su.eldelio.eve.langDriver.F().language;

        List<Integer> requestIds = new ArrayList<>();
        List<su.eldelio.eve.MediaContent.MediaListerItem> localItems = new ArrayList<>();

        scanLocalData(localItems, requestIds);
        if(! requestIds.isEmpty()) {
            temp = localItems;

            StringBuilder ids = new StringBuilder();
            String comma = "";
            for(Integer id: requestIds) {
                ids.append(comma).append(id);
                comma = ",";
            }

            // Example: if ids 12 and 40 need data, the query ends with list=12,40.
            String url = String.format("https://%s/Tif/API?action=%s&lang=%s&list=%s",
                    su.eldelio.eve.Config.F().getString("CFKEY_SERVER", su.eldelio.eve.configKeys.DEFAULT_CFKEY_SERVER),
                    "media_list_info", mLanguage, ids.toString());
            mRequest = new su.eldelio.eve.network.GetJSONNetworkRequest(url, this);
            mRequest.run();
        } else {
            // Everything was found locally, so the load completes synchronously without a request.
            mItems = localItems;

            listener = mListener.get();
            if(listener != null) {
                listener.datasetLoadComplete();
            }
        }
    }

    private void scanLocalData(List<su.eldelio.eve.MediaContent.MediaListerItem> localItems, List<Integer> remoteIds) {
        File[] allFiles;
        File rootDir = mStorage.getRootDir(su.eldelio.eve.storageDriver.DATA_TYPE.DIR_ZIPTIF);
        if(rootDir != null && rootDir.exists() && rootDir.isDirectory() &&
                (allFiles = rootDir.listFiles()) != null) {
            for(File f: allFiles) {
                // Only directories whose name is all digits count as media; other entries are
                // ignored.
                if(f.isDirectory() && f.getName().matches( "^\\d+$" )) {
                    int id = Integer.valueOf(f.getName());
                    File jsonFile = new File(f, String.format("%s.json",mLanguage));
                    if(jsonFile.exists() && jsonFile.isFile()) {
                        JSONObject json = mStorage.readAsJSONObject(su.eldelio.eve.storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.json", id, mLanguage));
                        // The stored id must match the directory name, so a file whose id differs
                        // is fetched again rather than shown.
                        if(json != null && id == json.optInt("id", -1)) {
                            su.eldelio.eve.MediaContent.MediaInfo info = new su.eldelio.eve.MediaContent.MediaInfo(json);
                            if(info.valid) {
                                su.eldelio.eve.MediaContent.MediaListerItem item = new su.eldelio.eve.MediaContent.MediaListerItem(info);
                                if(item.valid) {
                                    localItems.add(item);
                                    // Skips the remote id below; any failed check falls through to
                                    // it.
                                    continue;
                                }
                            }
                        }
                    }
                    remoteIds.add(id);
                }
            }
        } else {
            // With no listener to report to, an unreadable root directory is raised as an
            // unchecked exception.
            CommonAdapterListener listener = this.mListener.get();
            if(listener != null) {
                listener.datasetLoadError(new IOException("cant read local directory"));
            } else {
                throw new RuntimeException("cant read local directory");
            }
        }
    }

    @Override
    public void INetworkCallbackDone(su.eldelio.eve.network.NetworkRequest sender) throws Exception {
        // Late replies from a request that reload has replaced are discarded.
        if(sender != mRequest) {
            return;
        }
        JSONObject result = sender.getResult() instanceof JSONObject ? (JSONObject)sender.getResult() : null;
        if(result != null) {
            JSONArray mediaInfoList = result.optJSONArray("mediaInfoList");
            if(mediaInfoList != null && mediaInfoList.length() > 0) {
                for(int i = 0; i < mediaInfoList.length(); ++i) {
                    JSONObject json = mediaInfoList.optJSONObject(i);
                    if(json != null) {
                        su.eldelio.eve.MediaContent.MediaInfo info = new su.eldelio.eve.MediaContent.MediaInfo(json);
                        if(info.valid) {
                            // Each valid entry is stored as <id>/<language>.json, so the next scan
                            // finds it locally.
                            mStorage.writeAsJSONObject(su.eldelio.eve.storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.json", info.id, mLanguage), json);

                            su.eldelio.eve.MediaContent.MediaListerItem item = new su.eldelio.eve.MediaContent.MediaListerItem(info);
                            if(item.valid) {
                                // Items from the server are appended after the local ones.
                                temp.add(item);
                            }
                        }
                    }
                }
            }
        }

        networkDone();
    }

    @Override
    public void INetworkCallbackFail(su.eldelio.eve.network.NetworkRequest sender) {
        if(sender != mRequest) {
            return;
        }
        // A failed request still completes the load, with only the local items found.
        networkDone();
    }

    private void networkDone() {
        mItems = new ArrayList<>();
        // Copies temp into a fresh list, so mItems is never the list that was being filled.
        mItems.addAll(temp);
        temp = null;

        CommonAdapterListener listener = mListener.get();
        if(listener != null) {
            listener.datasetLoadComplete();
        }
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(MediaItemViewHolder.VIEW_TYPE_PLACEHOLDER == viewType) {
            return new MediaItemViewHolder(new swMainWidgetItemPlaceholder(viewGroup.getContext()), MediaItemViewHolder.VIEW_TYPE_PLACEHOLDER);
        } else if(MediaItemViewHolder.VIEW_TYPE_NO_ELEMENTS == viewType) {
            swMainPageWidgetLikeDisplay lp = new swMainPageWidgetLikeDisplay(viewGroup.getContext());
            lp.setData(null,
                    su.eldelio.eve.langDriver.F().T("library-no-elements-title"),
                    su.eldelio.eve.langDriver.F().T("library-no-elements-desc"));
            return new MediaItemViewHolder(lp, MediaItemViewHolder.VIEW_TYPE_NO_ELEMENTS);
        } else if(MediaItemViewHolder.VIEW_TYPE_ELEMENT == viewType) {
            swMainPageWidgetMediaItem item = new swMainPageWidgetMediaItem(viewGroup.getContext());

            // Clicks are routed to the listener's mailslot name; with no listener the mailslot is
            // null.
            CommonAdapterListener listener = this.mListener.get();
            if(listener != null) {
                item.setClickMailslot(listener.datasetMailslotName());
            } else {
                item.setClickMailslot(null);
            }

            MediaItemViewHolder holder = new MediaItemViewHolder(item, MediaItemViewHolder.VIEW_TYPE_ELEMENT);
            return holder;
        }

        // Unknown view types fall back to a placeholder row.
        return new MediaItemViewHolder(new swMainWidgetItemPlaceholder(viewGroup.getContext()), MediaItemViewHolder.VIEW_TYPE_PLACEHOLDER);
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder mediaItemViewHolder, int i) {
        if(MediaItemViewHolder.VIEW_TYPE_ELEMENT == mediaItemViewHolder.viewType && mItems == null) {
            Logger.getGlobal().log(Level.SEVERE, "here");
        }

        if(MediaItemViewHolder.VIEW_TYPE_ELEMENT == mediaItemViewHolder.viewType) {
            ((swMainPageWidgetMediaItem)mediaItemViewHolder.itemView).setData(mItems.get(i));
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list gives 5 placeholders, an empty list 1 no-elements row, and three
        // items give 3 rows.
        return mItems == null ? 5 : (mItems.isEmpty() ? 1 : mItems.size() );
    }

    /**
     * Counts real items only, unlike getItemCount, which includes placeholder and no-elements
     * rows.
     */
    public int getAbsoluteCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems == null ? MediaItemViewHolder.VIEW_TYPE_PLACEHOLDER : (mItems.isEmpty() ?
                MediaItemViewHolder.VIEW_TYPE_NO_ELEMENTS : MediaItemViewHolder.VIEW_TYPE_ELEMENT);
    }
}
