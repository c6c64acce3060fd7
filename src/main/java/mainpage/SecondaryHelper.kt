package mainpage

import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentActivity
import app.update.AppUpdateHelper
import dialogs.RateDialogFragment

/**
 * The main screen's secondary prompts: the flexible update check on each attach, and the rate
 * dialog on a back press once it is due.
 */
class SecondaryHelper(private val activity: FragmentActivity) {
    private var active = true

    fun attach(view: View, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        if (!active) return
        AppUpdateHelper.startFlexibleUpdateCheck(view, launcher)
    }

    /** True when the back press opened the rate dialog (the press is consumed). */
    fun handleBackPress(): Boolean {
        return active && RateDialogFragment.showIfNeeded(activity, false)
    }

    fun pause() {
    }

    fun deactivate() {
        active = false
    }
}
