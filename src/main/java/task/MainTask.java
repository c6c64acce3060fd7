package task;

/** A main-thread task for ThreadUtils; see Task3. */
public abstract class MainTask extends task.Task3 {
}
