/*
 * Every post, run, execute, submit and schedule variant is a one-line route into dispatch; only
 * the default target differs between the two groups. dispatch checks the Runnable's type before
 * that default, so an AsyncCallback or a Task2 goes to the pool even from a main-thread method,
 * and a Task3 goes to the main thread even from a background one. One main-thread Handler and one
 * cached pool of daemon threads are shared by all calls. The main Handler also times delayed pool
 * work before handing it to the pool. The rest adds a sleep, a latch wrapper with timed waits and
 * a volatile value box.
 */
package com.calrolin.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.task.Task2;
import task.Task3;

/**
 * Runs work on the main thread or on a background pool. The task's type decides where it runs:
 * a Task3 (and its kinds) on the main thread, a Task2 (and NamedTask) on the pool, an
 * AsyncCallback's execute on the pool and then its callback on the main thread. A plain Runnable
 * runs where the method's name says (post/ui/main: main thread; background/async/execute: pool).
 * The long arguments are delays in milliseconds; with two, they add up.
 */
public final class ThreadUtils {
    /**
     * Created when the class loads and bound to the main looper. All main-thread work and every
     * positive delay, including delays for pool work, go through this one queue.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Numbers pool threads from 1 upward, only for their names.
     */
    private static final AtomicInteger THREADS = new AtomicInteger();
    /**
     * The cached pool starts threads on demand and reuses idle ones. Daemon threads do not keep
     * the JVM from exiting.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadUtils-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils() {
    }

    private static void dispatch(Runnable task, long delay, boolean onMain) {
        // The order of the checks decides routing. AsyncCallback comes first so that runAsync, not
        // run, is used. Task2 comes before the onMain test. Example: a NamedTask given to
        // runOnUiThread takes the Task2 branch and runs on the pool.
        if (task instanceof AsyncCallback) {
            AsyncCallback async = (AsyncCallback) task;
            // execute runs on a pool thread; runAsync then posts the callback to the main thread.
            later(() -> POOL.execute(async::runAsync), delay);
        } else if (task instanceof Task2) {
            later(() -> POOL.execute(task), delay);
        } else if (task instanceof Task3 || onMain) {
            // A negative delay is clamped to 0 here, so the task is queued at once.
            MAIN.postDelayed(task, Math.max(0L, delay));
        } else {
            // A plain Runnable from a background method goes to the pool.
            later(() -> POOL.execute(task), delay);
        }
    }

    /**
     * With a positive delay, r waits on the main queue and then only hands work to the pool, so
     * pool work starts after the delay plus any main-queue backlog. With zero or a negative delay,
     * r runs on the caller's thread, and the handoff itself does not block.
     */
    private static void later(Runnable r, long delay) {
        if (delay > 0) {
            MAIN.postDelayed(r, delay);
        } else {
            r.run();
        }
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such a thread counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Blocks the calling (background) thread for the given milliseconds. */
    public static void sleep(long millis) {
        try {
            // Thread.sleep rejects negative values, so they become no wait.
            Thread.sleep(Math.max(0L, millis));
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public static ExecutorService getExecutor() {
        // Work submitted here directly skips dispatch's type routing.
        return POOL;
    }

    // main thread by default
    public static void post(Runnable r) { dispatch(r, 0L, true); }
    public static void post(Runnable r, long delay) { dispatch(r, delay, true); }
    /**
     * The two delays are summed as longs. Example: post(r, 100, 50) waits 150 ms. A sum that
     * overflows to a negative value means no wait on either path.
     */
    public static void post(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void postDelayed(Runnable r) { dispatch(r, 0L, true); }
    public static void postDelayed(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void postDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void postTimed(Runnable r) { dispatch(r, 0L, true); }
    public static void postTimed(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void postTimed(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void postToMain(Runnable r) { dispatch(r, 0L, true); }
    public static void postToMain(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void postToMain(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void postToMainThread(Runnable r) { dispatch(r, 0L, true); }
    public static void postToMainThread(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void postToMainThread(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnUiThread(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnUiThread(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnUiThread(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnUiThreadDelayed(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnUiThreadDelayed(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnUiThreadDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnUi(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnUi(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnUi(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnUiDelayed(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnUiDelayed(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnUiDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnMain(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnMain(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnMain(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnMainDelayed(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnMainDelayed(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnMainDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runOnMainThread(Runnable r) { dispatch(r, 0L, true); }
    public static void runOnMainThread(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runOnMainThread(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runUiTask(Runnable r) { dispatch(r, 0L, true); }
    public static void runUiTask(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runUiTask(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void runTask(Runnable r) { dispatch(r, 0L, true); }
    public static void runTask(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void runTask(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void schedule(Runnable r) { dispatch(r, 0L, true); }
    public static void schedule(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void schedule(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }
    public static void scheduleCallback(Runnable r) { dispatch(r, 0L, true); }
    public static void scheduleCallback(Runnable r, long delay) { dispatch(r, delay, true); }
    public static void scheduleCallback(Runnable r, long delay, long more) { dispatch(r, delay + more, true); }

    // background pool by default
    public static void runInBackground(Runnable r) { dispatch(r, 0L, false); }
    /**
     * Even here, a Task3 that is not a Task2 or an AsyncCallback runs on the main thread.
     */
    public static void runInBackground(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void runInBackground(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void runOnBackground(Runnable r) { dispatch(r, 0L, false); }
    public static void runOnBackground(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void runOnBackground(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void runOnWorkThread(Runnable r) { dispatch(r, 0L, false); }
    public static void runOnWorkThread(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void runOnWorkThread(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void runDelayed(Runnable r) { dispatch(r, 0L, false); }
    public static void runDelayed(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void runDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void runAsync(Runnable r) { dispatch(r, 0L, false); }
    public static void runAsync(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void runAsync(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void execute(Runnable r) { dispatch(r, 0L, false); }
    public static void execute(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void execute(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void executeAsync(Runnable r) { dispatch(r, 0L, false); }
    public static void executeAsync(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void executeAsync(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void executeBackground(Runnable r) { dispatch(r, 0L, false); }
    public static void executeBackground(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void executeBackground(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void executeDelayed(Runnable r) { dispatch(r, 0L, false); }
    public static void executeDelayed(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void executeDelayed(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void executeNamed(Runnable r) { dispatch(r, 0L, false); }
    public static void executeNamed(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void executeNamed(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }
    public static void submit(Runnable r) { dispatch(r, 0L, false); }
    public static void submit(Runnable r, long delay) { dispatch(r, delay, false); }
    public static void submit(Runnable r, long delay, long more) { dispatch(r, delay + more, false); }

    public static CountDownGate createGate(int count) {
        // A zero count gives a gate that is already open. A negative count makes CountDownLatch
        // throw IllegalArgumentException.
        return new CountDownGate(count);
    }

    /** Work split in two: execute() on the pool, then callback(error) on the main thread. */
    public abstract static class AsyncCallback implements Runnable {
        /**
         * Default does nothing, so callback then receives null.
         */
        public void execute() throws Exception {
        }

        /**
         * e is null when execute completed, and otherwise is the Exception it threw. An Error is
         * not caught and never reaches here.
         */
        public void callback(Exception e) {
        }

        /** Run directly (as on the main thread): both steps on the calling thread. */
        @Override
        public void run() {
            // dispatch routes an AsyncCallback to runAsync, so this path runs only when other code
            // calls run itself.
            Exception error = null;
            try {
                execute();
            } catch (Exception e) {
                error = e;
            }
            callback(error);
        }

        void runAsync() {
            Exception error = null;
            try {
                execute();
            } catch (Exception e) {
                error = e;
            }
            // Copied to an effectively final local so the lambda can capture it.
            Exception result = error;
            // The callback is queued on the main thread only after execute has returned or thrown.
            MAIN.post(() -> callback(result));
        }
    }

    /**
     * Adds nothing, so it is routed and run exactly like an AsyncCallback.
     */
    public abstract static class AsyncTask2 extends AsyncCallback {
    }

    /** A background task whose worker thread carries the given name while it runs. */
    public abstract static class NamedTask extends Task2 {
        /**
         * Set once per task; it is applied only while run executes.
         */
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public void execute() {
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            String old = thread.getName();
            // Renames the thread that actually runs the task, which on the pool is a reused
            // worker.
            thread.setName(name);
            try {
                execute();
            } finally {
                // Restored in finally, even when execute throws, so a later task on the same
                // pooled thread does not carry this name.
                thread.setName(old);
            }
        }
    }

    public static final class CountDownGate {
        private final CountDownLatch latch;

        CountDownGate(int count) {
            // The count is fixed here; countDown is the only way to lower it.
            latch = new CountDownLatch(count);
        }

        public void countDown() {
            // Calls after the count reaches zero have no effect.
            latch.countDown();
        }

        /** Waits at most the given milliseconds; true when the count reached zero. */
        public boolean await(long millis) {
            try {
                // Returns false on timeout. Zero or negative millis only check the current state.
                return latch.await(millis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt visible to the caller and reports the gate as not open.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static final class ValueHolder<T> {
        /**
         * volatile makes a value set on one thread visible to reads on others. A get followed by a
         * set is still two separate steps.
         */
        private volatile T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
