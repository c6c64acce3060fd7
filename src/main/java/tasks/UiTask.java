package tasks;

/** A main-thread task for ThreadUtils; see Task3. */
public abstract class UiTask extends task.Task3 {
}
