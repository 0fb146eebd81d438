/*
 * Plain stand-in for OneSignal's device state (see OneSignal.java here): whether notifications are enabled.
 */
package com.onesignal;

public class OSDeviceState {
    private final boolean notificationsEnabled;

    OSDeviceState(boolean notificationsEnabled) { this.notificationsEnabled = notificationsEnabled; }

    public boolean areNotificationsEnabled() { return notificationsEnabled; }
}
