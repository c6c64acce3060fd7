package analytics

import analytics.Analytics

/**
 * Analytics tracker for the dialogs on the main screen.
 *
 * Provides semantic methods so call-sites are self-documenting:
 *   MainDialogTracker.logMakeDialogShow()
 *   MainDialogTracker.logMakeDialogMake()
 *   MainDialogTracker.logMakeDialogClose()
 *   MainDialogTracker.logSearchDialogShow()
 */
object MainDialogTracker {

    /** Track when the make dialog is shown. */
    fun logMakeDialogShow() {
        // Show events use four segments; the click events below append "Click" as a fifth.
        Analytics.track("Main", "ToMake", "Dlg", "Show")
    }

    /** Track when the user clicks the "Make" button inside the make dialog. */
    fun logMakeDialogMake() {
        Analytics.track("Main", "ToMake", "Dlg", "Make", "Click")
    }

    /** Track when the user closes the make dialog. */
    fun logMakeDialogClose() {
        Analytics.track("Main", "ToMake", "Dlg", "Close", "Click")
    }

    /** Track when a search dialog is shown from the main screen. */
    fun logSearchDialogShow() {
        // Same shape as the make-dialog show event, with "ToSearch" in place of "ToMake".
        Analytics.track("Main", "ToSearch", "Dlg", "Show")
    }
}
