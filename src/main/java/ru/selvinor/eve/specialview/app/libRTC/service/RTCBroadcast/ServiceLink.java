/*
 * Gives callers a null-tolerant view of the running RTCService and passes service events on to
 * weakly held listeners. Each query fetches RTCService.getSharedInstance() afresh and, when that
 * is null, returns a fixed default instead of failing, so callers can poll without first checking
 * that the service runs. The single instance comes from F(), and that same object is handed back
 * to every Callback. The servicecall methods are the entry points for service events; they walk a
 * snapshot of the listener list, which addListener and removeListener keep free of duplicates and
 * collected entries.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.webrtc.PeerConnection;

import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;

public class ServiceLink {
    /**
     * Set by the constructor itself, so the first F() call creates the object and later calls
     * return it.
     */
    private static ServiceLink instance = null;
    /**
     * Weak references let a listener be collected without unregistering; cleared entries are
     * skipped on notify and pruned on the next removeListener.
     */
    private List<WeakReference<Callback>> mListeners;

    public interface Callback {
        void onServiceStateChanged(ServiceLink link);
        void onServiceError(Exception e, ServiceLink link);
    }

    private ServiceLink() {
        mListeners = new ArrayList<>();
        instance = this;
    }

    /**
     * Does nothing when no service instance exists.
     */
    public void stop() {
        RTCService s = RTCService.getSharedInstance();
        if (s != null) {
            s.stopPlaying();
        }
    }

    /**
     * True exactly while RTCService exposes a shared instance.
     */
    public boolean isServiceStarted() {
        return RTCService.getSharedInstance() != null;
    }

    /**
     * False when the service is not running, so no item is reported as playing without one.
     */
    public boolean isPlayingNow(RTCItemHeader item) {
        boolean playing = false;

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            playing = s.isPlayingNow(item);
        }

        return playing;
    }

    /**
     * Returns 0 when no service is available.
     */
    public int getHeadsetType() {
        int type = 0;

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            type = s.getHeadsetType();
        }

        return type;
    }

    /**
     * Falls back to the literal "Unknown device" when the service is absent.
     */
    public String getHeadsetName() {
        String name = "Unknown device";

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            name = s.getHeadsetName();
        }

        return name;
    }

    /**
     * Reports true (muted) when there is no service.
     */
    public boolean getHeadsetMuted() {
        boolean muted = true;

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            muted = s.getMicrophoneMuted();
        }

        return muted;
    }

    public void toggleHeadsetMute() {
        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            s.toggleMicrophoneMuted();
        }
    }

    /**
     * Both state getters report NEW when no service exists, the same value a fresh connection
     * starts with.
     */
    public PeerConnection.PeerConnectionState getConnectionState() {
        PeerConnection.PeerConnectionState state = PeerConnection.PeerConnectionState.NEW;

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            state = s.getPeerState();
        }

        return state;
    }

    public PeerConnection.IceConnectionState getICEState() {
        PeerConnection.IceConnectionState state = PeerConnection.IceConnectionState.NEW;

        RTCService s = RTCService.getSharedInstance();

        if (s != null) {
            state = s.getICEConnectionState();
        }

        return state;
    }

    /**
     * Returns the stored instance, creating it on first use; the constructor stores itself in
     * instance.
     */
    public static ServiceLink F() {
        if (instance != null) {
            return instance;
        }

        return new ServiceLink();
    }

    /**
     * Removing first means registering the same callback twice leaves one entry, so it is notified
     * once.
     */
    public synchronized void addListener(Callback callback) {
        if (null != callback) {
            removeListener(callback);
            mListeners.add(new WeakReference(callback));
        }
    }

    public synchronized void removeListener(Callback callback) {
        if (null != callback) {
            // Rebuilds the list from entries that are still alive and differ from callback; this
            // also drops references whose listener was collected.
            List<WeakReference<Callback>> found = new ArrayList();
            Iterator iterator = this.mListeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<Callback> weakRef = (WeakReference) iterator.next();
                Callback listener = weakRef.get();
                if (listener != null && listener != callback) {
                    found.add(weakRef);
                }
            }

            // Cleared and refilled in place rather than replaced, so the mListeners object stays
            // the same.
            this.mListeners.clear();
            this.mListeners.addAll(found);
        }
    }

    public synchronized void servicecallOnStateChanged() {
        // Iterates a copy, so a listener calling addListener or removeListener from inside its
        // callback (same thread, reentrant lock) cannot disturb the loop.
        Iterator iterator = new ArrayList<WeakReference<Callback>>(this.mListeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<Callback> weakRef = (WeakReference) iterator.next();
            Callback listener = weakRef.get();
            if (listener != null) {
                listener.onServiceStateChanged(this);
            }
        }
    }

    /**
     * Delivers the same exception object to every live listener, in list order, through the same
     * snapshot iteration as the state notice.
     */
    public synchronized void servicecallOnServiceError(Exception e) {
        Iterator iterator = new ArrayList<WeakReference<Callback>>(this.mListeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<Callback> weakRef = (WeakReference) iterator.next();
            Callback listener = weakRef.get();
            if (listener != null) {
                listener.onServiceError(e, this);
            }
        }
    }
}
