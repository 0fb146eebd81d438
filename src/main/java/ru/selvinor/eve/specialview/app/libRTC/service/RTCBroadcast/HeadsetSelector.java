/*
 * Picks the preferred communication audio device, routes calls to it through AudioManager, and
 * reports each change to a listener. Headset-related broadcasts only schedule a re-check after 300
 * ms. Each check reschedules itself every 1500 ms, so routing is both event-driven and polled
 * until unregister. The choice itself runs only on API 31 and later; on older versions the checks
 * do nothing. register starts the cycle, and getDeviceType and getDeviceName reflect the last
 * device applied.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArraySet;

import java.util.HashMap;
import java.util.Set;

public class HeadsetSelector extends BroadcastReceiver {


    private static final String logTag = "HeadsetSelector";
    private static final boolean outLog = false;


    public static final String UNKNOWN_DEVICE = "Unknown device";

    public static final String[] HEADPHONE_ACTIONS = new String[]{
            AudioManager.ACTION_HEADSET_PLUG,
            AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED,
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED,
            BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED
    };
    private final listener mListener;
    private final AudioManager mAudioManager;
    private final Handler mHandler;
    private final Runnable refreshCallable;
    /**
     * lastDeviceId holds the id of the device last applied; Integer.MIN_VALUE marks that none has
     * been applied, so the next pick counts as a change.
     */
    private int mDeviceType,lastDeviceId;
    private String mDeviceName;
    /**
     * Both collections are filled once in the constructor according to the API level and are only
     * read afterwards.
     */
    private final HashMap<Integer, Integer> mSwitchingDevicePriority = new HashMap<>();
    private final Set<Integer> mSwitchingDevices = new ArraySet<>();
    private AudioDeviceInfo initialSelectedDevice;

    @SuppressLint("NewApi")
    public HeadsetSelector(AudioManager audioManager, listener cb) {


        // Lower value means higher preference; unlisted switchable types get 300
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_WIRED_HEADSET, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_USB_HEADSET, 10);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BLE_HEADSET, 20);
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, 20);
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BUILTIN_MIC, 200);
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 400);
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, 500);
            mSwitchingDevicePriority.put(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE, 600);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_WIRED_HEADSET);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                mSwitchingDevices.add(AudioDeviceInfo.TYPE_BLE_HEADSET);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mSwitchingDevices.add(AudioDeviceInfo.TYPE_USB_HEADSET);
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_BUILTIN_MIC);
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE);
            mSwitchingDevices.add(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        }
        lastDeviceId = Integer.MIN_VALUE;
        refreshCallable = this::selectDevice;
        mDeviceType = AudioDeviceInfo.TYPE_UNKNOWN;

        mAudioManager = audioManager;
        // Later selections and listener callbacks run on the main thread; the first selection runs
        // on whichever thread calls register.
        mHandler = new Handler(Looper.getMainLooper());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            initialSelectedDevice = audioManager.getCommunicationDevice();
        }
        mListener = cb;
    }

    public interface listener {
        void onHeadsetSelectorHeadsetChanged(HeadsetSelector sender);
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceName() {
        // Falls back to UNKNOWN_DEVICE before any device is applied, or when the applied device
        // reports no product name.
        return (mDeviceName != null) ? mDeviceName : UNKNOWN_DEVICE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Removing the pending run first debounces bursts: several broadcasts within 300 ms lead
        // to one selection, made 300 ms after the last one.
        mHandler.removeCallbacks(refreshCallable);
        mHandler.postDelayed(refreshCallable, 300);
    }

    private void selectDevice() {
        // Cancelling before reposting leaves a single scheduled run, whether this was entered from
        // the timer, a broadcast or register.
        mHandler.removeCallbacks(refreshCallable);
        internalSelectDevice();
        mHandler.postDelayed(refreshCallable, 1500);
    }

    private void internalSelectDevice() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo preferredDevice = null;
            int preferredPriority = Integer.MAX_VALUE;
            // Keeps the lowest priority value seen, and the strict comparison lets equal values
            // keep the earlier device. Example: if a wired headset (0), Bluetooth SCO (20) and the
            // built-in speaker (400) are all available, the wired headset wins.
            for (AudioDeviceInfo device : mAudioManager.getAvailableCommunicationDevices()) {
                if (mSwitchingDevices.contains(device.getType())) {
                    int priority = 300;
                    int deviceType = device.getType();
                    if (mSwitchingDevicePriority.containsKey(deviceType)) {
                        priority = mSwitchingDevicePriority.get(deviceType);
                    }
                    if (priority < preferredPriority) {
                        preferredDevice = device;
                        preferredPriority = priority;
                    }
                }
            }
            if (preferredDevice != null) {
                // Routing is set and the listener told only when the chosen id differs from the
                // last applied one, so periodic checks that find no change have no effect.
                if (preferredDevice.getId() != lastDeviceId) {
                    lastDeviceId = preferredDevice.getId();
                    mAudioManager.setCommunicationDevice(preferredDevice);
                    mDeviceType = preferredDevice.getType();
                    CharSequence deviceName = preferredDevice.getProductName();
                    mDeviceName = deviceName != null ? deviceName.toString() : null;
                    if (mListener != null) {
                        mListener.onHeadsetSelectorHeadsetChanged(this);
                    }
                }
            }
        }

    }


    public void register(Context ctx) {
        IntentFilter filter = new IntentFilter();
        for (var t : HEADPHONE_ACTIONS) {
            filter.addAction(t);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ctx.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else
            ctx.registerReceiver(this, filter);
        // Clearing the communication device and resetting lastDeviceId make the immediate
        // selectDevice call reapply the preferred device and notify the listener, even if that
        // device is the same as before.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            mAudioManager.clearCommunicationDevice();
        lastDeviceId = Integer.MIN_VALUE;
        selectDevice();
    }

    public void unregister(Context ctx) {
        // Pending runs are cancelled so that no re-check reschedules itself after the receiver is
        // gone, and the communication device is cleared to hand routing back to the system.
        mHandler.removeCallbacks(refreshCallable);
        ctx.unregisterReceiver(this);
        mHandler.removeCallbacks(refreshCallable);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mAudioManager.clearCommunicationDevice();
        }
    }
}
