/*
 * Keeps one message channel per id string and forwards a location name and id to that channel's
 * listener, which is held only through a weak reference. addListener clears the list first, so
 * each channel has at most one listener at a time. sendMessage delivers only when more than 600 ms
 * have passed since the last delivered message; a message sent sooner is logged and dropped.
 */
package ru.selvinor.eve.specialview.app.navigation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Унифицированное сообщительное пространство для основных действий: смены области,
 * прочее.
 */
public class NavigationMailslot {
    public interface INavigationMailslotCallback {
        void navigationMailslotMessage(String location_name, int location_id);
    }

    /**
     * Time in ms of the last delivered message. Starting at 0 means the first send always passes
     * the gap check.
     */
    private long lto = 0;

    private List<WeakReference<INavigationMailslotCallback>> listeners = new ArrayList<>();

    private NavigationMailslot() {
    }

    private static HashMap<String, NavigationMailslot> instances = new HashMap<>();

    /**
     * Returns the same channel for the same id, creating it on the first request.
     */
    public static NavigationMailslot F(String instance_id) {
        if (!instances.containsKey(instance_id)) {
            instances.put(instance_id, new NavigationMailslot());
        }
        return instances.get(instance_id);
    }

    public synchronized void addListener(INavigationMailslotCallback listener) {
        // Clearing before adding means only the most recent listener receives messages.
        listeners.clear();
        listeners.add(new WeakReference<INavigationMailslotCallback>(listener));
    }

    public synchronized void sendMessage(String location_name) {
        sendMessage(location_name, 0);
    }

    public synchronized void sendMessage(String location_name, int location_id) {
        long cts = System.currentTimeMillis();
        // lto moves only when a message goes through. Sends at 1000 and 1500 ms: the second is
        // skipped because 500 ≤ 600. A third send at 1700 is delivered, since 1700 − 1000 = 700.
        if ((cts - lto) > 600) {
            lto = cts;
            for (WeakReference<INavigationMailslotCallback> li : listeners) {
                INavigationMailslotCallback i = li.get();
                if (i != null) {
                    i.navigationMailslotMessage(location_name, location_id);
                }
            }
        } else {
            Logger.getGlobal().log(Level.SEVERE, "click doubles - skip");
        }
    }

    public synchronized void removeListener(INavigationMailslotCallback listener) {
        // Rebuilds the list without the given listener, also dropping references whose target has
        // been collected.
        List<WeakReference<INavigationMailslotCallback>> clean_list = new ArrayList<>();
        for (WeakReference<INavigationMailslotCallback> ll : listeners) {
            if (ll.get() != null) {
                if (ll.get() != listener) {
                    clean_list.add(ll);
                }
            }
        }
        listeners = clean_list;
    }

}
