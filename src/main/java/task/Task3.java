package task;

/**
 * A unit of work that ThreadUtils runs on the main thread, whichever ThreadUtils method it is
 * handed to. Subclasses override one step of run(): run, execute, onRun, perform, runTask or
 * callback; each step by default calls the next.
 */
public abstract class Task3 implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
        onRun();
    }

    public void onRun() {
        perform();
    }

    public void perform() {
        runTask();
    }

    public void runTask() {
        callback();
    }

    public void callback() {
    }
}
