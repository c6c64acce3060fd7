/*
 * Logs the request under label, asks PermissionRequest for the source's permissions, then logs the
 * answer and passes it on in a PermissionResult carrying the caller's isResume.
 */
package permission

import analytics.Analytics
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Asks for the permissions of a source through PermissionRequest and reports the outcome once. */
object PermissionHelper {
    @JvmStatic
    fun request(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        source: PermissionSource,
        label: String,
        isResume: Boolean,
        onResult: (PermissionResult) -> Unit,
    ) {
        Analytics.logEvent("Permission_Request", label)
        // The source's array is spread into the varargs, and the one-argument subscribe sends an
        // exception thrown by onResult to a log warning.
        PermissionRequest(activity).request(*source.permissions()).subscribe { granted ->
            Analytics.logEvent("Permission_Result", label, if (granted) "Granted" else "Denied")
            onResult(PermissionResult(source, granted, isResume))
        }
    }
}
