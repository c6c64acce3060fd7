package permission

/** The outcome of a PermissionHelper request; isResume is passed through from the caller. */
data class PermissionResult(val source: PermissionSource, val granted: Boolean, val isResume: Boolean)
