package subscription;

import java.util.ArrayList;
import java.util.List;

/** A group of subscriptions ended together. Once disposed, anything added is disposed at once. */
public final class EventSubscriptions implements EventMessage {
    private final List<EventMessage> items = new ArrayList<>();
    private boolean disposed;

    public void add(EventMessage m) {
        synchronized (this) {
            if (!disposed) {
                items.add(m);
                return;
            }
        }
        m.dispose();
    }

    public void dispatch(EventMessage m) { add(m); }
    public void handle(EventMessage m) { add(m); }

    /** Ends the subscriptions held so far; the group stays usable. */
    public void clear() {
        List<EventMessage> copy;
        synchronized (this) {
            copy = new ArrayList<>(items);
            items.clear();
        }
        for (EventMessage m : copy) {
            m.dispose();
        }
    }

    @Override
    public void dispose() {
        synchronized (this) {
            disposed = true;
        }
        clear();
    }

    @Override
    public synchronized boolean isDisposed() {
        return disposed;
    }
}
