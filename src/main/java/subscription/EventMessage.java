package subscription;

/** The handle of one event-bus subscription; dispose() ends it. */
public interface EventMessage {
    void dispose();

    boolean isDisposed();
}
