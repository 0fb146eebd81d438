/*
 * Keeps one process-wide link between a running HLSService and any number of listeners. The
 * service registers itself with setService and pushes player state and errors through
 * serviceMessagePlayerState and serviceMessagePlayerError, which fan them out to every listener
 * still alive. The service and the listeners are both held weakly. Callers query the player
 * through the binder, which answers with -1 or false once the service is gone or unset. A listener
 * that has been collected simply stops receiving calls.
 */
package ru.selvinor.eve.specialview.app.libRTC.service;

import androidx.media3.common.Player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;

public class HLSPlayerBinder {
    /**
     * Weak, so the binder does not keep a stopped service alive; null before setService and after
     * it is cleared with null.
     */
    private WeakReference<HLSService> mService;

    private List<WeakReference<Listener>> mListeners = new ArrayList<>();
    private static HLSPlayerBinder instance;

    private HLSPlayerBinder() {

    }

    public static HLSPlayerBinder F() {
        if (instance == null) {
            instance = new HLSPlayerBinder();
        }
        return instance;
    }

    /**
     * Removing first keeps each listener registered at most once, so adding the same object again
     * does not double its callbacks.
     */
    public synchronized void addListener(Listener rListener) {
        if (rListener != null) {
            //check if already there
            removeListener(rListener);
            mListeners.add(new WeakReference<>(rListener));
        }
    }

    public synchronized void removeListener(Listener rListener) {
        if (rListener != null) {
            // Rebuilds the list, keeping only entries that are neither cleared nor the given
            // listener, so cleared weak references are also pruned on every removal.
            List<WeakReference<Listener>> recreatedList = new ArrayList<>();
            for (WeakReference<Listener> lw : mListeners) {
                Listener l = lw.get();
                if (l != null && l != rListener) {
                    recreatedList.add(lw);
                }
            }
            mListeners.clear();
            mListeners.addAll(recreatedList);
        }
    }

    public int getPlayerState() {
        HLSService service = mService == null ? null : mService.get();
        if (service != null) {
            return service.getPlayerState();
        }
        return -1;
    }

    public boolean isPlayingNow(RTCItemHeader sid) {
        HLSService service = mService == null ? null : mService.get();
        if (service != null) {
            // Asks the service about sid only while the player is not idle or a translation is
            // still awaited; otherwise the answer is false.
            if (service.getPlayerState() != Player.STATE_IDLE || service.isTranslationAwaiting() )
                return service.isPlayingNow(sid);
        }
        return false;
    }
    public boolean isAwaitingForTranslation() {
        HLSService service = mService == null ? null : mService.get();
        return service != null && service.isTranslationAwaiting();
    }

    public void requestState() {
        HLSService service = mService == null ? null : mService.get();
        if (service != null) {
            service.requestPlayerState();
        }
        else {
            // With no service, listeners get a synthetic no-player state: -1 for time, duration
            // and state, with volume 1.0.
            serviceMessagePlayerState(-1, -1, -1, 1.0);
        }
    }

    public void stopService() {
        HLSService service = mService == null ? null : mService.get();
        if (service != null) {
            service.stopPlay();
        }
        else {
            // Same synthetic state as requestState, so listeners reset their view even when there
            // is nothing left to stop.
            serviceMessagePlayerState(-1, -1, -1, 1.0);
        }
    }

    public boolean isServiceStarted() {
        return mService != null && mService.get() != null;
    }

    public synchronized void setService(HLSService service) {
        if (service == null) {
            this.mService = null;
        }
        else {
            this.mService = new WeakReference<>(service);
        }
    }
    public synchronized void serviceMessagePlayerState(long currentTime, long duration, int state, double fMultiplexedVolume) {
       for (WeakReference<Listener> lw : mListeners) {
            Listener l = lw.get();
            if (l != null)
                        l.playerServiceOnPlayerState(currentTime, duration, state, fMultiplexedVolume);
        }
    }
    public synchronized void serviceMessagePlayerError(Exception error) {
        for (WeakReference<Listener> lw : mListeners) {
            Listener l = lw.get();
            if (l != null) {
                 l.playerServiceOnPlayerError(error);
            }
        }
    }

    public interface Listener {
        void playerServiceOnPlayerState(long currentTime, long duration, int state, double fMultiplexedVolume);
        void playerServiceOnPlayerError(Exception error);
    }
}
