/*
 * Starts ANR reporting once per process. The first start() call may upload reports already stored
 * and then begins AnrDetector's polling; later calls return at once. sendReports turns each entry
 * from k_2.k into a c_2 with c_2.a_2.d and keeps those whose f() is true. It orders them with
 * c_2.b and posts at most five as a JSON array under "anr_reports" through k_2.r. When the
 * response has no b() value and its d() JSON holds success set to true, a() is called on each
 * report in the sorted list.
 */
package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import com.facebook.internal.s0_2
import f4.c_2
import f4.k_2
import i4.a_2
import app.graph.e0_2
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    /**
     * getAndSet makes only the first caller proceed.
     */
    private val started = AtomicBoolean(false)

    @Synchronized
    fun start() {
        if (a_2.d(AnrReporter::class.java)) return
        try {
            if (started.getAndSet(true)) {
                return
            }
            // Uploading stored reports depends on the auto-log setting, but detection starts
            // either way.
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            AnrDetector.start()
        } catch (e: Throwable) {
            a_2.b(e, AnrReporter::class.java)
        }
    }

    @VisibleForTesting
    fun sendReports() {
        if (a_2.d(AnrReporter::class.java)) return
        try {
            // When s0_2.V() is true, nothing is read or sent.
            if (s0_2.V()) {
                return
            }
            val reports = k_2.k()
            val validReports: MutableList<c_2> = ArrayList()
            for (file in reports) {
                val report = c_2.a_2.d(file)
                if (report.f()) {
                    validReports.add(report)
                }
            }
            // Sort the list of valid reports
            val sortedReports = validReports.sortedWith(
                Comparator { o1, o2 -> compareReports(o1, o2) })
            // Take at most 5 reports only
            val jsonReports = JSONArray()
            // For example, with 8 valid reports only indices 0 to 4 are put into the array; with
            // 3, all 3 are.
            for (i in 0 until min(
                sortedReports.size,
                5
            )) {
                jsonReports.put(sortedReports[i])
            }
            k_2.r(
                "anr_reports",
                jsonReports
            ) { response ->
                onReportsUploaded(sortedReports, response)
            }
        } catch (e: Throwable) {
            a_2.b(e, AnrReporter::class.java)
        }
    }

    private fun compareReports(o1: c_2, o2: c_2): Int {
        if (a_2.d(AnrReporter::class.java)) return 0
        try {
            return o1.b(o2)
        } catch (e: Throwable) {
            a_2.b(e, AnrReporter::class.java)
        }
        // Reached only after a failure, so a comparison that throws counts the pair as equal and
        // the sort still finishes.
        return 0
    }

    private fun onReportsUploaded(validReports: List<c_2>, response: e0_2) {
        if (a_2.d(AnrReporter::class.java)) return
        try {
            // org.json's getBoolean throws JSONException if "success" is missing or not a boolean;
            // that is caught below, and no report is handled.
            val succeeded = response.b() == null && response.d()?.getBoolean("success") == true
            if (succeeded) {
                for (report in validReports) {
                    report.a()
                }
            }
        } catch (ignored: JSONException) {
        } catch (e: Throwable) {
            a_2.b(e, AnrReporter::class.java)
        }
    }
}
