/*
 * Supplies wall time in microseconds as milliseconds times 1000, plus elapsed realtime since boot
 * as a Duration.
 */
package clock

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

public class MicrosClock : Clock {

    public override fun wallClockMicros(): Long = System.currentTimeMillis() * 1000L

    public override fun elapsedRealtime(): Duration = SystemClock.elapsedRealtime().milliseconds

    public companion object
}
