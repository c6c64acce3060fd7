package app.task;

/** A main-thread task for ThreadUtils; see Task3. */
public abstract class SimpleTask3 extends task.Task3 {
}
