/*
 * Tracks which media items are queued or downloading, and relays download lifecycle events to
 * registered listeners. A single shared instance from F() holds a map from each media's sid string
 * to its state, plus a list of weakly held callbacks. The onDownload* methods first update the
 * map, then give each live listener the specific event followed by the general queue-changed
 * event. The query methods read that map, while isItemDownloaded, remove and removeTrack work on
 * files under the DIR_ZIPTIF storage area. Methods that touch the map or the listener list are
 * synchronized on the instance.
 */
package su.eldelio.eve.tifManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

/**
 * Class used to hold currently downloading files info.
 */
public class DownloadMailslot {
    /**
     * Created lazily by F(); every caller shares this one instance.
     */
    private static DownloadMailslot instance = null;

    /**
     * Weak references keep a listener from staying reachable just because it is registered;
     * cleared entries are skipped during notification and dropped on the next register or
     * unregister.
     */
    private List<WeakReference<IDownloadMailslotCallback>> mListeners = new ArrayList<>();
    /**
     * Keyed by the media sid string; finish and error remove the entry, so absence means neither
     * queued nor downloading.
     */
    private HashMap<String, DOWNLOAD_STATE> mActiveDownloads = new HashMap();

    /**
     * Only two states are ever stored; completed and failed items are represented by removal from
     * the map.
     */
    public enum DOWNLOAD_STATE {
        DOWNLOAD_STATE_QUEUED (0),
        DOWNLOAD_STATE_DOWNLOADING (1);

        private int mValue;

        DOWNLOAD_STATE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private DownloadMailslot() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DownloadMailslot F() {
        if (instance == null)
            instance = new DownloadMailslot();

        return instance;
    }



    public interface IDownloadMailslotCallback {
        void iDownloadMailslotOnDownloadQueued(MediaSid sid); // callback in downloader
        void iDownloadMailslotOnDownloadBegin (MediaSid sid);

        void iDownloadMailslotOnDownloadFail (MediaSid sid);

        void iDownloadMailslotOnDonloadFinished (MediaSid sid);

        void iDownloadMailslotOnDownloadQueueEvent(); // callback when the list changed
    }

