package tasks;

/** A main-thread task for ThreadUtils; see Task3. */
public abstract class MainThreadTask extends task.Task3 {
}
