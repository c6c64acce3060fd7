package diversion

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.store.DiversionManager
import storage.KeyValueStore

/**
 * The once-only dialog that points the user at the app-family app configured for the second start
 * ("SD2nd" in app_derivative_v4). Not shown when the configured target is this app or nothing.
 */
object DiversionHelper {
    private const val KEY_SHOWN = "diversion_dialog_shown"

    /** True when the dialog was shown now. */
    fun tryShow(activity: Activity, callback: DiversionCallback): Boolean {
        if (KeyValueStore.getInstance().getBoolean(KEY_SHOWN)) return false
        val item = DiversionManager.resolveAction("SD2nd")
        if (TextUtils.isEmpty(item.androidId) || TextUtils.equals(item.androidId, activity.packageName)) return false
        KeyValueStore.getInstance().put(KEY_SHOWN, true)
        AlertDialog.Builder(activity)
            .setIcon(item.getIconRes())
            .setTitle(item.typeLabel)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (!callback.onClick(item.medium)) item.open(activity)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        callback.onShow()
        return true
    }
}
