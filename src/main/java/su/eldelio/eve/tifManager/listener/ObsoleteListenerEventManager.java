/*
 * A singleton hub that holds weak references to registered callbacks and relays index-loading
 * events and state changes to each callback still alive. Registration and notification share
 * mListeners. unregister replaces that list instead of editing it, so a callback that registers or
 * unregisters during a notification does not disturb the loop in progress. The hub also stores the
 * currently playing sid, and setting it is not announced.
 */
package su.eldelio.eve.tifManager.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import su.eldelio.eve.MediaContent.MediaSid;

public class ObsoleteListenerEventManager {
    public interface IListenerEventManagerCallback {
        public void IListenerEventManagerOnIndexLoading(MediaSid sid);
        public void IListenerEventManagerOnIndexLoaded(MediaSid sid);
        public void IListenerEventManagerOnIndexLoadError(MediaSid sid);
        public void IListenerEventManagerOnListenerStateChanged();
        public void IListenerEventManagerOnBeginPlaying(MediaSid sid);
        public void IListenerEventManagerOnStopPlaying(MediaSid sid);
    }

    private static ObsoleteListenerEventManager instance;

    /**
     * Created on the first call. Later calls return the same instance.
     */
    public static ObsoleteListenerEventManager F() {
        return instance == null ? ( instance = new ObsoleteListenerEventManager() ) : instance;
    }

    private ObsoleteListenerEventManager() {
        super();
    }

    /**
     * Weak references mean registration does not keep callbacks alive. Cleared entries are removed
     * on the next register or unregister.
     */
    private List<WeakReference<IListenerEventManagerCallback>> mListeners = new ArrayList<WeakReference<IListenerEventManagerCallback>>();
    public ObsoleteListenerEventManager register(IListenerEventManagerCallback context) {
        // Removing the callback first keeps a single entry for it even if it is registered twice.
        unregister(context);
        mListeners.add(new WeakReference<IListenerEventManagerCallback>(context));
        return this;
    }

    public ObsoleteListenerEventManager unregister(IListenerEventManagerCallback context) {
        List<WeakReference<IListenerEventManagerCallback>> newList = new ArrayList<WeakReference<IListenerEventManagerCallback>>();
        for (WeakReference<IListenerEventManagerCallback> contextWeakRef : mListeners) {
            IListenerEventManagerCallback cb = contextWeakRef.get();
            if (cb != null) {
                // Compared by identity, so only that exact object is removed. Entries whose
                // referent has been collected are dropped as well.
                if (cb != context){
                    newList.add(contextWeakRef);
                }
            }
        }
        mListeners = newList;
        return this;
    }

    public void index_loading(MediaSid sid) {
        // Callbacks are called in registration order, and any that have been collected are
        // skipped.
        for (WeakReference<IListenerEventManagerCallback> weakRef : mListeners) {
            IListenerEventManagerCallback cb = weakRef.get();
            if (cb != null) {
                cb.IListenerEventManagerOnIndexLoading(sid);
            }
        }
    }

    public void index_loaded(MediaSid sid) {
        for (WeakReference<IListenerEventManagerCallback> weakRef : mListeners) {
            IListenerEventManagerCallback cb = weakRef.get();
            if (cb != null) {
                cb.IListenerEventManagerOnIndexLoaded(sid);
            }
        }
    }

    public void index_error(MediaSid sid) {
        for (WeakReference<IListenerEventManagerCallback> weakRef : mListeners) {
            IListenerEventManagerCallback cb = weakRef.get();
            if (cb != null) {
                cb.IListenerEventManagerOnIndexLoadError(sid);
            }
        }
    }

    private MediaSid currentPlaying;
    public MediaSid get_current_playing() {
        return this.currentPlaying;
    }
    /**
     * Only stores the sid and fires no callback. Call changed() to notify listeners.
     */
    public void set_current_playing(MediaSid sid) {
        this.currentPlaying = sid;
    }

    public void changed() {
        for (WeakReference<IListenerEventManagerCallback> weakRef : mListeners) {
            IListenerEventManagerCallback cb = weakRef.get();
            if (cb != null) {
                cb.IListenerEventManagerOnListenerStateChanged();
            }
        }
    }
}
