package bus;

import subscription.EventMessage;

/**
 * Receives the events of one EventBus stream. onSubscribe (or onMessage) gets the subscription's
 * handle first; each event then goes to onNext, which by default calls onEvent, then onTabEvent.
 */
public abstract class EventSubscriber<T> {
    public void onSubscribe(EventMessage handle) {
        onMessage(handle);
    }

    public void onMessage(EventMessage handle) {
    }

    public void onNext(T event) {
        onEvent(event);
    }

    public void onEvent(T event) {
        onTabEvent(event);
    }

    public void onTabEvent(T event) {
    }
}
