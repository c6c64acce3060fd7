package event;

/** An app-wide event that GlobalEventManager routes to listeners by its toString() key. */
public interface Event {
}
