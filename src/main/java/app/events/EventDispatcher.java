/*
 * Delivers events to listeners keyed by the event's string form and remembers the latest value
 * sent for each key.
 */
package app.events;

import android.content.Context;

import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import event.Event;

public final class EventDispatcher {
    public interface Listener {
        void onEvent(Context context, Event event, String value);
    }

    private Map<String, Set<Listener>> listeners = new HashMap<>();
    private Map<String, String> lastValues = new HashMap<>();

    @WorkerThread
    public void dispatch(Context context, Event event, String value) {
        String key = event.toString();

        // Both maps are guarded by the lock on the listeners map. Listeners run on the dispatching
        // thread while that lock is held, so a slow listener delays every other dispatch. A later
        // value for the same key replaces the stored one.
        synchronized (listeners) {
            lastValues.put(key, value);

            Set<Listener> listenerSet = listeners.get(key);
            if (listenerSet != null) {
                for (Listener listener : listenerSet) {
                    listener.onEvent(context, event, value);
                }
            }
        }
    }
}
