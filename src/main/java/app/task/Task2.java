package app.task;

/** A unit of work that ThreadUtils runs on its background pool, whichever ThreadUtils method it is handed to. */
public abstract class Task2 implements Runnable {
}
