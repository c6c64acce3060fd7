package tasks;

/** A background task for ThreadUtils; see Task2. */
public abstract class BackgroundTask extends app.task.Task2 {
}
