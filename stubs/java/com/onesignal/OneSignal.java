/*
 * Plain stand-in for the OneSignal push service (its service and Google's messaging can't be had here):
 * the members BasicActivity.operateOS calls. It registers nothing and delivers no push.
 */
package com.onesignal;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class OneSignal {
    private static Context context;

    public static void initWithContext(Context ctx) { context = ctx.getApplicationContext(); }

    public static void setAppId(String id) {}

    public static OSDeviceState getDeviceState() {
        return context == null ? null : new OSDeviceState(NotificationManagerCompat.from(context).areNotificationsEnabled());
    }

    public static void promptForPushNotifications(boolean fallbackToSettings) {}

    public static void sendTag(String key, String value) {}
}
