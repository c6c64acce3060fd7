package clock

import kotlin.time.Duration

/** A source of the current time: wall-clock time in microseconds and time since boot. */
interface Clock {
    fun wallClockMicros(): Long

    fun elapsedRealtime(): Duration
}
