/*
 * Polls every 500 ms on one background thread for processes that ActivityManager lists in an error
 * state, and acts only on entries marked NOT_RESPONDING that carry this app's uid. For each match
 * it takes the string k_2.g returns for the main looper thread. It skips that string if it equals
 * the last one stored or if k_2.j rejects the thread; otherwise it stores it and passes it, with
 * the process's short message, to c_2.a_2.a(...).g(). Polling begins only after start() is called,
 * and lastStackTrace is the state shared between polls.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import f4.c_2
import f4.k_2
import i4.a_2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrDetector {
    /**
     * Read once; entries from other uids are skipped, so only this process's own hang entries are
     * considered.
     */
    private val myUid = Process.myUid()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Remembers the last value acted on, so a hang that lasts across many 500 ms polls and yields
     * the same string is reported once.
     */
    private var lastStackTrace: String? = ""
    private val pollTask =
        Runnable {
            pollAnrState()
        }

    private fun pollAnrState() {
        if (a_2.d(AnrDetector::class.java)) return
        try {
            val activityManager =
                FacebookSdk.getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE,
                ) as ActivityManager
            checkProcessErrors(activityManager)
        } catch (ignored: Exception) {
        } catch (e: Throwable) {
            a_2.b(e, AnrDetector::class.java)
        }
    }

    @VisibleForTesting
    fun checkProcessErrors(am: ActivityManager?) {
        if (a_2.d(AnrDetector::class.java)) return
        try {
            if (am == null) {
                return
            }
            // A null list ends this poll at once.
            val processes = am.processesInErrorState ?: return
            for (process in processes) {
                if (ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING != process.condition ||
                    process.uid != myUid
                ) {
                    continue
                }
                val thread = Looper.getMainLooper().thread
                val stackTrace = k_2.g(thread)
                // Both conditions must pass before anything is stored, so a rejected thread leaves
                // lastStackTrace unchanged for the next poll.
                if (stackTrace == lastStackTrace || !k_2.j(thread)) {
                    continue
                }
                lastStackTrace = stackTrace
                c_2.a_2.a(process.shortMsg, lastStackTrace).g()
            }
        } catch (e: Throwable) {
            a_2.b(e, AnrDetector::class.java)
        }
    }

    @VisibleForTesting
    fun start() {
        if (a_2.d(AnrDetector::class.java)) return
        try {
            // First run is immediate, then every 500 ms; each call schedules another periodic
            // task, which is why AnrReporter calls this behind its one-shot flag.
            scheduler.scheduleAtFixedRate(pollTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            a_2.b(e, AnrDetector::class.java)
        }
    }
}
