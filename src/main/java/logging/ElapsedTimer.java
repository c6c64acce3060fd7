package logging;

import android.os.SystemClock;

/** Measures time from start() (or from creation) with the monotonic clock, in nanoseconds. */
public final class ElapsedTimer {
    private long startNanos = SystemClock.elapsedRealtimeNanos();
    private long createdNanos;
    private long resumedNanos;

    public ElapsedTimer start() {
        startNanos = SystemClock.elapsedRealtimeNanos();
        return this;
    }

    public long elapsedNanos() {
        return SystemClock.elapsedRealtimeNanos() - startNanos;
    }

    public long elapsed() {
        return elapsedNanos();
    }

    /** Notes when the screen was created; the time to resume is measured from here. */
    public void markCreated() {
        createdNanos = SystemClock.elapsedRealtimeNanos();
    }

    /** Notes when the screen resumed; returns the nanoseconds since markCreated (0 if not created). */
    public long markResumed() {
        resumedNanos = SystemClock.elapsedRealtimeNanos();
        return createdNanos == 0 ? 0 : resumedNanos - createdNanos;
    }
}
