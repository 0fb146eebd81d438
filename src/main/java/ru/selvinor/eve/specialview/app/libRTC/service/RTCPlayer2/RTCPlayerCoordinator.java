/*
 * Connects players and UI to the running RTCPlayerService through a single shared object from F().
 * The service registers itself with setService and unregisters with clearService; the coordinator
 * holds it weakly and forwards queries (isPlayingNow, isMutedAnyway) and commands (restart,
 * stopService) to it, answering false or doing nothing when none is registered. Players such as
 * RTCPlayer call stateChanged, onPlayerInitComplete and restart from their callbacks. State
 * changes become onRTCPlayerCoordinatorStateChanged calls on weakly held subscribers.
 */
package ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.libRTC.data.RTCItem;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCListItem;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;

/**
 * Координатор для данных о сервисе и состоянии плеера
 */
public class RTCPlayerCoordinator {

    /**
     * Evaluates to the fully qualified class name followed by "-translation", e.g.
     * "ru.selvinor.eve.specialview.app.libRTC.service.RTCPlayer2.RTCPlayerCoordinator-translation".
     */
    public static final String INTENT_KEY_NAME = String.format("%s-translation", RTCPlayerCoordinator.class.getName());

    /**
     * Интерфейс подписчика на изменения состояния
     */
    public interface listener {
        /**
         * Что то поменялось
         */
        void onRTCPlayerCoordinatorStateChanged();
    }

    /**
     * Null until setService and reset to null by clearService; the weak reference also turns
     * queries into "no service" once the service is collected.
     */
    private WeakReference<RTCPlayerService> serviceInstance;
    private static RTCPlayerCoordinator instance = null;
    /**
     * Replaced wholesale by unsubscribe rather than edited in place.
     */
    private List<WeakReference<listener>> subscribers;

    /**
     * Сервис запущен ?
     */
    public boolean isServiceStarted() {
        // Both the reference and its target must be present.
        return (serviceInstance != null) && (serviceInstance.get() != null);
    }

    /**
     * Воспроизведение сейчас
     * @param item - объект для воспризведения
     */
    public boolean isPlayingNow(RTCListItem item) {
        // The three isPlayingNow overloads differ only in the item type passed on to the service.
        boolean playing = false;
        if (serviceInstance != null) {
            final RTCPlayerService s = serviceInstance.get();
            if (s != null) {
                playing = s.isPlayingNow(item);
            }
        }
        return playing;
    }

    /**
     * Воспроизведение сейчас
     * @param item - объект для воспризведения
     */
    public boolean isPlayingNow(RTCItem item) {
        boolean playing = false;
        if (serviceInstance != null) {
            final RTCPlayerService s = serviceInstance.get();
            if (s != null) {
                playing = s.isPlayingNow(item);
            }
        }
        return playing;
    }

    /**
     * Воспроизведение сейчас
     * @param item - объект для воспризведения
     */
    public boolean isPlayingNow(TranslationAccess item) {
        boolean playing = false;
        if (serviceInstance != null) {
            final RTCPlayerService s = serviceInstance.get();
            if (s != null) {
                playing = s.isPlayingNow(item);
            }
        }
        return playing;
    }

    /**
     * Задать сервис
     * В callback из сервиса
     */
    public void setService(RTCPlayerService svc) {
        // Null is ignored, so a null argument never clears a registered service.
        if (svc != null) {
            this.serviceInstance = new WeakReference<>(svc);
        }
    }

    /**
     * сервис завершил инициализацию?
     * В callback из сервиса
     */
    public void onPlayerInitComplete() {
        if (serviceInstance != null) {
            final RTCPlayerService s = serviceInstance.get();
            if (s != null) {
                // The service hears of completion before subscribers are notified.
                s.onPlayerInitComplete();
            }
        }
        this.notifySubscribers();
    }

    /**
     * Очитка сервиса
     * В callback из сервиса
     * @param svc сервис который вызвал обьявление
     */
    public void clearService(RTCPlayerService svc) {
        if (serviceInstance != null) {
            final RTCPlayerService current = serviceInstance.get();
            // Only the currently registered service can clear itself; a call from an older service
            // that setService has replaced leaves the new one in place.
            if ((current != null) && (svc == current)) {
                serviceInstance = null;
            }
        }
        // Subscribers are notified even when nothing was cleared.
        notifySubscribers();
    }

    /**
     * Конструктор, запоминает единственный экземпляр
     */
    private RTCPlayerCoordinator() {
        // Storing this makes every later F() return the same object.
        instance = this;
        subscribers = new ArrayList<>();
    }

    /**
     * Подписка
     * @param listener - подписчик
     */
    public synchronized void subscribe(listener listener) {
        // Removing first prevents duplicates; since unsubscribe assigns a new list, the add goes
        // into that new list.
        unsubscribe(listener);
        subscribers.add(new WeakReference<>(listener));
    }

    /**
     * Удаление подписчика
     * @param listener - подписчик
     */
    public synchronized void unsubscribe(listener listener) {
        // Keeps live subscribers other than listener, which also prunes entries whose subscriber
        // was collected.
        List<WeakReference<listener>> find = new ArrayList<>();
        for (WeakReference<listener> item : subscribers) {
            listener l = item.get();
            if ((l != null) && (l != listener)){
                find.add(item);
            }
        }
        // Assigning a fresh list leaves any list notifySubscribers is iterating untouched, so
        // subscribing or unsubscribing from inside a callback does not break that loop.
        subscribers = find;
    }

    public void restart() {
        // Default delay is 0 and default message null; restart() ends as restart(0, null).
        restart(0);
    }

    public void restart(final Integer delay) {
        restart(delay, null);
    }

    /**
     * Передать запрос на перезапуск
     */
    public void restart(final Integer delay, final String message) {
        // Dropped without effect when no service is registered.
        if (serviceInstance != null) {
            final RTCPlayerService svc = serviceInstance.get();
            if (svc != null) {
                svc.restartPlayer(delay, message);
            }
        }
    }

    /**
     * Сигнализируем что что то поменялось
     */
    public void stateChanged() {
        notifySubscribers();
    }

    /**
     * Уведомим всех подписчиков
     */
    public synchronized void notifySubscribers() {
        // Callbacks run synchronously on the calling thread while the coordinator lock is held.
        for (WeakReference<listener> item : subscribers) {
            listener l = item.get();
            if (l != null) {
                l.onRTCPlayerCoordinatorStateChanged();
            }
        }
    }

    public static RTCPlayerCoordinator F() {
        if (instance != null) {
            return  instance;
        }

        // The constructor records itself in instance.
        return new RTCPlayerCoordinator();
    }

    /**
     * Does nothing without a registered service.
     */
    public void stopService() {
        if (serviceInstance != null) {
            final RTCPlayerService svc = serviceInstance.get();
            if (svc != null) {
                svc.doCommandStop();
            }
        }
    }

    /**
     * Reports false when there is no service.
     */
    public boolean isMutedAnyway() {
        if (serviceInstance != null) {
            final RTCPlayerService svc = serviceInstance.get();
            if (svc != null) {
                return svc.isMutedAnyway();
            }
        }
        return false;
    }
}
