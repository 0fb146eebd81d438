/*
 * Relays headset and Bluetooth audio broadcasts to one listener through a callback that carries no
 * details, so the listener must query the current audio state itself. register must come before
 * any callback, and unregister both detaches the receiver and drops the listener.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public class CommDeviceHeadset extends BroadcastReceiver {

    private Listener mListener;

    public interface Listener {

        void on_headset_state_changed();
    }

    public CommDeviceHeadset(Listener listener) {
        this.mListener = listener;
    }

    /**
     * onReceive matches the same four actions that register adds to the filter, so an action added
     * here also needs a case there.
     */
    public static final String[] HEADPHONE_ACTIONS = new String[]{
            AudioManager.ACTION_HEADSET_PLUG,
            AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED,
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED
    };

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case AudioManager.ACTION_HEADSET_PLUG:
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                notify_listener();
                break;
        }
    }

    public void notify_listener() {
        if(mListener != null) {
            mListener.on_headset_state_changed();
        }
    }

    public void register(Context ctx) {
        IntentFilter filter = new IntentFilter();
        for (var t : HEADPHONE_ACTIONS) {
            filter.addAction(t);
        }
        // API 33 and later take an explicit export flag; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ctx.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else
            ctx.registerReceiver(this, filter);
    }

    public void unregister(Context ctx) {
        ctx.unregisterReceiver(this);
        // Clearing the listener makes any later notify_listener call a no-op.
        mListener = null;
    }
}
