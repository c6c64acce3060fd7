/*
 * Routes app-wide events to typed subscribers through one shared bus. post delivers at once when
 * called on the main thread and otherwise queues delivery on a main-thread Handler, so subscribers
 * always run there. observe and its three aliases return a Stream whose subscribe adds a
 * Subscription to the shared list. deliver offers each event to every listed Subscription, which
 * passes it on only if the event matches its type. The static observe ties a TabEvent subscription
 * to a lifecycle owner and disposes it when the owner is destroyed.
 */
package bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import subscription.EventMessage;

/**
 * The app-wide event bus. A subscriber of a type gets every later-posted event of that type, on
 * the main thread (at once when posted there, else on the main thread's next turn), until its
 * subscription is disposed.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so a subscriber can dispose or subscribe while deliver is iterating;
     * the loop walks the snapshot it started with.
     */
    private final List<Subscription<?>> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            main.post(() -> deliver(event));
        }
    }

    /**
     * Unlike post, this queues even when called on the main thread, so delivery always waits for a
     * later turn of the main loop.
     */
    public void postDelayed(Object event, long delayMillis) {
        main.postDelayed(() -> deliver(event), delayMillis);
    }

    private void deliver(Object event) {
        for (Subscription<?> s : subscriptions) {
            s.offer(event);
        }
    }

    public <T> Stream<T> observe(Class<T> type) {
        return new Stream<>(type);
    }

    public <T> Stream<T> ofType(Class<T> type) { return observe(type); }
    public <T> Stream<T> toObservable(Class<T> type) { return observe(type); }
    public <T> Stream<T> forEvent(Class<T> type) { return observe(type); }

    /** Hands each TabEvent to listener until owner is destroyed. */
    public static EventMessage observe(LifecycleOwner owner, Listener<TabEvent> listener) {
        EventMessage handle = DEFAULT.observe(TabEvent.class).subscribe(new EventSubscriber<TabEvent>() {
            @Override
            public void onEvent(TabEvent event) {
                listener.onEvent(event);
            }
        });
        owner.getLifecycle().addObserver(new androidx.lifecycle.LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event e) {
                if (e == Lifecycle.Event.ON_DESTROY) {
                    handle.dispose();
                }
            }
        });
        return handle;
    }

    public interface Listener<T> {
        void onEvent(T event);
    }

    /** The events of one type; subscribe to receive them. */
    public final class Stream<T> {
        private final Class<T> type;

        Stream(Class<T> type) {
            this.type = type;
        }

        public EventMessage subscribe(EventSubscriber<T> subscriber) {
            // The subscription is listed before onSubscribe runs, so the handle the subscriber
            // receives is already live and can be disposed from inside onSubscribe.
            Subscription<T> s = new Subscription<>(type, subscriber);
            subscriptions.add(s);
            subscriber.onSubscribe(s);
            return s;
        }
    }

    private final class Subscription<T> implements EventMessage {
        private final Class<T> type;
        private final EventSubscriber<T> subscriber;
        private volatile boolean disposed;

        Subscription(Class<T> type, EventSubscriber<T> subscriber) {
            this.type = type;
            this.subscriber = subscriber;
        }

        void offer(Object event) {
            // Matching uses isInstance, so a subscriber also gets subclasses of its type, and a
            // null event reaches no subscriber. The disposed check covers a subscription removed
            // mid-delivery that is still in the snapshot deliver is walking.
            if (!disposed && type.isInstance(event)) {
                subscriber.onNext(type.cast(event));
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            subscriptions.remove(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
