/*
 * Carries a content-free "player service changed" signal: SEND broadcasts an intent with a fixed
 * action built from the class name, and each registered instance forwards its arrival to its
 * listener without reading the intent.
 */
package su.eldelio.eve.tifManager.listener.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ObsoletePlayerServiceBroadcast extends BroadcastReceiver {
    public interface Listener {
        /**
         * The action is the class name plus a suffix:
         * "su.eldelio.eve.tifManager.listener.broadcasts.ObsoletePlayerServiceBroadcast_BROADCAST".
         */
        String PLAYER_SERVICE_BROADCAST = String.format("%s_BROADCAST", ObsoletePlayerServiceBroadcast.class.getName());
        void on_player_service_state_changed();
    }

    private Listener callback;

    public ObsoletePlayerServiceBroadcast(Listener listener){
        super();
        callback = listener;
    }

    public void register(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is not exported, so there it only gets broadcasts
            // sent from the same app.
            c.registerReceiver(this, new IntentFilter(Listener.PLAYER_SERVICE_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            c.registerReceiver(this, new IntentFilter(Listener.PLAYER_SERVICE_BROADCAST));
        }
    }

    public void unregister(Context c) {
        c.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.on_player_service_state_changed();
        }
    }

    /**
     * The intent names only the action, no package or component, so every receiver with a matching
     * filter gets it.
     */
    public static void SEND(Context c) {
        Intent intent = new Intent();
        intent.setAction(Listener.PLAYER_SERVICE_BROADCAST);
        c.sendBroadcast(intent);
    }
}
