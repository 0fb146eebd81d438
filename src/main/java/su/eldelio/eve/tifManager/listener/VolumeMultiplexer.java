/*
 * Combines several named volume factors into one volume by multiplying them together. Factors come
 * from phone-state broadcasts (silenced outside idle), audio focus changes (silenced on loss, 0.2
 * on duckable loss) and setChannelValue. Every change, even one that alters nothing, notifies a
 * weakly held listener, which can then read the combined value with getValue.
 */
package su.eldelio.eve.tifManager.listener;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import su.eldelio.eve.PermissionRequest;

public class VolumeMultiplexer extends BroadcastReceiver implements AudioManager.OnAudioFocusChangeListener {

    public static final String VM_CHANNEL_PHONE = "VM_CHANNEL_PHONE";
    public static final String VM_CHANNEL_HEADSET = "VM_CHANNEL_HEADSET";
    public static final String VM_CHANNEL_FOCUS = "VM_CHANNEL_FOCUS";

    /**
     * Channel name to factor; channels absent from the map have no effect on the result.
     */
    private Map<String,Float> mValues = new HashMap<>();
    /**
     * Held weakly so this object does not keep the listener alive; once it is collected,
     * notifications are dropped.
     */
    private WeakReference<VolumeMultiplexer.Listener> mListener;

    public interface Listener {
        void volumeMultiplexerOnVolumeChanged(VolumeMultiplexer vm);
    }

    public VolumeMultiplexer() {
        this(null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Idle sets the phone channel to 1.0 and any other call state to 0.0; an intent without a
        // state extra changes nothing but still notifies.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    mValues.put(VM_CHANNEL_PHONE, 1.0f);
                } else {
                    mValues.put(VM_CHANNEL_PHONE, 0.0f);
                }
            }
        }

        notifyListener();
    }

    /**
     * Registers only when the phone-state permission needs no further grant; otherwise the phone
     * channel is never set.
     */
    public void registerAsPhoneBroadcastReceiver(Context context) {
        if (!PermissionRequest.isPermissionGrantRequired(context, Manifest.permission.READ_PHONE_STATE)) {
            IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter);
            }
        }
    }

    /**
     * Uses the same permission check as registration so the two stay paired, since unregistering a
     * receiver that was never registered throws.
     */
    public void unregisterReceiver(Context context) {
        if (!PermissionRequest.isPermissionGrantRequired(context, Manifest.permission.READ_PHONE_STATE))
            context.unregisterReceiver(this);
    }

    public VolumeMultiplexer(Listener listener) {
        setOnChangeListener(listener);
    }

    public void setOnChangeListener(Listener listener) {
        if (listener == null) {
            mListener = null;
        } else {
            mListener = new WeakReference<>(listener);
        }
    }

    public synchronized float getValue() {
        return getValue(1.0f);
    }

    /**
     * A negative start is clamped to 0; e.g. start 0.5 with phone 1.0 and focus 0.2 gives 0.1, and
     * an empty map returns the start unchanged.
     */
    public synchronized float getValue(float initial) {
        initial = Math.max(initial, 0.0f);
        for (String s : mValues.keySet()) {
            initial *= mValues.get(s);
        }
        return initial;
    }

    public synchronized void resetAllChannels() {
        // Only existing keys are overwritten, which leaves the map's structure unchanged while its
        // key set is iterated.
        for (String s : mValues.keySet()) {
            mValues.put(s, 1.0f);
        }

        notifyListener();
    }

    public synchronized void removeAllChannels() {
        mValues.clear();
        notifyListener();
    }

    public synchronized void setChannelValue(String channel, float value) {
        mValues.put(channel, Math.max(0.0f, value));
        notifyListener();
    }

    private synchronized void notifyListener() {
        if (mListener == null) {
            return;
        }
        VolumeMultiplexer.Listener reportTo = mListener.get();
        if (reportTo != null) {
            reportTo.volumeMultiplexerOnVolumeChanged(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gain codes restore 1.0, full or transient loss gives 0.0, duckable loss gives 0.2, and
        // any other code leaves the channel unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                mValues.put(VM_CHANNEL_FOCUS, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mValues.put(VM_CHANNEL_FOCUS, 0.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mValues.put(VM_CHANNEL_FOCUS, 0.2f);
                break;
        }

        notifyListener();
    }
}
