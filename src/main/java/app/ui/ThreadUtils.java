/*
 * Offers three helpers: a sleep that is skipped on the main thread, a one-shot gate that wraps a
 * CountDownLatch and swallows its exceptions, and a plain mutable value holder.
 */
package app.ui;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

public class ThreadUtils {

    /**
     * Returns at once without sleeping when called on the main thread. An interrupt is logged, not
     * rethrown, and Thread.sleep leaves the thread's interrupt flag cleared.
     */
    public static void sleep(final long time) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                return;
            }
            Thread.sleep(time);
        } catch (Exception e) {
            Logger2.logException("ThreadUtils", e);
        }
    }

    public static CountDownGate createGate(final int count) {
        return new CountDownGate(count);
    }

    /**
     * Waiters block in await until countDown has been called count times or countDownAll releases
     * them. A latch cannot be reset, so a gate opens only once.
     */
    public static class CountDownGate {
        private CountDownLatch latch;
        private CountDownGate(final int count) {
            this.latch = new CountDownLatch(count);
        }

        /**
         * Waits at most timeoutMillis milliseconds. Returns at once if the count is already zero, and swallows
         * interrupts.
         */
        public void await(final long timeoutMillis) {
            try {
                if (this.latch.getCount() > 0L) {
                    this.latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                }
            } catch (Exception ex) {}
        }

        public synchronized void countDownAll() {
            // Loops count + 2 times over the count read at the start. Extra calls on a latch
            // already at zero do nothing, so the gate opens however many counts remained.
            for (long i = 0, count = this.latch.getCount(); i <= count + 1L; ++i) {
                try {
                    this.latch.countDown();
                }
                catch (Exception ex) {}
            }
        }

        public synchronized void countDown() {
            try {
                this.latch.countDown();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Holds one value, null until setValue is called.
     */
    public static class ValueHolder<T> {
        T value;
        public ValueHolder() {
        }
        public T getValue() {
            return this.value;
        }
        public void setValue(final T value) {
            this.value = value;
        }
    }
}