    /**
     * Marks the sid queued, then each live listener receives the queued event and then the
     * list-changed event, in that order.
     */
    public synchronized void onDownloadQueued (MediaSid sid) {
        mActiveDownloads.put(sid.toString(), DOWNLOAD_STATE.DOWNLOAD_STATE_QUEUED);
        for (WeakReference<IDownloadMailslotCallback> e: mListeners) {
            IDownloadMailslotCallback listener = e.get();

            if (null != listener) {
                listener.iDownloadMailslotOnDownloadQueued(sid);
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }
    }




    /**
     * Overwrites a queued entry with DOWNLOADING, so for this sid isDownloadQueued turns false and
     * isDownloadActive turns true.
     */
    public synchronized void onDownloadStart (MediaSid sid) {
        mActiveDownloads.put(sid.toString(), DOWNLOAD_STATE.DOWNLOAD_STATE_DOWNLOADING);
        for (WeakReference<IDownloadMailslotCallback> e: mListeners) {
            IDownloadMailslotCallback listener = e.get();

            if (null != listener) {
                listener.iDownloadMailslotOnDownloadBegin(sid);
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }
    }

    /**
     * The entry is dropped before notifying, so a listener that queries the state from inside its
     * callback already sees the item as neither queued nor active.
     */
    public synchronized void onDownloadError (MediaSid sid)
    {
        mActiveDownloads.remove(sid.toString());

        for (WeakReference<IDownloadMailslotCallback> e: mListeners) {
            IDownloadMailslotCallback listener = e.get();

            if (null != listener) {
                listener.iDownloadMailslotOnDownloadFail(sid);
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }
    }

    /**
     * Uses the same remove-then-notify order as onDownloadError, but sends the finished event.
     */
    public synchronized void onDownloadFinish (MediaSid sid) {
        mActiveDownloads.remove(sid.toString());

        for (WeakReference<IDownloadMailslotCallback> e: mListeners) {
            IDownloadMailslotCallback listener = e.get();

            if (null != listener) {
                listener.iDownloadMailslotOnDonloadFinished(sid);
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }
    }

    public boolean isDownloadActive (MediaSid sid) {
        return isDownloadActive(sid.mediaId, sid.mediaUid);
    }

    public synchronized boolean isDownloadActive (long mediaId, String mediaUid) {
        // The key is "<mediaId>:<mediaUid>", so 42 and "abc" give "42:abc"; a lookup only matches
        // if this text equals what sid.toString() produced when the entry was stored.
        String key = String.format(Locale.US, "%d:%s", mediaId, mediaUid);

        if (!mActiveDownloads.containsKey(key))
            return false;

        // Returns true only for the DOWNLOADING state; a queued item yields false.
        return mActiveDownloads.get(key) == DOWNLOAD_STATE.DOWNLOAD_STATE_DOWNLOADING;
    }

    public boolean isDownloadQueued (MediaSid sid) {
        return isDownloadQueued(sid.mediaId, sid.mediaUid);
    }

    public synchronized boolean isDownloadQueued (long mediaId, String mediaUid) {
        String key = String.format(Locale.US, "%d:%s", mediaId, mediaUid);

        if (!mActiveDownloads.containsKey(key))
            return false;

        // Returns true only for the QUEUED state; an item already downloading yields false.
        return mActiveDownloads.get(key) == DOWNLOAD_STATE.DOWNLOAD_STATE_QUEUED;
    }

    /**
     * Calling unregister first means registering the same callback twice still leaves a single
     * entry; returns this so calls can be chained.
     */
    public synchronized DownloadMailslot register(IDownloadMailslotCallback iCallback) {
        unregister (iCallback);

        mListeners.add(new WeakReference(iCallback));

        return this;
    }

    /**
     * Builds a new list that keeps only references that are still live and not the given callback,
     * so it also purges listeners that were already garbage-collected; passing null simply purges.
     */
    public synchronized DownloadMailslot unregister(IDownloadMailslotCallback iCallback) {
        List<WeakReference<IDownloadMailslotCallback>> listeners = new ArrayList<>();

        for (WeakReference<IDownloadMailslotCallback> reference: mListeners) {
            IDownloadMailslotCallback listn = reference.get();

            if (listn != null && iCallback != listn) {
                listeners.add(reference);
            }
        }

        mListeners = listeners;

        return this;
    }

    /**
     * An item counts as downloaded when "<item_id>/<media_uid>.ti" exists in DIR_ZIPTIF; for
     * example, item 7 with uid "abc" checks for "7/abc.ti".
     */
    public boolean isItemDownloaded (int item_id, String media_uid) {
        // if tif downloaded, the data are ok.
        return storageDriver.F(Config.F().getContext()).fileExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.ti", item_id, media_uid));
    }

    public boolean isItemDownloaded (MediaSid media_sid) {
        return isItemDownloaded((int) media_sid.mediaId, media_sid.mediaUid);
    }

    /**
     * Non-silent removal, so listeners are told that the list changed.
     */
    public synchronized void remove (int item_id)
    {
        remove(item_id, false);
    }


    public synchronized void remove (int item_id, boolean silent)
    {
        // Recursively deletes the item's whole folder, which holds every track and the media-info
        // JSON that DownloadTask writes there.
        storageDriver.F(Config.F().getContext()).rmDirRecursive(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d", item_id));

        // When silent is set this loop notifies nobody; the telemetry event below is sent in
        // either case.
        for (WeakReference e: mListeners) {
            IDownloadMailslotCallback listener = (IDownloadMailslotCallback) e.get();

            if (null != listener && !silent) {
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }

        Telemetry.F(Config.F()).sendEvent("tif", "mediaRemoved", (long) item_id);
    }

    public synchronized void removeTrack (int item_id, String media_uid) {
        storageDriver st = storageDriver.F(Config.F().getContext());

        // These four extensions match the names that DownloadTask.unpackFile gives a track, so all
        // of the track's files are removed while the item folder and other tracks stay.
        String [] ext_list = {"ti", "tt", "ogg", "md"};

        for (String e: ext_list) {
            st.removeFile(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.%s", item_id, media_uid, e));
        }

        for (WeakReference<IDownloadMailslotCallback> e: mListeners) {
            IDownloadMailslotCallback listener = e.get();

            if (null != listener) {
                listener.iDownloadMailslotOnDownloadQueueEvent();
            }
        }
    }

}
