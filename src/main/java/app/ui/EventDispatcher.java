/*
 * Keeps registered listeners in a list and hands each event to every one of them in registration
 * order, on the calling thread, under the list's lock.
 */
package app.ui;

import event.Event;
import event.EventListener;
import event.ListenerRegistry;

import java.util.LinkedList;
import java.util.List;

public class EventDispatcher implements ListenerRegistry {
	private final List<EventListener> listeners = new LinkedList<>();

	@Override
	public void addListener(EventListener listener) {
		synchronized (listeners) {
			// There is no duplicate check, so a listener added twice is notified twice for each
			// event.
			listeners.add(listener);
		}
	}

	public synchronized void notifyListeners(Event event) {
		synchronized (listeners) {
			// The list lock is held for the whole loop, so an addListener call from another thread
			// waits until delivery ends.
			for (EventListener listener : listeners) {
				listener.onEvent(event);
			}
		}
	}
}
