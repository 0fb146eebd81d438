/*
 * Tracks whether any headphones are attached by keeping a wired flag and a Bluetooth flag and
 * reporting their OR to one listener. The constructor reads the wired flag from AudioManager and
 * starts an asynchronous Bluetooth profile query. After register, plug and Bluetooth broadcasts
 * reach onReceive, which updates the matching flag and then notifies. unregister detaches both the
 * receiver and the listener.
 */
package su.eldelio.eve.tifManager.listener.broadcasts;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.util.List;

public class Headset extends BroadcastReceiver {
    public interface Listener {
        void on_headset_state_changed(boolean plugged);
    }

    public static final String[] HEADPHONE_ACTIONS = {
            Intent.ACTION_HEADSET_PLUG,
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED,
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
    };
    /**
     * Values of the wired plug intent's "state" extra; any value other than 1 counts as unplugged.
     */
    public static final int HEADSET_PLUGGED = 1;
    public static final int HEADSET_UNPLUGGED = 0;

    private Listener mListener;
    private boolean wired_state = false;
    private boolean wireless_connected = false;

    /**
     * The initial state is read but not reported; the listener hears nothing until a broadcast
     * arrives, the profile query finds a device, or notify_listener is called directly.
     */
    public Headset(Listener tListener, Context context) {
        super();

        mListener = tListener;

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        wired_state = am.isWiredHeadsetOn();

        get_bt_headset_state(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
            case Intent.ACTION_HEADSET_PLUG: {
                // A broadcast without the extra leaves the wired flag as it was, yet the listener
                // is still notified below.
                if (intent.hasExtra("state")) {
                    wired_state = intent.getIntExtra("state", HEADSET_UNPLUGGED) == HEADSET_PLUGGED;
                }

                break;
            }
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
            case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED: {
                if (intent.hasExtra(BluetoothProfile.EXTRA_STATE)) {
                    int bt_state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    // Both Bluetooth actions write the same flag. For connection changes, any state
                    // other than STATE_CONNECTED, including connecting, counts as not connected.
                    // Audio changes only mark the headset connected when audio starts.
                    if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                        if (bt_state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                            wireless_connected = true;
                        }
                    } else {
                        wireless_connected = bt_state == BluetoothProfile.STATE_CONNECTED;
                    }
                }

                break;
            }
        }

        // Runs for every received action, so the listener may get the same value repeatedly.
        notify_listener();
    }

    public void notify_listener() {
        // Example: wired unplugged but Bluetooth connected gives true; only both false gives
        // false.
        boolean is_headphones = wired_state || wireless_connected;
        if (mListener != null) {
            mListener.on_headset_state_changed(is_headphones);
        }
    }

    public void register(Context c) {
        IntentFilter filter = new IntentFilter();
        for (String a: HEADPHONE_ACTIONS) {
            filter.addAction(a);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            c.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            c.registerReceiver(this, filter);
        }
    }

    public void unregister(Context c) {
        c.unregisterReceiver(this);
        // Clearing the listener keeps a profile callback that arrives after unregistering from
        // reaching the caller.
        mListener = null;
    }

    private void get_bt_headset_state(Context co) {
        BluetoothManager mgr = (BluetoothManager) co.getSystemService(Context.BLUETOOTH_SERVICE);
        try {
            // Any exception, such as a null adapter on a device without Bluetooth, is swallowed
            // and wireless_connected stays false; with Bluetooth off no query is made.
            boolean bt_enabled = mgr.getAdapter().isEnabled();
            if (bt_enabled) {
                mgr.getAdapter().getProfileProxy(co, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                            List<BluetoothDevice> devices = proxy.getConnectedDevices();
                            // Any connected device counts as a wireless headset; an empty list
                            // leaves the flag and the listener untouched.
                            if (devices.size() > 0) {
                                // Device already connected
                                wireless_connected = true;
                                notify_listener();
                            }
                        }
                        // The proxy serves only this one check, so it is released right away.
                        mgr.getAdapter().closeProfileProxy(profile, proxy);
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {
                        if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                            wireless_connected = false;
                            notify_listener();
                        }
                    }
                }, BluetoothProfile.HEADSET);
            }
        } catch (Exception ignored) {}
    }
}
