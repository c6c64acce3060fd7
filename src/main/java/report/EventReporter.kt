/*
 * Each function forwards its arguments unchanged to the matching Analytics.logEvent overload; the
 * report and log forms that take a category and params map are identical.
 */
package report

import analytics.Analytics
import android.content.Context

/** Reports maker events to the app's analytics. */
object EventReporter {
    @JvmStatic
    fun report(context: Context, vararg parts: String) = Analytics.logEvent(context, *parts)

    /**
     * Spreads parts back into logEvent's varargs with *.
     */
    @JvmStatic
    fun report(category: String, params: Map<String, String>, vararg parts: String) =
        Analytics.logEvent(category, params, *parts)

    @JvmStatic
    fun log(category: String, params: Map<String, String>, vararg parts: String) =
        Analytics.logEvent(category, params, *parts)

    @JvmStatic
    fun log(context: Context, moudle: String, submodule: String, event: String, type: String) =
        Analytics.logEvent(context, moudle, submodule, event, type)
}
