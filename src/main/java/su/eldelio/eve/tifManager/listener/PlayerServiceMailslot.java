/*
 * Keeps one process-wide mailbox between PlayerService and any number of UI listeners. It holds
 * weak references only, so neither the service nor the listeners are kept alive by it. The service
 * attaches itself in onCreate and detaches in onDestroy; query methods fall back to -1, false or a
 * stopped state when no service is attached. The serviceMessage methods fan each service event out
 * to every listener that is still alive, while holding the object lock.
 */
package su.eldelio.eve.tifManager.listener;

import androidx.media3.common.Player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import su.eldelio.eve.MediaContent.MediaSid;

public class PlayerServiceMailslot {
    public interface Listener {
        void playerServiceOnAudioPointDetected();
        void playerServiceOnAudioPointMissed();
        void playerServiceOnPlayerError(Exception ex);
        void playerServiceOnPlayerState(long nTimePositionMillis, long nTotalDurationMillis, int exoPlaybackState, double fMultiplexedVolume);
    }

    private static PlayerServiceMailslot instnance = null;

    private List<WeakReference<Listener>> mListeners = new ArrayList<>();
    private WeakReference<PlayerService> mService;

    private PlayerServiceMailslot() {}

    /**
     * The instance is created on the first call and reused for every later call.
     */
    public static PlayerServiceMailslot F() {
        if (instnance == null) instnance = new PlayerServiceMailslot();
        return instnance;
    }

    /**
     * Removing first means a repeated registration leaves one entry, now at the end of the list.
     */
    public synchronized  void addListener(Listener rListener) {
        if (rListener != null) {
            removeListener(rListener);
            mListeners.add(new WeakReference<>(rListener));
        }
    }

    /**
     * Rebuilds the list keeping only live references to other listeners, so references whose
     * listeners have been collected are pruned too; a null argument changes nothing.
     */
    public synchronized void removeListener(Listener rListener) {
        if (rListener != null) {
            List<WeakReference<Listener>> vReferences = new ArrayList<>();

            for (WeakReference<Listener> listenerWeakReference : mListeners) {
                Listener eListener = listenerWeakReference.get();
                if (eListener != null && eListener != rListener) vReferences.add(listenerWeakReference);
            }

            mListeners.clear();
            mListeners.addAll(vReferences);
        }
    }

    // INTERFACE
    public int getPlayerState() {
        PlayerService eService = mService == null ? null : mService.get();
        if (eService != null) return eService.getPlayerState();
        else return -1;
    }

    /**
     * Also needs a non-idle player, so a loaded but idle sid counts as not playing.
     */
    public boolean isPlayingNow(MediaSid sSid) {
        PlayerService eService = mService == null ? null : mService.get();
        boolean ret = eService != null
                && eService.getPlayerState() != Player.STATE_IDLE
                && eService.isPlayingNow(sSid);
        return ret;
    }

    public void requestState() {
        PlayerService eService = mService == null ? null : mService.get();
        // With no service attached, listeners receive a stopped state of -1 for time, duration and
        // state, with volume 1.
        if (eService != null) eService.requestPlayerState(); else serviceMessagePlayerState(-1, -1, -1, 1);
    }

    public void stopService() {
        PlayerService eService = mService == null ? null : mService.get();
        if (eService != null) eService.stopPlay(); else serviceMessagePlayerState(-1, -1, -1, 1);
    }
    public boolean isServiceStarted() {
        PlayerService eService = mService == null ? null : mService.get();
        return eService != null;
    }
    /**
     * Null detaches the service, so every query method falls back to its no-service result.
     */
    public synchronized void setService(PlayerService ps) {
        if (ps == null) mService = null; else mService = new WeakReference<>(ps);
    }

    // TARGET METHODS FROM SERVICE
    public synchronized void serviceMessagePlayerState(long nTimePositionMillis, long nTotalDurationMillis, int exoPlaybackState, double multiplexerResult) {
        // Listeners whose reference has been cleared are skipped here but stay in the list until
        // the next removeListener.
        for (WeakReference<Listener> eWeakListener : mListeners) {
            Listener eStrongListener = eWeakListener.get();
            if (eStrongListener != null) eStrongListener.playerServiceOnPlayerState(nTimePositionMillis, nTotalDurationMillis, exoPlaybackState, multiplexerResult);
        }
    }

    public synchronized void serviceMessagePlayerError(Exception x) {
        for (WeakReference<Listener> eWeakListener : mListeners) {
            Listener eStrongListener = eWeakListener.get();
            if (eStrongListener != null) eStrongListener.playerServiceOnPlayerError(x);
        }
    }

    public synchronized void serviceMessageOnAudioPointDetected() {
        for (WeakReference<Listener> eWeakListener : mListeners) {
            Listener eStrongListener = eWeakListener.get();
            if (eStrongListener != null) eStrongListener.playerServiceOnAudioPointDetected();
        }
    }

    public synchronized void serviceMessageOnAudioPointMissed() {
        for (WeakReference<Listener> eWeakListener : mListeners) {
            Listener eStrongListener = eWeakListener.get();
            if (eStrongListener != null) eStrongListener.playerServiceOnAudioPointMissed();
        }
    }
}
